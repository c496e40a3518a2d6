/*
 * An ElearningTag that also holds a text string, empty until setText replaces it.
 */
package de.tordelio.informatik.tams.elearning.html;

/**
 * Um spezielle Tags zu klassifizieren
 */
public class StringContentTag extends ElearningTag
{
	private String stringContent = "";

	public StringContentTag(String id)
	{
		super(id);
	}
	
	void setText(String text)
	{
		stringContent = text;
	}
	
	String getText()
	{
		return stringContent;
	}
}
