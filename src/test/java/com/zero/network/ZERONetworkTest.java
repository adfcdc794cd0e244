/*
 * Robolectric tests that run real app requests against an in-process HttpServer. Class setup
 * starts the server and publishes its address, and the request handler records what each request
 * carried before answering with the chosen text. The send helper sets that answer, starts the
 * request with a Recorder attached, and drives the main looper until the callback's onEnd has run.
 * Only after that do the tests read the recorded request fields and the Recorder's fields. The
 * server fields are static and overwritten by each request, so every check must follow its own
 * send.
 */
package com.zero.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.entity.MsgRecord;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkCallback;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.UserCenterService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import rx.Observable;

/**
 * Requests of the app (its ZeroApplication, ZERONetwork, a first-commit service and its
 * ZeroNetworkCallback) against an HTTP server on 127.0.0.1, whose address reaches the app through
 * the zero.server property before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ZERONetworkTest {

    /**
     * Shared by every test in the class and closed only in stopServer.
     */
    private static HttpServer server;
    /**
     * query, body and contentType are written by the handler thread for the latest request. answer
     * is read by it, so it must be set before the request starts.
     */
    private static String answer, query, body, contentType;
    /**
     * The charset used to encode the next answer, also named in its Content-Type. The field is
     * static, so a test that changes it must restore UTF-8.
     */
    private static Charset answerCharset = StandardCharsets.UTF_8;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/data" context matches every path that starts with /data.
        server.createContext("/data", exchange -> {
            // The raw query keeps any percent-encoding, so assertions compare it exactly as sent.
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // The request body is always decoded as UTF-8, whatever charset the request declares.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(answerCharset);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=" + answerCharset.name());
            // The exact byte length fixes Content-Length. An empty answer would give 0, which
            // HttpServer treats as chunked encoding.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            // Closing ends the exchange, so the client sees a complete response.
            exchange.close();
        });
        server.start();
        // Set after start so that getPort() returns the bound port rather than 0.
        System.setProperty("zero.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        // Waits 0 s for open exchanges. Clearing the property stops later classes from reaching a
        // stopped server.
        server.stop(0);
        System.clearProperty("zero.server");
    }

    /** What reached the app's callback. */
    private static class Recorder<T extends ZeroResponse> extends ZeroNetworkCallback<T> {
        /**
         * Each field keeps the last value its callback received. ended is set only by onEnd, and
         * send polls it.
         */
        T success;
        String errorCode, errorMsg;
        Throwable error;
        boolean ended;

        @Override
        public void onBusinessSuccess(T t) {
            success = t;
        }

        @Override
        public void onBusinessError(String code, String msg) {
            // Calling super keeps the base callback's own handling, so the toast assertions
            // observe it.
            super.onBusinessError(code, msg);
            errorCode = code;
            errorMsg = msg;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            error = e;
        }

        @Override
        public void onEnd() {
            ended = true;
        }
    }

    /** Sends the request, the server to give this answer, and waits until it has reached the callback. */
    private static <T extends ZeroResponse> Recorder<T> send(Observable<T> api, String answer) throws InterruptedException {
        // Must precede the request, because the handler reads the field when the request arrives.
        ZERONetworkTest.answer = answer;
        Recorder<T> recorder = new Recorder<>();
        ZERONetwork.with(null).api(api).callback(recorder);
        // Ten-second deadline, after which the assertion below fails.
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.ended && System.currentTimeMillis() < end) {
            // Robolectric's paused main looper runs posted tasks only when idled. Sleeping between
            // idles gives the network threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer reached the callback", recorder.ended);
        return recorder;
    }

    private static UserCenterService service() {
        return ZERONetwork.getService(UserCenterService.class);
    }

    @Test
    public void okAnswerReachesSuccessWithParsedDataAndRequestCarriesBodyAndToken() throws Exception {
        // The token must be set before the request is built; the query assertion below expects
        // "&token=tok42".
        ZeroApplication.getInstance().setToken("tok42");
        Recorder<ZeroResponse<List<MsgRecord>>> recorder = send(service().getMsgRecordWithBody(
                NetworkUtils.createRequestBody(new JSONObject().put("memberId", "m1"))),
                "{\"code\":\"ok\",\"summary\":\"\",\"data\":[{\"id\":\"r1\",\"msg\":\"door open\",\"msgType\":2}]}");

        // The func value comes from the service method, followed by the token set above.
        assertEquals("func=apiMsgRecordList&token=tok42", query);
        assertEquals("{\"memberId\":\"m1\"}", body);
        assertTrue(contentType.startsWith("application/json"));
        assertNull(recorder.error);
        MsgRecord record = recorder.success.data.get(0);
        assertEquals("door open", record.msg);
        // The JSON number 2 arrives as Integer 2.
        assertEquals(Integer.valueOf(2), record.msgType);
    }

    @Test
    public void answerInTheCharsetItNamesIsReadInIt() throws Exception {
        // GBK encodes the same text to different bytes than UTF-8, so the assertion holds only if
        // the client decodes with the charset the Content-Type names.
        answerCharset = Charset.forName("GBK");
        try {
            Recorder<ZeroResponse<List<MsgRecord>>> recorder = send(service().getMsgRecordWithBody(NetworkUtils.createRequestBody(new JSONObject())),
                    "{\"code\":\"ok\",\"summary\":\"\",\"data\":[{\"id\":\"r1\",\"msg\":\"门已打开\",\"msgType\":2}]}");
            assertEquals("门已打开", recorder.success.data.get(0).msg);
        } finally {
            answerCharset = StandardCharsets.UTF_8;
        }
    }

    @Test
    public void businessCodeReachesBusinessErrorWithSummaryAndUnreadableAnswerTheErrorPath() throws Exception {
        // Any code other than "ok" is expected on the business-error path, with summary as the
        // message.
        Recorder<ZeroResponse<Void>> business = send(service().userFeedbackWithBody(NetworkUtils.createRequestBody(new JSONObject())),
                "{\"code\":\"content_empty\",\"summary\":\"Please write something\"}");
        assertEquals("func=apiMemberFeedback", query);
        assertNull(business.success);
        assertEquals("content_empty", business.errorCode);
        assertEquals("Please write something", business.errorMsg);
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());

        // A string where a list is expected cannot be parsed, so the answer takes the error path
        // instead of success.
        Recorder<ZeroResponse<List<MsgRecord>>> broken = send(service().getMsgRecordWithBody(NetworkUtils.createRequestBody(new JSONObject())),
                "{\"code\":\"ok\",\"data\":\"not a list\"}");
        assertNull(broken.success);
        assertNotNull(broken.error);
        // Even though the server did answer, the toast shown is the no_network_connected text.
        assertEquals(ZeroApplication.getContext().getString(R.string.no_network_connected), ShadowToast.getTextOfLatestToast());
    }
}
