package de.tordelio.informatik.tams.elearning.properties;

import de.tordelio.informatik.tams.elearning.html.Browser;
import de.tordelio.informatik.tams.elearning.util.URLUtils;
import de.tordelio.informatik.tams.elearning.xml.XMLManager;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.crimson.tree.TextNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * PropertiesManager verwaltet Eigenschaften der Anwendung in einer XML Datei.
 * Darüber kann die Anwendung beim Starten Einstellungen wie die Sprache des
 * ResourceBundles setzen.
 * Geänderte Eigenschaften, wie zum Beispiel die Sprache, werden über commit()
 * übernommen und in die Properties Datei im Home Verzeichnis des Benutzers
 * geschrieben.
 */
public class PropertiesManager extends XMLManager {
	
	//the singleton instance of the PropertiesManager
	private static PropertiesManager manager;
	
	//property name -> <property> node
	private HashMap propertyNodes;
	
//	The base location of this file and the filename	
	private static final String FILE_LOCATION = Browser.BASE_URL + "/properties/";
	
// Dateiname relativ zu FILE_LOCATION
	private static final String FILENAME = "properties.xml";
	

	/**
	 * Erzeugt einen PropertiesManager und liest die Properties Datei ein.
	 */
	private PropertiesManager() {
		try{
			try {
				parse(FILE_LOCATION + FILENAME, true);
			} catch (Exception ex) {
				// eine unlesbare Datei im Home-Verzeichnis: die Voreinstellungen aus dem Klassenpfad
				ex.printStackTrace();
				parse(FILE_LOCATION + FILENAME, false);
			}
			
			NodeList nodes = getElements("property");
			propertyNodes = new HashMap(nodes.getLength());
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				Node propName = node.getAttributes().getNamedItem("name");
				propertyNodes.put(propName.getNodeValue(), node);				
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}


	/**
	 * Gibt den Wert des mit dem Parameter name angegebenen Keys zurück.
	 * Eine Null Referenz, wenn der übergebene Key nicht bekannt ist. 
	 */
	public String getProperty(String name) {
		Node node = (Node) (propertyNodes.get(name));
		if(node == null) {
			return null;
		}
		return node.getFirstChild().getNodeValue();
	}

	
	/**
	 * Setzt den Wert (Value) für den übergebenen Key Property, der als String vorliegt.
	 */
	private void setProperty(String name, String value) {
		
		if(!propertyNodes.containsKey(name)) {
			Element newElem = addElement("property", value);
			addAttribute(newElem, "name", name);
			propertyNodes.put(name, newElem);
		}else {
			String oldValue = getProperty(name);
			if(!oldValue.equals(value)) {
				Node node = (Node) (propertyNodes.get(name));
				((TextNode)node.getFirstChild()).setData(value);	
			}
		}
	}
	
	
	/**
	 * Singleton Methode, die die einzige Instanz des PropertiesManagers liefert.
	 */
	public static PropertiesManager getInstance() {
		if(manager == null) {
			manager = new PropertiesManager();
		}
		return manager;
	}

	
	/**
	 * Übernimmt die geänderten Properties der übergebenen Komponenten und
	 * schreibt die XML Datei, falls sich mindestens ein Property geändert hat.
	 */
	public void commit(final Collection propertyChangeComponents) {
		
		boolean changed = false;
		
		for(Iterator iter = propertyChangeComponents.iterator();iter.hasNext();) {
			PropertyChangeComponent changeComponent = (PropertyChangeComponent) iter.next();
			final Collection props = changeComponent.getProperties();
			for(Iterator iterator = props.iterator();iterator.hasNext();) {
				PropertyHolder holder = (PropertyHolder) iterator.next();
				if(holder.isChanged()) {
					setProperty(holder.getName(), holder.getValue());
					if(!changed) {
						changed = true;
					}
				}				
			}	
		}
		
		if(changed) {
			try {
//				Speichern der Properties Datei im Home-Verzeichnis des Anwenders
				URL url = URLUtils.getURLInHomeDirectory(FILENAME);
				write(url);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}	
	}
}
