package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import zero.com.lib.protocel.Protocel;
import zero.com.lib.tools.ProtocelTools;
import zero.com.lib.tools.StringExtendTools;

/**
 * Stands in for the real devices (shutter 70, door contact 79, water leak 80, lamps 81-82 and 85-88,
 * smoke sensor 83, socket 84, 89, heater 90, humidifier 91, fans 92-93, mother/children lamps 94-96).
 * Each device listens on its command topic, applies the commands it is sent to its status and
 * publishes that status as a cmd-95 frame on its status topic: after every frame it is sent, and
 * every 5 s as its heartbeat. Countdowns (cmd 90) run down and switch the device when they end.
 */
public class Devices {

    private static final long HEARTBEAT_MS = 5000;

    private static final long SHUTTER_RUN_MS = 3000;

    /** Initial status data of each type, as long as its screen reads it. */
    private static final Map<String, String> INITIAL = new HashMap<>();

    /** Countdown slots of each type: {offset of the hour byte, offset of the power byte it switches}. */
    private static final Map<String, int[][]> COUNTDOWNS = new HashMap<>();

    static {
        INITIAL.put("70", "0001000001");
        INITIAL.put("79", "000064");
        INITIAL.put("80", "000064");
        INITIAL.put("81", "003366CC646400000001");
        INITIAL.put("82", "0001000000");
        INITIAL.put("83", "0064");
        INITIAL.put("84", "0001000000");
        INITIAL.put("85", "00013232000000");
        INITIAL.put("86", "0001323232000000");
        INITIAL.put("87", "000164000000");
        INITIAL.put("88", "000101000000000000");
        INITIAL.put("89", "0001000000");
        INITIAL.put("90", "0001161A0102000000");
        INITIAL.put("91", "0001010000000000000000");
        INITIAL.put("92", "000101000000000000");
        INITIAL.put("93", "0001013232000000000000");
        INITIAL.put("94", "000101003232323232000000000000");
        INITIAL.put("95", "000101323200000000");
        INITIAL.put("96", "000101003232003232000000000000");
        COUNTDOWNS.put("81", new int[][]{{6, 9}});
        COUNTDOWNS.put("82", new int[][]{{2, 1}});
        COUNTDOWNS.put("84", new int[][]{{2, 1}});
        COUNTDOWNS.put("85", new int[][]{{4, 1}});
        COUNTDOWNS.put("86", new int[][]{{5, 1}});
        COUNTDOWNS.put("87", new int[][]{{3, 1}});
        COUNTDOWNS.put("90", new int[][]{{6, 1}});
        COUNTDOWNS.put("91", new int[][]{{8, 1}});
        COUNTDOWNS.put("95", new int[][]{{5, 1}});
        // Two slots: the first data byte of cmd 90 selects 01, 02 or 03 (both).
        COUNTDOWNS.put("88", new int[][]{{3, 1}, {6, 2}});
        COUNTDOWNS.put("92", new int[][]{{3, 1}, {6, 2}});
        COUNTDOWNS.put("93", new int[][]{{5, 1}, {8, 2}});
        COUNTDOWNS.put("94", new int[][]{{9, 1}, {12, 2}});
        COUNTDOWNS.put("96", new int[][]{{9, 1}, {12, 2}});
    }

    private static class Device {
        String mac;
        String type;
        String commandTopic;
        String statusTopic;
        int[] s;
        long[] countdownEnds;
    }

