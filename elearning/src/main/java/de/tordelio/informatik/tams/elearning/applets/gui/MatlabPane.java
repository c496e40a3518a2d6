/*
 * Gives a MATLAB code pane with syntax highlighting that passes its whole text to
 * MatlabApplet.execute on a double-click. With the one-argument constructor the applet is null, so
 * a double-click only clears highlights through the superclass listener.
 */
package de.tordelio.informatik.tams.elearning.applets.gui;

import de.tordelio.informatik.tams.elearning.applets.MatlabApplet;
import de.tordelio.informatik.tams.elearning.util.gui.MatlabHighlightFilter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * MatlabPanes are instances of this class.
 * It changes it's background when selected and executes its content
 * on double click.
 */

public class MatlabPane extends BackgroundChangingPane {
	JTextPane textPane;
	MatlabApplet applet;
	
	public MatlabPane(URL documentBase) {
		this(documentBase, null);
	}
		
	public MatlabPane(URL documentBase, MatlabApplet applet) {
		super(documentBase);
		
		this.applet = applet;
		
		textPane=this.getTextPane();
		
		Document doc = textPane.getDocument();
		// Highlighting is only set up when the document is an AbstractDocument.
		if (doc instanceof AbstractDocument)
			((AbstractDocument)doc).setDocumentFilter(new MatlabHighlightFilter(true));
		
		//mouse listener
		textPane.addMouseListener(new MouseAdapter(){
		   public void mouseClicked(MouseEvent e){
		      // The null check covers panes built without an applet; the text is read at click
		      // time, so current edits are what gets executed.
		      if(e.getClickCount() > 1 && MatlabPane.this.applet!=null){
		    		  String text=MatlabPane.this.textPane.getText();
		    		  MatlabPane.this.applet.execute(text);
		      }
		   }
		});
	}
}
