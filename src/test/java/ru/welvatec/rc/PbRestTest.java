/*
 * Tests the client library end to end against an in-process HTTP server on a free loopback port.
 * The server starts once before all tests and stops after them. Each context sends a fixed reply:
 * plain text, JSON, an echo of the request Content-Type, a 404 with an XML body, and a reply
 * delayed by one second to force read timeouts. Logging is checked through an anonymous logger
 * whose handler copies every message into a list. Retry tests use a supplier that fails a set
 * number of times with fresh exceptions before returning 200, so attempt counts and the final
 * cause can be checked exactly.
 */
package ru.welvatec.rc;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.welvatec.rc.exception.PbRestException;
import ru.welvatec.rc.impl.jersey.PbRestClientJersey;

class PbRestTest {

    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void start() throws IOException {
        // Port 0 lets the OS choose a free port; the real port is read back after start to build
        // base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets /slow hold its thread for a second without blocking other requests
        // made in the meantime.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/text", ex -> reply(ex, 200, "hello"));
        server.createContext("/json", ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/json");
            reply(ex, 200, "{\"a\":1.5}");
        });
        // Sends back the request's Content-Type as the body, so the multipart test can see which
        // content type the client chose.
        server.createContext("/echo", ex -> reply(ex, 200, ex.getRequestHeaders().getFirst("Content-Type")));
        server.createContext("/missing", ex -> reply(ex, 404, "<error/>"));
        server.createContext("/slow", ex -> {
            try {
                // One second is longer than the 300 ms timeout in builderTimeoutAndLogging, so
                // that request must fail with a socket timeout.
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            reply(ex, 200, "late");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static void reply(final HttpExchange ex, final int status, final String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is taken from the UTF-8 bytes rather than the string length, so the declared
        // size matches what is written.
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Logger recordingLogger(final List<String> messages) {
        Logger logger = Logger.getAnonymousLogger();
        // Level ALL lets messages of every level reach the recording handler.
        logger.setLevel(Level.ALL);
        logger.addHandler(new Handler() {
            @Override
            public void publish(final LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    @Test
    void builderTimeoutAndLogging() {
        List<String> messages = new ArrayList<>();
        Client client = PbRestClientBuilder.newInstance().timeout(300).logger(recordingLogger(messages), 1000).build();
        assertEquals("hello", client.target(base + "/text").request().get(String.class));
        // The log must contain the method and the full URL of the request; the message list is
        // built into text only if the assertion fails.
        assertTrue(String.join("\n", messages).contains("GET " + base + "/text"), messages::toString);

        ProcessingException e = assertThrows(ProcessingException.class, () -> client.target(base + "/slow").request().get());
        // The 300 ms builder timeout against the one-second /slow reply shows up as a
        // ProcessingException wrapping a SocketTimeoutException.
        assertInstanceOf(SocketTimeoutException.class, e.getCause());
    }

    @Test
    void builderProxy() throws IOException {
        List<String> seen = new ArrayList<>();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            // A request sent through an HTTP proxy carries the absolute URL, so the proxy sees the
            // whole target URI and the reserved example.invalid host never has to resolve.
            seen.add(ex.getRequestURI().toString());
            seen.add(ex.getRequestHeaders().getFirst("Proxy-Authorization"));
            reply(ex, 200, "proxied");
        });
        proxy.start();
        try {
            Client client = PbRestClientBuilder.newInstance().proxy("127.0.0.1", proxy.getAddress().getPort(), "user", "pass").build();
            assertEquals("proxied", client.target("http://example.invalid/x").request().get(String.class));
            // The expected Proxy-Authorization value is Basic followed by the base64 of user:pass.
            String credentials = Base64.getEncoder().encodeToString("user:pass".getBytes(StandardCharsets.UTF_8));
            assertEquals(List.of("http://example.invalid/x", "Basic " + credentials), seen);
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    void newClientSendsAndCloses() {
        Client client = PbRestClient.newClient(1000);
        assertEquals("hello", client.target(base + "/text").request().get(String.class));
        client.close();
        // Once closed, the client rejects even building a target.
        assertThrows(IllegalStateException.class, () -> client.target(base + "/text"));
    }

    @Test
    void jerseyClientFeatures() {
        List<String> messages = new ArrayList<>();
        PbRestClientConfig config = new PbRestClientConfig();
        config.setObjectMapper(new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS));
        config.setMultipartSupportEnabled(true);
        config.setLogger(recordingLogger(messages));
        Client client = new PbRestClientJersey(config);

        // With USE_BIG_DECIMAL_FOR_FLOATS, the JSON 1.5 becomes BigDecimal 1.5. BigDecimal.equals
        // also compares scale, so the expected value is written as "1.5" and not "1.50".
        assertEquals(Map.of("a", new BigDecimal("1.5")), client.target(base + "/json").request().get(Map.class));

        FormDataMultiPart multiPart = new FormDataMultiPart().field("field", "payload-value");
        String contentType = client.target(base + "/echo").request().post(Entity.entity(multiPart, multiPart.getMediaType()), String.class);
        // The echoed type may be followed by parameters such as a boundary, hence startsWith.
        assertTrue(contentType.startsWith("multipart/form-data"), contentType);
        // The logger set in the config must have received the multipart field's value.
        assertTrue(String.join("\n", messages).contains("payload-value"), messages::toString);
    }

    @Test
    void isXml() {
        assertTrue(PbRestUtils.isXml(MediaType.APPLICATION_XML_TYPE));
        assertTrue(PbRestUtils.isXml(MediaType.TEXT_XML_TYPE));
        assertFalse(PbRestUtils.isXml(MediaType.APPLICATION_JSON_TYPE));
    }

    // Each failure is a new exception from the factory and is recorded, so the last one can be told apart.
    private static Supplier<Response> failing(final List<RuntimeException> thrown, final int failures, final Supplier<RuntimeException> error) {
        // With failures = 2, the first two calls record an exception and throw it; the third call
        // sees size 2 and returns 200.
        return () -> {
            if (thrown.size() < failures) {
                thrown.add(error.get());
                // Throws the instance just stored, so a test can compare it by identity with the
                // exception it catches.
                throw thrown.get(thrown.size() - 1);
            }
            return Response.ok().build();
        };
    }

    @Test
    void sendWithRetry() {
        Supplier<RuntimeException> socketFailure = () -> new ProcessingException(new ConnectException());
        List<RuntimeException> thrown = new ArrayList<>();
        // Three attempts, 1 ms apart. Two fail with a ConnectException cause and the third
        // succeeds, so exactly two exceptions are recorded.
        Response response = PbRestUtils.sendWithRetry(failing(thrown, 2, socketFailure), 3, 1);
        assertEquals(200, response.getStatus());
        assertEquals(2, thrown.size());

        List<RuntimeException> rejected = new ArrayList<>();
        // The predicate rejects every cause, so the first failure is not retried and comes out
        // wrapped in a PbRestException after one call.
        assertThrows(PbRestException.class, () -> PbRestUtils.sendWithRetry(failing(rejected, 9, socketFailure), 3, 1, cause -> false));
        assertEquals(1, rejected.size());

        List<RuntimeException> exhausted = new ArrayList<>();
        // Nine planned failures outlast three attempts; the PbRestException's cause must be the
        // third and last exception, checked by identity.
        PbRestException e = assertThrows(PbRestException.class, () -> PbRestUtils.sendWithRetry(failing(exhausted, 9, socketFailure), 3, 1));
        assertEquals(3, exhausted.size());
        assertSame(exhausted.get(2), e.getCause());

        List<RuntimeException> once = new ArrayList<>();
        RuntimeException own = assertThrows(IllegalStateException.class,
            () -> PbRestUtils.sendWithRetry(failing(once, 9, IllegalStateException::new), 3, 0));
        assertEquals(List.of(own), once);
    }

    @Test
    void sendTestGetXmlRequest() {
        String url = base + "/missing";
        // A 404 is not thrown; the result lists the URL, the status code and the body on separate
        // lines.
        assertEquals("Url: " + url + "\nStatus code: 404\nResponse: <error/>", PbRestUtils.sendTestGetXmlRequest(url, 1000));
        // A space in the URL makes it invalid, and the method reports that as an
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PbRestUtils.sendTestGetXmlRequest(base + "/a b", 1000));
    }
}
