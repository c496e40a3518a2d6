/*
 * English counterpart of Elearning_de with the same keys. ResourceLoader's constructor also falls
 * back to Locale.ENGLISH, which resolves to this table, when reading the language list or the
 * stored setting fails.
 */
package de.tordelio.informatik.tams.elearning.i18n;

import java.util.ListResourceBundle;

public class Elearning_en extends ListResourceBundle {


	/**
	 * Rows must cover the same keys as the German table so that every label lookup still succeeds
	 * after a language switch. The "Extras" and "Name:" labels are kept identical in both tables.
	 */
	private Object[][] content = new String[][] {
//		MenuBar
		{Resources.MENU_FILE, "File"},
		{Resources.MENU_OPTIONS, "Extras"},
		{Resources.MENU_PASTE, "Paste"},
		
//		Actions
		{Resources.ACTION_OPEN_FILE, "Open..."},
		{Resources.ACTION_OPEN_URL, "Open URL..."},
		{Resources.ACTION_EDIT, "Edit"},
		{Resources.ACTION_EXIT, "Exit"},
		{Resources.ACTION_PROPS, "Properties..."},
		{Resources.ACTION_CANCEL, "Cancel"},
		{Resources.ACTION_OK, "OK"},
		{Resources.ACTION_LOG, "User mode"},
		{Resources.ACTION_SAVE, "Save"},
		{Resources.ACTION_SAVE_AS, "Save as..."},
		{Resources.ACTION_RELOAD, "Reload"},
		
//		Tooltips und Beschreibungen
		{Resources.DESC_BACK_ACTION, "Back"},
		{Resources.DESC_FORWARD_ACTION, "Forward"},
		{Resources.DESC_HTML_FILE, "HTML File"},
		{Resources.DESC_ITEM_OPEN, "Open File"},
		
//		Dialoge
		{Resources.DIALOG_PROPS, "Properties"},
		{Resources.DIALOG_GENERAL_NAME, "General"},
		{Resources.DIALOG_USER_TITLE, "User data"},
		{Resources.DIALOG_USER_NR, "Matriculation number:"},
		{Resources.DIALOG_USER_NAME, "Name:"},
		{Resources.DIALOG_LANG_TITLE, "Language"},
		{Resources.DIALOG_URL, "Open URL"},
		{Resources.DIALOG_URL_LABEL, "Enter URL:"}
		
	};

	/**
	 * Constructor for Elearning_en.
	 */
	public Elearning_en() {
		super();
	}

	/* 
	 * @see java.util.ListResourceBundle#getContents()
	 */
	protected Object[][] getContents() {
		// Like the German bundle, returns the field array itself each call.
		return content;
	}

}
