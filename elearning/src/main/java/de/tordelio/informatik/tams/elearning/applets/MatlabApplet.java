/*
 * Shows command text, taken from applet parameters, in an editable MatlabPane and sends commands
 * to a console listening on a local socket. Each execute call opens a new connection, writes the
 * command and closes the socket again. When no connection can be made, openConnection lets the
 * user retry or start the console through a WebStart file, and the command is then not sent.
 */
package de.tordelio.informatik.tams.elearning.applets;

import de.tordelio.informatik.tams.elearning.applets.actions.PaneRedoAction;
import de.tordelio.informatik.tams.elearning.applets.actions.PaneUndoAction;
import de.tordelio.informatik.tams.elearning.applets.gui.MatlabPane;
import de.tordelio.informatik.tams.elearning.util.gui.UndoHandler;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import javax.net.SocketFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/** a Java Applet to act as an interface to a Matlab console.
  * The Applet can be initialized with <param> tags on a html page.
  */
public class MatlabApplet extends JApplet {

	//=======================================================
	//=== instance fields
	//=======================================================

	private MatlabPane pane;
	/**
	 * Set by openConnection and used by the execute call that follows; both are replaced for every
	 * command.
	 */
	private Socket socket;
	private BufferedWriter writer;

   //=======================================================
   //=== static fields
   //=======================================================

   private static final Color LIGHT_RED    = new Color(255,150,150);

	//=======================================================
	//=== public methods (getter/setter)
	//=======================================================

	public void init() {
		final StringBuffer text;
		String param;
		int nlines, i;

		// Parameters line0 through lineN are read, so nlines=2 asks for three of them; absent ones
		// are skipped and each kept line ends with a newline. A missing or non-numeric nlines
		// makes parseInt throw, and init stops here.
		nlines = Integer.parseInt(getParameter("nlines"));
		text = new StringBuffer();
		for (i = 0; i <= nlines; ++i) {
			param = getParameter("line" + Integer.toString(i));
			if (param != null) {
				text.append(param);
				text.append('\n');
		      }
	    }

		pane = new MatlabPane(getDocumentBase(), this);
		JTextComponent textComponent = pane.getTextPane();

      pane.setBackgroundUnselected(LIGHT_RED);

	   textComponent.setText(text.toString());
	   UndoHandler.getInstance().addComponent(textComponent);
		//--- install undo/redo key bindings if the keymap has none yet
		if (textComponent.getKeymap().getAction(KeyStroke.getKeyStroke("ctrl Z")) == null) {
			PaneUndoAction undoAction = new PaneUndoAction();
			PaneRedoAction redoAction = new PaneRedoAction();

			textComponent.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke("ctrl Z"), undoAction);
			textComponent.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke("ctrl Y"), redoAction);
		}

		getContentPane().add(pane);
	}

	public void execute(String command) {
		// Cleared first because a failed openConnection leaves writer untouched; without this, the
		// writer of the previous, already closed socket would be used.
		writer = null;
		openConnection();
		if (writer == null) return; // no connection to the console
		// The resource block closes the socket after the write, which also closes its streams, so
		// every command gets its own short connection.
		try (Socket connection = socket) {
			writer.write(command);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void openConnection() {
		try {
			socket = SocketFactory.getDefault().createSocket("127.0.0.1", 8211);
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
       } catch (IOException ex) {
			// The connection failed, so the user chooses between retrying and opening the WebStart
			// launcher; WebStart is preselected.
			ButtonGroup optionGroup = new ButtonGroup();
			JRadioButton againButton = new JRadioButton("Verbindungsversuch wiederholen");
			JRadioButton webstartButton = new JRadioButton("Konsole über WebStart starten");
			optionGroup.add(againButton);
			optionGroup.add(webstartButton);
			JPanel optionPanel = new JPanel(new GridLayout(2, 1));
			optionPanel.add(againButton);
			optionPanel.add(webstartButton);
			webstartButton.setSelected(true);
			int actionValue =
				JOptionPane.showConfirmDialog(
					this,
					optionPanel,
					"Verbindungsfehler zur Matlab Konsole",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			if ((actionValue == JOptionPane.CLOSED_OPTION) || (actionValue == JOptionPane.CANCEL_OPTION)) {
				return;
			} else if (againButton.isSelected()) {
				// Retries recursively, and each further failure shows this dialog again until a
				// connection succeeds or the user cancels.
				openConnection();
			} else if (webstartButton.isSelected()) {
				try {
					// Opens the launch file next to the applet code in a new window; writer stays
					// null, so the current command is dropped.
					getAppletContext().showDocument(new URL(getCodeBase(), "MatlabConsole.jnlp"), "_blank");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
