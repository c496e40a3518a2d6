package de.tordelio.informatik.tams.elearning.applets.gui;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Selectable panes have to register within this class.
 * This class ensures, that applets on the same document-base do not overlap their 
 * selection states.
 */

class PaneSelectionManager {
	
	private static PaneSelectionManager manager;
	
	private HashMap panesOnBase;
	private HashMap bases;
	
	private PaneSelectionManager() {
	
		panesOnBase=new HashMap();
		bases=new HashMap();
		
	}

    /**
     * Registers this pane and records it's owner document base.
     */
    void addPane(Selectable pane) {
        if (panesOnBase.containsKey(pane.getDocumentBase())) {
            Collection panes = (Collection)panesOnBase.get(pane.getDocumentBase());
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
	
	//selectable panes must call this method when they get selected
	void paneSelected(Selectable pane){
		if (bases.containsKey(pane)) {
			//get all panes on current docBase
			URL docBase=(URL)bases.get(pane);
			Collection panes=(Collection)panesOnBase.get(docBase);
			
			//deselect all besides pane
			Iterator iter= panes.iterator();
			while (iter.hasNext())
			{
				Selectable sp=(Selectable)iter.next();
				if (sp!=pane) sp.setSelected(false);
			}
		}
	}
	
	static PaneSelectionManager getInstance(){
		if (manager==null) manager=new PaneSelectionManager();
		return manager;
	}
	
}
