package de.tordelio.informatik.tams.elearning.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *  Diese Klasse enthält mehrere Utility-Funktionen, um URLs zu laden oder um
 *  den Dateinamen möglichst realitätsnah darzustellen.
 */

public class URLUtils
{
	private static final String HTTP_PREFIX = "http://";
	
	private static final String ELCH_DIRECTORY = "/.elch/";
	
	/**
	 *  Erzeuge aus der übergebenen URL einen kurzen String, der lediglich
	 *  aus dem letzten Teil des Pfades besteht. Z.B.: /pfad/zu/URL.java wird
	 *  zu URL.java
	 */
	public static String getShortForm(URL url)
	{
		// For example, /pfad/zu/URL.java gives URL.java. A path ending in a slash gives an empty
		// result.
		String file = url.getFile();
		int pos = file.lastIndexOf("/");
		if(pos == -1)
		{
			return file;
		}
		else
		{
			return file.substring(pos+1);
		}
	}
	
	public static URL getURLFromFileName(String fileName) throws MalformedURLException
	{
		// A classpath resource wins over a file of the same relative name.
		URL url = null;
		// Ist der Name evtl. im Klassenpfad?
		url  = ClassLoader.getSystemResource(fileName);
		// Nein, wahrscheinlich handelt es sich um einen ganz normalen Filenamen
		if(url == null)
		{
			File file = new File(fileName);
			url = file.toURL();
		}	
		return url;
	}
	
	/**
	 *  Liefert eine URL aus dem Klassenpfad, aus einem Dateinamen oder
	 *  als http-URL. Nur ein Name ohne Protokoll bekommt "http://" vorangestellt.
	 */
	public static URL getURLFromHTTP(String target) throws MalformedURLException
	{
		URL url = null;
		// Ist der Name evtl. im Klassenpfad?
		url  = ClassLoader.getSystemResource(target);
		// Nein, wahrscheinlich handelt es sich um einen ganz normalen Filenamen,
		// bzw. um eine richtige http-url
		if(url == null)
		{
			// Beginnt das Ziel mit / oder enthält es \, wird es als Filename behandelt
			if(target.startsWith("/") || target.indexOf("\\")!= -1)
			{
				url = getURLFromFileName(target);
			}	
			else
			{
				try
				{
					url = new URL(target);
				}
				catch(MalformedURLException ex)
				{
					url = new URL(HTTP_PREFIX+target);
				}
			}
		}	
		return url;
	}

	/**
	 *  Erzeuge eine URL im Elch-Unterverzeichnis des lokalen Benutzers
	 */
	public static URL getURLInHomeDirectory(String filename) throws MalformedURLException
	{
		checkUserDirectory();
		// The name is appended as is. For example, cfg.xml gives <user.home>/.elch/cfg.xml.
		String fileNameInElchDir = System.getProperty("user.home") + ELCH_DIRECTORY + filename;
		return getURLFromFileName(fileNameInElchDir);
	}
	
	/**
	 *  Überprüft, ob das Verzeichnis $HOME+/.elch existiert, ansonsten 
	 *  wird es angelegt.
	 */
	private static void checkUserDirectory () throws MalformedURLException
	{
		String elchDir = System.getProperty("user.home") + ELCH_DIRECTORY;
		URL userDirURL = getURLFromFileName(elchDir);
		File userDir = new File(userDirURL.getFile());
		if(!userDir.exists())
		{
			// Only the last directory level is created, so the home directory must already exist.
			userDir.mkdir();
		}
	}
}
