/*
 * Exercises Utils.postHttpSSL_euckr against a real HTTP server on a free loopback port. It checks
 * three cases: that the form goes out EUC-KR encoded and the reply comes back decoded line by
 * line, that an empty reply gives empty text, and that a refused connection surfaces as
 * IOException. A test that starts a server stores it in the shared field, so tearDown can stop it
 * even after a failed assertion.
 */
package com.dradadex.ezphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Kept in a field rather than a local so tearDown can stop it after each test; it stays null
     * in the refused-connection test, which starts none.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void postsEucKrFormAndDecodesEucKrReplyLineByLine() throws Exception {
        // Slot 0 takes the request's Content-Type and slot 1 its raw body; an array is used
        // because the handler lambda can only capture effectively final locals.
        final String[] received = new String[2];
        // Port 0 lets the OS pick a free port, which is read back through getAddress when the URL
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/form", exchange -> {
            received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            // Read as US-ASCII because a URL-encoded body should contain only ASCII; the EUC-KR
            // bytes must arrive as percent escapes.
            received[1] = new String(readAll(exchange.getRequestBody()), StandardCharsets.US_ASCII);
            // The reply holds a CRLF break and a last line with no terminator, so the expected
            // text shows how both are handled.
            byte[] reply = "결과=성공\r\n두번째 줄".getBytes("EUC-KR");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
        List<NameValuePair> params = Arrays.<NameValuePair>asList(
                new BasicNameValuePair("name", "홍길동"), new BasicNameValuePair("id", "a b"));

        String reply = Utils.postHttpSSL_euckr(RuntimeEnvironment.getApplication(), url, params);

        // Each line comes back followed by a single \n: the CRLF becomes \n and the unterminated
        // last line gains one.
        assertEquals("결과=성공\n두번째 줄\n", reply);
        assertTrue(received[0], received[0].startsWith("application/x-www-form-urlencoded"));
        // 홍 is C8AB in EUC-KR (UTF-8 would give %ED%99%8D).
        assertTrue(received[1], received[1].startsWith("name=%C8%AB"));
        // Decoding the whole body with EUC-KR must give back both pairs, including the space in
        // the second value.
        assertEquals("name=홍길동&id=a b", URLDecoder.decode(received[1], "EUC-KR"));
    }

    @Test
    public void replyWithoutBodyGivesEmptyText() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A 204 with length -1 sends headers and no body at all.
        server.createContext("/form", exchange -> exchange.sendResponseHeaders(204, -1));
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
        assertEquals("", Utils.postHttpSSL_euckr(RuntimeEnvironment.getApplication(), url,
                Arrays.<NameValuePair>asList(new BasicNameValuePair("k", "v"))));
    }

    @Test
    public void refusedConnectionThrowsIOException() throws Exception {
        int port;
        // Binding a socket and then closing it yields a port with no listener, so the connect is
        // refused; this relies on no other process taking the port in between.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/form";
        assertThrows(IOException.class, () -> Utils.postHttpSSL_euckr(RuntimeEnvironment.getApplication(), url,
                Arrays.<NameValuePair>asList(new BasicNameValuePair("k", "v"))));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
