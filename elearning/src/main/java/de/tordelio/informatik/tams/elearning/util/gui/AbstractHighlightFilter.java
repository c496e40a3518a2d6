package de.tordelio.informatik.tams.elearning.util.gui;

import java.awt.Color;
import java.util.Collection;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * @see DocumentFilter
 */
public  abstract class AbstractHighlightFilter extends DocumentFilter
{
	/**
	 * Subclasses supply the character classes and keywords. This class restyles whole paragraphs
	 * after each edit while enabled.
	 */
	private boolean syntaxHighlightingEnabled = true; 
    private SimpleAttributeSet commentSet = new SimpleAttributeSet();
    private SimpleAttributeSet stringSet = new SimpleAttributeSet();
    private SimpleAttributeSet keywordSet = new SimpleAttributeSet(); 
    
	public AbstractHighlightFilter(boolean syntaxHighlightingEnabled)
	{
		this.syntaxHighlightingEnabled = syntaxHighlightingEnabled;
		// Farben für die verschiedenen Textsorten setzen
		StyleConstants.setForeground(commentSet, Color.green.darker());
		StyleConstants.setForeground(stringSet, Color.blue);
		StyleConstants.setBold(keywordSet, true);
	}

	// simple Overrides
	// True if the given character is a character that signals the start of a comment
	abstract protected boolean isCommentCharacter(char character);
	
	// True if given character is a part of a String
	abstract protected boolean isStringCharacter(char character);
	
	// True iff the given character cannot be a part of a keyword
	abstract protected boolean isKeywordDelimiter(char character);
	
	// Returns the collection of all keywords
	abstract protected Collection getKeywords();


	public void setSyntaxHighlightingEnabled(boolean enable)
	{
		syntaxHighlightingEnabled = enable;
	}

