/*
 * Stands in for a device in Wi-Fi pairing mode: it listens for the app's pairing datagrams on
 * 127.0.0.1, takes the network's name and password from the first one, joins that network (the
 * cloud server then knows it as a device of its type waiting to be bound) and answers every
 * datagram with its MAC and its address.
 */
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public class PairingDevice implements Closeable {

    /** The port a device in pairing mode listens on. */
    public static final int PORT = 7001;

    private final String mac;
    private final String type;
    private final CloudServer server;
    private final DatagramSocket socket;
    private final Thread thread;
    private volatile String ssid;
    private volatile String password;

    /**
     * @param mac 12 hex digits
     */
    public PairingDevice(String type, String mac, CloudServer server) throws IOException {
        this.type = type;
        this.mac = mac;
        this.server = server;
        socket = new DatagramSocket(PORT, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this::listen, "pairing-" + mac);
        thread.setDaemon(true);
        thread.start();
    }

    /** The name of the network it joined, or null while it waits. */
    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    /** Returns once the port is free again: the socket is released when its listener has left it. */
    @Override
    public void close() {
        socket.close();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Datagram: name length, name, password length, password (UTF-8), the access point's 6 BSSID
     * bytes. Reply: the 6 MAC bytes, then the 4 bytes of the device's IPv4 address.
     */
    private void listen() {
        byte[] buf = new byte[600];
        byte[] reply = new byte[10];
        for (int i = 0; i < 6; i++) {
            reply[i] = (byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
        }
        System.arraycopy(socket.getLocalAddress().getAddress(), 0, reply, 6, 4);
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                int n = packet.getLength();
                int ssidLength = buf[0] & 0xFF;
                if (n < 2 + ssidLength || n != 2 + ssidLength + (buf[1 + ssidLength] & 0xFF) + 6) {
                    continue;
                }
                if (ssid == null) {
                    password = new String(buf, 2 + ssidLength, buf[1 + ssidLength] & 0xFF, StandardCharsets.UTF_8);
                    ssid = new String(buf, 1, ssidLength, StandardCharsets.UTF_8);
                    // No network is joined here either; the cloud server is told directly, where a
                    // real device would first join the network it was given.
                    server.expectDevice(mac, type);
                }
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            }
        } catch (SocketException e) {
            // closed
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
