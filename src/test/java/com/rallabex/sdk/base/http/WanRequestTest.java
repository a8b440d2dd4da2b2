/*
 * Drives WanRequest end to end against a local HttpServer. The server logs each request's URI,
 * body and Cookie header into received, and it answers with the reply field plus a Set-Cookie.
 * recorder appends each callback to events and marks any that runs off the main thread. post sends
 * one request and pumps the paused main Looper until end or limit arrives, so each test checks the
 * whole callback sequence as one string.
 */
package com.rallabex.sdk.base.http;

import static com.rallabex.sdk.MainThread.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WanRequestTest {

    private HttpServer server;

    private String base;

    // what the server answers, and what it last received
    private volatile String reply;
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into base.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI() + " | " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + " | [" + exchange.getRequestHeaders().getFirst("Cookie") + "]");
            // The Path attribute lets the tests check that only sid=abc is stored and sent back.
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private HttpCallback recorder() {
        return new HttpCallback() {
            @Override
            public void onHttpStart() {
                events.add("start" + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            }

            @Override
            public void onHttpSuccess(String data) {
                events.add("success " + data + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            }

            @Override
            public void onHttpError(String msg) {
                events.add("error " + msg);
            }

            @Override
            public void onHttpEnd() {
                events.add("end" + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            }

            @Override
            public void onHttpLimit() {
                events.add("limit");
            }
        };
    }

    private String post(String url, boolean isSign) throws InterruptedException {
        events.clear();
        WanRequest.getInstance().post(RuntimeEnvironment.getApplication(), url,
                Collections.<String, Object>singletonMap("k", "v"), isSign, recorder());
        // A throttled request ends with limit alone and no end, so either one stops the wait.
        idleUntil(() -> events.contains("end") || events.contains("limit"));
        return String.join(", ", events);
    }

    @Test
    public void signedPostSendsJsonAndSignAndCallsBackInOrderOnMainThread() throws Exception {
        reply = "{\"errno\":1,\"data\":{\"a\":1},\"msg\":\"ok\"}";
        assertEquals("start, success {\"a\":1}, end", post(base + "/init?channel_id=1&sign=", true));

        // Computed independently as the MD5 of the JSON body followed by the channel key,
        // zero-padded to 32 hex digits, so it must equal what the client appended after sign=.
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("{\"k\":\"v\"}" + Constants.SDK_CHANNEL_KEY).getBytes(StandardCharsets.UTF_8))));
        // The Cookie header is present but empty, since nothing is stored yet for this host.
        assertEquals("/init?channel_id=1&sign=" + sign + " | {\"k\":\"v\"} | []", received.get(0));
    }

    @Test
    public void envelopeRules() throws Exception {
        // Each case uses its own path because repeating a URL at once is throttled. errno 2
        // reports a fixed message instead of the server's msg.
        reply = "{\"errno\":2,\"msg\":\"expired\"}";
        assertEquals("start, error 凭证失效, end", post(base + "/errno2", false));
        reply = "{\"errno\":5,\"msg\":\"bad channel\"}";
        assertEquals("start, error bad channel, end", post(base + "/errno5", false));
        reply = "{\"errno\":1,\"data\":[],\"msg\":\"ok\"}";
        // An empty data array is passed on as an empty object rather than treated as an error.
        assertEquals("start, success {}, end", post(base + "/empty", false));
        reply = "{\"errno\":1,\"data\":\"\",\"msg\":\"ok\"}";
        assertEquals("start, error data error：json value of data is null, end", post(base + "/nodata", false));
        reply = "<html>502</html>";
        String notJson = post(base + "/html", false);
        // Text that is not JSON fails locally, and only the message prefix is checked.
        assertTrue(notJson, notJson.startsWith("start, error local error:"));
    }

    @Test
    public void throttleAndEmptyUrl() throws Exception {
        reply = "{\"errno\":1,\"data\":{},\"msg\":\"ok\"}";
        post(base + "/again", false);
        // The repeated post is reported only as limit and never reaches the server, so the server
        // received a single request.
        assertEquals("limit", post(base + "/again", false));
        assertEquals(1, received.size());

        events.clear();
        WanRequest.getInstance().get(RuntimeEnvironment.getApplication(), base + "/get", recorder());
        idleUntil(() -> events.contains("end"));
        events.clear();
        WanRequest.getInstance().get(RuntimeEnvironment.getApplication(), base + "/get", recorder());
        idleUntil(() -> !events.isEmpty());
        // A repeated GET gets an error callback alone, with no start or end, and it also never
        // reaches the server.
        assertEquals("[error 请勿频繁请求]", events.toString());
        assertEquals(2, received.size());

        events.clear();
        WanRequest.getInstance().post(RuntimeEnvironment.getApplication(), "", null, false, recorder());
        idleUntil(() -> !events.isEmpty());
        // An empty URL fails before any request is sent, even with null params.
        assertEquals("[error 请求地址为空]", events.toString());
    }

    @Test
    public void cookieSetByTheServerGoesBackToItsHost() throws Exception {
        reply = "{\"errno\":1,\"data\":{},\"msg\":\"ok\"}";
        post(base + "/first", false);
        post(base + "/second", false);
        assertTrue(received.get(0), received.get(0).endsWith(" | []"));
        // The Path attribute is dropped: the first request carries no cookie, and the second sends
        // sid=abc back to the same host.
        assertTrue(received.get(1), received.get(1).endsWith(" | [sid=abc]"));
    }
}
