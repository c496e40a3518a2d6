/*
 * Resolves strings to URLs by checking the system class path first, then treating slash-led or
 * backslash-containing text as a local path and otherwise adding an http prefix. The
 * home-directory helpers build paths under the user's home plus USER_DIRECTORY and pass them
 * through the same resolution.
 */
package de.tordelio.informatik.tams.elearning.html;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * In dieser Klasse sollen diverse URL-hilfsmethoden unterstuetzung finden.
 * 
 */
public class URLUtils {
    private static final String HTTP_PREFIX="http://";
    private static final String FILE_PREFIX="file:///";
    
    public static final String USER_DIRECTORY="/.elch/";

    /**
     * Takes the text after the last slash of getFile, which includes any query; for example
     * "/a/b.html?x=1" yields "b.html?x=1".
     */
    public static String getShortForm (URL url) {
    	String file = url.getFile();
    	
    	int pos = file.lastIndexOf("/");
    	if (pos == -1) return file;
    	return file.substring(pos+1);
    }
    
    /**
     * Ermittelt aus dem gegebenen String entweder eine gueltige URL
     * oder wirft eine MalformedURLException
     */
    public static URL getValidURL(String url) throws MalformedURLException {
        URL validURL=null;
        
        // A class path resource wins over every other interpretation of the string.
        validURL=ClassLoader.getSystemResource(url);
        if(validURL==null) {
            if(url.startsWith("/") || url.indexOf("\\")!=-1)
                url=new StringBuffer(FILE_PREFIX).append(url).toString();
            else
                // nur ein Name ohne Protokoll bekommt "http://" vorangestellt
                try {
                    new URL(url);
                } catch(MalformedURLException e) {
                    url=new StringBuffer(HTTP_PREFIX).append(url).toString();
                }
            
            // May still throw if even the prefixed string is not a valid URL.
            validURL=new URL(url);
        };
        
        return validURL;
    };
    
    public static URL getURLInHomeDirectory(String filename) throws MalformedURLException {
        // String.valueOf turns a missing user.home property into the text "null" instead of
        // failing.
        String url=new StringBuffer(String.valueOf(System.getProperty("user.home"))).append(USER_DIRECTORY)
                                                                    .append(filename)
                                                                    .toString();
        return getValidURL(url);
    };
    
    public static void checkUserDirectory() throws MalformedURLException {
        String url=new StringBuffer(String.valueOf(System.getProperty("user.home"))).append(USER_DIRECTORY)
        															.toString();
        URL userDirURL=getValidURL(url);
        File userDir   = new File(userDirURL.getFile());
        
        // Only the last directory level is created, and a failed mkdir is not reported.
        if(!userDir.exists()) userDir.mkdir();
    };
}
