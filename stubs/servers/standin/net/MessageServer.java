// Stand-in for the app's UDP message server (203.0.113.10:6000, pointed here by -Dpfs.udp.host; GBK text).
// "hello!<role>#<empresaid>#<id>" registers the sender under <id> and is answered "ja connect to server!";
// "<from>#<empresaid>#<to>#<text>" is passed on unchanged to the client registered as <to>, else dropped.
package standin.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageServer {

    private static final Charset GBK = Charset.forName("GBK");
    private final DatagramSocket socket;
    private final Map<String, SocketAddress> clients = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();

    private MessageServer(DatagramSocket socket) {
        this.socket = socket;
    }

    public static MessageServer start(int port) {
        try {
            MessageServer server = new MessageServer(new DatagramSocket(port));
            Thread thread = new Thread(server::serve, "udp-message-server");
            thread.setDaemon(true);
            thread.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("UDP message server on port " + port, e);
        }
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                String line = new String(in.getData(), 0, in.getLength(), GBK);
                synchronized (received) {
                    received.add(line);
                }
                String[] a = line.split("#");
                if (line.startsWith("hello!") && a.length >= 3) {
                    clients.put(a[2], in.getSocketAddress());
                    send("ja connect to server!", in.getSocketAddress());
                } else if (a.length >= 4 && clients.containsKey(a[2])) {
                    send(line, clients.get(a[2]));
                }
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void send(String text, SocketAddress to) throws Exception {
        byte[] out = text.getBytes(GBK);
        socket.send(new DatagramPacket(out, out.length, to));
    }

    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void close() {
        socket.close();
    }
}
