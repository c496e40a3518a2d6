package de.tordelio.informatik.tams.elearning.applets;

import de.tordelio.informatik.tams.elearning.console.JythonConsole;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.python.util.PythonInterpreter;

/** This is the applet interface through wich the outside world
  * interacts with the JythonConsole.
  * -- lots of doubts concerning this class; keep under check --
  * -?- The idea behind this class is that the console can be shared
  * -?- among several AbstractJythonApplets (well, some of them) simultaneously;
  * -?- we therefore have a mechanism that makes sure that the console
  * -?- is initialized only once, i.e. we have a >static object<
  * -?- called 'consoleManager' and a static console object
  * -?- that is protected by synchronized code (yes?).
  * -?- When the first applet instance invokes 'createAndShowConsole()', the console is created,
  * -?- using a dispatched event to ensure thread safety.
  * -?- When the managing applet instance calls 'saveAndHideConsole()', the console will be
  * -?- shut down. 
  *
  * -?- The static lock object is supposed to make sure
  * -?- that no two applet instances can initialize the console
  * -?- at the same time.
  *
  * -!- the 'closePlotWindows()' call has to be invoked BEFORE
  * -!- any 'mpl.show()' call will be made, otherwise it wont be
  * -!- able to kill all visible plot windows.
  */
public class JythonApplet2 extends AbstractJythonApplet {

   //------------------------------------------------------
   //--- static variables

   /** reference to our console
    */
   private static JythonConsole console;
   
   /** if non-null then we ensure that it is operational
    */
   private static JythonApplet2        consoleManager;
   private static PythonInterpreter    interpreter;
   private static Object lockObject     = new Object();

   //------------------------------------------------------
   //--- instance methods

   /** Called by the browser or applet viewer to inform this applet that it should start its execution.
     */
   public void start() {
      super.start();
      createAndShowConsole();
   }

   /** Called by the browser or applet viewer to inform this applet that it should stop its execution.
    */
   public void stop() {
      saveAndHideConsole();
      super.stop();
   }

	/** instantiate the console and create the JPython runtime system.
    * Has to be done only once (see 'consoleManager').
	 * Since the console confronts us with AWT calls, ensure thread safety.
	 */
	private synchronized void createAndShowConsole() {
      if (debug) msg("-#- JythonApplet2.createAndShowConsole: "+this);

      synchronized(lockObject) {
         if (consoleManager == null) {
            consoleManager = this; // mark us as the current console manager.
            if (SwingUtilities.isEventDispatchThread())
               __createConsole();
            else {
				   System.out.println("-#- invoking ConsoleCreator...");
				   //--- lets use an event dispatching thread to create the console.
				   SwingUtilities.invokeLater( 
					   new Runnable() {
                     public void run() {
                        //--- not if the applet was stopped before this ran
                        if (consoleManager == JythonApplet2.this) JythonApplet2.this.__createConsole();
                     }
					   }
				   );
				   System.out.println("-#- ConsoleCreator ok.");
            }
         }
      }
   }

   
   private void __createConsole() {
      console = new JythonConsole();
      console.setDocumentBase(getDocumentBase());
      console.setAppletMode(true);
      if (!console.isVisible())
         console.show();

      //--- remember the console's interpreter...
      interpreter = console.getInterpreter();

      //--- make sure that tooltips react as we wish...
      ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
      toolTipManager.setInitialDelay(3000); // 3 secs should be enough...
      toolTipManager.setDismissDelay(2000); // display 2 seconds...
      toolTipManager.setReshowDelay(1000); // 1 sec. delay between display times...
   }

   /** shut the console down */
   private synchronized void saveAndHideConsole() {
      if (debug) msg("-#- JythonApplet2.saveAndHideConsole: "+this);

      //--- stopped before the console was created: it is not created any more
      if (this == consoleManager && console == null) consoleManager = null;
      //--- if we are the current console manager, try to hide it...
      if (this == consoleManager) {
         console.hide();
         console.restoreOriginalSystemOutErr();

         //--- we save the 'interpreter' and the current console text
         //--- into the java system properties.
         try {
            String data = console.getActiveBuffer().getText();
            System.setProperty("__console__",data);
            System.getProperties().put("__interpreter__",interpreter);
         } catch (Throwable t) {
            t.printStackTrace();
         }
         
         console.dispose();
         console = null;
         consoleManager = null;
      }
   }

	//------------------------------------------------------
	//--- instance methods (the communication interface for other applets)
	/** execute a piece of python code; the code is copied into the temp. buffer */

	public void loadInTempBufferAndExecute(String code) {
		console.getTmpBuffer().setText(code);
		console.doExecuteBuffer();
		msg("-#- JApplet2:loadInTempBufferAndExecute...");
	}

	/** execute a piece of python code; no buffer is used -- code is just passed to the runner! */
	public void noBufferExecute(String code) {
		console.getRunner().execute(code);
	}

	/** copy a piece of python code into the temp. buffer */
	public void loadInTempBuffer(String code) {
		console.getTmpBuffer().setText(code);
	}

	/** make the console (or better: its InternalFrame) visible or invisible. */
	public void setConsoleVisible(boolean visible) {
		console.setVisible(visible);
	}

   /** close all plot windows like they would be closed from JPython
     * when using 'mpsl.close("all")'
     * (!! this is done by calling 'mpsl.close("all"); as the user
     * so make sure that matplotlib is part of the pyhon session !!)
     * Typically, this message is sent BEFORE any 'mpl.show()' message.
     */
   public void closePlotWindows() {
      console.closePlotWindows();
   }
}