	// Inserts the string as text, but checks it for syntax changes
	public void insertString(final DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
   	{
	    	// The text is inserted with no attributes and attr is ignored, so all styling comes
	    	// from the parse.
	    	DefaultStyledDocument doc = (DefaultStyledDocument) fb.getDocument();
		fb.insertString(offset, string, null);
		if(syntaxHighlightingEnabled)
		{
			parseRange(offset, offset+string.length(), doc);
		}
   	}

	/**
	 * Turning highlighting back on does not restyle by itself; call this to do it.
	 */
	public void reparse(DefaultStyledDocument doc)
	{
		parseRange(0,doc.getLength(),doc);
	}

	// Parses the given range of text in the given Styled Document		
	private void parseRange(int begin, int end, DefaultStyledDocument doc)
	{
		Element elem;
		// The loop runs at least once, so even an empty insert restyles its paragraph.
		do
		{	
			// get current paragraph
			elem = doc.getParagraphElement(begin);	
			setAttributesForParagraph(elem, doc);
			// skip to beginning of next paragraph
			begin = elem.getEndOffset();
		// while end of range not reached 
		} while(end > begin);	
	}

	// Parses the given paragraph and sets appropriate attributes
	private void setAttributesForParagraph(Element paragraph, DefaultStyledDocument doc)
	{ 		
		final char ESCAPE = '\\';
		char lastStringOpener = ' ';
		char lastChar = ' ';
		StringBuffer word = new StringBuffer();
		boolean wordHighlighted = false;
		int begin = paragraph.getStartOffset();
		int end = paragraph.getEndOffset();
		
		// Delete possibly existing attributes
		doc.setCharacterAttributes(begin, end - begin, SimpleAttributeSet.EMPTY, true);

		// Put the text in a String for easier parsing
		String string = null;
		try {		
			string = doc.getText(begin,end - begin);
		} catch(Exception e) { e.printStackTrace();} 
		
		for(int i = 0; i < string.length(); i++)
		{
			char c = string.charAt(i);
			int charPos = begin + i;
			Element elem = doc.getParagraphElement(charPos);

			// Comments
			if(isCommentCharacter(c)) 
			{
				// only handle comment if not already in a string (outcomment inhibits everything) 
				if(!hasStringAttribute(doc, charPos))
				{
					// Comment styling runs to the paragraph end, so later characters fail the
					// string and word checks.
					doc.setCharacterAttributes(charPos,  
							elem.getEndOffset()-charPos, 
							commentSet, 
							true);
				} 
			}		
			// Strings	
			else if(isStringCharacter(c))
			{
				// if not in a comment and not escaped
				if(!hasCommentAttribute(doc, charPos) && lastChar != ESCAPE)
				{
					// A blank here means no string is open. An open string is styled to the
					// paragraph end until the same quote character clears what follows it.
					if(lastStringOpener == ' ')
					{
						// set string attribute and store opening sign				
						doc.setCharacterAttributes(charPos, 
								elem.getEndOffset() - charPos, 
								stringSet, 
								true);
						lastStringOpener = c;
					} 
					else if (c == lastStringOpener) // we are in a String and encounter the opening sign delimiting the string
					{
						// delete string attribute of the following letters (factor in letter delimiting the end of the string)	
						doc.setCharacterAttributes(charPos+1, 
								elem.getEndOffset() - (charPos + 1), 
								SimpleAttributeSet.EMPTY, 
								true);
						lastStringOpener = ' ';
					}
				}
			}
			// Non-letters 
			else if(isKeywordDelimiter(c))
			{
				// start a new word
				if(word.length() != 0)
				{
					word = new StringBuffer();
				}
			} // "letters"
			else if(hasNoAttribute(doc, charPos))
			{		
				word.append(c);

				// The word is checked after every character. For example, "elseif" makes "else"
				// bold at its fourth letter, "elsei" clears it, and "elseif" makes it bold again.
				if(getKeywords().contains(word.toString()))
				{
					doc.setCharacterAttributes(charPos-(word.length()-1), word.length(), keywordSet, true);
					wordHighlighted = true;
				}
				else
				{	// unhighlight a word that is no longer a keyword					
					if(wordHighlighted)
					{
						doc.setCharacterAttributes(charPos-(word.length()-1), word.length(), SimpleAttributeSet.EMPTY, true);
						wordHighlighted = false;
					}
				}
			} 
			lastChar = c;		
		} // for 
	}
	 
	// Returns true iff the character has a comment attribute
	private boolean hasCommentAttribute(DefaultStyledDocument doc, int position)	
	{
		return doc.getCharacterElement(position).getAttributes().containsAttributes(commentSet);	
	}
	
	// Returns true iff the character has a string attribute
	private boolean hasStringAttribute(DefaultStyledDocument doc, int position)	
	{
		return doc.getCharacterElement(position).getAttributes().containsAttributes(stringSet);	
	}
	
	
	// Returns true iff the given character has no attribute attached (is no comment or string and has no 'special' attributes)
	private boolean hasNoAttribute(DefaultStyledDocument doc, int position)	
	{
		AttributeSet as = doc.getCharacterElement(position).getAttributes();
		// Any attribute counts, including keyword bold.
		if( as.getAttributeCount() == 0)
			return true;

		return false;
	}
			
	// Removes some portion of the document. 
	public void remove(FilterBypass fb, int offset, int length) throws BadLocationException 
	{
		DefaultStyledDocument doc = (DefaultStyledDocument) fb.getDocument();
		fb.remove(offset, length);
		if(syntaxHighlightingEnabled)
		{
			// Only the paragraph at offset is restyled.
			setAttributesForParagraph(doc.getParagraphElement(offset), doc);
		}
	}
	
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException 
	{
		// A replace is a remove and then an insert, each restyling separately. A zero length skips
		// the remove.
		if(length != 0)
		{
			remove(fb, offset, length);
		}
		insertString(fb, offset, text, attrs);
	}
}
