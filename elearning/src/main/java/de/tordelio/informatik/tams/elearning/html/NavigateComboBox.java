/*
 * A drop-down history of URLs serving as the browser's back and forward lists, available only as
 * the two static instances BACK and FORWARD. The full history is kept oldest first in eintraege,
 * while the list shows at most the five newest, newest first. A button replaces the text editor
 * and jumps to the newest entry. That button, or a selected list item, calls navigate, which
 * informs each NavigationListener and then removes the chosen entry and all newer ones.
 */
package de.tordelio.informatik.tams.elearning.html;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;
import de.tordelio.informatik.tams.elearning.util.URLUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class NavigateComboBox
extends JComboBox
implements ItemListener, PropertyChangeListener
{
	/**
	 * Grows without limit; only updateList caps what is displayed.
	 */
	private ArrayList eintraege = new ArrayList();

	/**
	 * NavigationListener objects, each held at most once.
	 */
	private ArrayList listeners = new ArrayList();

	/**
	 * Resource key of the tooltip text, looked up again on every language change.
	 */
	private String resource;

	static final NavigateComboBox BACK = new NavigateComboBox("<", Resources.DESC_BACK_ACTION);
	static final NavigateComboBox FORWARD = new NavigateComboBox(">", Resources.DESC_FORWARD_ACTION);

	private NavigateComboBox(String buttonText, String resource)
	{
		this.resource = resource;
		setRenderer(new NavigateComboBoxRenderer(this));
		// Made editable so the combo box shows its editor component, the button, instead of a
		// label for the selection.
		setEditable(true);
		setEditor(new NavigateComboBoxEditor(buttonText));
		// Stays disabled until updateList finds entries.
		setEnabled(false);
		addItemListener(this);
		int hoehe = this.getPreferredSize().height;
		// Caps the width at 75 pixels while keeping the preferred height.
		this.setMaximumSize(new Dimension(75, hoehe));

		ResourceLoader resources = ResourceLoader.getInstance();
		resources.addPropertyChangeListener(this);
		languageChanged(resources);
	}

	void addEintraege(Collection URLs)
	{
		eintraege.addAll(URLs);
		
		updateList();
	}

	void addEintrag(URL url)
	{
		//neuesten Eintrag ans Ende
		eintraege.add(url);
		updateList();
	}

	private void updateList()
	{
		//nur die letzten 5 Eintraege
		int start = 0;
		// Example: with seven entries u1..u7, start is 2 and the list shows u7, u6, u5, u4, u3.
		if(eintraege.size() > 5)
		{
			start = eintraege.size() - 5;
		}
		ArrayList itemList = new ArrayList(eintraege.subList(start, eintraege.size()));
		//neuesten Eintrag zuerst
		Collections.reverse(itemList);
		
		setModel(new DefaultComboBoxModel(itemList.toArray()));
		// DefaultComboBoxModel preselects its first element. Clearing that selection means
		// choosing any entry, including the first, produces a SELECTED item event.
		setSelectedIndex(-1);
		setEnabled(!eintraege.isEmpty());
	}

	/**
	 * Returns the newest entry, or null when the history is empty.
	 */
	URL getRecentEintrag()
	{
		URL url = null;
		if(!eintraege.isEmpty())
		{
			url = (URL)eintraege.get(eintraege.size() - 1);
		}
		return url;
	}

	void removeAllEintraege()
	{
		eintraege.clear();
		updateList();
	}

	/**
	 * url must be present, because lastIndexOf gives -1 otherwise and remove(-1) throws.
	 */
	void removeEintrag(URL url)
	{
		//der letzte gleiche Eintrag, denn die Seite kann weiter vorn noch einmal stehen
		eintraege.remove(eintraege.lastIndexOf(url));
		updateList();
	}
	
	/**
	 * url must be the very object stored in eintraege, since the search compares references.
	 * Example: with entries A,B,C,D and B chosen, pos is 1 and jumpedOverURLs is D,C; after the
	 * listeners run, only A remains. Choosing D, or pressing the button, passes null instead.
	 */
	void navigate(URL url)
	{
		//die URLs in der Liste, die gesprungen werden
		ArrayList jumpedOverURLs = null;
		//der gewaehlte Eintrag selbst, nicht ein gleicher weiter vorn: dieselbe Seite kann mehrfach in der Liste stehen
		int pos = eintraege.size() - 1;
		while(eintraege.get(pos) != url) pos--;
		//nur wenn es kein Click auf die UEberschrift der Liste war
		if(pos != eintraege.size() - 1)
		{
			//get "jumped over" urls
			jumpedOverURLs = new ArrayList(eintraege.subList(pos + 1, eintraege.size()));
			//die naechste Seite zuletzt, damit sie in der anderen Liste als erste kommt
			Collections.reverse(jumpedOverURLs);

		}
		
		//Event feuern
		if(!listeners.isEmpty())
		{
			// Listeners run before the list is trimmed, so the chosen and skipped entries are
			// still in this box during the event.
			NavigationEvent event = new NavigationEvent(this, url, jumpedOverURLs);
			Iterator iter = listeners.iterator();
			while(iter.hasNext())
			{
				NavigationListener listener = (NavigationListener)iter.next();
				listener.navigate(event);
			}
		}

		//Listen aufraeumen: der Eintrag und die uebersprungenen dahinter
		eintraege.subList(pos, eintraege.size()).clear();
		updateList();
	}

	void addNavigationListener(NavigationListener listener)
	{
		if(!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	void removeNavigationListener(NavigationListener listener)
	{
		if(listeners.contains(listener))
		{
			listeners.remove(listener);
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		//Aufrufen der Navigationslistener
		if(ItemEvent.SELECTED == e.getStateChange())
		{
			// Only SELECTED reacts, so the DESELECTED event of the same change does not navigate
			// twice.
			URL url = (URL)e.getItem();
			navigate(url);
		}
	}
	
	//Klassen

	/**
	 * 
	 * Renderer, um URLs im ComboBoxMenu anzuzeigen
	 */
	private static class NavigateComboBoxRenderer extends BasicComboBoxRenderer
	{
		final NavigateComboBox owner;
		
		NavigateComboBoxRenderer(NavigateComboBox box)
		{
			owner = box;
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Items are URLs; the label shows their short form from URLUtils instead of the full
			// URL.
			URL url = (URL)value;
			JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			label.setText(URLUtils.getShortForm(url));
			
			return label;
		}
	}

	/**
	 * 
	 * Editor, um die komische JComboBox auf Aktionen umzustellen
	 */
	private class NavigateComboBoxEditor implements ComboBoxEditor
	{
		/**
		 * Takes the place of the text field. Clicking it goes to the newest entry, which needs a
		 * non-empty history.
		 */
		private JButton button = new JButton();

		NavigateComboBoxEditor(String buttonText)
		{
			button.setText(buttonText);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					navigate((URL)eintraege.get(eintraege.size() - 1));
				}
			});
		}

		public Component getEditorComponent()
		{
			return button;
		}

		/**
		 * The button keeps its fixed text whatever item the combo box selects.
		 */
		public void setItem(Object anObject)
		{
		}

		public void selectAll()
		{
		}

		public void addActionListener(ActionListener l)
		{
		}

		public void removeActionListener(ActionListener l)
		{
		}

		public Object getItem()
		{
			return null;
		}
	}

	/**
	 * The tooltip is also set on the button, which covers the combo box area and shows its own
	 * tooltip.
	 */
	public void languageChanged(ResourceLoader loader)
	{
		String tooltipText = loader.getString(resource);
		setToolTipText(tooltipText);
		((JButton)getEditor().getEditorComponent()).setToolTipText(tooltipText);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// This box registers only with the ResourceLoader, so the source is cast to it.
		ResourceLoader loader = (ResourceLoader)evt.getSource();
		languageChanged(loader);
	}
}
