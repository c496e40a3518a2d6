package de.tordelio.informatik.tams.elearning.applets;

import de.tordelio.informatik.tams.elearning.applets.actions.PaneRedoAction;
import de.tordelio.informatik.tams.elearning.applets.actions.PaneUndoAction;
import de.tordelio.informatik.tams.elearning.applets.gui.MatlabPane;
import de.tordelio.informatik.tams.elearning.util.gui.UndoHandler;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/** a Java Applet to act as an interface to a "MATLAB wannabe" (Octave, Scilab etc.).
  */
public class MCCApplet extends MatlabApplet {

	//=======================================================
	//=== instance fields
	//=======================================================

	private MatlabPane pane;

   //=======================================================
   //=== static fields
   //=======================================================

   private static final Color LIGHT_GREEN    = new Color(150,250,150);

	//=======================================================
	//=== public methods (getter/setter)
	//=======================================================

	public void init() {
		final StringBuffer text;
		String param;
		int nlines, i;

		nlines = Integer.parseInt(getParameter("nlines"));
		text = new StringBuffer();
		for (i = 0; i <= nlines; ++i) {
			param = getParameter("line" + Integer.toString(i));
			System.out.println("-#- param='"+param+"'");
			if (param != null) {
				text.append(param);
				text.append('\n');
			}
		}

		pane = new MatlabPane(getDocumentBase(), this);
		JTextComponent textComponent = pane.getTextPane();

      pane.setBackgroundUnselected(LIGHT_GREEN);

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
		System.out.println("-#- MCCApplet.execute: '"+command+"'");
		try {
			//--- error output joins the standard output, so one stream is read until its end
			final Process process = new ProcessBuilder (command.trim().split("\\s+")).redirectErrorStream(true).start();
			new OutErrAdapter(process);
		} catch (IOException e) {
			System.out.println("-#- MCCApplet: "+e);
         e.printStackTrace();
		}
	}

	//=======================================================
	//=== inner classes
	//=======================================================

	/** helps to move chars gotten from an external process
		 * from its output and error streams to the acual error stream of the virtual machine
		 * (mini matlab console).
		 * Externally you can probably consider this class to be only a little bit
		 * thread safe. Only use write access in the case where you really
		 * know what you are doing.
		 */
	public class OutErrAdapter implements Runnable {
		private Process           process;
		private Thread            watcher;
		private BufferedReader    out, err;

		/** just construct me; the watcher thread is started here */
		public OutErrAdapter(Process process) {
			this.process = process;
			out = new BufferedReader(new InputStreamReader(process.getInputStream()));
			err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			watcher = new Thread (this);
			watcher.start();
		}

		/** return the wrapped process */
		public Process getProcess() {
			return process;
		}

		/** return the internal watcher thread */
		public Thread getThread() {
			return watcher;
		}

		/** run by the watcher thread: copy the process output until the process has finished */
		public void run () {
			System.out.println ("-#- OutErrAdapter.run: "+process);
			int nlines;
			boolean alive = true;
			String line;
			try {
				while (alive) {
					nlines = 0;
					line = null;
					while ((line = err.readLine()) != null) {
						System.err.println (line);
						++nlines;
					}
					while ((line = out.readLine()) != null) {
						System.err.println (line);
						++nlines;
					}

					if (nlines > 0) Thread.sleep(100);
					else {
						try {
							process.exitValue();
							alive = false;
						} catch (IllegalThreadStateException e) {
							Thread.sleep(500);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("-#- OutErrAdapter.run: process finished.");
		}
	}
}
