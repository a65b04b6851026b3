/*
 * Checks that the application object hands out one shared OkHttpClient with a 30 second read and
 * connect timeout and a 60 second write timeout. It then proves the client works by calling a
 * throwaway HTTP server on the loopback address and reading its reply.
 */
package com.selmenix.caller.name.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GlobalApp's one HTTP client.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void oneClientWithItsTimeoutsReachesALocalServer() throws Exception {
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        OkHttpClient client = app.getOkHttpClient();
        // The same instance must come back on a second call, so every caller shares one connection
        // pool and one set of timeouts.
        assertSame(client, app.getOkHttpClient());
        assertEquals(30_000, client.readTimeoutMillis());
        assertEquals(60_000, client.writeTimeoutMillis());
        assertEquals(30_000, client.connectTimeoutMillis());

        // Port 0 lets the system pick any free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the body, so the client reads exactly four bytes and the
            // call completes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The try block closes the response, and the finally block stops the server even when an
        // assertion fails.
        try (Response response = client.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/ping").build()).execute()) {
            assertEquals("pong", response.body().string());
        } finally {
            server.stop(0);
        }
    }
}
