package de.tordelio.informatik.tams.elearning.applets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ServerSocketFactory;
import javax.swing.JApplet;

/**
 * This is the FormReceiverApplet. It is listening on a specified port and receives a form from the
 * client, which is build by an exercise. It checks the inputs and answers with an HTML page that
 * shows the result and all submitted values.
 */
public class FormReceiverApplet extends JApplet {
  /**
   * Every decoded form field, including the control fields id, send, check and exercise.
   */
  private HashMap params = new HashMap();
  
  /**
   * Sorted input field names without the control fields; empty until a form is parsed.
   */
  private Object[] paramNames = {};
  
  /**
   * Maps each field value to the list of names that carry it, so a list longer than one means a
   * shared value.
   */
  private HashMap values = new HashMap();
  
  /**
   * Set by makeValueLists when two input fields share a non-empty value.
   */
  private boolean multiples = false;
  
  private StringBuffer inputText = new StringBuffer();
  
  /**
   * Created with the applet, but started only in init.
   */
  private Thread listener = new SocketListener(this);
  
  private ServerSocket socket;

  /*
   * (non-Javadoc)
   * 
   * @see java.applet.Applet#init()
   */
  public void init() {
    System.out.println("Initializing Applet...");
    listener.start();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.applet.Applet#start()
   */
  public void start() {
    System.out.println("Applet started!");
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.applet.Applet#stop()
   */
  public void stop() {
    System.out.println("Stopping Applet...");
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.applet.Applet#destroy()
   */
  public void destroy() {
    System.out.println("Destroying Applet...");
    // Closing the server socket makes a blocked accept throw, which ends the listener thread;
    // interrupt alone does not unblock accept.
    if (socket != null && !socket.isClosed()) {
      try {
        socket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      listener.interrupt();
    }
  }

  /**
   * Receive the form from the client socket.
   * 
   * @param conn
   */
  private void receive(Socket conn) {
    try {
      System.out.println("Transmission started!");
      BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      while (!in.ready()) {

      }
      inputText = new StringBuffer();
      // die Kopfzeilen bis zur Leerzeile, dann so viele Zeichen, wie Content-Length angibt: der Rumpf
      // kommt oft erst nach den Kopfzeilen an
      int length = 0;
      // Header loop stops at the first empty line or at end of stream. substring(15) skips the 15
      // characters of "content-length:". A value that is not a number throws, and the connection
      // closes without a reply.
      for (String line; (line = in.readLine()) != null && line.length() > 0; ) {
        if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        inputText.append(line).append("\r\n");
      }
      // The blank line is added back so extractParameter can find the \r\n\r\n separator before
      // the body.
      inputText.append("\r\n");
      // Counts characters, not bytes. Example: Content-Length 7 reads up to the seven characters
      // a=1&b=2.
      for (int c; length-- > 0 && (c = in.read()) != -1; ) {
        inputText.append((char) c);
      }
      System.out.println(inputText);
      extractParameter();
      PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream()));
      out.println("HTTP/1.1 200");
      out.println("Content-Type:text/html");
      out.println();
      out.println("<html>");
      out.println("<head>");
      out.println("</head>");
      out.println("<body>");
      out.println("<h1>Checking your answer...</h1>");
      if (hasEmptyParam()) {
        out.println("<font color=\"red\">");
        out.println("<b>");
        out.println("Some fields are missing!");
        out.println("</b>");
        out.println("</font>");
      }
      if (multiples) {
        out.println("<font color=\"red\">");
        out.println("<b>");
        out.println("The inputs are not unique!");
        out.println("</b>");
        out.println("</font>");
      }
      // The id is compared only when no field is empty and no value is shared. Example: fields b=2
      // and a=1 join in sorted order to "12", and that string is encoded.
      if (!hasEmptyParam() && !multiples) {
        String id = StringScrambler.encode(getValuesAsString());
        if (id.equals(params.get("id"))) {
          out.println("<b>");
          out.println("CORRECT!");
          out.println("</b>");
        }
        else {
          out.println("<font color=\"red\">");
          out.println("<b>");
          out.println("There is something wrong in the input!");
          out.println("</b>");
          out.println("</font>");
        }
      }
      out.println("<table border=\"2\">");
      out.println("<thead>");
      out.println("<tr><th>Key</th><th>Value</th></tr>");
      out.println("</thead>");
      out.println("<tbody>");
      for (int i = 0; i < paramNames.length; i++) {
        Object value = params.get(paramNames[i]);
        List keys = (List) values.get(value);
        out.println("<tr><td>");
        // A name is red when its value is empty or shared with another field.
        if (value.equals("") || keys.size() > 1) {
          out.println("<font color=\"red\">");
          out.println("<b>");
          out.println(escapeHtml(paramNames[i]));
          out.println("</b>");
          out.println("</font>");
        }
        else {
          out.println(escapeHtml(paramNames[i]));
        }
        out.println("</td><td>");
        // Every value has at least one name, so a size other than 1 means the value is shared. A
        // single empty value keeps size 1 and is not shown in red.
        if (keys.size() != 1) {
          out.println("<font color=\"red\">");
          out.println("<b>");
          out.println(escapeHtml(value));
          out.println("</b>");
          out.println("</font>");
        }
        else {
          out.println(escapeHtml(value));
        }
        out.println("</td></tr>");
      }
      out.println("</tbody>");
      out.println("</table>");
      out.println("</body>");
      out.println("</html>");
      out.flush();
      in.close();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        conn.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /** Escapes the HTML special characters of the given value's string form. */
  private static String escapeHtml(Object value) {
    // & is replaced first, so the & in the entities added later is not escaped a second time.
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
        .replace(">", "&gt;").replace("\"", "&quot;");
  }

  private boolean hasEmptyParam() {
    for (int i = 0; i < paramNames.length; i++) {
      Object name = paramNames[i];
      // Only input fields are checked; an empty control field does not count.
      if (params.get(name).equals("")) return true;
    }
    return false;
  }

  /**
   * Values are joined without a separator: a=1,b=23 and a=12,b=3 both give "123".
   */
  private String getValuesAsString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < paramNames.length; i++) {
      Object name = paramNames[i];
      sb.append(params.get(name));
    }
    return sb.toString();
  }

  /** @throws UnsupportedEncodingException */
  private void extractParameter() throws UnsupportedEncodingException {
    String tmp = null;
    // The body starts after the first blank line; without one, nothing is parsed.
    int paramPos = inputText.indexOf("\r\n\r\n");
    if (paramPos != -1) {
      tmp = inputText.substring(paramPos + 4);
      // StringTokenizer skips empty tokens, so a=1&&b=2 gives two pairs. A pair without "=" makes
      // substring throw, which receive catches, so no page is sent.
      StringTokenizer st = new StringTokenizer(tmp, "&");
      while (st.hasMoreElements()) {
        String elem = st.nextToken();
        int pos = elem.indexOf("=");
        // Decoded as ISO-8859-1, with + turned into a space; a repeated name keeps its last value.
        params.put(URLDecoder.decode(elem.substring(0, pos), "ISO8859-1"),
            URLDecoder.decode(elem.substring(pos + 1), "ISO8859-1"));
      }
      filterInputParamNames();
      makeValueLists();
      System.out.println("Parameters parsed:");
    }
  }

  /** Collects the sorted names of all params except the control fields
   *  id, send, check and exercise.
   */
  private void filterInputParamNames() {
	  String[] keyFilter = {"id","send","check","exercise"};
	  ArrayList keys = new ArrayList(params.keySet());
	  for (int i = 0; i < keyFilter.length; i++) {
		  String key = keyFilter[i];
		if (keys.contains(key)) {
			keys.remove(key);
		}
	}
	  paramNames = keys.toArray();
	  // Natural String order, which fixes the order for the joined id string and for the table
	  // rows.
	  Arrays.sort(paramNames);
  }

  private void makeValueLists() {
    for (int i = 0; i < paramNames.length; i++) {
      Object name = paramNames[i];
      Object value = params.get(name);
      List keys = null;
      if (values.containsKey(value)) {
        keys = (List) values.get(value);
        // Empty values may repeat without being counted as duplicates; hasEmptyParam reports them
        // instead.
        if (!value.equals("")) multiples = true;
      }
      else {
        keys = new ArrayList();
        values.put(value, keys);
      }
      keys.add(name);
    }

  }

  private static class SocketListener extends Thread {
    final FormReceiverApplet applet;

    SocketListener(FormReceiverApplet applet) {
      this.applet = applet;
    }

    /**
     * Only IOException is caught here, so a missing or non-numeric port parameter ends the thread
     * with NumberFormatException.
     */
    public void run() {
      try {
        String portNr = applet.getParameter("port");
        int port = Integer.parseInt(portNr);
        // Backlog 50, bound to the loopback address, so only clients on the same machine can
        // connect.
        applet.socket = ServerSocketFactory.getDefault().createServerSocket(
            port, 50, InetAddress.getByName("127.0.0.1"));
        // Only one connection is accepted; the socket is closed after that form is answered.
        Socket conn = applet.socket.accept();
        applet.receive(conn);
        applet.socket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
