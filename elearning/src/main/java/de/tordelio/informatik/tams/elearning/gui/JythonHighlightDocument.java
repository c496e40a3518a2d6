/*
 * Styled document that colours Jython source as it is edited: code is black, comments are dark
 * green and quoted strings are blue. Text appended at the end is tokenized directly. Any other
 * insertion or removal copies the whole text, empties the document, edits the copy, re-tokenizes
 * it from offset zero and then moves the pane's caret. parseString walks the characters and
 * collects them in the shared buffer. insertBuffer writes that buffer as one styled run, choosing
 * the style from the inString and inComment flags. With highlighting off, edits go straight to the
 * superclass.
 */
package de.tordelio.informatik.tams.elearning.gui;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class JythonHighlightDocument
  extends DefaultStyledDocument
{
  private SimpleAttributeSet codeSet = new SimpleAttributeSet();
  private SimpleAttributeSet commentSet = new SimpleAttributeSet();
  private SimpleAttributeSet dataSet = new SimpleAttributeSet();
  private boolean inString;
  private boolean inComment;
  /**
   * Characters read by parseString but not yet inserted; insertBuffer empties it after each run.
   */
  private StringBuffer buffer; 
  private JTextPane pane;
  private boolean syntaxHighlightingEnabled = true;

  public JythonHighlightDocument(JTextPane p) {
    pane = p;
    SimpleAttributeSet tabSet = new SimpleAttributeSet();
    TabStop[] tabs =  new TabStop[4];
    for (int i = 0; i < 4; i++) {
      // Tab stops at 12, 24, 36 and 48 points.
      tabs[i] = new TabStop((i + 1) * 12);
    }
    StyleConstants.setTabSet(tabSet, new TabSet(tabs));
    setParagraphAttributes(0,0, tabSet, false);
    StyleConstants.setForeground(codeSet, Color.BLACK);
    StyleConstants.setForeground(commentSet, Color.GREEN.darker());
    StyleConstants.setForeground(dataSet, Color.BLUE);
  }
  
  /**
   * Rebuilds the document through the overridden remove and insertString so the whole text is
   * restyled, or unstyled, under the new setting.
   */
  public void setSystaxHighlightingEnabled(boolean enable) {
    syntaxHighlightingEnabled = enable;
    try {
      StringBuffer text = new StringBuffer(getContent().getString(0, getLength()));
      remove(0, getLength());
      insertString(0, text.toString(), null);
    } catch (BadLocationException be) {
      be.printStackTrace();
    }
  }
  public void insertString(int offs, String insertion, AttributeSet attributes) throws BadLocationException {
    if (!syntaxHighlightingEnabled) {
      super.insertString(offs, insertion, attributes);
    } else {
      // Only an append at or past the end skips the full rebuild.
      if (getLength() <= offs) {
        parseString(offs, insertion);
      } else {
        StringBuffer text = new StringBuffer(getContent().getString(0, getLength()));
        super.remove(0, getLength());
        text.insert(offs, insertion);
        // Caret goes after the inserted text, e.g. offs 3 and insertion "ab" give 5.
        int newPos = offs + insertion.length(); 
        reparse(text.toString(), newPos);
      }
    }
  }

  public void remove(int offs, int len) 
    throws BadLocationException 
  {
    if (!syntaxHighlightingEnabled) {
      super.remove(offs, len);
    } else {
      StringBuffer text = new StringBuffer(getContent().getString(0, getLength()));
      super.remove(0, getLength());
      text.delete(offs, offs + len);
      
      reparse(text.toString(), offs);
    }
  }

  private void reparse(String text, int caretPos) throws BadLocationException {
    parseString(0, text);
    pane.setCaretPosition(caretPos);
  }

  private void parseString(int offs, String text) throws BadLocationException {
    char c;
    char lastChar = ' ';
    char ESCAPE = '\\';
    inString = false;
    char stringOpenChar = ' ';
    inComment = false;
    buffer = new StringBuffer();
    int pos = offs;
    for (int i = 0; i < text.length(); i++) {
      c = text.charAt(i);
      switch (c) {
        // A newline flushes the pending run together with the newline; insertBuffer clears
        // inComment, so a comment ends at the line end, while inString stays set and a string
        // continues onto the next line.
        case '\n': pos += insertBuffer(pos, new Character(c));
                   break;

        case '\'': 
        // Preceding code is flushed first so the opening quote starts a new run.
        case '"': if (!inComment && !inString) pos += insertBuffer(pos, null);
                  if (!inString) {
                    if (!inComment) {
                      inString = true;
                      stringOpenChar = c;
                    }
                    buffer.append(c);
                  } else {
                    // Only the quote that opened the string, not preceded by a backslash, closes
                    // it; e.g. in x = "a#b" the run "x = " is code and "a#b" with both quotes is
                    // data.
                    if (c == stringOpenChar && lastChar != ESCAPE) {
                      pos += insertBuffer(pos, new Character(c));
                      inString = false;
                    } else {
                      buffer.append(c);
                    }
                  }
                  break;

        // '#' inside a string or comment stays in the buffer as plain text.
        case '#': if (!inString && !inComment) {
                    pos += insertBuffer(pos, null);
                    inComment = true;
                  }
                  buffer.append(c);
                  break;
                  
        default : buffer.append(c);
      }
      lastChar = c;
    }
    // Trailing text without a newline is flushed here, so an unclosed string keeps the data style.
    if (buffer.length() != 0) insertBuffer(pos, null);
  }

  /**
   * Returns the number of characters inserted so the caller can advance pos; with an empty buffer
   * and no extra character it inserts nothing and returns 0.
   */
  private int insertBuffer(int pos, Character c) throws BadLocationException {
    int len = buffer.length();
    if (c != null) {
      buffer.append(c.charValue());
      len++;
    }
    if (len != 0) {
      AttributeSet set;
      if (inString) set = dataSet;
      else if (inComment) {
        inComment = false;
        set = commentSet;
      }
      else set = codeSet;
      super.insertString(pos, buffer.toString(), set);
      buffer = new StringBuffer();
    }
    return len;
  }
}
