package de.tordelio.informatik.tams.elearning.html;

/**
 * Um das Navigieren genauer zu spezifizieren
 */
interface NavigationListener
{
	void navigate(NavigationEvent event);
}
