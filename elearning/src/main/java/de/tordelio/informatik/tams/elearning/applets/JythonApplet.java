package de.tordelio.informatik.tams.elearning.applets;

import de.tordelio.informatik.tams.elearning.console.JythonConsole;

import java.awt.GridLayout;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import javax.net.SocketFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Provides additional basic socket functionality to the CoWeL Jython based console and some
 * web-page-specific extensions.
 */
public class JythonApplet extends AbstractJythonApplet {
  private static final String CONSOLE_URL = "ConsoleURL";
  
  /**
   * Becomes true after the first code message is written, so only that message carries the
   * CODEBASE line.
   */
  private boolean added = false;
  
  private Socket socket;
  
  private BufferedWriter writer;

  // send code to the Jython console via socket
  private void send(String code, boolean execute, boolean showcode) {
    openConnection();
    if (writer == null) {
      return;
    }
    // try-with-resources closes the socket after each message; the flush below must come first or
    // buffered text would be lost.
    try (Socket connection = socket) {
      if (!added) {
        String path = getDocumentBase().getPath();
        // Keeps the directory part with its trailing slash: /course/page.html gives /course/.
        int lastSlash = path.lastIndexOf("/") + 1;
        writer.write("CODEBASE=" + path.substring(0, lastSlash) + '\n');
      }
      // The flags are written only when false; true values add no line.
      if (!execute)
      {
    	  writer.write("EXEC=false\n");
      }
      if (!showcode)
      {
    	  writer.write("SHOWCODE=false\n");
      }
      // The code follows the CODE line and has no end marker; the message ends when the connection
      // is closed.
      writer.write("CODE\n");
      writer.write(code);
      writer.flush();
      added = true; // the code base went with this code
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void send(String command, boolean value) {
    openConnection();
    if (writer == null) {
      return;
    }
    try (Socket connection = socket) {
      // Value is appended as text, for example SHOWCONSOLE=true.
      writer.write(command + value + '\n');
      writer.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void send(String command) {
    openConnection();
    if (writer == null) {
      return;
    }
    try (Socket connection = socket) {
      writer.write(command + '\n');
      writer.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void openConnection() {
    try {
      // Connects only to the loopback address; each call replaces the socket and writer fields.
      socket = SocketFactory.getDefault().createSocket("127.0.0.1", JythonConsole.PORT);
      writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
    } catch (IOException ex) {
      // no usable connection unless the retry below succeeds
      socket = null;
      writer = null;
    	ButtonGroup optionGroup = new ButtonGroup();
      final JRadioButton againButton = new JRadioButton("Verbindungsversuch wiederholen");
      final JRadioButton urlButton = new JRadioButton("URL mit eingebetteter Konsole aufrufen");
      final JRadioButton webstartButton = new JRadioButton("Konsole über WebStart starten");
      optionGroup.add(againButton);
      optionGroup.add(urlButton);
      optionGroup.add(webstartButton);
      final JPanel optionPanel = new JPanel(new GridLayout(3,1));
      optionPanel.add(againButton);
      optionPanel.add(urlButton);
      optionPanel.add(webstartButton);
      String urlParam = getParameter(CONSOLE_URL);
      // Without a ConsoleURL parameter the URL choice is disabled and WebStart is preselected.
      if(urlParam == null) {
    	  urlButton.setEnabled(false);
    	  webstartButton.setSelected(true);
      } else {
    	  urlButton.setSelected(true);
      }
      int actionValue = JOptionPane.showConfirmDialog(this, optionPanel, "Verbindungsfehler zur Jython Konsole", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      // On cancel or close the writer stays null, so the calling send returns without writing.
      if(actionValue == JOptionPane.CLOSED_OPTION || actionValue == JOptionPane.CANCEL_OPTION) {
    	  return;
      } else {
    	  if(againButton.isSelected()) {
    		  // Retries recursively, and each failure shows the dialog again. The URL and WebStart
    		  // choices leave writer null, so the pending message is dropped.
    		  openConnection();
    	  } else if(urlButton.isSelected()) {
    		  try {
				getAppletContext().showDocument(new URL(getDocumentBase(),urlParam),"_blank");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
    	  } else if(webstartButton.isSelected()) {
    		  try {
				// The launch file is resolved against the code base, not the document base.
				getAppletContext().showDocument(new URL(getCodeBase(),"JythonConsole.jnlp"),"_blank");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
    	  }
      }
    }
  }

  public void loadInTempBufferAndExecute(String code) {
    send(code, true, true);
  }

  /**
   * Executes the code without showing it, the way ScriptListener sends its function call.
   */
  public void noBufferExecute(String code) {
    send(code, true, false);
  }

  public void loadInTempBuffer(String code) {
    send(code, false, true);
  }

  public void setConsoleVisible(boolean visible) {
    send("SHOWCONSOLE=", visible);
  }

  public void closePlotWindows() {
    send("CLOSEPLOTS");
  }
}
