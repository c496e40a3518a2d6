/*
 * Lazily built lookup that maps three key strings to Swing HTML insert actions, each inserting an
 * empty tag inside the document body. The first lookup creates the single factory instance, and
 * its constructor fills the shared static map from the instance's fields; later lookups reuse that
 * map.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.html.StringContentTag;

import java.util.HashMap;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class InsertTagActionFactory
{

  public static final String ACTION_PRE = "Pre";

  public static final String ACTION_JYTHON = "Jython";

  public static final String ACTION_DVI = "Dvi";

  /**
   * The last two arguments are the parent tag and the tag to insert; jython and dvi use
   * StringContentTag because HTML.Tag has no constants for them.
   */
  private HTMLEditorKit.InsertHTMLTextAction preAction = new HTMLEditorKit.InsertHTMLTextAction( "InsertPre",
      "<pre></pre>", HTML.Tag.BODY, HTML.Tag.PRE );

  private HTMLEditorKit.InsertHTMLTextAction jythonAction = new HTMLEditorKit.InsertHTMLTextAction( "InsertJython",
      "<jython></jython>", HTML.Tag.BODY, new StringContentTag("jython") );

  private HTMLEditorKit.InsertHTMLTextAction dviAction = new HTMLEditorKit.InsertHTMLTextAction( "InsertDvi",
      "<dvi></dvi>", HTML.Tag.BODY, new StringContentTag("dvi") );

  /**
   * Filled only by the private constructor, so it stays null until the first getInsertTagAction
   * call.
   */
  private static HashMap actionList;

  private static InsertTagActionFactory factory;

  private InsertTagActionFactory()
  {
    actionList = new HashMap( 3 );
    actionList.put( ACTION_PRE, preAction );
    actionList.put( ACTION_JYTHON, jythonAction );
    actionList.put( ACTION_DVI, dviAction );
  }

  static HTMLEditorKit.InsertHTMLTextAction getInsertTagAction(String action)
  {
    if (factory == null)
    {
      factory = new InsertTagActionFactory();
    }

    // Returns null for any key other than the three constants above, so callers must check the
    // result.
    return (HTMLEditorKit.InsertHTMLTextAction) actionList.get( action );
  }
}
