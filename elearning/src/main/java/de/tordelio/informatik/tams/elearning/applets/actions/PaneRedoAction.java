package de.tordelio.informatik.tams.elearning.applets.actions;

import de.tordelio.informatik.tams.elearning.util.gui.UndoHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Redoes the last undone edit on a JTextComponent.
 */
public class PaneRedoAction extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
        JTextComponent textComponent = (JTextComponent) e.getSource();

        UndoManager manager = UndoHandler.getInstance().getUndoManagerForComponent(textComponent);
        //the highlighting comes back with the text edit it belongs to (see UndoHandler)
        if (manager != null && manager.canRedo()) {
            manager.redo();
        }
    }
}
