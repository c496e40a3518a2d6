package de.tordelio.informatik.tams.elearning.xml;

import de.tordelio.informatik.tams.elearning.util.URLUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Basisklasse fuer die Verwaltung einer XML-Datei. Die Datei wird aus dem Klassenpfad gelesen oder, falls gewuenscht
 * und vorhanden, aus dem Elch-Verzeichnis des Benutzers, in das sie auch wieder geschrieben wird.
 */
public class XMLManager {

    /** Das eingelesene Dokument. */
    private Document document;

    /**
     * Liest die XML-Ressource ein.
     *
     * @param resource Pfad der Ressource im Klassenpfad
     * @param userFile true, wenn eine gleichnamige Datei im Elch-Verzeichnis des Benutzers Vorrang hat
     */
    protected void parse(String resource, boolean userFile) throws Exception {
        URL url = null;
        if (userFile) {
            URL userUrl = URLUtils.getURLInHomeDirectory(resource.substring(resource.lastIndexOf('/') + 1));
            if (new File(userUrl.getFile()).isFile()) {
                url = userUrl;
            }
        }
        if (url == null) {
            url = ClassLoader.getSystemResource(resource);
        }
        InputStream in = url.openStream();
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    /** Liefert alle Elemente mit dem angegebenen Namen. */
    protected NodeList getElements(String name) {
        return document.getElementsByTagName(name);
    }

    /** Haengt ein neues Element mit dem angegebenen Text an das Wurzelelement an. */
    protected Element addElement(String name, String text) {
        Element element = document.createElement(name);
        element.appendChild(document.createTextNode(text));
        document.getDocumentElement().appendChild(element);
        return element;
    }

    /** Setzt ein Attribut des Elements. */
    protected void addAttribute(Element element, String name, String value) {
        element.setAttribute(name, value);
    }

    /** Schreibt das Dokument in die Datei der angegebenen URL. */
    protected void write(URL url) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(document), new StreamResult(new File(url.getFile())));
    }
}
