/*
 * Builds the browser window: a read-only text pane that renders pages through ElearningEditorKit,
 * a menu bar, and a toolbar with the open action and the back and forward history boxes. Every way
 * of changing page ends in navigate: clicked links, setPage, the open and URL dialogs, recent-file
 * entries and the history boxes. navigate loads the URL, updates both histories and refreshes the
 * title. actionPerformed dispatches menu and dialog events by their source, and propertyChange
 * handles both language changes and user changes.
 */
package de.tordelio.informatik.tams.elearning.html;

import de.tordelio.informatik.tams.elearning.actions.EditAction;
import de.tordelio.informatik.tams.elearning.actions.ExitAction;
import de.tordelio.informatik.tams.elearning.actions.InsertTagActionFactory;
import de.tordelio.informatik.tams.elearning.actions.LogAction;
import de.tordelio.informatik.tams.elearning.actions.OpenDialogAction;
import de.tordelio.informatik.tams.elearning.actions.OpenURLAction;
import de.tordelio.informatik.tams.elearning.actions.PropertiesAction;
import de.tordelio.informatik.tams.elearning.actions.ReloadAction;
import de.tordelio.informatik.tams.elearning.actions.SaveAction;
import de.tordelio.informatik.tams.elearning.actions.SaveAsDialogAction;
import de.tordelio.informatik.tams.elearning.actions.TagAction;
import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;
import de.tordelio.informatik.tams.elearning.user.UserManager;
import de.tordelio.informatik.tams.elearning.util.URLUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

import jfig.utils.JRecentFileManager;

/**
 * HTML-Frame
 * bekommt alle Fremd-Anfragen zum Navigieren oder Bearbeiten
 */
class HTMLFrame extends JFrame implements HyperlinkListener, NavigationListener, ActionListener, PropertyChangeListener
{
	/**
	 * Created in initPanel, which the constructor runs before the pane is wrapped in a scroll pane
	 * and added to the window.
	 */
	private JTextPane pane;
	
	/**
	 * These are the shared static instances, so every HTMLFrame created registers itself as a
	 * listener on the same two history lists.
	 */
	private NavigateComboBox backBox = NavigateComboBox.BACK;
	private NavigateComboBox forwardBox = NavigateComboBox.FORWARD;
	
	/**
	 * One action object backs both the file menu entry and the toolbar button.
	 */
	private OpenDialogAction openAction = new OpenDialogAction(this, this);
	
	//Menuitems
	private JMenu fileMenu = new JMenu();
	private JMenu extrasMenu = new JMenu();
	/**
	 * Disabled in initMenu; actionPerformed enables it only while edit mode is selected.
	 */
	private JMenu pasteMenu = new JMenu();

	/**
	 * navigate enables save, save-as and reload together whenever it finds saveAction disabled.
	 */
	private SaveAction saveAction = new SaveAction(this);
	private SaveAsDialogAction saveAsAction = new SaveAsDialogAction(this, this);
	private ReloadAction reloadAction = new ReloadAction(this);
	/**
	 * propertyChange enables this action only for a non-null, non-empty matrikelNr value.
	 */
	private LogAction logAction = new LogAction(this);
	
	//models
	private JMenuItem saveMenuItem = new JMenuItem(saveAction);
	private JMenuItem saveAsMenuItem = new JMenuItem(saveAsAction);
	private JMenuItem reloadMenuItem = new JMenuItem(reloadAction);
	/**
	 * actionPerformed tells these items apart by comparing the event source with them.
	 */
	private JCheckBoxMenuItem editMenuItem = new JCheckBoxMenuItem(new EditAction(this));
	private JCheckBoxMenuItem logMenuItem = new JCheckBoxMenuItem(logAction);
	
	private JRecentFileManager recentManager;
	
	/**
	 * Name of the recent-files history, resolved in the user's home directory through URLUtils
	 * each time it is loaded or saved.
	 */
	private static final String RECENT_FILE = ".history";
	
	/**
	 * initPanel must run first because pane is wrapped in the scroll pane below. The menu labels
	 * are set by the languageChanged call, not by initMenu.
	 */
	HTMLFrame()
	{
		super(Browser.TITLE);
		getContentPane().setLayout(new BorderLayout());
		
		initPanel();
		initMenu();
		initToolbar();

		getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
		setSize(600, 600);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		ResourceLoader resources = ResourceLoader.getInstance();
		resources.addPropertyChangeListener(this);
		languageChanged(resources);
		
		// User changes reach propertyChange, which treats every event not coming from the
		// ResourceLoader as carrying the new matrikelNr.
		UserManager.getInstance().addPropertyChangeListener(this);
	}

	/**
	 * Prints two console markers around construction of the frame.
	 */
	public static HTMLFrame createFrame()
	{
		System.out.println("-#- 1");
		HTMLFrame frame = new HTMLFrame();
		System.out.println("-#- 2");
		return frame;
	}

	private void initPanel()
	{
		pane = new JTextPane();
		pane.setEditable(false);
		pane.setEditorKit(new ElearningEditorKit());
		pane.addHyperlinkListener(this);
	}

