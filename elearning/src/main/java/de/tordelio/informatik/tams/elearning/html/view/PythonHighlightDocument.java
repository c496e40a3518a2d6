package de.tordelio.informatik.tams.elearning.html.view;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * A JTextPane Highlighter for Python.
 *
 */
public class PythonHighlightDocument extends DefaultStyledDocument {

	// Attributes used for HighLight.
	private SimpleAttributeSet codeSet = new SimpleAttributeSet();
	private SimpleAttributeSet commentSet = new SimpleAttributeSet();
	private SimpleAttributeSet dataSet = new SimpleAttributeSet();
		
	// Attributes used for Parser
	private boolean inString;
	private boolean inComment;
	private StringBuffer buffer;

	private JTextPane pane;
	
	/**
	 * Constructor
	 */
	public PythonHighlightDocument(JTextPane pane){
		this.pane = pane;
		
        SimpleAttributeSet tabSet = new SimpleAttributeSet();
        // Four tab stops at 12, 24, 36 and 48 points, set on the paragraph at offset 0.
        TabStop tabs[] = new TabStop[4];

        for (int i = 0; i < 4; i++) {
            tabs[i] = new TabStop( (i + 1) * 12);
        }
        StyleConstants.setTabSet(tabSet, new TabSet(tabs));
        setParagraphAttributes(0, 0, tabSet, false);
		
		StyleConstants.setForeground(codeSet, Color.BLACK);
		StyleConstants.setForeground(commentSet, Color.GREEN.darker());
		StyleConstants.setForeground(dataSet, Color.BLUE);
	}


	/** 
	 * Insrt a String into the text Pane and HighLight the new String.
	 * Overwrites the standard implementation so has to consider the existing text, thats already highlighted.
	 */
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// Appending parses only the new text, with fresh parser state, so a string or comment left
		// open earlier is not continued.
		if(getLength() <= offs){
			parseString(offs, str); // Parse and intert the new String. (No Problem)
		} else {
			// Remove all text from the TextPane.
			// After this Action the text is still highlighted by the old highlighting attributes.
			StringBuffer text = new StringBuffer(getContent().getString(0, getLength()));
			// super.remove is used so that this class's remove does not trigger a second reparse.
			super.remove(0, getLength());
			
			// Insert the new String into the text.
			text.insert(offs, str);
				
			// Reparse the text. But ensure the new Caret position.
			int newPos = offs + str.length();
			// Any insert before the end rebuilds the whole document, so the cost grows with its
			// length.
			reparse(text.toString(), newPos);
		}
	}


	/**
	 * Remove a part of the text.
	 * Therefore the complete text has to be reparsed.
	 * So the standard implementation of remove is overwritten.
	 */
	public void remove(int offs, int len) throws BadLocationException {
		// Remove all text from the TextPane.
		// After this Action the text is still highlighted by the old highlighting attributes.
		StringBuffer text = new StringBuffer(getContent().getString(0, getLength()));
		super.remove(0, getLength());
			
		// Remove the unnecessary parts from the text.
		text.delete(offs, offs + len);
			
		// Reparse the text. But ensure the new Caret position.
		reparse(text.toString(), offs);
	}


	/**
	 * This Method ist called when the text has to be reparsed.
	 * 
	 * @param	text			The new complete text.
	 * @param	caretPos		The caret will be set to the given position.
	 */
	private void reparse(String text, int caretPos) throws BadLocationException{
		parseString(0, text);
		
		// Reset the caret to the position, indicated by the parameter caretPos
		pane.setCaretPosition(caretPos);		
	}

	/**
	 * Parse the given String and check every Character for input highlighting.
	 * 
	 * @param offs			The offset there to insert the highlighted String. 
	 * @param str			The String to insert there.
	 */
	private void parseString(int offs, String str) throws BadLocationException {
		char lastChar = ' ';
		final char ESCAPE = '\\';
		inString = false;
		char stringOpenChar = ' '; // saved the Character by the String has been opened, e.g. " or '
		inComment = false;
		buffer = new StringBuffer();

		char c;
		int pos = offs;
		for(int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			switch(c) {
				case '\n':
					// A newline flushes the buffer and ends a comment. Inside a string it keeps
					// inString, so an unclosed string runs on to the next line.
					pos += insertBuffer(pos, new Character(c));
					break;
					
				case '"':
				case '\'':
					if(inComment || inString) {
						// skip
					} else {
						// Code before an opening quote is flushed first so that it keeps the code
						// colour.
						pos += insertBuffer(pos, null);
					}
					
					if(inString) {
						// Only the quote that opened the string closes it, and not when it
						// directly follows a backslash.
						if((c == stringOpenChar) && (lastChar != ESCAPE)) { // End of String
							// The closing quote is flushed while inString is still true, so it
							// gets the string colour.
							pos += insertBuffer(pos, new Character(c));;
							inString = false;
						} else { 
							// Still in the String
							buffer.append(c);
						}
					} else {
						// String not already opened
						if(inComment) {
							// inside a comment the quote is plain comment text
							buffer.append(c);
						} else {
							// Start String
							inString = true;
							stringOpenChar = c;
							buffer.append(c);
						}
					}
					break;
					
				case '#':
					if(inString || inComment) {
						// inside a string or comment '#' is plain text
						buffer.append(c);
					} else {
						// Code before '#' is flushed first. Quotes and '#' inside a comment then
						// flush nothing until the next newline.
						pos += insertBuffer(pos, null);
						inComment = true;
						buffer.append(c);
					}
					break;
					
				default:
					buffer.append(c);
					break;
			}
			
			lastChar = c;
		}
		
		// Trailing text after the last newline is flushed as it is.
		if(buffer.length() != 0)
			insertBuffer(pos, null);
	}
	
	
	/**
	 * Insert the buffer and reset the buffer at the end.
	 * 
	 * @param pos		The position to insert the buffer into the Document.
	 * @param c			An extra Character to append at the end of the buffer.
	 * 
	 * @return			the length of the inserted string.
	 */
	private int insertBuffer(int pos, Character c) throws BadLocationException {
		// Returns the number of characters inserted so the caller can advance pos. This is 0 when
		// the buffer is empty and c is null.
		int len = buffer.length();

		if(c != null) {
			buffer.append(c.charValue());
			len++;
		}
		
		if(len != 0) {
			AttributeSet set;
			if(inString) {
				set = dataSet;
			} else if(inComment) {
				inComment = false;
				set = commentSet;
			} else {
				set = codeSet;
			}

			super.insertString(pos, buffer.toString(), set);
			buffer = new StringBuffer();
		}

		return len;
	}
}
