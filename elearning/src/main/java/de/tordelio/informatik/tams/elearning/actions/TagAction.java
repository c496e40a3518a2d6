/*
 * Action that wraps one of the HTML insert actions from InsertTagActionFactory, chosen by tag key,
 * and names it after that tag; unlike its siblings, its name is not localized.
 */
package de.tordelio.informatik.tams.elearning.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class TagAction extends AbstractAction {

  private ActionListener listener;

  public TagAction(String tag)
  {
    super();
    // The factory returns null for unknown keys, which turns into an exception here at
    // construction rather than on first use.
    listener = InsertTagActionFactory.getInsertTagAction( tag );
    if (listener == null)
    {
      throw new IllegalArgumentException( "InsertAction for tag " + tag + " not found" );
    }
    putValue( NAME, tag + " Tag" );
    // The accelerator is Alt plus the tag's upper-cased first letter; for example, "Jython" gives
    // Alt+J and "Pre" gives Alt+P.
    String acc = tag.substring( 0, 1 ).toUpperCase(); // nur der erste Buchstabe als Accelerator
    putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( "alt " + acc ) );
  }

  public void actionPerformed(ActionEvent e)
  {
    listener.actionPerformed( e );
  }
}
