/*
 * Shows a JythonPane filled with text from numbered applet parameters, and can add an answer form
 * whose buttons download a script and send it to a console. init reads nlines and line0..lineN,
 * sets the pane text, adds undo/redo, sets the background colour and then calls
 * createInteractiveCheckingGUI. That method acts only when the checkGUI parameter is exactly
 * "true". Running code is left to the abstract JythonConsoleCom methods that subclasses implement.
 * Each ScriptListener first sends its downloaded script through loadInTempBufferAndExecute and
 * then sends a call to the configured function through noBufferExecute.
 */
package de.tordelio.informatik.tams.elearning.applets;

import de.tordelio.informatik.tams.elearning.applets.actions.PaneRedoAction;
import de.tordelio.informatik.tams.elearning.applets.actions.PaneUndoAction;
import de.tordelio.informatik.tams.elearning.applets.gui.JythonPane;
import de.tordelio.informatik.tams.elearning.util.gui.UndoHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

abstract class AbstractJythonApplet extends JApplet
    implements JythonConsoleCom {
  /**
   * Static, so one switch covers every instance; when true, msg prints life-cycle, parsing and
   * listener traces.
   */
  protected static boolean debug = false;
  private final String TAB_REPLACEMENT = "  ";
  private JythonPane pane;

  /* **************************************** */
  /* * Applet Life Cycle Methods */
  /* **************************************** */

  public void start() {
    if (debug) {
      msg(".start");
    }
  }

  public void stop() {
    if (debug) {
      msg(".stop");
    }
  }

  public void init() {
    if (debug) {
      msg("<init>...");
    }

    // Stays 0 when nlines is missing or not a number, so the loop below still reads line0.
    int lines = 0;

    try {
      lines = Integer.parseInt(getParameter("nlines"));
    } catch (Exception x) {
      if (debug) {
        msg("nlines param undefined or invalid.");
      }
    }

    StringBuffer text = new StringBuffer();
    // The bound is inclusive: nlines=3 reads line0 to line3, four parameters; a missing one is
    // skipped and adds no blank line.
    for (int i = 0; i <= lines; i++) {
      String param = getParameter("line" + i);

      // The replaceAll pattern matches a backslash followed by t as written in the parameter
      // value, not a real tab character.
      if (param != null) {
        // KISS: replace all "\t" sequences by two spaces
        param = param.replaceAll("\\\\t", TAB_REPLACEMENT);
        // Each kept line ends with a newline, so the pane text also ends with one.
        text.append(param);
        text.append('\n');
      }
    }
    if (debug) {
      msg(".parsing ok...");
    }

    pane = new JythonPane(this.getDocumentBase(), this);
    JTextComponent textComponent = pane.getTextPane();
    textComponent.setText(text.toString());
    // The text is set before registration, so the filled-in text is the starting state for undo.
    UndoHandler.getInstance().addComponent(textComponent);
    //--- install undo/redo key bindings if the keymap has none yet
    if (textComponent.getKeymap().getAction(KeyStroke.getKeyStroke("ctrl Z")) == null) {
      // Ctrl Y is added only together with ctrl Z, so a keymap that already binds ctrl Z gets
      // neither binding.
      textComponent.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke("ctrl Z"), new PaneUndoAction());
      textComponent.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke("ctrl Y"), new PaneRedoAction());
    }

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(pane, BorderLayout.CENTER);

    // Must run after the pane is added, because in check mode it removes the pane from the content
    // pane again.
    createInteractiveCheckingGUI();

    // override the default color with the one provided by parameter
    String s_background = getParameter("background");
    if (s_background == null) {
      s_background = "0xE6E6FF";
    }

    // Color.decode accepts hex forms such as 0x and # as well as plain decimal. An invalid value
    // throws NumberFormatException, which is printed, and the pane keeps its own colour. The
    // colour is also applied when check mode has taken the pane out of view.
    try {
      Color bg = Color.decode(s_background);
      pane.setBackgroundUnselected(bg);
    } catch (Exception x) {
      x.printStackTrace();
    }

    if (debug) {
      msg("AppletContext: " + this.getAppletContext());
      msg("<init> ok...");
      msg("codeBase: " + this.getCodeBase());
      msg("doc Base: " + this.getDocumentBase());
      msg("class path: " + System.getProperty("java.class.path"));

      Enumeration e = this.getAppletContext().getApplets();
      while (e.hasMoreElements()) {
        msg("n_applets: " + e.nextElement());
      }

      msg("<init> debug ok.");
    }
  }

  /**
   * Falls back only when the parameter is absent; an empty string value is returned as it is.
   */
  private String getParameterOrDefault(String param, String defaultValue) {
    String tmp = getParameter(param);
    if (tmp == null) {
      return defaultValue;
    }

    return tmp;
  }

  private void createInteractiveCheckingGUI() {
    if (debug) {
      msg(".cICG");
    }

    final String tmp = getParameterOrDefault("checkGUI", "false");
    // The comparison is case-sensitive, so "True" or "yes" keeps the plain pane.
    if (!tmp.equals("true")) {
      return;
    }

    msg("removing standard text pane now...");

    // The pane is replaced by an empty panel in the centre, and the form goes to the south edge.
    this.getContentPane().remove(pane);
    this.getContentPane().add(BorderLayout.CENTER, new JPanel());

    final JLabel checkPrompt = new JLabel(getParameterOrDefault("checkPrompt", "Eingabe:"));
    final JTextField checkTF = new JTextField(getParameterOrDefault("checkTF", "42"), 30);
    final JButton checkButton =
        new JButton(getParameterOrDefault("checkButton", "\u00dcberpr\u00fcfen"));
    final JButton setupButton =
        new JButton(getParameterOrDefault("setupButton", "Einstellungen"));
    final JButton submitButton =
        new JButton(getParameterOrDefault("submitButton", "Abschicken"));

    // Check and submit both read the same text field; the setup button gets no listener.
    checkButton.addActionListener(
        new ScriptListener(
            getParameterOrDefault("checkURL", "elch/echoDialog.py"),
            getParameterOrDefault("checkFunction", "echo"),
            checkTF));
    submitButton.addActionListener(
        new ScriptListener(
            getParameterOrDefault("submitURL", "elch/echoDialog.py"),
            getParameterOrDefault("submitFunction", "echo"),
            checkTF));

    final JPanel checkPane = new JPanel(new BorderLayout());
    final JPanel answerPane = new JPanel(new BorderLayout());
    final JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT));

    answerPane.add(checkPrompt, BorderLayout.WEST);
    answerPane.add(checkTF, BorderLayout.CENTER);
    buttonPane.add(checkButton);
    buttonPane.add(submitButton);
    buttonPane.add(setupButton);
    // Submit and setup start disabled, so only the check button can run a script.
    submitButton.setEnabled(false);
    setupButton.setEnabled(false);

    checkPane.add(answerPane, BorderLayout.CENTER);
    checkPane.add(buttonPane, BorderLayout.SOUTH);

    this.getContentPane().add(checkPane, BorderLayout.SOUTH);
    // Needed because components are added after the first layout.
    this.getContentPane().validate();
  }

  protected void msg(String s) {
    System.out.println("JythonApplet: " + s);
  }

  public abstract void loadInTempBufferAndExecute(String code);

  public abstract void noBufferExecute(String code);

  public abstract void loadInTempBuffer(String code);

  public abstract void setConsoleVisible(boolean visible);

  public abstract void closePlotWindows();

  /**
   * One listener per button. The downloaded script is kept in code, so the URL is read only on the
   * first click that succeeds.
   */
  private class ScriptListener implements ActionListener {
    URL url = null;
    String code = null;
    String fname = null;
    JTextField sourceTF = null;

    ScriptListener(String relativeScriptName, String functionName, JTextField _sourceTF) {
      try {
        fname = functionName;
        sourceTF = _sourceTF;
        // Resolved against the code base. If this throws, the error is printed and url stays null.
        url = new URL(getCodeBase(), relativeScriptName);

        if (debug) {
          msg("-#- ScriptListener.init: '" + relativeScriptName + "'");
          msg("-#- url= '" + url + "'");
        }
      } catch (Exception e) {
        msg("-E- internal error: " + e);
        e.printStackTrace();
      }
    }

    public void actionPerformed(ActionEvent evt) {
      if (debug) {
        msg("-#- ScriptListener.actionPerformed: " + evt);
      }

      try {
        // If the download throws, code stays null and the next click tries again.
        if (code == null) {
          download();
        }
        // The script runs before the call line, so the function it defines exists when it is
        // called.
        loadInTempBufferAndExecute(code);
        msg("AJApplet.actionPerformed: liTBAE ok.");

        // escape the input so it stays inside the Python string literal
        String input = sourceTF.getText().replace("\\", "\\\\").replace("'", "\\'");
        // Example: fname "echo" and input it's give echo( 'it\'s' ).
        String command = fname + "( '" + input + "' )";

        noBufferExecute(command);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    private void download() throws IOException {
      try (InputStream input = url.openStream()) {
        int n;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (input != null) {
          byte[] buffer = new byte[1024];
          // Reads until read returns -1 and copies only the n bytes actually filled each time.
          while ((n = input.read(buffer, 0, buffer.length)) >= 0) {
            baos.write(buffer, 0, n);
          }
        }

        baos.close();

        // toString decodes the bytes with the platform default charset.
        code = baos.toString();
      }
    }
  }
}
