/*
 * Process-wide registry that groups Selectable panes by document base, so that selecting one pane
 * deselects the others on the same page. addPane fills two maps: panesOnBase maps a base URL to
 * its list of panes, and bases maps each pane back to its base. paneSelected looks the pane up and
 * calls setSelected(false) on every other pane in its list; unregistered panes are ignored.
 */
package de.tordelio.informatik.tams.elearning.gui;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PaneSelectionManager
{
  private static PaneSelectionManager manager;
  private HashMap panesOnBase = new HashMap();
  private HashMap bases = new HashMap();

  private PaneSelectionManager() { }

  public void addPane(Selectable pane) {
    if (panesOnBase.containsKey(pane.getDocumentBase())) {
      Collection panes = (Collection) panesOnBase.get(pane.getDocumentBase());
      // A pane already in the list, judged by equals, is not added twice.
      if (!panes.contains(pane)) {
        panes.add(pane);
        bases.put(pane, pane.getDocumentBase());
      }
    } else {
      ArrayList panes = new ArrayList();
      panes.add(pane);
      panesOnBase.put(pane.getDocumentBase(), panes);
      bases.put(pane, pane.getDocumentBase());
    }
  }

  public void paneSelected(Selectable pane) {
    if (bases.containsKey(pane)) {
      URL docBase = (URL) bases.get(pane);
      Collection panes = (Collection) panesOnBase.get(docBase);         
      Iterator iter = panes.iterator();
      while (iter.hasNext()) {
        Selectable sp = (Selectable) iter.next();
        if (sp != pane) {
          sp.setSelected(false);
        }
      }
    }
  }

  public static PaneSelectionManager 
  getInstance() {
    // Created on the first call; later calls return the same instance.
    if (manager == null) {
      manager = new PaneSelectionManager();
    }
    return manager;
  }

}
