/*
 * Holds one JythonConsole in a static field so the package's static helpers can reach the console
 * the applet created. init sets the field and destroy clears it, and each helper throws
 * IllegalStateException outside that window.
 */
package de.tordelio.informatik.tams.elearning.applets;

import de.tordelio.informatik.tams.elearning.console.JythonConsole;

import javax.swing.JApplet;

public class JythonConsoleApplet extends JApplet
{
  /**
   * Shared by every instance; init assigns it.
   */
  private static JythonConsole console = null;

  public JythonConsoleApplet() { }
  
  public void init()
  {
    console = new JythonConsole();
    console.setAppletMode(true);
  }

  static void showConsole() throws IllegalStateException
  {
    checkConsole();
    console.show();
  }

  static void setJythonText(String text)
  {
    checkConsole();
  }

  static void executeJythonScript() 
  {
    checkConsole();
    console.doExecuteBuffer();
  }
  
  static void addCodeBase(String codeBase) 
  {
    checkConsole();
  }
  
  /**
   * Every static helper calls this guard first, so none touches the console before init or after
   * destroy.
   */
  private static void checkConsole() throws IllegalStateException
  {
    if (console == null) {
      throw new IllegalStateException("ConsoleApplet not initialized!");
    }
  }

  public void destroy()
  {
    console = null;
  }
}
