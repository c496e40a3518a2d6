package de.tordelio.informatik.tams.elearning.properties;

/**
 * Diese Klasse nimmt ein einziges Property als Schlüssel-Wert-Paar auf.
 * Zudem hält sie fest, ob dieses Property verändert wurde und ob ein Fehler,
 * zum Beispiel durch eine inkonsistente Eingabe des Benutzers, vorliegt.
 */
class PropertyHolder{

//	Hier stehen die Informationen zu dem Schlüssel-Wert-Paar, die Änderungsnotiz und
//	eventuelle Fehlerbeschreibung über das Property 

	private String name;
	private String value;
	private String oldValue;
	private boolean changed;
	private String errorText;

	/**
	 * Konstruktor, der ein New Propertyholder Objekt anlegt.
	 */
	PropertyHolder(final String name, final String value) {
		this.name = name;
		this.value = value;
		
		propertyStored();
	}

	
	/**
	 * Gibt den Namen dieses Property zurück
	 */
	String getName() {
		return name;
	}


	/**
	 * Gibt den Wert dieses Property zurück
	 */
	String getValue() {
		return value;
	}
	
	
	/**
	 * Returns wether the value of this property was changed after the last call
	 * of propertyStored().
	 */
	boolean isChanged() {
		return changed;
	}

	
	/**
	 * gibt zurück, ob ein Fehler beim ändern dieses
	 * Properties aufgetreten ist
	 */ 
	boolean hasError() {
		if(errorText != null) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Setzt den Fehlertext dieses Properties.
	 */
	void setError(final String text) {
		errorText = text;
	}


	/**
	 * Gibt den Fehlertext dieses Properties zurück.
	 */
	String getErrorText() {
		return errorText;
	}

	
	/**
	 * Der Wert dieses Properties kann mittels der Paramterliste verändert werden.
	 * Zudem bestimmt der Wahrheitswert {@code changed} ob dieser wert auch wirklich verändert wurde.
	 */
	void setValue(final String newValue) {
		
		if(value == null || !value.equals(newValue)) {
			value = newValue;
			if(!value.equals(oldValue)) {
				errorText = null;
				changed = true;
			}else {
			// Wert entspricht wieder dem zuletzt gespeicherten Wert
				changed = false;
			}
		}
	}

	
	/**
	 * Merkt sich den aktuellen Wert als gespeicherten Wert und setzt
	 * die Änderungsmarkierung zurück.
	 */
	void propertyStored() {
		oldValue = value;
		changed = false;
	}
}
