/*
 * Stands in for the app's cloud server: the HTTP API the app reaches at POST data?func=<name>
 * (the token in the query, JSON bodies, answers {code, summary, data} with HTTP 200), its FAQ
 * web page at appFaqServlet, and the server's own MQTT client, which sends scene commands to the
 * devices' command topics, reads their status frames and, as the push service, sends each message
 * it records to the member's alias on the broker's topic push/android<memberId> while the member's
 * push switch is on (the JPushInterface stand-in takes it); it also serves the files it keeps
 * (uploaded avatars, the offered app package) at file/<name>. Everything is kept in memory for one
 * run. The weather answer is a model of a clear day's temperature in the account's time zone, not
 * a forecast.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import zero.com.lib.protocel.Protocel;
import zero.com.lib.tools.ProtocelTools;
import zero.com.lib.tools.StringExtendTools;

public class CloudServer {

    /**
     * Per device type: its name and its functions "cmdType|name|cmdData:value name,...;...".
     * Function 95 (the status reply) is a scene condition only; timers get the others.
     */
    private static final String SWITCH = "03|Switch|01:On,00:Off";
    private static final String[][] TYPES = {
            {"70", "Curtain", "03|Curtain|01:Open,02:Close,04:Pause;05|Lock|00:Lock,01:Unlock"},
            {"79", "Door sensor", "95|Door|01:Open,00:Closed"},
            {"80", "Water sensor", "95|Water leak|01:Alarm,00:Normal"},
            {"81", "Colour light", "07|Switch|01:On,02:Off"},
            {"82", "Light", SWITCH},
            {"83", "Smoke sensor", "95|Smoke|01:Alarm,00:Normal;03|Alarm|FF:Stop"},
            {"84", "Socket", SWITCH},
            {"85", "Warm/cold lamp", SWITCH},
            {"86", "Warm/cold lamp", SWITCH},
            {"87", "White lamp", SWITCH},
            {"88", "Two-channel light", "03|Switch|0001:All on,0000:All off,0101:Lamp 1 on,0100:Lamp 1 off,0201:Lamp 2 on,0200:Lamp 2 off"},
            {"89", "Switch", SWITCH},
            {"90", "Heater", SWITCH + ";04|Mode|01:Constant temperature,02:Sleep;07|Lock|01:Lock,02:Unlock"},
            {"91", "Humidifier", "03|Switch|0001:On,0000:Off,0101:Mist on,0100:Mist off,0201:LED on,0200:LED off;04|Mode|01:RGB,02:Night"},
            {"92", "Fan lamp", "04|Switch|01:On,00:Off;03|Fan|00:Off,01:Small,02:Middle,03:Big;05|Lamp|01:On,00:Off"},
            {"93", "Fan lamp", "06|Switch|01:On,00:Off;03|Fan|00:Off,01:Small,02:Middle,03:Big;04|Lamp|0001:On,0000:Off"},
            {"94", "Mother/children lamp", "03|Switch|0001:All on,0000:All off,0101:Mother lamp on,0100:Mother lamp off,0201:Children lamp on,0200:Children lamp off;08|Remote|01:On,00:Off"},
            {"95", "Warm/cold lamp", SWITCH + ";08|Lamp|01:On,00:Off"},
            {"96", "Mother/children lamp", "03|Switch|0001:All on,0000:All off,0101:Mother lamp on,0100:Mother lamp off,0201:Children lamp on,0200:Children lamp off;08|Remote|01:On,00:Off"},
    };

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer http;
    private final String mqttAddress;
    private final Devices devices;
    /** Asynchronous, so a request never waits on the thread that delivers status frames. */
    private MqttAsyncClient mqtt;
    private int seq;
    private int latestAppVersion = 1;
    private final Map<String, String> firmware = new HashMap<>();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Family> families = new LinkedHashMap<>();
    private final Map<String, Device> devicesByMac = new LinkedHashMap<>();
    private final Map<String, String> pending = new HashMap<>();
    private final Map<String, Timer> timers = new LinkedHashMap<>();
    private final Map<String, Scene> scenes = new LinkedHashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final List<LogRecord> logs = new ArrayList<>();
    private final List<MsgRecord> msgs = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /**
     * @param port        HTTP port on 127.0.0.1, 0 for a free one
     * @param mqttAddress the broker as the app gets it, "host:port"
     * @param devices     the device stand-in told about binds, or null
     */
    public CloudServer(int port, String mqttAddress, Devices devices) throws IOException {
        this.mqttAddress = mqttAddress;
        this.devices = devices;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void start() throws MqttException {
        mqtt = new MqttAsyncClient("tcp://" + mqttAddress, "cloud-" + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        mqtt.connect(options).waitForCompletion();
        mqtt.subscribe("user/#", 0, (topic, message) -> onStatus(message.getPayload())).waitForCompletion();
        http.start();
    }

    public void stop() {
        http.stop(0);
        try {
            mqtt.disconnect().waitForCompletion();
            mqtt.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Absolute base URL with the trailing slash, for the app's zero.server setting.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * The last verification code issued to a phone number or e-mail address (what the SMS or
     * mail would carry), or null.
     */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    /**
     * A device of this type has come online with this MAC (after its Wi-Fi pairing) and waits to
     * be bound; the next apiDeviceBind of the MAC takes it.
     */
    public synchronized void expectDevice(String mac, String type) {
        pending.put(mac.toUpperCase(Locale.ROOT), type);
    }

    /**
     * The app version the version check offers; higher than the app's own code means "upgrade".
     */
    public synchronized void setLatestAppVersion(int version) {
        latestAppVersion = version;
    }

    /**
     * The firmware version the firmware check offers for a device type.
     */
    public synchronized void setFirmware(String type, String ver) {
        firmware.put(type, ver);
    }

    // ------------------------------------------------------------------ transport

    private static class Biz extends RuntimeException {
        final String code;

        Biz(String code, String summary) {
            super(summary);
            this.code = code;
        }
    }

    private static Biz err(String summary) {
        return new Biz("error", summary);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file;
            synchronized (this) {
                file = path.startsWith("/file/") ? files.get(path.substring(6)) : null;
            }
            if (file != null) {
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
                send(ex, 200, file);
                return;
            }
            if (path.equals("/appFaqServlet")) {
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(ex, 200, faq().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.equals("/data") || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, new byte[0]);
                return;
            }
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject envelope = new JsonObject();
            try {
                Object data;
                synchronized (this) {
                    data = call(query.get("func"), query.get("token"), type, body);
                }
                envelope.addProperty("code", "ok");
                envelope.addProperty("summary", "");
                envelope.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
            } catch (Biz e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("summary", e.getMessage());
            } catch (RuntimeException e) {
                envelope.addProperty("code", "error");
                envelope.addProperty("summary", "Bad request: " + e.getMessage());
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, envelope.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The FAQ page the app shows: what can be added, and how a voice command is put.
     */
    private static String faq() {
        StringBuilder b = new StringBuilder("<html><body><h3>Which devices can I add?</h3><ul>");
        for (String[] t : TYPES) {
            b.append("<li>").append(t[1]).append(" (type ").append(t[0]).append(")</li>");
        }
        return b.append("</ul><h3>How do I give a voice command?</h3>")
                .append("<p>Name the device, then the value, e.g. \"Light Off\".</p></body></html>").toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] b) throws IOException {
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static String need(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) {
            throw err("Missing " + key);
        }
        return s.trim();
    }

    private String newId() {
        return String.valueOf(++seq);
    }

    private static String now(String zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        if (zone != null) {
            f.setTimeZone(TimeZone.getTimeZone(zone));
        }
        return f.format(new Date());
    }

    // ------------------------------------------------------------------ routing

    private Object call(String func, String token, String contentType, byte[] body) {
        if (func == null) {
            throw err("Missing func");
        }
        if (func.equals("apiMemberUploadHead")) {
            return uploadHead(me(token), contentType, body);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject q = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        switch (func) {
            case "apiMemberSendSms":
                return issueCode(need(q, "phone"));
            case "apiMemberSendEmail":
                return issueCode(need(q, "email"));
            case "apiMemberRegister":
                return register(q);
            case "apiMemberLogin":
                return login(q);
            case "apiMemberForgetPassword":
                return forgetPassword(q);
            case "apiAppVersionCheck":
                return versionCheck(q);
            case "apiMemberLogout":
                me(token);
                tokens.remove(token);
                return null;
            default:
                return call(func, me(token), q);
        }
    }

    private Account me(String token) {
        Account a = token == null ? null : accounts.get(tokens.get(token));
        if (a == null) {
            throw new Biz("session_invalid", "Please sign in again");
        }
        return a;
    }

    private Object call(String func, Account me, JsonObject q) {
        switch (func) {
            case "apiMemberUpdate":
                return memberUpdate(me, q);
            case "apiMemberFeedback":
            case "apiDeviceFeedback":
                q.addProperty("memberId", me.id);
                q.addProperty("recordTime", now(me.timeZoneId));
                feedback.add(q);
                return null;
            case "apiMsgRecordList": {
                List<MsgRecord> list = new ArrayList<>();
                for (MsgRecord m : msgs) {
                    if (m.memberId.equals(me.id)) {
                        list.add(0, m);
                    }
                }
                return list;
            }
            case "apiFamilyList": {
                List<Family> list = new ArrayList<>();
                for (Family f : families.values()) {
                    if (f.membership(me.id) != null) {
                        list.add(f);
                    }
                }
                return list;
            }
            case "apiFamilyAdd":
                return addFamily(me, need(q, "familyName"), str(q, "roomNames"));
            case "apiFamilyUpdate": {
                Family f = family(me, str(q, "familyId"));
                f.familyName = need(q, "familyName");
                return f;
            }
            case "apiFamilyDel":
                return removeFamily(me, family(me, str(q, "familyId")));
            case "apiFamilySwitchNew": {
                Family f = family(me, str(q, "familyId"));
                me.setFamily(f);
                return f;
            }
            case "apiFamilyListMember": {
                Family f = family(me, str(q, "familyId"));
                List<FamilyMember> list = new ArrayList<>();
                for (Membership m : f.members) {
                    list.add(member(m));
                }
                return list;
            }
            case "apiFamilyAddMember":
                return addMember(me, family(me, str(q, "familyId")), need(q, "memberAccount"), num(q, "roleType"));
            case "apiFamilyRemoveMember":
                return removeMember(me, family(me, str(q, "familyId")), need(q, "memberAccount"));
            case "apiFamilyUpdateMember":
                return updateMember(me, need(q, "familyMemberId"), num(q, "roleType"));
            case "apiFamilyListRoom":
                return family(me, str(q, "familyId")).rooms;
            case "apiFamilyAddRoom": {
                Family f = family(me, str(q, "familyId"));
                Room r = new Room(newId(), f.id, need(q, "roomName"));
                f.rooms.add(r);
                return r;
            }
            case "apiFamilyRemoveRoom": {
                Family f = family(me, str(q, "familyId"));
                String roomId = need(q, "roomId");
                if (!f.rooms.removeIf(r -> r.id.equals(roomId))) {
                    throw err("No such room");
                }
                for (Device d : devicesByMac.values()) {
                    if (roomId.equals(d.roomId)) {
                        d.roomId = null;
                    }
                }
                return null;
            }
            case "apiDeviceList":
                return deviceList(me, str(q, "familyId"));
            case "apiDeviceBind":
                return bind(me, need(q, "deviceMac"), family(me, str(q, "familyId")), num(q, "timeZoneOffset"), str(q, "timeZoneId"));
            case "apiDeviceUpdateRoomId": {
                Device d = device(me, str(q, "deviceMac"));
                String roomId = str(q, "roomId");
                if (roomId != null && families.get(d.familyId).rooms.stream().noneMatch(r -> r.id.equals(roomId))) {
                    throw err("No such room");
                }
                d.roomId = roomId;
                return d;
            }
            case "apiDeviceUnBind": {
                Device d = device(me, str(q, "deviceMac"));
                unbind(d);
                message(me, d, 1, d.deviceName + " was removed");
                return null;
            }
            case "apiDeviceReset": {
                Device d = device(me, str(q, "deviceMac"));
                tellDevices(() -> devices.reset(d.deviceMac));
                log(d, "Reset", 0);
                return null;
            }
            case "apiDeviceUpdateName": {
                Device d = device(me, str(q, "deviceMac"));
                d.deviceName = need(q, "deviceName");
                log(d, "Renamed to " + d.deviceName, 0);
                return null;
            }
            case "apiDeviceCheckDriverVer": {
                Device d = device(me, str(q, "deviceMac"));
                JsonObject o = new JsonObject();
                String newVer = firmware.getOrDefault(d.deviceType, d.ver);
                o.addProperty("curVer", d.ver);
                o.addProperty("newVer", newVer);
                o.addProperty("upgradeFlag", newVer.compareTo(d.ver) > 0);
                return o;
            }
            case "apiDeviceUpgradeDriver": {
                Device d = device(me, str(q, "deviceMac"));
                String newVer = firmware.getOrDefault(d.deviceType, d.ver);
                if (newVer.compareTo(d.ver) <= 0) {
                    throw err("The firmware is up to date");
                }
                d.ver = newVer;
                d.upgradeFlg = 0;
                log(d, "Firmware upgraded to " + newVer, 0);
                return null;
            }
            case "apiDeviceListSceneFunc":
                return functions(need(q, "deviceType"), true);
            case "apiDeviceListTimerFunc":
                return functions(need(q, "deviceType"), false);
            case "apiDeviceTimerList": {
                String mac = device(me, str(q, "deviceMac")).deviceMac;
                List<Timer> list = new ArrayList<>();
                for (Timer t : timers.values()) {
                    if (t.deviceMac.equals(mac)) {
                        list.add(t);
                    }
                }
                return list;
            }
            case "apiDeviceTimerAdd": {
                Device d = device(me, str(q, "deviceMac"));
                Timer t = new Timer();
                t.id = newId();
                t.deviceMac = d.deviceMac;
                t.excuteStatus = "1";
                setTimer(d, t, q);
                timers.put(t.id, t);
                log(d, "Timer added " + t.describe(), 0);
                return null;
            }
            case "apiDeviceTimerUpdate": {
                Timer t = timer(me, str(q, "deviceTimerId"));
                Device d = devicesByMac.get(t.deviceMac);
                setTimer(d, t, q);
                log(d, "Timer changed " + t.describe(), 0);
                return null;
            }
            case "apiDeviceTimerSwitchStatus": {
                Timer t = timer(me, str(q, "deviceTimerId"));
                String status = need(q, "excuteStatus");
                if (!status.equals("1") && !status.equals("2")) {
                    throw err("Unknown timer status " + status);
                }
                t.excuteStatus = status;
                log(devicesByMac.get(t.deviceMac), "Timer " + (status.equals("1") ? "on " : "off ") + t.describe(), 0);
                return null;
            }
            case "apiDeviceTimerDel": {
                Timer t = timer(me, str(q, "deviceTimerId"));
                timers.remove(t.id);
                log(devicesByMac.get(t.deviceMac), "Timer deleted " + t.describe(), 0);
                return null;
            }
            case "apiDeviceShareAdd":
                return share(me, device(me, str(q, "deviceMac")), need(q, "loginName"));
            case "apiDeviceShareList": {
                int type = num(q, "queryType");
                String mac = str(q, "deviceMac");
                List<Share> list = new ArrayList<>();
                for (Share s : shares) {
                    if (type == 0 ? s.deviceMac.equals(mac) && s.sendMemberId.equals(me.id)
                            : type == 1 ? s.sendMemberId.equals(me.id) : s.receivedMemberId.equals(me.id)) {
                        list.add(s);
                    }
                }
                return list;
            }
            case "apiDeviceListLog": {
                String mac = device(me, str(q, "deviceMac")).deviceMac;
                String before = str(q, "logtime");
                int size = q.has("pageSize") ? num(q, "pageSize") : 20;
                List<LogRecord> list = new ArrayList<>();
                for (int i = logs.size() - 1; i >= 0 && list.size() < size; i--) {
                    LogRecord l = logs.get(i);
                    if (l.deviceMac.equals(mac) && (before == null || before.isEmpty() || l.recordTime.compareTo(before) < 0)) {
                        list.add(l);
                    }
                }
                return list;
            }
            case "apiWeatherQuery":
                return weather(me);
            case "apiSpeechExcute":
                return speech(me, need(q, "cmd"), family(me, str(q, "familyId")));
            case "apiSceneList": {
                Family f = family(me, str(q, "familyId"));
                List<Scene> list = new ArrayList<>();
                for (Scene s : scenes.values()) {
                    if (s.familyId.equals(f.id)) {
                        list.add(s);
                    }
                }
                return list;
            }
            case "apiSceneAdd": {
                Family f = family(me, str(q, "familyId"));
                Scene s = new Scene();
                s.id = newId();
                s.familyId = f.id;
                s.memberId = me.id;
                setScene(me, s, q);
                scenes.put(s.id, s);
                return s;
            }
            case "apiSceneUpdate": {
                Scene s = scene(me, str(q, "sceneId"));
                setScene(me, s, q);
                return s;
            }
            case "apiSceneGet": {
                Scene s = scene(me, str(q, "sceneId"));
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("scene", s);
                detail.put("sceneDeviceList", s.devices);
                detail.put("sceneTimerList", s.timers);
                return detail;
            }
            case "apiSceneDel":
                scenes.remove(scene(me, str(q, "sceneId")).id);
                return null;
            case "apiSceneExcute":
                return execute(scene(me, str(q, "sceneId")), me.timeZoneId);
            default:
                throw err("Unknown function " + func);
        }
    }

    // ------------------------------------------------------------------ accounts

    private Object issueCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        return null;
    }

    private void checkCode(String account, String code) {
        if (code == null || !code.equals(codes.get(account))) {
            throw err("Wrong verification code");
        }
        codes.remove(account);
    }

    private Account byLoginName(String loginName) {
        for (Account a : accounts.values()) {
            if (a.loginName.equals(loginName)) {
                return a;
            }
        }
        return null;
    }

    private Account register(JsonObject q) {
        String loginName = need(q, "loginName");
        if (byLoginName(loginName) != null) {
            throw err("This account is already registered");
        }
        checkCode(loginName, str(q, "validCode"));
        Account a = new Account();
        a.id = newId();
        a.loginName = loginName;
        a.passwd = need(q, "passwd");
        a.loginType = num(q, "loginType");
        a.phone = a.loginType == 1 ? loginName : null;
        a.nickname = loginName;
        a.timeZoneId = str(q, "timeZoneId");
        a.loginLang = q.has("appLang") ? str(q, "appLang") : "en";
        accounts.put(a.id, a);
        a.setFamily(addFamily(a, "My home", ""));
        return signIn(a);
    }

    private Account login(JsonObject q) {
        Account a = byLoginName(need(q, "loginName"));
        if (a == null) {
            throw err("No such account");
        }
        if (!a.passwd.equals(str(q, "passwd"))) {
            throw err("Wrong password");
        }
        if (q.has("appLang")) {
            a.loginLang = str(q, "appLang");
        }
        return signIn(a);
    }

    private Account signIn(Account a) {
        a.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(a.token, a.id);
        return a;
    }

    private Object forgetPassword(JsonObject q) {
        Account a = byLoginName(need(q, "loginName"));
        if (a == null) {
            throw err("No such account");
        }
        checkCode(a.loginName, str(q, "validCode"));
        a.passwd = need(q, "passwd");
        return null;
    }

    private Object memberUpdate(Account me, JsonObject q) {
        if (q.has("nickname")) {
            me.nickname = need(q, "nickname");
        }
        if (q.has("gesturePassword")) {
            me.gesturePassword = str(q, "gesturePassword");
        }
        if (q.has("gesturePasswordSwitch")) {
            me.gesturePasswordSwitch = num(q, "gesturePasswordSwitch");
        }
        if (q.has("degreeUnit")) {
            me.degreeUnit = num(q, "degreeUnit");
        }
        if (q.has("keyVoiceSwitch")) {
            me.keyVoiceSwitch = num(q, "keyVoiceSwitch");
        }
        if (q.has("pushAppMsgSwitch")) {
            me.pushAppMsgSwitch = num(q, "pushAppMsgSwitch");
        }
        return null;
    }

    private String uploadHead(Account me, String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            throw err("Not a multipart upload");
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start);
        if (end < 0) {
            throw err("No file part");
        }
        String name = "head-" + me.id + "-" + newId() + ".jpg";
        files.put(name, text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        me.headImg = baseUrl() + "file/" + name;
        return me.headImg;
    }

    private Object versionCheck(JsonObject q) {
        JsonObject o = new JsonObject();
        boolean upgrade = latestAppVersion > num(q, "version");
        o.addProperty("id", String.valueOf(latestAppVersion));
        o.addProperty("appName", str(q, "appName"));
        o.addProperty("appType", num(q, "appType"));
        o.addProperty("version", String.valueOf(latestAppVersion));
        o.addProperty("upgrade", upgrade ? 1 : 0);
        if (upgrade) {
            String name = str(q, "appName") + "-" + latestAppVersion + ".apk";
            files.computeIfAbsent(name, n -> appPackage(latestAppVersion));
            o.addProperty("url", baseUrl() + "file/" + name);
        }
        return o;
    }

    /** The offered app's package: a zip holding one entry, its version. */
    private static byte[] appPackage(int version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version"));
            zip.write(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private Object weather(Account me) {
        TimeZone zone = me.timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(me.timeZoneId);
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.ROOT);
        f.setTimeZone(zone);
        String time = f.format(new Date());
        double hour = Integer.parseInt(time.substring(0, 2)) + Integer.parseInt(time.substring(3)) / 60.0;
        String id = zone.getID();
        JsonObject o = new JsonObject();
        o.addProperty("temperature", Math.round(16 + 7 * Math.sin((hour - 9) * Math.PI / 12)) + "℃");
        o.addProperty("city", id.substring(id.lastIndexOf('/') + 1).replace('_', ' '));
        o.addProperty("weather", hour >= 6 && hour < 18 ? "Sunny" : "Clear");
        o.addProperty("time", time);
        return o;
    }

    // ------------------------------------------------------------------ families

    private Family family(Account me, String familyId) {
        Family f = families.get(familyId == null ? me.curFamilyId : familyId);
        if (f == null || f.membership(me.id) == null) {
            throw err("No such family");
        }
        return f;
    }

    private void admin(Account me, Family f) {
        if (f.membership(me.id).roleType != 1) {
            throw err("Only the family's administrator may do this");
        }
    }

    private Family addFamily(Account owner, String name, String roomNames) {
        Family f = new Family();
        f.id = newId();
        f.familyName = name;
        f.mqttAddress = mqttAddress;
        f.familySubTopic = "user/" + owner.id + "/" + f.id + "/#";
        f.members.add(new Membership(newId(), owner.id, 1));
        for (String room : roomNames == null ? new String[0] : roomNames.split(",")) {
            if (!room.trim().isEmpty()) {
                f.rooms.add(new Room(newId(), f.id, room.trim()));
            }
        }
        families.put(f.id, f);
        return f;
    }

    private Family removeFamily(Account me, Family f) {
        admin(me, f);
        for (Device d : new ArrayList<>(devicesByMac.values())) {
            if (d.familyId.equals(f.id)) {
                unbind(d);
            }
        }
        scenes.values().removeIf(s -> s.familyId.equals(f.id));
        families.remove(f.id);
        for (Membership m : f.members) {
            Account a = accounts.get(m.accountId);
            if (f.id.equals(a.curFamilyId)) {
                a.setFamily(firstFamily(a));
            }
        }
        return f;
    }

    private Family firstFamily(Account a) {
        for (Family f : families.values()) {
            if (f.membership(a.id) != null) {
                return f;
            }
        }
        return null;
    }

    private FamilyMember member(Membership m) {
        Account a = accounts.get(m.accountId);
        return new FamilyMember(m.id, a.loginName, a.nickname, m.roleType);
    }

    private FamilyMember addMember(Account me, Family f, String account, int roleType) {
        admin(me, f);
        Account a = byLoginName(account);
        if (a == null) {
            throw err("No such account: " + account);
        }
        if (f.membership(a.id) != null) {
            throw err(account + " is already a member of this family");
        }
        Membership m = new Membership(newId(), a.id, roleType == 1 ? 1 : 2);
        f.members.add(m);
        message(a, null, 1, me.nickname + " added you to the family " + f.familyName);
        return member(m);
    }

    private FamilyMember removeMember(Account me, Family f, String account) {
        Account a = byLoginName(account);
        Membership m = a == null ? null : f.membership(a.id);
        if (m == null) {
            throw err(account + " is not a member of this family");
        }
        if (a != me) {
            admin(me, f);
        }
        if (m.roleType == 1) {
            throw err("The administrator cannot leave the family");
        }
        f.members.remove(m);
        if (f.id.equals(a.curFamilyId)) {
            a.setFamily(firstFamily(a));
        }
        return member(m);
    }

    private FamilyMember updateMember(Account me, String familyMemberId, int roleType) {
        for (Family f : families.values()) {
            for (Membership m : f.members) {
                if (m.id.equals(familyMemberId) && f.membership(me.id) != null) {
                    admin(me, f);
                    if (m.roleType == 1) {
                        throw err("The administrator's role cannot change");
                    }
                    m.roleType = roleType == 1 ? 1 : 2;
                    return member(m);
                }
            }
        }
        throw err("No such family member");
    }

    // ------------------------------------------------------------------ devices

    private static String[] type(String type) {
        for (String[] t : TYPES) {
            if (t[0].equals(type)) {
                return t;
            }
        }
        return new String[]{type, "Device", ""};
    }

    private List<Device> deviceList(Account me, String familyId) {
        Family f = family(me, familyId);
        List<Device> list = new ArrayList<>();
        for (Device d : devicesByMac.values()) {
            if (d.familyId.equals(f.id)) {
                d.onlineStatus = System.currentTimeMillis() - d.lastSeen < d.heartSeconds * 3000L ? 1 : 0;
                list.add(d);
            }
        }
        return list;
    }

    private Device device(Account me, String mac) {
        Device d = mac == null ? null : devicesByMac.get(mac.toUpperCase(Locale.ROOT));
        if (d == null || !families.containsKey(d.familyId) || families.get(d.familyId).membership(me.id) == null) {
            throw err("No such device");
        }
        return d;
    }

    private Device bind(Account me, String mac, Family f, int timeZoneOffset, String timeZoneId) {
        mac = mac.toUpperCase(Locale.ROOT);
        if (devicesByMac.containsKey(mac)) {
            throw err("This device is already bound");
        }
        String type = pending.remove(mac);
        if (type == null) {
            throw err("Device " + mac + " is not online; pair it with the network first");
        }
        Device d = new Device();
        d.id = newId();
        d.memberId = me.id;
        d.loginName = me.loginName;
        d.deviceMac = mac;
        d.deviceType = type;
        d.deviceName = type(type)[1];
        d.connectType = type.equals("79") || type.equals("80") ? 2 : type.equals("83") ? 4 : 1;
        d.ver = "01";
        d.timeZoneOffset = timeZoneOffset;
        d.timeZoneId = timeZoneId;
        d.familyId = f.id;
        d.lastSeen = System.currentTimeMillis();
        d.onlineStatus = 1;
        devicesByMac.put(mac, d);
        String topic = "user/" + f.members.get(0).accountId + "/" + f.id + "/" + type + "/" + mac;
        // The device is online, so its status is known to the bind's answer.
        tellDevices(() -> {
            devices.add(d.deviceMac, type, topic);
            d.deviceData = devices.status(d.deviceMac);
        });
        log(d, "Bound", 0);
        message(me, d, 1, d.deviceName + " was added");
        return d;
    }

    private void unbind(Device d) {
        devicesByMac.remove(d.deviceMac);
        timers.values().removeIf(t -> t.deviceMac.equals(d.deviceMac));
        shares.removeIf(s -> s.deviceMac.equals(d.deviceMac));
        tellDevices(() -> devices.remove(d.deviceMac));
    }

    private interface DeviceCall {
        void run() throws Exception;
    }

    private void tellDevices(DeviceCall call) {
        if (devices != null) {
            try {
                call.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private List<Func> functions(String type, boolean scene) {
        List<Func> list = new ArrayList<>();
        for (String spec : type(type)[2].split(";")) {
            String[] p = spec.split("\\|");
            if (p.length == 3 && (scene || !p[0].equals("95"))) {
                Func f = new Func(p[0], p[1]);
                for (String v : p[2].split(",")) {
                    f.valueList.add(new FuncValue(v.substring(0, v.indexOf(':')), v.substring(v.indexOf(':') + 1)));
                }
                list.add(f);
            }
        }
        return list;
    }

    /**
     * "Switch: On" for a command the device type lists, else the raw codes.
     */
    private String describe(String type, String cmdType, String cmdData) {
        for (Func f : functions(type, true)) {
            for (FuncValue v : f.valueList) {
                if (f.funcCode.equalsIgnoreCase(cmdType) && v.code.equalsIgnoreCase(cmdData)) {
                    return f.funcName + ": " + v.name;
                }
            }
        }
        return cmdType + " " + cmdData;
    }

    private Timer timer(Account me, String id) {
        Timer t = id == null ? null : timers.get(id);
        if (t == null) {
            throw err("No such timer");
        }
        device(me, t.deviceMac);
        return t;
    }

    private void setTimer(Device d, Timer t, JsonObject q) {
        t.day1 = num(q, "day1");
        t.day2 = num(q, "day2");
        t.day3 = num(q, "day3");
        t.day4 = num(q, "day4");
        t.day5 = num(q, "day5");
        t.day6 = num(q, "day6");
        t.day7 = num(q, "day7");
        t.hour = num(q, "hour");
        t.minute = num(q, "minute");
        t.cmdType = need(q, "cmdType");
        t.cmdData = need(q, "cmdData");
        if (t.hour < 0 || t.hour > 23 || t.minute < 0 || t.minute > 59) {
            throw err("Invalid time");
        }
        t.what = describe(d.deviceType, t.cmdType, t.cmdData);
    }

    private Share share(Account me, Device d, String loginName) {
        Account to = byLoginName(loginName);
        if (to == null) {
            throw err("No such account: " + loginName);
        }
        if (to == me) {
            throw err("A device cannot be shared with yourself");
        }
        Share s = new Share();
        s.id = newId();
        s.deviceMac = d.deviceMac;
        s.sendMemberId = me.id;
        s.sendMemberLoginName = me.loginName;
        s.sendMemberNickName = me.nickname;
        s.receivedMemberId = to.id;
        s.receivedMemberLoginName = to.loginName;
        s.receivedMemberNickName = to.nickname;
        shares.add(s);
        message(to, d, 1, me.nickname + " shared " + d.deviceName + " with you");
        return s;
    }

    private String speech(Account me, String cmd, Family f) {
        String text = cmd.toLowerCase(Locale.ROOT);
        for (Device d : devicesByMac.values()) {
            if (d.familyId.equals(f.id) && text.contains(d.deviceName.toLowerCase(Locale.ROOT))) {
                for (Func fn : functions(d.deviceType, false)) {
                    for (FuncValue v : fn.valueList) {
                        if (Pattern.compile("\\b" + Pattern.quote(v.name.toLowerCase(Locale.ROOT)) + "\\b").matcher(text).find()) {
                            command(d, fn.funcCode, v.code);
                            log(d, "Voice: " + fn.funcName + ": " + v.name, 0);
                            return d.deviceName + " " + fn.funcName + ": " + v.name;
                        }
                    }
                }
            }
        }
        throw err("Not understood: " + cmd);
    }

    // ------------------------------------------------------------------ scenes

    private Scene scene(Account me, String id) {
        Scene s = id == null ? null : scenes.get(id);
        if (s == null) {
            throw err("No such scene");
        }
        family(me, s.familyId);
        return s;
    }

    private void setScene(Account me, Scene s, JsonObject q) {
        List<SceneDevice> actions = new ArrayList<>();
        String deviceActions = str(q, "deviceActions");
        for (String action : deviceActions == null ? new String[0] : deviceActions.split(",")) {
            if (action.isEmpty()) {
                continue;
            }
            String[] p = action.split("-");
            if (p.length != 3) {
                throw err("Invalid device action " + action);
            }
            Device d = device(me, p[0]);
            SceneDevice a = new SceneDevice();
            a.id = newId();
            a.memberId = me.id;
            a.familyId = s.familyId;
            a.sceneId = s.id;
            a.deviceMac = d.deviceMac;
            a.deviceType = d.deviceType;
            a.ver = d.ver;
            a.cmdType = p[1];
            a.cmdData = p[2];
            actions.add(a);
        }
        List<SceneTimer> sceneTimers = new ArrayList<>();
        String timerList = str(q, "timerList");
        for (String timer : timerList == null ? new String[0] : timerList.split(",")) {
            if (timer.isEmpty()) {
                continue;
            }
            String[] p = timer.split("-");
            if (p.length != 9) {
                throw err("Invalid timer " + timer);
            }
            SceneTimer t = new SceneTimer();
            t.id = newId();
            t.memberId = me.id;
            t.familyId = s.familyId;
            t.sceneId = s.id;
            t.day1 = Integer.parseInt(p[0]);
            t.day2 = Integer.parseInt(p[1]);
            t.day3 = Integer.parseInt(p[2]);
            t.day4 = Integer.parseInt(p[3]);
            t.day5 = Integer.parseInt(p[4]);
            t.day6 = Integer.parseInt(p[5]);
            t.day7 = Integer.parseInt(p[6]);
            t.hour = Integer.parseInt(p[7]);
            t.minute = Integer.parseInt(p[8]);
            sceneTimers.add(t);
        }
        String trigger = str(q, "triggerDeviceMac");
        Device triggerDevice = trigger == null || trigger.isEmpty() ? null : device(me, trigger);
        s.sceneName = need(q, "sceneName");
        s.icon = str(q, "icon");
        s.triggerDeviceMac = triggerDevice == null ? null : triggerDevice.deviceMac;
        s.triggerDeviceType = triggerDevice == null ? null : triggerDevice.deviceType;
        s.triggerAction = triggerDevice == null ? null : str(q, "triggerAction");
        s.triggerStatus = triggerDevice == null ? null : str(q, "triggerStatus");
        s.devices = actions;
        s.timers = sceneTimers;
    }

    private Object execute(Scene s, String zone) {
        for (SceneDevice a : s.devices) {
            Device d = devicesByMac.get(a.deviceMac);
            if (d != null) {
                command(d, a.cmdType, a.cmdData);
                log(d, s.sceneName + ": " + describe(d.deviceType, a.cmdType, a.cmdData), 0);
            }
        }
        s.excuteTime = now(zone);
        return null;
    }

    /**
     * Publishes a command frame to the device's command topic, as the app's CmdUtils does.
     */
    private void command(Device d, String cmdType, String cmdData) {
        try {
            Protocel p = ProtocelTools.deviceToPrtocel(d.deviceMac, d.deviceType, d.ver, cmdType, cmdData);
            mqtt.publish(ProtocelTools.getDeviceHandler(d.deviceType).getSubTopic(d.deviceMac),
                    StringExtendTools.hexStringToBytes(ProtocelTools.protocelToHex(p)), 0, false);
        } catch (Exception e) {
            throw err("Could not send to " + d.deviceName + ": " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ status, logs, messages

    /**
     * A frame on the families' topics: a status reply (95) becomes the device's data; an alarm
     * sensor turning to alarm writes a warning record and a message to the family.
     */
    private synchronized void onStatus(byte[] payload) {
        Protocel p = ProtocelTools.parseToProtocel(payload);
        Device d = p == null ? null : devicesByMac.get(p.getDeviceMac());
        if (d == null || !p.getCmdType().equals("95")) {
            return;
        }
        boolean wasAlarm = alarm(d.deviceType, d.deviceData);
        d.deviceData = p.getData();
        d.lastSeen = System.currentTimeMillis();
        boolean isAlarm = alarm(d.deviceType, d.deviceData);
        if (isAlarm != wasAlarm) {
            log(d, isAlarm ? "Alarm" : "Normal", isAlarm ? 1 : 0);
        }
        if (isAlarm && !wasAlarm) {
            for (Membership m : families.get(d.familyId).members) {
                message(accounts.get(m.accountId), d, 3, d.deviceName + ": alarm");
            }
        }
    }

    private static boolean alarm(String type, String data) {
        int at = type.equals("83") ? 0 : type.equals("79") || type.equals("80") ? 1 : -1;
        return at >= 0 && data != null && data.length() >= at * 2 + 2 && data.substring(at * 2, at * 2 + 2).equals("01");
    }

    private void log(Device d, String what, int status) {
        LogRecord l = new LogRecord();
        l.deviceType = Integer.parseInt(d.deviceType);
        l.deviceMac = d.deviceMac;
        l.operName = what;
        l.status = status;
        l.recordTime = now(d.timeZoneId);
        logs.add(l);
    }

    private void message(Account to, Device d, int type, String text) {
        MsgRecord m = new MsgRecord();
        m.id = newId();
        m.memberId = to.id;
        m.deviceMac = d == null ? null : d.deviceMac;
        m.data = d == null ? null : d.deviceData;
        m.msg = text;
        m.msgType = type;
        m.recordTime = now(to.timeZoneId);
        msgs.add(m);
        if (to.pushAppMsgSwitch != 2) {
            push(to, d, m);
        }
    }

    /**
     * Sends the message to the member's alias, with its device's MAC, type and data as extras and,
     * for an alarm, the sound; the app reads every extra as a string, "" where there is none.
     */
    private void push(Account to, Device d, MsgRecord m) {
        JsonObject extras = new JsonObject();
        extras.addProperty("deviceMac", d == null ? "" : d.deviceMac);
        extras.addProperty("deviceType", d == null ? "" : d.deviceType);
        extras.addProperty("deviceData", d == null || d.deviceData == null ? "" : d.deviceData);
        extras.addProperty("sound", m.msgType == 3 ? "alarm" : "");
        JsonObject push = new JsonObject();
        push.addProperty("message", m.msg);
        push.addProperty("title", m.msgType == 3 ? "Alarm" : "Message");
        push.addProperty("notificationId", Integer.parseInt(m.id));
        push.addProperty("extras", extras.toString());
        try {
            mqtt.publish("push/android" + to.id, push.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ records (JSON = fields)

    private static class Account {
        String id, token, loginName, loginLang, nickname, phone, country, headImg;
        int loginType;
        String curFamilyId, curFamilyMqttAddress, curFamilySubTopic, gesturePassword;
        int degreeUnit = 1, gesturePasswordSwitch = 2, keyVoiceSwitch = 1, pushAppMsgSwitch = 1;
        transient String passwd, timeZoneId;

        void setFamily(Family f) {
            curFamilyId = f == null ? null : f.id;
            curFamilyMqttAddress = f == null ? null : f.mqttAddress;
            curFamilySubTopic = f == null ? null : f.familySubTopic;
        }
    }

    private static class Family {
        String id, familyName, mqttAddress, familySubTopic;
        transient List<Room> rooms = new ArrayList<>();
        transient List<Membership> members = new ArrayList<>();

        Membership membership(String accountId) {
            for (Membership m : members) {
                if (m.accountId.equals(accountId)) {
                    return m;
                }
            }
            return null;
        }
    }

    private static class Membership {
        final String id, accountId;
        int roleType;

        Membership(String id, String accountId, int roleType) {
            this.id = id;
            this.accountId = accountId;
            this.roleType = roleType;
        }
    }

    private static class FamilyMember {
        final String id, memberAccount, memberName;
        final int roleType;

        FamilyMember(String id, String memberAccount, String memberName, int roleType) {
            this.id = id;
            this.memberAccount = memberAccount;
            this.memberName = memberName;
            this.roleType = roleType;
        }
    }

    private static class Room {
        final String id, familyId, roomName;

        Room(String id, String familyId, String roomName) {
            this.id = id;
            this.familyId = familyId;
            this.roomName = roomName;
        }
    }

    private static class Device {
        String id, memberId, deviceMac, deviceName, deviceType, ver, deviceData, timeZoneId, loginName, familyId, roomId;
        int connectType, timeZoneOffset, heartSeconds = 5, upgradeFlg, onlineStatus;
        transient long lastSeen;
    }

    private static class Func {
        final String funcCode, funcName;
        final List<FuncValue> valueList = new ArrayList<>();

        Func(String funcCode, String funcName) {
            this.funcCode = funcCode;
            this.funcName = funcName;
        }
    }

    private static class FuncValue {
        final String code, name;

        FuncValue(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    private static class Timer {
        String id, deviceMac, cmdType, cmdData, excuteStatus;
        int day1, day2, day3, day4, day5, day6, day7, hour, minute;
        transient String what;

        String describe() {
            return String.format("%02d:%02d %s", hour, minute, what);
        }
    }

    private static class Scene {
        String id, familyId, memberId, triggerDeviceMac, triggerDeviceType, triggerStatus, triggerAction, sceneName, icon, excuteTime;
        transient List<SceneDevice> devices = new ArrayList<>();
        transient List<SceneTimer> timers = new ArrayList<>();
    }

    private static class SceneDevice {
        String id, memberId, familyId, sceneId, deviceMac, deviceType, ver, cmdData, cmdType;
    }

    private static class SceneTimer {
        String id, memberId, familyId, sceneId;
        int hour, minute, day1, day2, day3, day4, day5, day6, day7, excuteStatus = 1;
    }

    private static class Share {
        String id, sendMemberId, receivedMemberLoginName, receivedMemberId, receivedMemberNickName,
                sendMemberNickName, sendMemberLoginName, deviceMac;
    }

    private static class LogRecord {
        int deviceType, status;
        String operName, recordTime, deviceMac;
    }

    private static class MsgRecord {
        String id, memberId, deviceMac, data, recordTime, msg;
        Integer msgType;
    }
}
