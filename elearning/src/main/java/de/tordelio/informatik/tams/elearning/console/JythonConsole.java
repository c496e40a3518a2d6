/*
 * Runs a Jython session in a Swing window: code from the Run button, the menu or a socket message
 * is queued for one daemon worker thread, which echoes it with ">>>" prompts into the read-only
 * active buffer and executes it in one shared interpreter. The constructor points System.out,
 * System.err and the interpreter's streams at a BufferStream, so printed output from any thread
 * ends up in the active buffer by way of the event thread. Session text and interpreter are taken
 * from system properties when present, so a newly built console carries on an earlier session. The
 * listen method accepts loopback connections one at a time and passes each one's lines to receive,
 * which reads a small line-based command protocol.
 */
package de.tordelio.informatik.tams.elearning.console;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import org.python.core.PyString;
import org.python.util.PythonInterpreter;

/**
 * Eine Konsole fuer eine Jython-Sitzung. Im tmp-Puffer steht editierbarer Code, im aktiven Puffer die Sitzung: der
 * ausgefuehrte Code und alles, was er ausgibt. Eigenstaendig gestartet nimmt sie auf 127.0.0.1:8210 Code von den
 * JythonApplets entgegen, im Applet-Modus gehoert sie den Applets der Seite.
 */
public class JythonConsole extends JFrame {

    /** Der Port, auf dem die eigenstaendige Konsole auf Code der Applets wartet. */
    public static final int PORT = 8210;

    /**
     * Holds the session transcript; it is only ever written by the constructor and by append.
     */
    private final JTextArea activeBuffer = new JTextArea(20, 70);
    private final JTextArea tmpBuffer = new JTextArea(8, 70);
    private final PythonInterpreter interpreter;
    private final Runner runner = new Runner();
    /**
     * Field initializers run before the constructor body, so these capture the streams that were
     * installed before this console redirected them.
     */
    private final PrintStream originalOut = System.out;
    private final PrintStream originalErr = System.err;
    /**
     * Created on the first find and reused after that.
     */
    private FindDialog findDialog;

    /** Erzeugt die Konsole; eine zuvor von JythonApplet2 gesicherte Sitzung wird fortgesetzt. */
    public JythonConsole() {
        super("Jython Console");
        activeBuffer.setEditable(false);
        String session = System.getProperty("__console__");
        if (session != null) {
            activeBuffer.setText(session);
        }
        // getProperties().get is used because the stored value is a PythonInterpreter; getProperty
        // returns null for any value that is not a String.
        Object saved = System.getProperties().get("__interpreter__");
        interpreter = saved instanceof PythonInterpreter ? (PythonInterpreter) saved : new PythonInterpreter();

        // Output and errors share this one stream, so they show up in the order they were written.
        PrintStream out = new PrintStream(new BufferStream(), true);
        System.setOut(out);
        System.setErr(out);
        interpreter.setOut(out);
        interpreter.setErr(out);

        initGUI();
        // Exiting on close stays the default until a caller switches to applet mode.
        setAppletMode(false);
        pack();
    }

