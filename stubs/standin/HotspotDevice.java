/*
 * Stands in for a device in hotspot mode: it offers its own network, "smart-led-" and the last
 * four digits of its MAC (the phone sees it in its Wi-Fi scan), and listens on port 8266 of the
 * zero.lan address for lines. A line "sjap=<ssid>,<password>" (each may be in quotes) gives it the
 * home network: it joins it (the cloud server then knows it as a device of its type waiting to be
 * bound) and answers "Accept password:[<MAC>]".
 */
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HotspotDevice implements Closeable {

    /** The port a device in hotspot mode listens on. */
    public static final int PORT = 8266;

    private static final Pattern NETWORK = Pattern.compile("sjap=\"?(.*?)\"?,\"?(.*?)\"?");

    private final String mac;
    private final String type;
    private final CloudServer server;
    private final ServerSocket socket;
    private volatile String ssid;
    private volatile String password;

    /**
     * @param mac 12 hex digits
     */
    public HotspotDevice(String type, String mac, CloudServer server) throws IOException {
        this.type = type;
        this.mac = mac;
        this.server = server;
        socket = new ServerSocket(PORT, 1, InetAddress.getByName(System.getProperty("zero.lan", "127.0.0.1")));
        Thread thread = new Thread(this::listen, "hotspot-" + mac);
        thread.setDaemon(true);
        thread.start();
    }

    /** The name of the network it offers. */
    public String hotspot() {
        return "smart-led-" + mac.substring(mac.length() - 4);
    }

    /** The name of the network it joined, or null while it waits. */
    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /** Takes one phone at a time, until closed. */
    private void listen() {
        try {
            while (true) {
                try (Socket phone = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream(), StandardCharsets.UTF_8));
                    OutputStream out = phone.getOutputStream();
                    for (String line; (line = in.readLine()) != null; ) {
                        Matcher network = NETWORK.matcher(line);
                        if (!network.matches()) {
                            continue;
                        }
                        if (ssid == null) {
                            password = network.group(2);
                            ssid = network.group(1);
                            // Nothing is joined here: the network is only recorded and the cloud
                            // server told at once, where a real device would first join that
                            // network.
                            server.expectDevice(mac, type);
                        }
                        out.write(("Accept password:[" + mac + "]\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (SocketException e) {
                    if (socket.isClosed()) {
                        return;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
