package de.tordelio.informatik.tams.elearning.util.gui;

import java.util.ArrayList;
import java.util.Collection;

public class JythonHighlightFilter extends AbstractHighlightFilter
{
	/**
	 * Matching is exact and case sensitive. The capacity equals the 29 words added.
	 */
	private static final ArrayList keywords  = new ArrayList(29); 
	static
	{
		
			keywords.add("break");
			keywords.add("continue");
			keywords.add("del");
			keywords.add("except");
			keywords.add("exec");
			keywords.add("finally");
			keywords.add("pass");
			keywords.add("print");
			keywords.add("raise");
			keywords.add("return");
			keywords.add("try");
			keywords.add("global");
			keywords.add("assert");
			keywords.add("lambda");
			keywords.add("yield");
			
			keywords.add("def");			
			keywords.add("class");			
			keywords.add("for");
			keywords.add("while");
			keywords.add("if");
			keywords.add("elif");
			keywords.add("else");
			
			keywords.add("and");
			keywords.add("in");
			keywords.add("is");
			keywords.add("not");
			keywords.add("or");
			keywords.add("import");
			keywords.add("from");
	}

	public JythonHighlightFilter(boolean syntaxHighlightingEnabled)
	{
		super(syntaxHighlightingEnabled);
	}
	
	// Returns the collection of all keywords
	protected Collection getKeywords()
	{
		return keywords;
	}
	// True if the given character is a character that signals the start of a comment
	protected boolean isCommentCharacter(char character)
	{
		// '#' starts a comment to the paragraph end unless it is inside a string.
		if('#' == character)
			return true;
			
		return false;
	}

	// True iff the given character cannot be a part of a keyword
	protected boolean isKeywordDelimiter(char character)
	{
		// ':' ends a word, so text after "else:" starts a new word. '(' does not, so in "print("
		// the bold on "print" is cleared again.
		if(' ' == character
				|| '\n' == character 
				|| '\t' == character
			  || ':' == character)
		{
			return true;
		}
		return false;
	}

	// True if given character is a part of a String		
	// Jython can use either double or single quotes
	protected boolean isStringCharacter(char character)
	{
		// Either quote opens a string, and only the same quote character closes it.
		if('"' == character
				|| '\'' == character)
		{
			return true;
		}
		return false;
	}
}