    private final MqttClient client;

    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    /** The devices cut off from power: they neither answer nor send a heartbeat. */
    private final Set<String> unplugged = ConcurrentHashMap.newKeySet();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public Devices(String brokerUrl) {
        try {
            client = new MqttClient(brokerUrl, "standin-devices-" + System.nanoTime(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            client.connect(options);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
        scheduler.scheduleWithFixedDelay(() -> {
            for (Device d : devices.values()) {
                publishStatus(d);
            }
        }, HEARTBEAT_MS, HEARTBEAT_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * A type with no status layout (no handler in the app) is not on this protocol and is skipped.
     */
    public void add(String mac, String type, String statusTopic) {
        if (!INITIAL.containsKey(type)) {
            return;
        }
        remove(mac);
        Device d = new Device();
        d.mac = mac;
        d.type = type;
        d.statusTopic = statusTopic;
        reset(d);
        try {
            d.commandTopic = ProtocelTools.getDeviceHandler(type).getSubTopic(mac);
            devices.put(mac, d);
            // Handled on the scheduler: a publish waits on Paho's callback thread, so it cannot run on it.
            client.subscribe(d.commandTopic, 0, (topic, message) -> scheduler.execute(() -> onFrame(d, message.getPayload())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        publishStatus(d);
    }

    public void remove(String mac) {
        Device d = devices.remove(mac);
        if (d != null) {
            try {
                client.unsubscribe(d.commandTopic);
            } catch (MqttException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void reset(String mac) {
        Device d = devices.get(mac);
        if (d != null) {
            reset(d);
            publishStatus(d);
        }
    }

    /** The sensor (79, 80, 83) detects what it watches: its alarm byte turns to 01 and it reports. */
    public void alarm(String mac) {
        Device d = devices.get(mac);
        synchronized (d) {
            d.s["83".equals(d.type) ? 0 : 1] = 1;
        }
        publishStatus(d);
    }

    public void unplug(String mac) {
        unplugged.add(mac);
    }

    /** Powered again, the device reports its status at once. */
    public void plug(String mac) {
        unplugged.remove(mac);
        Device d = devices.get(mac);
        if (d != null) {
            publishStatus(d);
        }
    }

    public String status(String mac) {
        Device d = devices.get(mac);
        if (d == null) {
            return null;
        }
        synchronized (d) {
            runCountdowns(d);
            return StringExtendTools.byteToHexString(toBytes(d.s));
        }
    }

    public void close() {
        scheduler.shutdownNow();
        try {
            client.disconnect();
            client.close();
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(Device d) {
        synchronized (d) {
            d.s = toInts(StringExtendTools.hexStringToBytes(INITIAL.get(d.type)));
            int[][] slots = COUNTDOWNS.get(d.type);
            d.countdownEnds = new long[slots == null ? 0 : slots.length];
        }
    }

    private void onFrame(Device d, byte[] payload) {
        Protocel p = ProtocelTools.parseToProtocel(payload);
        if (p == null || unplugged.contains(d.mac)) {
            return;
        }
        synchronized (d) {
            try {
                apply(d, p.getCmdType(), toInts(StringExtendTools.hexStringToBytes(p.getData())));
            } catch (ArrayIndexOutOfBoundsException ignored) {
                // Data too short for the command: ignored, the status stays as it was and is still sent.
            }
        }
        publishStatus(d);
    }

    /**
     * Applies one command to the status; the query (95) and unknown commands change nothing.
     */
    private void apply(Device d, String cmdType, int[] a) {
        int[] s = d.s;
        if ("90".equals(cmdType) && COUNTDOWNS.containsKey(d.type)) {
            setCountdown(d, a);
            return;
        }
        switch (d.type + "/" + cmdType) {
            case "70/03":
                moveShutter(d, a[0]);
                break;
            case "70/05":
                s[4] = a[0];
                break;
            case "81/07":
                if (a.length == 3) {
                    System.arraycopy(a, 0, s, 1, 3);
                } else {
                    s[9] = a[0] == 1 ? 1 : 0;
                }
                break;
            case "81/06":
                s[5] = a[0];
                break;
            case "81/05":
                s[4] = a[0];
                break;
            case "81/03":
                // The screen sends 01 while on and 02 while off: a toggle.
                s[9] = s[9] == 1 ? 0 : 1;
                break;
            case "83/03":
                s[0] = 0;
                break;
            case "82/03":
            case "84/03":
            case "85/03":
            case "86/03":
            case "87/03":
            case "89/03":
            case "90/03":
            case "92/03":
            case "93/03":
                s[1] = a[0];
                break;
            case "85/04":
            case "86/04":
                // Channel 01 warm, 02 cold, 03 deputy, then the level.
                s[1 + a[0]] = a[1];
                break;
            case "87/04":
                s[2] = a[1];
                break;
            case "88/03":
                if (a.length == 1) {
                    s[1] = s[2] = a[0];
                } else {
                    setChannel(s, a);
                }
                break;
            case "91/03":
            case "94/03":
            case "96/03":
                setChannel(s, a);
                break;
            case "91/04":
                // RGB (01) or night (02) mode lights the LED; the mode and the colour (05) sit in
                // bytes the screen does not read.
                s[3] = a[0];
                s[2] = 1;
                break;
            case "91/05":
                System.arraycopy(a, 0, s, 4, 3);
                break;
            case "90/05":
                s[3] += a[0] == 1 ? 1 : -1;
                break;
            case "90/04":
                s[4] = a[0];
                break;
            case "90/07":
                s[5] = a[0];
                break;
            case "92/04":
            case "93/06":
                s[1] = s[2] = a[0];
                break;
            case "92/05":
                s[2] = a[0];
                break;
            case "93/04":
                s[2] = a[1];
                break;
            case "93/05":
            case "95/06":
                // 01 yellow/warm, 02 white/cold, then the level.
                s[2 + a[0]] = a[1];
                break;
            case "94/04":
            case "96/04":
                // The mother lamp's yellow, white and deputy levels (01-03), then the children
                // lamp's yellow and white (04, 05).
                s[3 + a[0]] = a[1];
                break;
            case "94/08":
            case "96/08":
                s[3] = a[0];
                break;
            case "94/09":
            case "96/09":
                // The added children lamp comes on.
                s[2] = 1;
                break;
            case "95/03":
                s[1] = s[2] = a[0];
                break;
            case "95/08":
                s[2] = a[0];
                break;
        }
    }

    /** First byte 00 = all channels, else the channel number; second byte the new state. */
    private static void setChannel(int[] s, int[] a) {
        if (a[0] == 0) {
            s[1] = s[2] = a[1];
        } else {
            s[a[0]] = a[1];
        }
    }

    /** 01 open, 02 (or the list's 00) close, 04 pause; while running it reports opening 3 / closing 4. */
    private void moveShutter(Device d, int code) {
        if (code == 4) {
            d.s[1] = 2;
            return;
        }
        int running = code == 1 ? 3 : 4;
        d.s[1] = running;
        scheduler.schedule(() -> {
            synchronized (d) {
                if (d.s[1] != running) {
                    return;
                }
                d.s[1] = running == 3 ? 1 : 0;
            }
            publishStatus(d);
        }, SHUTTER_RUN_MS, TimeUnit.MILLISECONDS);
    }

    /** Data hh mm t, or sel hh mm t for the two-slot types; 0 h 0 m cancels. */
    private static void setCountdown(Device d, int[] a) {
        int[][] slots = COUNTDOWNS.get(d.type);
        int sel = slots.length == 1 ? 3 : a[0];
        int off = a.length - 3;
        for (int i = 0; i < slots.length; i++) {
            if ((sel & (1 << i)) == 0) {
                continue;
            }
            int minutes = a[off] * 60 + a[off + 1];
            d.s[slots[i][0]] = a[off];
            d.s[slots[i][0] + 1] = a[off + 1];
            d.s[slots[i][0] + 2] = minutes == 0 ? 0 : a[off + 2];
            d.countdownEnds[i] = minutes == 0 ? 0 : System.currentTimeMillis() + minutes * 60000L;
        }
    }

    /** Ends countdowns whose time is up (01 switches on, anything else off) and shows the rest left. */
    private static void runCountdowns(Device d) {
        int[][] slots = COUNTDOWNS.get(d.type);
        long now = System.currentTimeMillis();
        for (int i = 0; i < d.countdownEnds.length; i++) {
            if (d.countdownEnds[i] == 0) {
                continue;
            }
            int h = slots[i][0];
            if (now >= d.countdownEnds[i]) {
                int p = slots[i][1];
                d.s[p] = d.s[h + 2] == 1 ? Math.max(d.s[p], 1) : 0;
                d.s[h] = d.s[h + 1] = d.s[h + 2] = 0;
                d.countdownEnds[i] = 0;
            } else {
                long minutes = (d.countdownEnds[i] - now + 59999) / 60000;
                d.s[h] = (int) (minutes / 60);
                d.s[h + 1] = (int) (minutes % 60);
            }
        }
    }

    private void publishStatus(Device d) {
        if (unplugged.contains(d.mac)) {
            return;
        }
        try {
            Protocel p = ProtocelTools.deviceToPrtocel(d.mac, d.type, "01", "95", status(d.mac));
            client.publish(d.statusTopic, StringExtendTools.hexStringToBytes(ProtocelTools.protocelToHex(p)), 0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int[] toInts(byte[] bytes) {
        int[] ints = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            ints[i] = bytes[i] & 0xFF;
        }
        return ints;
    }

    private static byte[] toBytes(int[] ints) {
        byte[] bytes = new byte[ints.length];
        for (int i = 0; i < ints.length; i++) {
            bytes[i] = (byte) ints[i];
        }
        return bytes;
    }
}
