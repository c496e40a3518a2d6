package matlab;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the MATLAB console (a host program that is not rebuilt here): it listens on
 * 127.0.0.1:8211, where applets.MatlabApplet sends code, one text a connection, and prints
 * each text it receives. It evaluates nothing.
 */
public class MatlabConsole {
    public static final int PORT = 8211;

    private final ServerSocket server;

    public MatlabConsole(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Waits for one connection and gives the text it sent. */
    public String receive() throws IOException {
        try (Socket conn = server.accept()) {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) >= 0; ) text.write(buffer, 0, n);
            return text.toString("UTF-8");
        }
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        MatlabConsole console = new MatlabConsole(PORT);
        System.out.println("MATLAB console stand-in listening on 127.0.0.1:" + PORT);
        while (true) {
            System.out.println(">> " + console.receive());
        }
    }
}
