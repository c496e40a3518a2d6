package de.tordelio.informatik.tams.elearning.i18n;

import de.tordelio.informatik.tams.elearning.html.Browser;
import de.tordelio.informatik.tams.elearning.properties.PropertiesManager;
import de.tordelio.informatik.tams.elearning.xml.XMLManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ResourceLoader lädt und verwaltet die Sprache (Englisch bzw. Deutsch) für
 * die Anwendung. Es stellt die Methode getString(String) zur Verfügung, die zu
 * einem Parameter den Wert in der momentan gesetzten Sprache ausgibt.
 * Mit setResourceBundle kann die Sprache gesetzt bzw. geändert werden.
 */
public class ResourceLoader extends XMLManager {

	public static final String PROP_LANGUAGE = "Language";
	private static ResourceLoader loader;
	
	//maps language name -> locale_id
	private HashMap langFields = new HashMap();
	
//	the current resource bundle
	private ResourceBundle bundle = null;
	
	//the name of the currently selected language
	private String selectedLanguage;
	
	//listeners to language changed property change
	private ArrayList listeners = new ArrayList();
	
	/**
	 * Erzeugt ein ResourceBundle. 
	 */
	private ResourceLoader() {
		try {
			
			parse(Browser.BASE_URL + "/i18n/languages.xml", false);
			
			NodeList nodes = getElements("language");
			langFields = new HashMap(nodes.getLength());
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				Node fieldName = node.getAttributes().getNamedItem("locale_id");
				Node description = node.getAttributes().getNamedItem("name");
				langFields.put(description.getNodeValue(), fieldName.getNodeValue());				
			}
			
			String languageProperty = PropertiesManager.getInstance().getProperty(PROP_LANGUAGE);
			if(languageProperty == null) {
				languageProperty = "English";
			}
			setResourceBundle(languageProperty);			
		}catch(Exception ex) {
			ex.printStackTrace();
			bundle = ResourceBundle.getBundle(Browser.BASE_CLASS + ".i18n.Elearning", Locale.ENGLISH);
		}
	}

	/**
	 * Setzt das ResourceBundle nach dem übergebenen Parameter (Englisch bzw.
	 * Deutsch). Die locale_id der Sprache wird als Name einer Locale-Konstante
	 * aufgelöst.
	 * Alle Manager, die sich als Listener eingetragen haben, werden über die Änderung
	 * via Property Change benachrichtigt.
	 */
	public void setResourceBundle(String description) throws IllegalAccessException, NoSuchFieldException {
		
		final String oldLanguage = selectedLanguage;
		
		String fieldName = (String) langFields.get(description);
		Locale locale = (Locale) Locale.class.getField(fieldName).get(null);
		
		//hole entsprechendes property file
		bundle = ResourceBundle.getBundle(Browser.BASE_CLASS + ".i18n.Elearning", locale);
		selectedLanguage = description;
		
		//benachrichtige Listener
		for(Iterator iter = listeners.iterator();iter.hasNext();) {
			PropertyChangeListener listener = (PropertyChangeListener) iter.next();
			listener.propertyChange(new PropertyChangeEvent(this, PROP_LANGUAGE, oldLanguage, selectedLanguage));
		}
	}
	
	/**
	 * Der key wird auf den Wert im ResourceBundle der aktuell
	 * gesetzten Sprache abgebildet.
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}
	
	/**
	 * Gibt die Namen der unterstützten Sprachen zurück.
	 * Diese Methode wird zum Beispiel vom PropertiesDialog benutzt,
	 * um die unterschiedlichen Sprachen in der Combobox zu setzen.
	 */
	public String[] getLanguages() {
		return (String[]) langFields.keySet().toArray(new String[0]);
	}
	
	/**
	 * Gibt die aktuell gewählte Sprache zurück.
	 */
	public String getSelectedLanguage() {
		return selectedLanguage;
	}
	
	/**
	 * Fügt das Objekt listener als PropertyChangeListener hinzu. Ein PropertyChangeListener wird über Änderung in
	 * der verwendeten Sprache benachrichtigt, (propertyChange).
	 */
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Singleton des ResourceLoaders. 
	 */
	public static ResourceLoader getInstance() {
		if(loader == null) {
			loader = new ResourceLoader();
		}
		return loader;
	}
}
