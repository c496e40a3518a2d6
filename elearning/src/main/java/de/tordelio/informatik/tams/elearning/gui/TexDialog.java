/*
 * Wraps an input JOptionPane that asks for a TeX string, prefilled with the given text. show opens
 * a modal dialog. On confirmation it passes the entered text to the registered listener as the
 * action command; on cancel or close it restores the previous input.
 */
package de.tordelio.informatik.tams.elearning.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class TexDialog 
{
  private JOptionPane pane = new JOptionPane("Enter Tex-String:");
  private ActionListener listener;

  public TexDialog(String text) {
    pane.setWantsInput(true);
    pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
    pane.setInitialSelectionValue(text);
  }
   
  public void show(Component parent) {
    Object oldValue = pane.getInputValue();
    JDialog dialog = pane.createDialog(parent, "Show new Tex-String");
    dialog.show();
    String text = (String) pane.getInputValue();
    // The value is null when the dialog is closed without a button.
    if (pane.getValue() == null || ((Integer) pane.getValue()).intValue() == JOptionPane.CANCEL_OPTION) {
      pane.setInputValue(oldValue);
    } else if (listener != null) {
      listener.actionPerformed(new ActionEvent(this, 0, text));
    }
  }

  /**
   * Replaces any earlier listener; only one is kept.
   */
  public void addActionListener(ActionListener listener) {
    this.listener = listener;
  }
}
