package de.tordelio.informatik.tams.elearning.applets;

/** implemented by the jpython console and used by applets,
  * simulates the communication between different, "enbeddable"
  * (!) consoles in one apple context (? huh ?). 
  */
public interface JythonConsoleCom {

   /** execute a piece of python code; the code is copied into the temp. buffer */
	public void loadInTempBufferAndExecute (String code);

	/** execute a piece of python code; no buffer is used -- code is just passed to the runner! */
	public void noBufferExecute(String code);

	/** copy a piece of python code into the temp. buffer */
	public void loadInTempBuffer (String code);

	/** make the console (or better: its InternalFrame) visible or invisible. */
	public void setConsoleVisible (boolean visible);

   /** close all plot windows like they would be closed from JPython
     * when using 'mpsl.close("all")'
     * (!! this is done by calling 'mpsl.close("all"); as the user
     * so make sure that matplotlib is part of the pyhon session !!)
     */
   public void closePlotWindows ();
}
