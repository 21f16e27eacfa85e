/*
 * Stand-in for the home gateway device, written for this build (no such device can be had here).
 * It speaks the frames of the app's core/gateway (format in GWDataComposer's javadoc) over TLS on
 * port 1010 of 127.0.0.1, with the self-signed certificate of stubs/gateway/gateway-standin.p12 and
 * no client certificate asked for, and answers discovery datagrams ("GTWCBRDC" + its id) on UDP
 * port 6070 of 127.0.0.1 with the same text. After a login with its account and password it
 * answers reads (12) with the value last written (17) to that group address, keeps its name (3),
 * and turns privacy mode on (19), off (20) and reports it (21). State lives in memory.
 *
 * Tests call ensureStarted().
 */
package stub.gateway;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class GatewayServer {
    public static final String HOST = "127.0.0.1";
    public static final int TLS_PORT = 1010;
    public static final int DISCOVERY_PORT = 6070;
    public static final String ID = "STANDIN01";
    public static final String ACCOUNT = "gwadmin";
    public static final String PASSWORD = "standin-pass";

    private static final byte[] MARKER = {0x54, 0x75, 0x72, 0x69, 0x6E, 0x67, 0x54, 0x77};
    private static final String DISCOVERY_PREFIX = "GTWCBRDC";
    private static final char[] STORE_PASSWORD = "standin".toCharArray();
    private static final int MAX_FRAME = 64 * 1024;

    private static GatewayServer running;

    /** Datapoint type (first byte) and value of each group address, by its 2 bytes. */
    private final Map<Integer, byte[]> values = new ConcurrentHashMap<>();
    private volatile boolean privacyOn;
    private volatile String name = "Gateway";

    /** Starts the gateway once per process; later calls return the running one. */
    public static synchronized GatewayServer ensureStarted() {
        if (running == null) {
            try {
                GatewayServer gateway = new GatewayServer();
                gateway.start(Path.of("stubs/gateway/gateway-standin.p12"));
                running = gateway;
            } catch (Exception e) {
                throw new IllegalStateException("gateway stand-in did not start", e);
            }
        }
        return running;
    }

    /** The value last written to the "a/b/c" group address, as hex, or null. */
    public String valueHex(String groupAddress) {
        String[] parts = groupAddress.split("/");
        int address = Integer.parseInt(parts[0]) << 11 | Integer.parseInt(parts[1]) << 8 | Integer.parseInt(parts[2]);
        byte[] stored = values.get(address);
        return stored == null ? null : hex(Arrays.copyOfRange(stored, 1, stored.length));
    }

    public boolean isPrivacyOn() {
        return privacyOn;
    }

    public String name() {
        return name;
    }

    private void start(Path keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.setNeedClientAuth(false);
        server.bind(new InetSocketAddress(HOST, TLS_PORT));

        DatagramSocket discovery;
        try {
            discovery = new DatagramSocket(new InetSocketAddress(HOST, DISCOVERY_PORT));
        } catch (IOException e) {
            server.close();
            throw e;
        }
        daemon("gateway-accept", () -> accept(server));
        daemon("gateway-discovery", () -> answerDiscovery(discovery));
        System.out.println("[gateway stand-in] TLS on " + HOST + ":" + TLS_PORT + ", discovery on UDP " + DISCOVERY_PORT);
    }

    private void accept(ServerSocket server) {
        while (true) {
            try {
                Socket client = server.accept();
                daemon("gateway-client", () -> serve(client));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void answerDiscovery(DatagramSocket socket) {
        byte[] buffer = new byte[256];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String asked = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (asked.equals(DISCOVERY_PREFIX + ID)) {
                    byte[] answer = asked.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /** Reads frames by their length field and answers each; a frame without the marker, or longer
     * than MAX_FRAME, ends it. */
    private void serve(Socket client) {
        boolean loggedIn = false;
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] head = new byte[16];
                in.readFully(head);
                if (!Arrays.equals(Arrays.copyOf(head, 8), MARKER)) {
                    System.out.println("[gateway stand-in] no frame marker: " + hex(head));
                    return;
                }
                int type = u16(head, 8);
                int length = u16(head, 12) | u16(head, 14) << 16;
                if (head[10] != 0x01 || length < 20 || length > MAX_FRAME) {
                    System.out.println("[gateway stand-in] bad frame header: " + hex(head));
                    return;
                }
                byte[] rest = new byte[length - 16];
                in.readFully(rest);
                byte[] body = Arrays.copyOfRange(rest, 4, rest.length);
                if (type == 8) {
                    loggedIn = text(body, 0, 40).equals(ACCOUNT) && text(body, 40, 40).equals(PASSWORD);
                    out.write(reply(8, 1, new byte[]{(byte) (loggedIn ? 0x00 : 0x01)}));
                } else if (loggedIn) {
                    byte[] answer = answer(type, body);
                    if (answer != null) {
                        out.write(answer);
                    }
                }
                out.flush();
            }
        } catch (EOFException e) {
            // the app closed the connection
        } catch (IOException e) {
            System.out.println("[gateway stand-in] connection ended: " + e);
        }
    }

    private byte[] answer(int type, byte[] body) {
        switch (type) {
            case 12: {
                if (body.length < 2) return null;
                int address = u16be(body, 0);
                byte[] stored = values.getOrDefault(address, new byte[]{0x00, 0x00});
                byte[] status = new byte[4 + stored.length];
                System.arraycopy(body, 0, status, 2, 2);
                System.arraycopy(stored, 0, status, 4, stored.length);
                return reply(12, 4, status);
            }
            case 17:
                if (body.length < 4) return null;
                values.put(u16be(body, 0), Arrays.copyOfRange(body, 2, body.length));
                return reply(17, 0, new byte[0]);
            case 3:
                name = new String(body, StandardCharsets.UTF_8);
                return reply(3, 0, new byte[0]);
            case 19:
                privacyOn = true;
                return reply(19, 1, new byte[]{0x01});
            case 20:
                privacyOn = false;
                return reply(20, 1, new byte[]{0x00});
            case 21:
                return reply(21, 1, new byte[]{(byte) (privacyOn ? 0x01 : 0x00)});
            default:
                return null;
        }
    }

    private static byte[] reply(int type, int parameters, byte[] body) {
        int length = 20 + body.length;
        byte[] frame = new byte[length];
        System.arraycopy(MARKER, 0, frame, 0, 8);
        frame[8] = (byte) type;
        frame[9] = (byte) (type >> 8);
        frame[10] = 0x02;
        for (int i = 0; i < 4; i++) {
            frame[12 + i] = (byte) (length >> (8 * i));
        }
        frame[16] = (byte) parameters;
        frame[17] = (byte) (parameters >> 8);
        System.arraycopy(body, 0, frame, 20, body.length);
        return frame;
    }

    private static String text(byte[] body, int from, int size) {
        if (body.length < from + size) return "";
        int end = from;
        while (end < from + size && body[end] != 0) end++;
        return new String(body, from, end - from, StandardCharsets.UTF_8);
    }

    private static int u16(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8;
    }

    private static int u16be(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) << 8 | (bytes[at + 1] & 0xFF);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    private static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }
}
