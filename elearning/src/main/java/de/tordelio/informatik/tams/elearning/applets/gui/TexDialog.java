package de.tordelio.informatik.tams.elearning.applets.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * dialog for editing a tex string and to show it<br>
 * todo to zoom the tex string <br>
 * todo to fit in size of applet<br>
 */
public class TexDialog {

    private JOptionPane pane;
    private ActionListener listener;

    /**
     * constructor
     * @param text initial tex string
     */
    public TexDialog(String text) {
        pane = new JOptionPane("Enter Tex-String:");
        pane.setWantsInput(true);
        pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        pane.setInitialSelectionValue(text);
    }

    /**
     * make the dialog
     * @param comp parent component of the dialog
     */
    public void show(Component comp) {
        Object oldValue = pane.getInputValue();

        JDialog dialog = pane.createDialog(comp, "Show new Tex-String");
        //todo get actual size of applet and fit the tex string into it
        dialog.show();

        String text = (String) pane.getInputValue();
        if ((pane.getValue() == null) || ((Integer) pane.getValue()).intValue() == JOptionPane.CANCEL_OPTION) {
            pane.setInputValue(oldValue);
        } else if (listener != null) {
            listener.actionPerformed(new ActionEvent(this, 0, text));
        }

    }

    /**
     * add an new actionlistener
     * @param listener listener notified with the entered tex string
     */
    public void addActionListener(ActionListener listener) {
        this.listener = listener;
    }
}