	/**
	 * The recent-file items are created with this frame as their listener, so choosing one reaches
	 * actionPerformed with a command starting with RecentFile.
	 */
	private void initMenu()
	{
		recentManager = new JRecentFileManager();
		String file = null;
		try{
			file = URLUtils.getURLInHomeDirectory(RECENT_FILE).getFile();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		recentManager.loadFromFile(file);
		JMenuItem[] recentFiles = recentManager.createMenuItems(this); 
		JMenuBar menuBar = new JMenuBar();
	     
		fileMenu.add(openAction);
		fileMenu.add(new OpenURLAction(this, this));
		fileMenu.add(reloadMenuItem);
		fileMenu.add(saveMenuItem);
		fileMenu.add(saveAsMenuItem);
		fileMenu.addSeparator();
		for(int i = 0; i < recentFiles.length; i++)
		{
			fileMenu.add(recentFiles[i]);
		}
		fileMenu.addSeparator();
		fileMenu.add(new ExitAction());

		extrasMenu.add(logMenuItem);
		extrasMenu.add(editMenuItem);
		extrasMenu.add(new PropertiesAction(this));

		pasteMenu.add(new TagAction(InsertTagActionFactory.ACTION_PRE));
		pasteMenu.add(new TagAction(InsertTagActionFactory.ACTION_JYTHON));
		pasteMenu.add(new TagAction(InsertTagActionFactory.ACTION_DVI));
		pasteMenu.setEnabled(false);

	     //help 
	    JMenu helpMenu = new JMenu("?"); 
	    JMenuItem contentsMI = new JMenuItem("Help contents"); 
		
	    HelpSet hs = null;
	    try
	    { 
	    	// The help set is looked up under Browser.BASE_URL. If it cannot be loaded, the
	    	// contents item is still shown but gets no listener, so choosing it does nothing.
	    	String helpset = Browser.BASE_URL + "/help/Elearning.hs";
	    	hs = new HelpSet(null, HelpSet.findHelpSet(null, helpset));
	    }
	    catch (HelpSetException ex) 
	    {
	    	ex.printStackTrace();
	    } 
	    
	    if(hs != null)
	    {
	    	contentsMI.addActionListener(
	    	new CSH.DisplayHelpFromSource(hs.createHelpBroker()));
	    }
	    helpMenu.add(contentsMI); 
	     
		menuBar.add(fileMenu);
		menuBar.add(extrasMenu);
		menuBar.add(pasteMenu);
		menuBar.add(helpMenu);

	    this.setJMenuBar(menuBar);
	}

	private void initToolbar()
	{
		JToolBar toolbar = new JToolBar();
		toolbar.add(openAction);
		toolbar.addSeparator();
		toolbar.add(backBox);
		toolbar.add(forwardBox);
		toolbar.setFloatable(false);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		
		// Selections in either box come back to navigate with the box as event source; navigate
		// uses that source to tell history moves apart from ordinary page changes.
		backBox.addNavigationListener(this);
		forwardBox.addNavigationListener(this);
	}

	/**
	 * Converts the name via URLUtils.getURLFromHTTP and navigates with this frame as source, so
	 * the current page goes onto the back list; conversion errors are only printed.
	 */
	void setPage(String name)
	{
		try
		{
			URL url = URLUtils.getURLFromHTTP(name);
			navigate(new NavigationEvent(this, url, null));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void hyperlinkUpdate(HyperlinkEvent event)
	{
		// Only a click (ACTIVATED) navigates; ENTERED and EXITED hover events are ignored.
		if(HyperlinkEvent.EventType.ACTIVATED == event.getEventType())
		{
			URL url = event.getURL();
			navigate(new NavigationEvent(this, url, null));
		}
	}

	/**
	 * The previous URL is read before loading so it can be pushed onto one of the history lists
	 * afterwards.
	 */
	public void navigate(NavigationEvent event)
	{
		URL oldUrl = pane.getPage();
		URL newUrl = event.getURL();
		
		try
		{
			pane.setPage(newUrl);
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		// A move from a history box puts the old page, then the jumped-over pages, onto the other
		// box. Example: back holds A,B,C,D (D newest), E is shown and B is chosen. The event
		// carries D,C, so forward receives E, D, C, and its newest entry C is the page right after
		// B. The back box then trims itself to A.
		if(event.getSource() instanceof NavigateComboBox)
		{
			NavigateComboBox src = (NavigateComboBox)event.getSource();
			NavigateComboBox dst = null;
			if(backBox == src)
			{
				dst = forwardBox;
			}
			else{
				dst = backBox;
			}
			dst.addEintrag(oldUrl);
			if(event.getJumpedOverURLs() != null)
			{
				dst.addEintraege(event.getJumpedOverURLs());
			}
		}
		else{
			// Any other page change pushes the current page onto the back list. If the new URL
			// equals the newest forward entry, only that entry is dropped, as when stepping
			// forward; otherwise the whole forward history is cleared.
			if(oldUrl != null)
			{
				backBox.addEintrag(oldUrl);
			}
			if(!newUrl.equals(forwardBox.getRecentEintrag()))
			{
				forwardBox.removeAllEintraege();
			}
			else
			{
				forwardBox.removeEintrag(forwardBox.getRecentEintrag());
			}

		}
		
		// The check makes the enabling run only while saveAction is disabled; later navigations
		// skip it.
		if(!saveAction.isEnabled())
		{
			reloadAction.setEnabled(true);
			saveAction.setEnabled(true);
			saveAsAction.setEnabled(true);
		}
		setTitle();
	}
	
	/**
	 * Builds, for example, TITLE - short form of page - name (matrikelNr). Each part after TITLE
	 * is left out when no page is loaded or no user is logged in.
	 */
	private void setTitle()
	{
		StringBuffer title = new StringBuffer(Browser.TITLE);
		if(pane.getPage() != null)
		{
			title.append(" - ");
			title.append(URLUtils.getShortForm(pane.getPage()));
		}
		if(UserManager.getInstance().isLoggedIn())
		{
			title.append(" - ");
			title.append(UserManager.getInstance().getUserName());
			title.append(" (");
			title.append(UserManager.getInstance().getMatrikelnr());
			title.append(")");
		}
		setTitle(title.toString());
	}

	/**
	 * Writes the pane's document, including edits made in edit mode, through ElearningHTMLWriter
	 * to the local path url.getFile(). The writer is closed in finally even when writing throws,
	 * and every error is only printed.
	 */
	private void writeFile(URL url)
	{
		HTMLDocument doc = (HTMLDocument)pane.getDocument();
		try
		{
			File file = new File(url.getFile());
			FileWriter writer = new FileWriter(file);
			try
			{
				ElearningHTMLWriter htmlWriter = new ElearningHTMLWriter(writer, doc);
				htmlWriter.write();
			}
			finally
			{
				writer.close();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * page is read before any branch, so save and reload act on the page shown when the event
	 * arrived. The branches are tried in order, with the RecentFile command test last.
	 */
	public void actionPerformed(ActionEvent e)
	{
		URL page = pane.getPage();
		try
		{
			if(e.getSource() instanceof HTMLFileOpenDialog)
			{
				HTMLFileOpenDialog dialog = (HTMLFileOpenDialog)e.getSource();
				if(e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION))
				{
					File file = dialog.getSelectedFile();
					// One dialog class serves both open and save-as: its dialog type decides
					// whether the chosen file is loaded or the current document is written to it.
					// Both cases add the file to the recent list.
					if(dialog.getDialogType() == JFileChooser.OPEN_DIALOG)
					{
						addRecentFile(file);
						navigate(new NavigationEvent(e.getSource(), file.toURL(), null));
					}
					else
					{			
						addRecentFile(file);
						writeFile(file.toURL());
					}
				}
			}
			else if(e.getSource() instanceof URLOpenDialog)
			{
				// URLOpenDialog passes the typed text as the action command.
				String url = e.getActionCommand();
				URL newUrl = URLUtils.getURLFromHTTP(url);
				navigate(new NavigationEvent(e.getSource(), newUrl, null));
			}
			else if(e.getSource() == saveMenuItem)
			{
				writeFile(page);
			}
			else if(e.getSource() == logMenuItem)
			{
				// For the log item, only the title is refreshed here.
				setTitle();
			}
			else if(e.getSource() == editMenuItem)
			{
				boolean selected = editMenuItem.isSelected();
				pane.setEditable(selected);
				pasteMenu.setEnabled(selected);
			}
			else if(e.getSource() == reloadMenuItem)
			{
				// Clearing StreamDescriptionProperty makes JEditorPane.setPage treat the same URL
				// as a new page and load it again. This path bypasses navigate, so the history is
				// unchanged.
				pane.getDocument().putProperty(Document.StreamDescriptionProperty, null);
				pane.setPage(page);
			}
			else if(e.getActionCommand().startsWith("RecentFile"))
			{
				// recentManager.get(e) maps the chosen menu item back to its stored entry, which
				// is then navigated to like any other page.
				URL newUrl = URLUtils.getURLFromHTTP(recentManager.get(e));
				navigate(new NavigationEvent(e.getSource(), newUrl, null));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * The whole list is saved right after each addition, so the history file always matches the
	 * menu state.
	 */
	private void addRecentFile(File file)
	{
		try{
			recentManager.add(file);
			String recentFile = URLUtils.getURLInHomeDirectory(RECENT_FILE).getFile();
			recentManager.saveToFile(recentFile);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Only the three menus with resource keys are relabelled; the help menu texts are fixed.
	 */
	public void languageChanged(ResourceLoader loader)
	{
		fileMenu.setText(loader.getString(Resources.MENU_FILE));
		extrasMenu.setText(loader.getString(Resources.MENU_OPTIONS));
		pasteMenu.setText(loader.getString(Resources.MENU_PASTE));
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if(evt.getSource() instanceof ResourceLoader)
		{
			languageChanged((ResourceLoader)evt.getSource());
		}
		else
		{
			// Any event not from the ResourceLoader is cast as a String new value from
			// UserManager.
			String matrikelNr = (String)evt.getNewValue();
			boolean valid = matrikelNr != null && !matrikelNr.equals("");
			logAction.setEnabled(valid);
		}
		
	}
}
