/*
 * A single shared input dialog that asks for a URL and hands the typed text to one ActionListener.
 * The JOptionPane is built once and reused, and its title and message follow language changes from
 * the ResourceLoader.
 */
package de.tordelio.informatik.tams.elearning.html;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

public class URLOpenDialog implements PropertyChangeListener
{
	private static URLOpenDialog dialog;
	
	private JOptionPane pane;
	
	/**
	 * Only one listener is kept: addActionListener replaces the previous one, and it must be set
	 * before a confirmed show.
	 */
	private ActionListener listener;

	private String title;

	private URLOpenDialog()
	{
		pane = new JOptionPane();
		pane.setWantsInput(true);
		pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);

		ResourceLoader loader = ResourceLoader.getInstance();
		loader.addPropertyChangeListener(this);
		languageChanged(loader);
	}
	
	public static URLOpenDialog getInstance()
	{
		if(dialog == null)
		{
			dialog = new URLOpenDialog();
		}
		return dialog;
	}
	
	/**
	 * Blocks until the modal dialog closes. Cancel, or closing the window (value null), restores
	 * the earlier input value. Otherwise the text goes to the listener as the action command, with
	 * this dialog as source.
	 */
	public void show(Component comp)
	{
		Object oldValue = pane.getInputValue();
		pane.createDialog(comp, title).show();
		String url = (String)pane.getInputValue();
		if((pane.getValue() == null) || ((Integer)pane.getValue()).intValue() == JOptionPane.CANCEL_OPTION)
		{
			pane.setInputValue(oldValue);
		}
		else
		{
			listener.actionPerformed(new ActionEvent(this, 0, url));
		}
	}
	
	public void addActionListener(ActionListener listener)
	{
		this.listener = listener;
	}

	private void languageChanged(ResourceLoader loader)
	{
		title = loader.getString(Resources.DIALOG_URL);
		pane.setMessage(loader.getString(Resources.DIALOG_URL_LABEL));
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
 		languageChanged((ResourceLoader)evt.getSource());
	}
}
