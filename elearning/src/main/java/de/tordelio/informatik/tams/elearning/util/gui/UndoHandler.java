package de.tordelio.informatik.tams.elearning.util.gui;

import java.util.HashMap;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class UndoHandler implements UndoableEditListener
{
	/**
	 * There is a single shared instance, created when the class loads.
	 */
	private static UndoHandler handler = new UndoHandler();
	private HashMap managers;
	
	private UndoHandler()
	{
		this.managers = new HashMap();
	}
	
	public static UndoHandler getInstance()
	{
		return handler;
	}
	
	public void addComponent(JTextComponent textComponent)
	{
		Document doc = textComponent.getDocument();
		// Managers are keyed by Document. A component whose document is later replaced is no
		// longer tracked.
		managers.put(doc, new UndoManager());
		doc.addUndoableEditListener(this);
	}			

	public void removeComponent(JTextComponent textComponent)
	{
		Document doc = textComponent.getDocument();
		managers.remove(doc);
		doc.removeUndoableEditListener(this);
	}			

	/**
	 * Returns null for a component that was never added.
	 */
	public UndoManager getUndoManagerForComponent(JTextComponent textComponent)
	{
		Document doc = textComponent.getDocument();
		return (UndoManager)(managers.get(doc));
	}

	public void undoableEditHappened(UndoableEditEvent e) 
	{
		Document doc = (Document)e.getSource();
		UndoManager manager = (UndoManager)(managers.get(doc));
		
		// Undo Events for syntax highlighting are no step of their own: the text edit before them takes them
		UndoableEdit edit = e.getEdit();
		manager.addEdit(isHighlighting(edit) ? edit : new TextEdit(edit));
      }

	private static boolean isHighlighting(UndoableEdit edit)
	{
		return edit instanceof AbstractDocument.DefaultDocumentEvent
				&& ((AbstractDocument.DefaultDocumentEvent)edit).getType() == DocumentEvent.EventType.CHANGE;
	}

	/**
	 * A text edit together with the highlighting changes that follow it, so that undo and redo
	 * find the elements the way the edit left them.
	 */
	private static class TextEdit extends CompoundEdit
	{
		TextEdit(UndoableEdit edit)
		{
			super.addEdit(edit);
			end();
		}

		public boolean addEdit(UndoableEdit edit)
		{
			if(!isHighlighting(edit))
			{
				return false;
			}
			edits.addElement(edit);
			return true;
		}
	}
}
