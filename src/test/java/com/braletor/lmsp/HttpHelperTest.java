/*
 * Checks HttpHelper against a JDK HttpServer that is started on a free loopback port before each
 * test and stopped after it. The busi handler records the decoded "p" form field and the Cookie
 * header it received. It then sets a new sid cookie and echoes busiNo and name back as JSON; the
 * broken handler always answers 500. The tests check what HttpHelper sent, what it parsed from the
 * answer, that a cookie set by one call is sent on the next, and the error text for a failed
 * status.
 */
package com.braletor.lmsp;

import static org.junit.Assert.*;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.braletor.lmsp.android.common.HttpHelper;
import com.braletor.lmsp.android.tool.exception.AppException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** HttpHelper.invoke / invokeStr against a small server on 127.0.0.1 started here. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private HttpServer server;
    private String base;
    /** What the server saw: the "p" parameter and the Cookie header of each request. */
    private final List<String> seen = new ArrayList<String>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/busi.aspx", this::busi);
        server.createContext("/api/broken.aspx", ex -> answer(ex, 500, "oops"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test can bind a fresh one.
        server.stop(0);
    }

    private void busi(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Takes everything after the first "p=" as the parameter, so p has to be the last form
        // field; the value is URL-decoded as UTF-8.
        String p = URLDecoder.decode(body.substring(body.indexOf("p=") + 2), "UTF-8");
        seen.add(p);
        // String.valueOf turns a missing header into the text "null".
        seen.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        // seen holds two entries per request, so the first answer sets sid=s2 and the second sets
        // sid=s4.
        ex.getResponseHeaders().add("Set-Cookie", "sid=s" + seen.size() + "; Path=/");
        JSONObject in = JSON.parseObject(p);
        // With no name in the request, getString returns null, and concatenation writes it as
        // null.
        answer(ex, 200, "{\"code\":\"10000\",\"busiNo\":\"" + in.getString("busiNo") + "\",\"echo\":\"" + in.getString("name") + "\"}");
    }

    private static void answer(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count, since each Chinese
        // character takes three bytes.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void invokeSendsBusiNoInPAndParsesTheAnswerThenInvokeStrCarriesTheCookie() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "小明");
        Map<String, Object> answer = HttpHelper.invoke(context, base + "busi.aspx", "B001", params);
        assertEquals("10000", answer.get("code"));
        assertEquals("B001", answer.get("busiNo"));
        assertEquals("小明", answer.get("echo"));
        JSONObject p = JSON.parseObject(seen.get(0));
        assertEquals("B001", p.getString("busiNo"));
        assertEquals("小明", p.getString("name"));

        // With null params, p carries only busiNo, and the echo field comes back as the text null.
        String text = HttpHelper.invokeStr(context, base + "busi.aspx", "B002", null);
        assertEquals("{\"code\":\"10000\",\"busiNo\":\"B002\",\"echo\":\"null\"}", text);
        assertEquals("{\"busiNo\":\"B002\"}", seen.get(2));
        // seen index 3 is the Cookie of the second request: the sid=s2 set by the first answer.
        assertEquals("sid=s2", seen.get(3));
    }

    @Test
    public void anHttpErrorStatusGivesAppExceptionsText() {
        try {
            HttpHelper.invoke(RuntimeEnvironment.getApplication(), base + "broken.aspx", "B003", null);
            fail("no AppException");
        } catch (AppException e) {
            // The message carries the HTTP status code that the server returned.
            assertEquals("网络异常，错误码：500", e.getErrMsg());
        }
    }
}
