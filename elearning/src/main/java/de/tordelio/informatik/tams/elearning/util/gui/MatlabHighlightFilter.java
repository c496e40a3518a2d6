/*
 * Supplies MATLAB rules to the inherited highlighting filter, which calls these hooks while
 * rescanning each edited paragraph: listed words turn bold, '%' colours the rest of a paragraph as
 * comment, a single quote opens and closes strings, and whitespace ends a word.
 */
package de.tordelio.informatik.tams.elearning.util.gui;

import java.util.ArrayList;
import java.util.Collection;

public class MatlabHighlightFilter extends AbstractHighlightFilter
{
	/**
	 * The word built so far is checked against this list by exact, case-sensitive lookup, so "End"
	 * stays plain.
	 */
	private static final ArrayList keywords  = new ArrayList(47); 
	static
	{   
        
		keywords.add("return"); 
		keywords.add("case"); 
		keywords.add("switch"); 
		keywords.add("else"); 
		keywords.add("elseif"); 
		keywords.add("end"); 
		keywords.add("if"); 
		keywords.add("otherwise"); 
		keywords.add("do"); 
		keywords.add("for"); 
		keywords.add("while"); 
		keywords.add("break"); 
		keywords.add("zeros"); 
		keywords.add("default"); 
		keywords.add("margin"); 
		keywords.add("round");  
		keywords.add("ones");
		keywords.add("rand");
		keywords.add("ceil");
		keywords.add("floor");
		keywords.add("size");
		keywords.add("clear");
		keywords.add("eye");
		keywords.add("mean"); 
		keywords.add("std");
		keywords.add("cov");
		keywords.add("eval");
		keywords.add("function");
		keywords.add("abs");
		keywords.add("acos");
		keywords.add("atan");
		keywords.add("asin");
		keywords.add("cos");
		keywords.add("cosh");
		keywords.add("exp");
		keywords.add("log");
		keywords.add("prod");   
		keywords.add("sum");        
		keywords.add("log10");
		keywords.add("max");
		keywords.add("min");
		keywords.add("sign");
		keywords.add("sin");
		keywords.add("sqrt");
		keywords.add("tan");
		keywords.add("reshape");
	}

	public MatlabHighlightFilter(boolean syntaxHighlightingEnabled)
	{
		super(syntaxHighlightingEnabled);
	}
	
	protected Collection getKeywords()
	{
		return keywords;
	}
	
	// True if the given character is a character that signals the start of a comment
	protected boolean isCommentCharacter(char character)
	{
		if('%' == character)
			return true;
			
		return false;
	}

	// True iff the given character cannot be a part of a keyword
	protected boolean isKeywordDelimiter(char character)
	{
		// Brackets and operators do not end a word, so in "y = sin(x)" the bold "sin" is cleared
		// once "(" extends the word to "sin(".
		if(' ' == character
				|| '\n' == character 
				|| '\t' == character)
		{
			return true;
		}
		return false;
	}

	// True if given character is a part of a String		
	protected boolean isStringCharacter(char character)
	{
		// A quote with no later partner on the line leaves the string colour running to the end of
		// the paragraph.
		if('\'' == character)
			return true;
		return false;
	}
}
