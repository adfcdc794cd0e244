package com.zero.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zero.smart.android.entity.MsgRecord;
import com.zero.smart.android.network.NetworkUtils;
import com.zero.smart.android.network.ZeroNetworkConfig;
import com.zero.smart.android.network.ZeroResponse;
import com.zero.smart.android.reqservice.UserCenterService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * Requests through ZERONetwork and a first-commit service against an HTTP server on 127.0.0.1,
 * whose address reaches the app through the zero.server property.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZERONetworkTest {

    private HttpServer server;
    private String answer;
    private String query;
    private String body;
    private String contentType;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                query = exchange.getRequestURI().getRawQuery();
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1; ) {
                    bytes.write(b);
                }
                body = bytes.toString("UTF-8");
                byte[] out = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zero.server");
    }

    private static class Recorder<T> extends Callback<T> {
        T result;
        Throwable error;
        boolean ended;

        @Override
        public void onNext(T result) {
            this.result = result;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void onEnd() {
            ended = true;
        }
    }

    private static void await(Recorder<?> recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.ended && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer reached the callback", recorder.ended);
    }

    @Test
    public void okAnswerReachesSuccessWithParsedDataAndRequestCarriesBodyAndToken() throws Exception {
        System.setProperty("zero.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ZeroNetworkConfig config = new ZeroNetworkConfig();
        config.setToken("tok42");
        ZERONetwork.config(RuntimeEnvironment.getApplication(), config);
        answer = "{\"code\":\"ok\",\"summary\":\"\",\"data\":[{\"id\":\"r1\",\"msg\":\"door open\",\"msgType\":2}]}";

        Recorder<ZeroResponse<List<MsgRecord>>> recorder = new Recorder<>();
        ZERONetwork.with(null)
                .api(ZERONetwork.getService(UserCenterService.class).getMsgRecordWithBody(NetworkUtils.createRequestBody(new JSONObject().put("memberId", "m1"))))
                .callback(recorder);
        await(recorder);

        assertEquals("func=apiMsgRecordList&token=tok42", query);
        assertEquals("{\"memberId\":\"m1\"}", body);
        assertTrue(contentType.startsWith("application/json"));
        assertNull(recorder.error);
        assertEquals("ok", recorder.result.code);
        MsgRecord record = recorder.result.data.get(0);
        assertEquals("door open", record.msg);
        assertEquals(Integer.valueOf(2), record.msgType);
    }

    @Test
    public void businessCodeKeepsSummaryAndUnreadableAnswerReachesErrorPath() throws Exception {
        // An address without scheme or trailing slash still makes a usable base URL; no token yet.
        System.setProperty("zero.server", "127.0.0.1:" + server.getAddress().getPort());
        final Throwable[] configError = new Throwable[1];
        ZERONetwork.config(RuntimeEnvironment.getApplication(), new ZeroNetworkConfig() {
            @Override
            public void onError(Throwable e) {
                configError[0] = e;
            }
        });
        UserCenterService service = ZERONetwork.getService(UserCenterService.class);

        answer = "{\"code\":\"content_empty\",\"summary\":\"Please write something\"}";
        Recorder<ZeroResponse<Void>> business = new Recorder<>();
        ZERONetwork.with().api(service.userFeedbackWithBody(NetworkUtils.createRequestBody(new JSONObject()))).callback(business);
        await(business);
        assertEquals("func=apiMemberFeedback", query);
        assertEquals("content_empty", business.result.code);
        assertEquals("Please write something", business.result.summary);

        answer = "{\"code\":\"ok\",\"data\":\"not a list\"}";
        Recorder<ZeroResponse<List<MsgRecord>>> broken = new Recorder<>();
        ZERONetwork.with().api(service.getMsgRecordWithBody(NetworkUtils.createRequestBody(new JSONObject()))).callback(broken);
        await(broken);
        assertNull(broken.result);
        assertTrue(broken.error != null && broken.error == configError[0]);
    }
}
