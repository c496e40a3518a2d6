package de.tordelio.informatik.tams.elearning.html.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** 
 * A dialog to modify the Tex-String.
 */
public class TexDialog {
	
	private JOptionPane pane;
	private ActionListener listener;
	
	/** 
	 * Constructor.
	 * The new dialog is created and initial value is set the given String.
	 * 
	 * @param	text	the text to modify in the popup.
	 */
	public TexDialog(String text) {
		pane = new JOptionPane("Enter Tex-String:");
        pane.setWantsInput(true);
        pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        pane.setInitialSelectionValue(text);
	}
	
	
	/** 
	 * Show the dialog to modify the Tex-String.
	 * 
	 * @param	parent		the parent component where the dialog should be opened.
	 */
	public void show(Component parent) {
        // The old value is kept so that a cancelled edit leaves the last accepted text for the
        // next show.
        Object oldValue = pane.getInputValue();
        
        JDialog dialog = pane.createDialog(parent, "Show new Tex-String");
        // createDialog returns a modal dialog, so this blocks until the user closes it.
        dialog.show();
        
        // Read the new tex-string
        String text = (String) pane.getInputValue();
        
        
        // A null value means the window was closed. Any value other than CANCEL_OPTION counts as
        // OK.
        if(pane.getValue() != null && ((Integer)pane.getValue()).intValue() != JOptionPane.CANCEL_OPTION) { // OK-Button has been pressed.
        	if(listener != null){
        		// The new text is passed as the action command.
        		listener.actionPerformed(new ActionEvent(this, 0, text));	// Inform the called about the new string.
			}
        } else { // Cancel has been pressed or the dialog was closed
        	pane.setInputValue(oldValue); 								// reset old value
        }
	}
	
	
	/**
	 * Add an ActionListner to the dialog.
	 * The user has to add a Listener, if he wants to know the changed Tex-String.
	 * 
	 * @param	listener		The listner to add.
	 */
	public void addActionListener(ActionListener listener) {
		// Only one listener is kept, and a later call replaces the earlier one.
		this.listener = listener;	
	}
 }
