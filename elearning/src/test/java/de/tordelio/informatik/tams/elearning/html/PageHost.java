package de.tordelio.informatik.tams.elearning.html;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/** Test helper: hosts pages in the browser's editor kit and finds and clicks their parts. */
public class PageHost {

    /** Writes the page into a new folder and gives its file. */
    public static File write(String name, String html) throws Exception {
        File dir = Files.createTempDirectory("page").toFile();
        File page = new File(dir, name);
        Files.write(page.toPath(), html.getBytes(StandardCharsets.ISO_8859_1));
        return page;
    }

    /** Loads the page into a text pane with the browser's editor kit, shown in a frame. */
    public static JTextPane load(final File page) throws Exception {
        return onEdt(new Callable<JTextPane>() {
            public JTextPane call() throws Exception {
                JTextPane pane = new JTextPane();
                pane.setEditorKit(new ElearningEditorKit());
                pane.setPage(page.toURI().toURL());
                JFrame frame = new JFrame(page.getName());
                frame.getContentPane().add(new JScrollPane(pane));
                frame.setSize(800, 600);
                frame.setVisible(true);
                return pane;
            }
        });
    }

    /** Leaves the page for another one, as the browser does when it follows a link. */
    public static void leave(final JTextPane pane) throws Exception {
        final File other = write("other.html", "<html><body><p>Andere Seite</p></body></html>");
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                pane.setPage(other.toURI().toURL());
                return null;
            }
        });
    }

    /** Starts a thread that waits for the next dialog and answers it with the input and OK. */
    public static Thread answer(final Object input) {
        Thread answer = new Thread() {
            public void run() {
                try {
                    JDialog dialog = waitFor(new Callable<JDialog>() {
                        public JDialog call() {
                            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isVisible()) return (JDialog) w;
                            return null;
                        }
                    }, "dialog");
                    final JOptionPane pane = find(dialog.getContentPane(), JOptionPane.class);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            pane.setInputValue(input);
                            pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        answer.start();
        return answer;
    }

    /** Runs the code on the event dispatch thread, as Swing wants it, and gives its result. */
    public static <T> T onEdt(Callable<T> code) throws Exception {
        FutureTask<T> task = new FutureTask<T>(code);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /** Waits up to ten seconds for a component of the type below the container. */
    public static <T> T find(final Container container, final Class<T> type) throws Exception {
        return waitFor(new Callable<T>() {
            public T call() {
                return search(container, type);
            }
        }, type.getSimpleName());
    }

    private static <T> T search(Container container, Class<T> type) {
        List<T> found = all(container, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The components of the type below the container, in the order of a walk through the tree. */
    private static <T> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(all((Container) c, type));
        }
        return found;
    }

    /** The button with the given text below the container. */
    public static JButton button(Container container, String text) {
        for (JButton b : all(container, JButton.class)) if (text.equals(b.getText())) return b;
        return null;
    }

    /** Waits up to ten seconds for a result that is neither null nor false. */
    public static <T> T waitFor(Callable<T> condition, String what) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
            T result = condition.call();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
        }
        fail("timed out waiting for " + what);
        return null;
    }

    /** Double-clicks the component as its mouse listeners see it. */
    public static void doubleClick(Component c) {
        MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false);
        for (MouseListener l : c.getMouseListeners()) l.mouseClicked(e);
    }
}
