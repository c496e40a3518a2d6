/*
 * German labels for the application's UI text. Each row pairs a key constant from Resources with
 * its label. ResourceLoader reaches this table through ResourceBundle.getBundle, using the base
 * name ending in ".i18n.Elearning", when the chosen language resolves to a German locale. A key
 * missing here makes getString throw MissingResourceException unless a parent bundle holds it.
 */
package de.tordelio.informatik.tams.elearning.i18n;

import java.util.ListResourceBundle;

public class Elearning_de extends ListResourceBundle {


	/**
	 * The array's runtime type is String[][], so storing a non-String value in it would throw
	 * ArrayStoreException. Each row must be a two-element key/value pair.
	 */
	private Object[][] content = new String[][] {
//		MenuBar
		{Resources.MENU_FILE, "Datei"},
		{Resources.MENU_OPTIONS, "Extras"},
		{Resources.MENU_PASTE, "Einf\u00fcgen"},
		
//		Actions	
		{Resources.ACTION_OPEN_FILE, "\u00d6ffnen..."},
		{Resources.ACTION_OPEN_URL, "URL laden..."},
		{Resources.ACTION_EDIT, "Bearbeiten"},		
		{Resources.ACTION_EXIT, "Beenden"},
		{Resources.ACTION_PROPS, "Einstellungen..."},
		{Resources.ACTION_CANCEL, "Abbrechen"},
		{Resources.ACTION_OK, "OK"},
		{Resources.ACTION_LOG, "Benutzermodus"},
		{Resources.ACTION_SAVE, "Speichern"},
		{Resources.ACTION_SAVE_AS, "Speichern unter..."},
		{Resources.ACTION_RELOAD, "Neu laden"},
		
//		Tooltips und Beschreibungen
		{Resources.DESC_BACK_ACTION, "Zur\u00fcck"},
		{Resources.DESC_FORWARD_ACTION, "Vor"},
		{Resources.DESC_HTML_FILE, "HTML Datei"},
		{Resources.DESC_ITEM_OPEN, "Datei \u00f6ffnen"},
		
		
//		Dialoge
		{Resources.DIALOG_PROPS, "Einstellungen"},
		{Resources.DIALOG_GENERAL_NAME, "Allgemein"},
		{Resources.DIALOG_USER_TITLE, "User Daten"},
		{Resources.DIALOG_USER_NR, "Matrikelnummer:"},
		{Resources.DIALOG_USER_NAME, "Name:"},
		{Resources.DIALOG_LANG_TITLE, "Sprache"},
		{Resources.DIALOG_URL, "URL laden"},
		{Resources.DIALOG_URL_LABEL, "URL eingeben:"}
		
			
		
		
	};
	
	
	
	/**
	 * Constructor for Elearning_de.
	 */
	public Elearning_de() {
		super();
	}

	/* 
	 * @see java.util.ListResourceBundle#getContents()
	 */
	protected Object[][] getContents() {
		
		// Hands out the field array itself on every call, not a copy.
		return content;
	}

}
