package de.tordelio.informatik.tams.elearning.util;

import java.io.IOException;

/**
 * Helperclass used by MScript2HtmlConverter to communicate with
 * the native JNI library MatlabJNI.
 */
public class MatlabNativeEngine {
	
	static
	{
        System.loadLibrary("MatlabJNI");
	}

	/**
	 * opens a connection to a running Matlab-instance
	 */	
	public native void open(String host) throws IOException;

	/**
	 * closes the connection
	 */	
	public native void close() throws IOException;

	/**
	 * sends a command-string to the Matlab engine
	 *
	 * @param command the command
	 */	
	public native void evalString(String command) throws IOException;

	/**
	 * retrieves the Matlab output buffer (stdout)
	 *
	 * @return the buffer
	 */	
	public native String getOutputString();

}
