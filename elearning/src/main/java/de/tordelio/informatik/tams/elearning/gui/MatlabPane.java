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

public class MatlabPane 
  extends SelectableScrollPane
{
  private static final String CONN_ERROR_MSG = 
    "Verbindung zur Matlab-Konsole\n" +
    "konnte nicht hergestellt werden.\n";
  private static final Color LIGHT_RED = new Color(255, 150, 150); 
  JTextPane textPane;
  
  public MatlabPane(URL codebase) {
    super(codebase); 
    textPane = getTextPane();
    textPane.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Any count above one sends, so a triple click sends the text a second time.
        if (e.getClickCount() > 1) { 
          try (Socket socket = SocketFactory.getDefault().createSocket("127.0.0.1", 8211)) {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            bw.write(textPane.getText());
            bw.flush();
          } catch (Exception ex) {
            JOptionPane.showConfirmDialog(
              MatlabPane.this,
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
      textPane.setBackground(LIGHT_RED);
    } else {
      textPane.setBackground(Color.WHITE);
    }
  }

}
