/*
 * Starts what the app talks to outside itself, on 127.0.0.1: a real MQTT broker (Moquette,
 * in-process; it stands in for the families' broker), the cloud server stand-in (CloudServer) and
 * the device stand-in (Devices). Tests use start/stop; main starts them until the process ends.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

public class StandIns {

    private final Server broker = new Server();
    private final int mqttPort;
    private final Devices devices;
    private final CloudServer server;

    /**
     * Ports 0 take free ones. Put serverUrl() in the system property zero.server for the app.
     */
    public static StandIns start(int mqttPort, int httpPort) throws Exception {
        return new StandIns(mqttPort == 0 ? freePort() : mqttPort, httpPort);
    }

    private StandIns(int mqttPort, int httpPort) throws Exception {
        this.mqttPort = mqttPort;
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(p));
        devices = new Devices("tcp://127.0.0.1:" + mqttPort);
        server = new CloudServer(httpPort, "127.0.0.1:" + mqttPort, devices);
        server.start();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public String serverUrl() {
        return server.baseUrl();
    }

    public CloudServer server() {
        return server;
    }

    public Devices devices() {
        return devices;
    }

    public int mqttPort() {
        return mqttPort;
    }

    public void stop() {
        server.stop();
        try {
            devices.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        broker.stopServer();
    }

    /**
     * Settings: standin.mqttPort (1883), standin.httpPort (18080), and those of applySettings.
     */
    public static void main(String[] args) throws Exception {
        StandIns s = start(Integer.getInteger("standin.mqttPort", 1883), Integer.getInteger("standin.httpPort", 18080));
        s.applySettings();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Broker tcp://127.0.0.1:" + s.mqttPort + ", server " + s.serverUrl()
                + " (run the app with -Dzero.server=" + s.serverUrl() + " -Dzero.push=tcp://127.0.0.1:" + s.mqttPort + ")");
        Thread.currentThread().join();
    }

    /**
     * Settings: standin.devices, devices waiting to be bound as TYPE:MAC,... (for example
     * 84:AABBCCDDEEFF,88:112233445566); standin.firmware, the firmware offered per type as
     * TYPE:VER,...; standin.appVersion, the app version offered; standin.pairing, a device in Wi-Fi
     * pairing mode as TYPE:MAC (PairingDevice), which is returned (else null).
     */
    public PairingDevice applySettings() throws IOException {
        for (String d : System.getProperty("standin.devices", "").split(",")) {
            if (d.contains(":")) {
                server.expectDevice(d.substring(d.indexOf(':') + 1), d.substring(0, d.indexOf(':')));
            }
        }
        for (String f : System.getProperty("standin.firmware", "").split(",")) {
            if (f.contains(":")) {
                server.setFirmware(f.substring(0, f.indexOf(':')), f.substring(f.indexOf(':') + 1));
            }
        }
        server.setLatestAppVersion(Integer.getInteger("standin.appVersion", 1));
        String pairing = System.getProperty("standin.pairing", "");
        return pairing.contains(":") ? new PairingDevice(pairing.substring(0, pairing.indexOf(':')), pairing.substring(pairing.indexOf(':') + 1), server) : null;
    }
}
