/*
 * Tests URLUtil's GET and POST against a local HttpServer. The server records the method, query
 * and body of each request and answers with a fixed UTF-8 body that contains a newline. The
 * expected results show that response lines are joined without the line break, that a POST sends
 * its map as the body, and that every failure gives "" instead of an exception.
 */
package com.zenmevio.plugin.IMKit;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class URLUtilTest {
    private HttpServer server;
    private String received;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port. That port is read back into base, so fixed-port
        // clashes cannot occur.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body;
            byte[] answer = "好友\nlist".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsTheQueryAndReadsTheBody() {
        assertEquals("好友list", URLUtil.sendGet(base + "friends?userId=u1"));
        // The trailing space stands for the GET's empty request body.
        assertEquals("GET userId=u1 ", received);
    }

    @Test
    public void postSendsTheParameters() {
        assertEquals("好友list", URLUtil.sendPost(base + "info", Collections.singletonMap("userId", "u1")));
        // A POST carries the map as form data in the body and has no query string, so getQuery()
        // gives null.
        assertEquals("POST null userId=u1", received);
    }

    @Test
    public void unreachableServerGivesEmptyBody() {
        // Stopping the server first makes both calls fail to connect. The malformed URL fails too,
        // and all three return "".
        server.stop(0);
        assertEquals("", URLUtil.sendGet(base));
        assertEquals("", URLUtil.sendPost(base, Collections.singletonMap("a", "b")));
        assertEquals("", URLUtil.sendGet("not a url"));
    }
}
