/*
 * Key constants shared by the callers of ResourceLoader.getString and by both Elearning bundles.
 * The values are lookup keys, not displayed text, so changing a value stays consistent while the
 * bundles refer to the constant.
 */
package de.tordelio.informatik.tams.elearning.i18n;

/**
 * Keys für Ressourcenwerte. ResourceLoader bildet die Keys hier
 * auf die sprachmäßig entsprechenden Werte ab.
 */
public class Resources {

//	Menüs
	public static final String MENU_FILE = "File";
	/**
	 * Every value must differ from the others, because two constants with the same string would
	 * share one bundle row.
	 */
	public static final String MENU_OPTIONS =  "Options";
	public static final String MENU_PASTE = "Paste";

//	Actions
	public static final String ACTION_OPEN_FILE = "OpenFile";
	public static final String ACTION_OPEN_URL = "OpenURL";
	public static final String ACTION_EDIT = "Edit";
	public static final String ACTION_EXIT = "Exit";
	public static final String ACTION_PROPS = "Properties";
	public static final String ACTION_CANCEL = "Cancel";
	public static final String ACTION_OK = "OK";
	public static final String ACTION_LOG =  "Log";
	public static final String ACTION_SAVE = "Save";
	public static final String ACTION_SAVE_AS = "SaveAs";
	public static final String ACTION_RELOAD = "Reload";
	
//	Tooltips und Beschreibungen
	public static final String DESC_ITEM_OPEN = "OpenDescription";
	public static final String DESC_HTML_FILE = "HTMLFileDescription";
	public static final String DESC_BACK_ACTION = "BackDescription";
	public static final String DESC_FORWARD_ACTION = "ForwardDescription";
	
//	Dialoge: Labels, Titles
	public static final String DIALOG_PROPS = "PropertiesDialog";
	/**
	 * Its translation becomes the title of the settings tab: GeneralPropertyChangeComponent
	 * returns it from getComponentName.
	 */
	public static final String DIALOG_GENERAL_NAME = "General";
	public static final String DIALOG_USER_TITLE = "UserData";
	public static final String DIALOG_USER_NR = "UserNr";
	public static final String DIALOG_USER_NAME = "UserName";
	/**
	 * This is the same string as ResourceLoader.PROP_LANGUAGE, but that constant names a
	 * properties entry, not a bundle key.
	 */
	public static final String DIALOG_LANG_TITLE = "Language";
	public static final String DIALOG_URL =  "URLDialog";
	public static final String DIALOG_URL_LABEL =  "URLLabel";

	/**
	 * Private Konstruktor um Instantiierung zu verhindern.
	 */
	private Resources() {
		// Private, so the class only holds constants.
		super();
	}
}