    private void initGUI() {
        JMenuItem runItem = new JMenuItem("Run tmp buffer");
        runItem.setAccelerator(KeyStroke.getKeyStroke("ctrl R"));
        runItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doExecuteBuffer();
            }
        });
        JMenuItem findItem = new JMenuItem("Find...");
        findItem.setAccelerator(KeyStroke.getKeyStroke("ctrl F"));
        findItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showFindDialog();
            }
        });
        JMenu menu = new JMenu("Console");
        menu.add(runItem);
        menu.add(findItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);

        JButton runButton = new JButton("Run");
        // The button reuses the listener added to runItem above, so the button and ctrl R do the
        // same thing.
        runButton.addActionListener(runItem.getActionListeners()[0]);
        JPanel tmpPanel = new JPanel(new BorderLayout());
        tmpPanel.add(new JScrollPane(tmpBuffer), BorderLayout.CENTER);
        tmpPanel.add(runButton, BorderLayout.EAST);
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(activeBuffer), tmpPanel),
                             BorderLayout.CENTER);
    }

    /** Oeffnet den Suchdialog fuer den aktiven Puffer. */
    void showFindDialog() {
        if (findDialog == null) {
            findDialog = new FindDialog(this);
        }
        // Rebound on every call, so the search always covers the transcript, never the tmp buffer.
        findDialog.setNewTextComponent(activeBuffer);
        findDialog.setVisible(true);
    }

    public PythonInterpreter getInterpreter() {
        return interpreter;
    }

    public JTextComponent getTmpBuffer() {
        return tmpBuffer;
    }

    public JTextComponent getActiveBuffer() {
        return activeBuffer;
    }

    public Runner getRunner() {
        return runner;
    }

    /** Gibt System.out und System.err ihre urspruenglichen Ziele zurueck. */
    public void restoreOriginalSystemOutErr() {
        System.setOut(originalOut);
        System.setErr(originalErr);
    }

    /** Fuehrt den Inhalt des tmp-Puffers aus. */
    public void doExecuteBuffer() {
        // This only queues the code and returns before it runs.
        runner.execute(tmpBuffer.getText());
    }

    /** Das Verzeichnis der Seite kommt in sys.path, damit Module neben der Seite importiert werden koennen. */
    public void setDocumentBase(URL documentBase) {
        if (documentBase != null) {
            String path = documentBase.getPath();
            // Keeps the path up to and including the last slash, so "/kurs/seite.html" adds
            // "/kurs/".
            addToPath(path.substring(0, path.lastIndexOf('/') + 1));
        }
    }

    void addToPath(String folder) {
        PyString entry = new PyString(folder);
        // Entries already present are skipped, so repeated page loads or CODEBASE lines do not
        // make sys.path grow.
        if (!interpreter.getSystemState().path.__contains__(entry)) {
            interpreter.getSystemState().path.append(entry);
        }
    }

    /** Im Applet-Modus wird das Fenster beim Schliessen nur versteckt, sonst endet das Programm. */
    public void setAppletMode(boolean appletMode) {
        setDefaultCloseOperation(appletMode ? WindowConstants.HIDE_ON_CLOSE : WindowConstants.EXIT_ON_CLOSE);
    }

    /** Schliesst alle Plot-Fenster, wie es der Benutzer mit mpsl.close("all") tun wuerde. */
    public void closePlotWindows() {
        // Queued behind any code that is still pending; if mpsl is not defined, the resulting
        // error appears in the active buffer.
        runner.execute("mpsl.close(\"all\")");
    }

    /** Haengt Text an den aktiven Puffer an. */
    private void append(final String text) {
        // Callers run on the worker, the listener or any printing thread, so the change goes
        // through the event thread, which also keeps calls in order; moving the caret to the end
        // keeps the newest output in view.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                activeBuffer.append(text);
                activeBuffer.setCaretPosition(activeBuffer.getDocument().getLength());
            }
        });
    }

    /** Fuehrt Code nacheinander in einem eigenen Thread aus; Fehler erscheinen im aktiven Puffer. */
    public class Runner {
        private final Thread worker;
        /**
         * A FIFO queue whose monitor guards both the queue itself and the wait/notify handshake.
         */
        private final java.util.LinkedList queue = new java.util.LinkedList();

        Runner() {
            worker = new Thread("Jython runner") {
                public void run() {
                    while (true) {
                        String code;
                        synchronized (queue) {
                            // The loop re-checks after each wakeup, so a spurious wakeup just
                            // waits again.
                            while (queue.isEmpty()) {
                                try {
                                    queue.wait();
                                } catch (InterruptedException e) {
                                    // An interrupt ends the worker for good; nothing starts it
                                    // again, and later code would stay queued.
                                    return;
                                }
                            }
                            code = (String) queue.removeFirst();
                        }
                        // Runs outside the lock, so execute can add more code while this runs.
                        runCode(code);
                    }
                }
            };
            // As a daemon it does not keep the JVM alive once the window thread has finished.
            worker.setDaemon(true);
            worker.start();
        }

        public void execute(String code) {
            synchronized (queue) {
                queue.add(code);
                // notify is enough because only the worker ever waits on the queue.
                queue.notify();
            }
        }

        private void runCode(String code) {
            // Echo example: "a=1\nb=2\n" is trimmed and shown as ">>> a=1" followed by "... b=2".
            append(">>> " + code.trim().replaceAll("\n", "\n... ") + "\n");
            try {
                // Every Throwable is caught, so a failing snippet only prints its error and the
                // worker moves on to the next one.
                interpreter.exec(code);
            } catch (Throwable t) {
                append(t.toString() + "\n");
            }
        }
    }

    /** Schreibt alles, was die Sitzung ausgibt, in den aktiven Puffer. */
    private class BufferStream extends OutputStream {
        public void write(int b) {
            write(new byte[] {(byte) b}, 0, 1);
        }

        public void write(byte[] b, int off, int len) {
            // Bytes are decoded with the platform default charset, one chunk per write call.
            append(new String(b, off, len));
        }
    }

    /** Wartet auf 127.0.0.1 am angegebenen Port auf Nachrichten der JythonApplets, eine je Verbindung. */
    public ServerSocket listen(int port) throws IOException {
        // A backlog of 50 and a loopback bind, so only processes on this machine can connect.
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread listener = new Thread("Jython console listener") {
            public void run() {
                // Closing the returned socket makes accept throw; the isClosed check then skips
                // the stack trace and ends the loop.
                while (!server.isClosed()) {
                    try {
                        Socket conn = server.accept();
                        try {
                            // Each connection is read to its end on this thread, so a slow client
                            // holds up the next one.
                            receive(new BufferedReader(new InputStreamReader(conn.getInputStream())));
                        } finally {
                            conn.close();
                        }
                    } catch (IOException e) {
                        if (!server.isClosed()) e.printStackTrace();
                    }
                }
            }
        };
        listener.setDaemon(true);
        listener.start();
        return server;
    }

    /**
     * Verarbeitet eine Nachricht: CODEBASE=, EXEC=false, SHOWCODE=false und CODE mit dem Code bis zum Ende, oder
     * SHOWCONSOLE=true|false, oder CLOSEPLOTS.
     */
    void receive(BufferedReader in) throws IOException {
        // The flags start fresh for each connection, so EXEC and SHOWCODE only affect the CODE in
        // the same message.
        boolean execute = true;
        boolean showCode = true;
        String line;
        while ((line = in.readLine()) != null) {
            if (line.startsWith("CODEBASE=")) {
                addToPath(line.substring("CODEBASE=".length()));
            } else if (line.equals("EXEC=false")) {
                execute = false;
            } else if (line.equals("SHOWCODE=false")) {
                showCode = false;
            } else if (line.startsWith("SHOWCONSOLE=")) {
                // Any value other than "true", in any case, hides the window.
                setVisible(Boolean.valueOf(line.substring("SHOWCONSOLE=".length())).booleanValue());
            } else if (line.equals("CLOSEPLOTS")) {
                closePlotWindows();
            } else if (line.equals("CODE")) {
                // Everything after the CODE line until the client closes is taken as code, so no
                // command after it is seen; readLine then returns null and the loop ends.
                StringBuffer code = new StringBuffer();
                char[] buffer = new char[1024];
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    code.append(buffer, 0, n);
                }
                // Example: "EXEC=false", then "CODE", then "print 1" shows print 1 in the tmp
                // buffer without running it; with SHOWCODE=false the code runs directly and the
                // tmp buffer is left as it was.
                if (showCode) {
                    tmpBuffer.setText(code.toString());
                    if (execute) doExecuteBuffer();
                } else if (execute) {
                    runner.execute(code.toString());
                }
            }
        }
    }

    /** Startet die eigenstaendige Konsole. */
    public static void main(String[] args) throws IOException {
        JythonConsole console = new JythonConsole();
        console.setVisible(true);
        // The window is shown first, so if the port is already taken the IOException leaves main
        // after the window is visible.
        console.listen(PORT);
    }
}
