package de.tordelio.informatik.tams.elearning.applets;

import de.tordelio.informatik.tams.elearning.util.JythonConsole;

import javax.swing.JApplet;

public class JythonConsoleApplet extends JApplet
{
  /**
   * Shared by every instance; nothing shown assigns it, so the static methods throw until it is
   * set elsewhere.
   */
  private static JythonConsole console = null;

  public JythonConsoleApplet() { }
  
  public void init()
  {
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
   * Guard for the static entry points: a null console yields IllegalStateException instead of a
   * NullPointerException.
   */
  private static void checkConsole() throws IllegalStateException
  {
    if (console == null) {
      throw new IllegalStateException("ConsoleApplet not initialized!");
    }
  }

  public void destroy()
  {
    // Clears the shared console, so later static calls fail in checkConsole.
    console = null;
  }
}
