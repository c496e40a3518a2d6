/*
 * Gathers name/value pairs through public methods, shows them in a separate "Response" frame and
 * sends a fixed test mail. init builds the frame with a close button. reset must come before
 * addValue, because inputs is created only there. check rebuilds the label panel from the map on
 * each call. submit connects to a POP3 store and then sends through SMTP with session debugging
 * on; main runs only submit.
 */
package de.tordelio.informatik.tams.elearning.applets;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the ExerciseHandlerApplet. Users can enter their results subsequently. They have to be in
 * the form key-value. The applet shows the entered values and can send a mail.
 */
public class ExerciseHandlerApplet extends JApplet {
  /**
   * Null until reset is called; adding a name again overwrites its earlier value.
   */
  private HashMap inputs;

  private JFrame frame;

  private JPanel panel;

  /* (non-Javadoc)
   * @see java.applet.Applet#init()
   */
  public void init() {
    System.out.println("Initializing Applet...");
    frame = new JFrame("Response");
    frame.getContentPane().setLayout(new BorderLayout());
    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // dispose only releases the window; a later check shows it again.
            frame.dispose();
          }
        });
    frame.getContentPane().add(closeButton, BorderLayout.SOUTH);
  }

  /* (non-Javadoc)
   * @see java.applet.Applet#start()
   */
  public void start() {
    System.out.println("Applet started!");
  }

  /* (non-Javadoc)
   * @see java.applet.Applet#stop()
   */
  public void stop() {
    System.out.println("Stopping Applet...");
  }

  /* (non-Javadoc)
   * @see java.applet.Applet#destroy()
   */
  public void destroy() {
    System.out.println("Destroying Applet...");
  }

  public void reset() {
    inputs = new HashMap();
  }

  public void addValue(String name, String value) {
    inputs.put(name, value);
  }

  public void check() {
    if (panel != null) {
      // Removing the old panel keeps repeated check calls from stacking label panels.
      frame.remove(panel);
    }
    panel = new JPanel();
    Collection keys = inputs.keySet();
    // HashMap iteration order, so the order of the labels is not defined.
    for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
      Object key = iter.next();
      panel.add(new JLabel(key + "=" + inputs.get(key)));
    }
    frame.getContentPane().add(panel, BorderLayout.CENTER);
    // pack resizes the frame to fit the new labels before it is shown.
    frame.pack();
    frame.show();
    frame.repaint();
  }

  public void submit() {
    Properties pop3Props = new Properties();
    pop3Props.put("mail.store.protocol", "pop3");
    Session pop3Session = Session.getInstance(pop3Props);
    Properties smtpProps = new Properties();
    smtpProps.put("mail.transport.protocol", "smtp");
    Session smtpSession = Session.getInstance(smtpProps);
    pop3Session.setDebug(true);
    smtpSession.setDebug(true);
    
    MimeMessage mail = new MimeMessage(smtpSession);

    try {
      InternetAddress address = new InternetAddress("jane.doe@mail.example", "Jane Doe");
      mail.setFrom(address);
      mail.setRecipient(Message.RecipientType.TO, address);
      mail.setText("TEST!");
      mail.saveChanges();
      
      // The store is opened and closed before the transport connects; nothing is read from it.
      Store store = pop3Session.getStore();
      store.connect("pop3.web.de", "jane.doe", "PASSWORD");
      store.close();
      
      Transport transport = smtpSession.getTransport();
      transport.connect("smtp.web.de", "jane.doe", "PASSWORD");
      try {
        // Sender and recipient are the same address; finally closes the transport even when
        // sending throws.
        transport.sendMessage(mail, new InternetAddress[]{address});
      } finally {
        transport.close();
      }
    } catch (Exception e) {
      // Any mail failure is only printed; the caller is not told.
      e.printStackTrace();
    }
  }
  
  public static void main(String[] args) {
    ExerciseHandlerApplet applet = new ExerciseHandlerApplet();
    applet.submit();
  }
}
