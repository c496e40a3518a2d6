package de.tordelio.informatik.tams.elearning.util;

import java.applet.AudioClip;
import java.awt.Image;
import java.net.URL;

import jdvi.JDviContext;

/** 
 * Wraps the AppletContext of Jdvi.
 */
public class JDviWrapper implements JDviContext {

	/** 
	 * @param url
	 * @see java.applet.AppletContext#getImage(java.net.URL)
	 */
	public Image getImage(URL url) {
		return null;
	}

	/** 
	 * @param url
	 * @return 
	 * @see java.applet.AppletContext#getAudioClip(java.net.URL)
	 */
	public AudioClip getAudioClip(URL url) {
		return null;
	}

	/** 
	 * @param url
	 * @see java.applet.AppletContext#showDocument(java.net.URL)
	 */
	public void showDocument(URL url) {
	}

	/** 
	 * @param url
	 * @param target
	 * @see java.applet.AppletContext#showDocument(java.net.URL, java.lang.String)
	 */
	public void showDocument(URL url, String target) {
	}

	/** 
	 * Returns the codeBase.
	 * @return URL
	 */
	public URL getCodeBase() {
		return null;
	}

	/** 
	 * Returns the documentBase.
	 * @see jdvi.JDviContext#getDocumentBase()
	 * @return URL
	 */
	public URL getDocumentBase() {
		return getCodeBase();
	}

	/** 
	 * @param message
	 * @see jdvi.JDviContext#inform(java.lang.String)
	 */
	public void inform(String message) {
	}

	/** 
	 * @param key
	 * @return 
	 * @see jdvi.JDviContext#getProperty(java.lang.String)
	 */
	public String getProperty(String key) {
		return System.getProperty(key);
	}

	/** 
	 * @param key
	 * @param defRes
	 * @return 
	 * @see jdvi.JDviContext#getProperty(java.lang.String, java.lang.String)
	 */
	public String getProperty(String key, String defRes) {
		return System.getProperty(key, defRes);
	}

}
