package de.tordelio.informatik.tams.elearning.properties;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;
import de.tordelio.informatik.tams.elearning.user.UserManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Eine JComponent, welche die user-Eigenschaften wie Matrikelnummer und
 * Name sowie Spracheigenschaften setzen kann.
 * Die Informationen über diese Eigenschaften holt sie sich vom ResourceLoader
 * und vom UserManager. Ein geänderter Name und eine geänderte Matrikelnummer
 * werden in applyProperties an den UserManager weitergegeben.
 */
class GeneralPropertyChangeComponent extends JPanel implements PropertyChangeComponent, PropertyChangeListener {
	
	//keys and corresponding fields for the string property attributes
	private PropertyHolder languageHolder = 
		new PropertyHolder(ResourceLoader.PROP_LANGUAGE, ResourceLoader.
				getInstance().getSelectedLanguage());

	PropertyHolder nrHolder = 
		new PropertyHolder(UserManager.PROP_MATRIKELNR, 
				UserManager.getInstance().getMatrikelnr());

	PropertyHolder nameHolder =
		new PropertyHolder(UserManager.PROP_USER_NAME, 
				UserManager.getInstance().getUserName());

	
	//the language and user properties to be changed by the user
	private ArrayList properties = new ArrayList();
	
//	the combobox, which holds the languages
	private JComboBox languageBox;

//	TextField für User-Daten
	JTextField nrField = new JTextField(8);
	JTextField nameField = new JTextField(25);

//	Label
	private JLabel nrLabel = new JLabel();
	private JLabel nameLabel = new JLabel();

//	title for titledBorder
	private TitledBorder userBorder = new TitledBorder("");
	private TitledBorder langBorder = new TitledBorder("");
	
	private String name;
	
	
	/**
	 * Konstruktor
	 */

	GeneralPropertyChangeComponent() {
		super();
		
//		die veränderbaren Properties zu der properties-Liste hinzu  
		properties.add(languageHolder);
		properties.add(nrHolder);
		properties.add(nameHolder);
		
//		beim ResourceLoader für sprachliche Änderungen registrieren
		ResourceLoader loader = ResourceLoader.getInstance();
		loader.addPropertyChangeListener(this);
		languageChanged(loader);
		initGUI();		
	}

	
	private void initGUI(){
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

//		UserPanel mit Namen, Matrikelnummer und Label
		JPanel userPanel = new JPanel(new BorderLayout());
		userPanel.setBorder(userBorder);
		
		JPanel nrPanel = new JPanel();
		
		nrField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if(!nrField.getText().equals("")) {
					nrHolder.setValue(nrField.getText());	
					checkConsistency();
				}
			}
		});

		nrPanel.add(nrLabel);
		nrPanel.add(nrField);
	    	    	    	    	    	    	    	
		JPanel namePanel = new JPanel();
		
		nameField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if(!nameField.getText().equals("")) { 
					nameHolder.setValue(nameField.getText());
					checkConsistency();
				}
			}
		});
		
		namePanel.add(nameLabel);
		namePanel.add(nameField);

		userPanel.add(nrPanel, BorderLayout.NORTH);
		userPanel.add(namePanel, BorderLayout.CENTER);
		add(userPanel);
	
//		LanguagePanel mit Combobox
		JPanel languagePanel = new JPanel();
		languagePanel.setBorder(langBorder);
		
		languageBox = new JComboBox(ResourceLoader.getInstance().getLanguages());
		languageBox.setSelectedItem(languageHolder.getValue());
		languageBox.addActionListener(new ActionListener() {
			/**
			 * Die Sprache wird bei Veränderung innerhab der Comboxbox neu gesetzt. 
			 */
			public void actionPerformed(ActionEvent e) {
				languageHolder.setValue((String) languageBox.getSelectedItem());
			}
		});
					
		languagePanel.add(languageBox);
		
		add(languagePanel);
	}

	
	/**
	 * Überprüft die Konsistenz der Eingabe: Ist Matrikelnummer oder Name gesetzt,
	 * so müssen beide gesetzt sein. Fehlt einer der beiden Werte, so wird über
	 * "setError" am betroffenen PropertyHolder ein Fehlertext vermerkt.
	 */
	final void checkConsistency(){

		String nr = nrHolder.getValue();
		String name = nameHolder.getValue();
		
		if(nr == null && name == null) {
			return;
		}
		
		if(nrHolder.getValue() == null) {
			nrHolder.setError("Bitte Matrikelnummer eingeben!"); 
		}
		
		if(nameHolder.getValue() == null) {
			nameHolder.setError("Bitte Namen eingeben!");
		}
	}

	
	/* 
	 * @see PropertyChangeComponent#getComponent()
	 */
	public Component getComponent() {
		return this;
	}
	
	
	/* 
	 * @see PropertyChangeComponent#getComponentName()
	 */
	public String getComponentName() {
		return name;
	}

	
	/**
	 * Gibt die für den Dialog relevanten Properties als Collection von PropertyHolder
	 * zurück.
	 */
	public Collection getProperties() {
		return properties;
	}

	
	/**
	 * Setzt die geänderten Properties in den entsprechenden Managern:
	 * - Sprache, Name und Matrikelnummer
	 */
	public void applyProperties() {
		if(languageHolder.isChanged()) {
			try {
				ResourceLoader.getInstance().setResourceBundle(languageHolder.getValue());
			}catch(Exception ex) {
				ex.printStackTrace();
			}
			languageHolder.propertyStored();
		}

		if(nameHolder.isChanged()) {
			UserManager.getInstance().setUserName(nameHolder.getValue());
			nameHolder.propertyStored();
		}

		if(nrHolder.isChanged()) {
			UserManager.getInstance().setMatrikelnr(nrHolder.getValue());
			nrHolder.propertyStored();
		}

		
	}

	
	/**
	 * Gibt true zurück, wenn irgendwelche Properties fehlerhaft gesetzt wurden.
	 */
	public boolean hasError() {
		for(Iterator iter = getProperties().iterator();iter.hasNext();) {
			PropertyHolder holder = (PropertyHolder) iter.next();
			if(holder.hasError()) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Gibt die Fehlertexte aller fehlerhaften PropertyHolder zurück,
	 * durch " / " getrennt.
	 */
	public String getErrorText() {
		
		StringBuffer text = new StringBuffer();
		for(Iterator iter = getProperties().iterator();iter.hasNext();) {
			PropertyHolder holder = (PropertyHolder) iter.next();
			if(holder.hasError()) {
				if(text.length() != 0) {
					text.append(" / ");
				}
				text.append(holder.getErrorText());
			}
		}
		return text.toString();
	}

	/**
	 * Setzt Titel, Label und Komponentennamen in der Sprache des
	 * übergebenen ResourceLoaders.
	 */
	public void languageChanged(ResourceLoader loader) {
		userBorder.setTitle(loader.getString(Resources.DIALOG_USER_TITLE));
		nrLabel.setText(loader.getString(Resources.DIALOG_USER_NR));
		nameLabel.setText(loader.getString(Resources.DIALOG_USER_NAME));
		
		langBorder.setTitle(loader.getString(Resources.DIALOG_LANG_TITLE));
		name = loader.getString(Resources.DIALOG_GENERAL_NAME);
	}

	
	/**
	 * Implementation des PropertyChangeListener um
	 * über Änderungen im ResourceLoader informiert zu werden und
	 * entsprechend seine Label, Titles etc. zu setzen.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		ResourceLoader loader = (ResourceLoader)evt.getSource();
		languageChanged(loader);
	}
}
