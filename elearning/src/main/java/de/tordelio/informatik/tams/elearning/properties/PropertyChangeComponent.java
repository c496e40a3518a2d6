package de.tordelio.informatik.tams.elearning.properties;

import java.awt.Component;
import java.util.Collection;

/**
 * Stellt eine Komponente dar, die veränderbare Properties anbietet.
 */
public interface PropertyChangeComponent {

	/**
	 * Gibt die Swing-Component zum anzeigen zurück
	 */
	public Component getComponent();


	/**
	 * Gibt den Namen dieser Komponente zurück
	 * Dieser wird als Tab-Bezeichnung benutzt, falls Komponenten 
	 * in einer TabbedPane angezeigt werden.
	 */
	public String getComponentName();


	/**
	 * Gibt alle Properties zurück, die von der Komponente verändert werden können.
	 * Dieser Rückgabewert ist eine Collection von PropertyHolder.
	 */
	public Collection getProperties();


	/**
	 * Übernimmt die geänderten Properties.
	 */
	public void applyProperties();


	/**
	 * Gibt zurück, ob in dieser Komponente ein fehlerhaftes Property gesetzt wurde.
	 */
	public boolean hasError();


	/**
	 * Gibt den in dieser Komponente vorhandenen Fehlertext zurück.
	 */
	public String getErrorText();
}
