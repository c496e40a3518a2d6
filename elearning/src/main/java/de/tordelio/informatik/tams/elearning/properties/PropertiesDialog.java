package de.tordelio.informatik.tams.elearning.properties;

import de.tordelio.informatik.tams.elearning.actions.CancelAction;
import de.tordelio.informatik.tams.elearning.actions.OKAction;
import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog zum Setzen von Benutzereigenschaften (Properties). 
 * Jede PropertyChangeComponent wird als eigener Tab angezeigt, der nach
 * ihrem Komponentennamen benannt ist. Darunter liegen die Buttons OK und
 * Cancel sowie eine Statuszeile für Fehlermeldungen.
 */
public class PropertiesDialog extends JDialog implements PropertyChangeListener{

//	the list of components, which will be shown as tabs by this dialog
	private ArrayList changeComponents = new ArrayList();

//	the status bar, which is bound at the bottom of the dialog
	private JLabel statusBar = new JLabel(" ");
	
	
	public PropertiesDialog(Frame frame) {
		super(frame, true);
		addPropertyChangeComponents();
		initGUI();
		pack();
		
		
//		beim ResourceLoader registrieren und Titel in der aktuellen Sprache setzen
		final ResourceLoader resources = ResourceLoader.getInstance();

		resources.addPropertyChangeListener(this);
		languageChanged(resources);		
	}

	
	private void initGUI() {
		JTabbedPane tabbedPane = new JTabbedPane();
		
		for(Iterator iter = changeComponents.iterator();iter.hasNext();) {
			PropertyChangeComponent changeComponent = 
			(PropertyChangeComponent) iter.next();				
//			Tab mit der übergebenen Komponenten hinzufügen
			tabbedPane.add(changeComponent.getComponentName(), changeComponent.getComponent());
		}
		
		
//		Buttons OK und Cancel
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(new JButton(new OKAction(this)));
		buttonPanel.add(new JButton(new CancelAction(this)));
		
		JPanel controlPanel = new JPanel(new BorderLayout());
		controlPanel.add(buttonPanel, BorderLayout.CENTER);
		
		statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
		controlPanel.add(statusBar, BorderLayout.SOUTH); 
		
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		getContentPane().add(controlPanel, BorderLayout.SOUTH);
	}
	
	
	private void addPropertyChangeComponents() {
//		die angemeldeten Komponenten 
		changeComponents.add(new GeneralPropertyChangeComponent());
	}


	/**
	 * Gibt die PropertyChangeComponents wie GeneralPropertyChangeComponent zurück.
	 */
	public Collection getChangeComponents() {
		return changeComponents;
	}

	
	/**
	 * Setzt die übergebene Zeichenkette als Fehlermeldung in der Statuszeile
	 * des Dialogs.
	 */
	public void setErrorText(String text) {
		statusBar.setText(text);	
	}
	

	/**
	 * Setzt den Titel des Dialoges in der Sprache des übergebenen
	 * ResourceLoaders.
	 */
	public void languageChanged(ResourceLoader loader) {
		setTitle(loader.getString(Resources.DIALOG_PROPS));
	}

	
	/**
	 * Implementation des PropertyChangeListener um
	 * über Änderungen im ResourceLoader informiert zu werden und
	 * entsprechend den Titel zu setzen.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		ResourceLoader loader = (ResourceLoader) evt.getSource();
		languageChanged(loader);
	}
}
