package de.tordelio.informatik.tams.elearning.xml;

import de.tordelio.informatik.tams.elearning.util.URLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Basisklasse fuer die Verwaltung einer XML-Datei mit dem DOM von Crimson. Die Datei wird aus dem Klassenpfad
 * gelesen oder, falls gewuenscht und vorhanden, aus dem Elch-Verzeichnis des Benutzers, in das sie auch wieder
 * geschrieben wird.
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
        OutputStream out = new FileOutputStream(url.getFile());
        try {
            ((XmlDocument) document).write(out);
        } finally {
            out.close();
        }
    }
}
