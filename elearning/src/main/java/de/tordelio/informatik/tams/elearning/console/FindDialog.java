package de.tordelio.informatik.tams.elearning.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Ein einfacher Dialog, der einen Suchbegriff entgegennimmt und ihn dann in der angegebenen Textkomponente sucht und ihn
 * hervorhebt.
 *
 */
class FindDialog extends JDialog {
    private JTextComponent textComponent;

    private DefaultHighlighter.DefaultHighlightPainter painter =
        new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
    private String content;
    private int pos;
    private Object lastFound;

    private JTextField textField = new JTextField();
    private JButton searchButton = new JButton("Suchen");
    private JButton cancelButton = new JButton("Abbrechen");

    /**
     * Der Konstruktor erzeugt den Suchdialog.
     *
     * @param owner Vaterfenster des Dialogs
     */
    FindDialog(JFrame owner) {
        super(owner, "Find");

        searchButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    searchAndHighlight();
                }
            });
        getRootPane().setDefaultButton(searchButton);

        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(textField, BorderLayout.CENTER);
        JPanel tmpPanel = new JPanel();
        tmpPanel.add(searchButton);
        tmpPanel.add(cancelButton);
        getContentPane().add(tmpPanel, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Setzt eine neue Textkomponente als Bezugsobjekt fuer die Suche. Das ist noetig, wenn man den Dialog
     * wiederverwenden will, fuer eine andere Textkomponente.
     *
     * @param textComponent neue Textkomponente
     */
    void setNewTextComponent(JTextComponent textComponent) {
        if (lastFound != null) {
            this.textComponent.getHighlighter().removeHighlight(lastFound);
            lastFound = null;
        }
        this.textComponent = textComponent;
        componentChanged = true;
    }

    /**
     * Um das initiale setzen einer neuen Textkomponente zu erkennen, wird dies mit einem boolean vermerkt.
     */
    private boolean componentChanged;

    /** Diese Methode fuerht die eigentliche Suche in der Textkomponente durch. */
    private void searchAndHighlight() {
        String text = textField.getText();
        if (textComponent == null || text == null || text.equals("")) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            try {
                //der aktuelle Text, denn die Konsole schreibt weiter
                Document doc = textComponent.getDocument();
                content = doc.getText(0, doc.getLength());
                if (componentChanged) {
                    //neue Textkomponente -> komplette Suche
                    pos = 0;
                    componentChanged = false;
                }
                //Position im Text suchen
                int foundIndex = content.indexOf(text, pos);
                if (foundIndex == -1) { //Text nicht gefunden
                    if (pos == 0) { //Fehler
                        Toolkit.getDefaultToolkit().beep();
                    } else {
                        //noch nicht im ganzen Text nach dem Suchbegriff gesucht
                        pos = 0;
                        searchAndHighlight(); //Suche wiederholen
                    }
                } else {
                    if (lastFound != null) {
                        //vorheriges highlight entfernen
                        textComponent.getHighlighter().removeHighlight(lastFound);
                    }
                    //neuen bereich highlighten
                    int endPos = foundIndex + text.length();
                    lastFound = textComponent.getHighlighter().addHighlight(foundIndex, endPos, painter);
                    pos = endPos;
                    //Textkomponente auf den gefundenen Bereich scrollen
                    textComponent.scrollRectToVisible(textComponent.modelToView(pos));
                }
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }
}
