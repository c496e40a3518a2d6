/*
 * Carries the target URL of a page change and, for moves through a history box, the pages skipped
 * over; ordinary page changes pass null for them.
 */
package de.tordelio.informatik.tams.elearning.html;

import java.net.URL;
import java.util.Collection;
import java.util.EventObject;

/**
 *
 *Weiterleitung des komischen JComboBoxEdtor-Events zu brauchbarem Event
 */
class NavigationEvent extends EventObject
{
	private URL url;
	private Collection jumpedOverURLs;
	
	NavigationEvent(Object source, URL url, Collection jumpedOverURLs)
	{
		super(source);
		this.url = url;
		this.jumpedOverURLs = jumpedOverURLs;
	}
	
	URL getURL()
	{
		return url;
	}
	
	Collection getJumpedOverURLs()
	{
		return jumpedOverURLs;
	}
}
