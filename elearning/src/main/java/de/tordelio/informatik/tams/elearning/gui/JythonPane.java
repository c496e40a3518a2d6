package de.tordelio.informatik.tams.elearning.gui;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.net.SocketFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

public class JythonPane 
  extends SelectableScrollPane
{
  private static final String CONN_ERROR_MSG = 
    "Verbindung zur Jython-Konsole\n" +
    "konnte nicht hergestellt werden.\n";
  
  JTextPane textPane;
  boolean added = false;
  
  public JythonPane(URL codebase) {
    super(codebase); 
    textPane = getTextPane();
    JythonHighlightDocument phd = new JythonHighlightDocument(textPane);

    textPane.setDocument(phd);
    textPane.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) { 
          // A click count above one means a triple click sends again; try-with-resources closes
          // the socket after each send.
          try (Socket socket = SocketFactory.getDefault().createSocket("127.0.0.1", 8210)) {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            if (!added) {
              String path = getDocumentBase().getPath();
              // For path /kurs/kap1/seite.html this keeps /kurs/kap1/; with no slash, the index is
              // 0 and the prefix is empty.
              int lastSlash = path.lastIndexOf("/") + 1;
              bw.write(new StringBuffer("CODEBASE=").append(path.substring(0, lastSlash)).append('\n').toString());
            }
            bw.write("CODE\n");
            bw.write(textPane.getText());
            bw.flush();
            added = true; // the code base went with this code
          } catch (Exception ex) {
            JOptionPane.showConfirmDialog(
              JythonPane.this,
              CONN_ERROR_MSG, 
              "Verbindungsfehler", 
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.ERROR_MESSAGE        
            );
          }
        }
      }
    });
  }

  public void paneSelected(boolean selected) {
    if (selected) {
      textPane.setBackground(Color.LIGHT_GRAY);
    } else {
      textPane.setBackground(Color.WHITE);
    }
  }

}
