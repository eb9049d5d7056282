/*
 * Tests the transport's send path against a local JDK HttpServer. send registers an encoder for
 * BatchedRequest, wraps the batch in an HttpRequest to the server's /log path and sends it through
 * a TaskDispatcher holding a CctBackend. The handler stores the API-key header and the gunzipped
 * body in shared arrays. It answers gzip-encoded with a Location header and a wait value, so each
 * call's assertions read what the handler saw.
 */
package app.callui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import backend.*;
import com.sun.net.httpserver.*;
import encoders.*;
import encoding.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.zip.*;
import json.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import payloads.*;
import requests.*;
import transport.*;

@RunWith(RobolectricTestRunner.class)
public class SendRequestTest {
  private static TransportResponse send(int port, String apiKey, List<?> batch) throws Exception {
    // The fallback encoder throws EncodingException for any type with no registered encoder, which
    // is how a batch holding a bare Object fails.
    EncoderConfig config = new EncoderConfig(Map.of(BatchedRequest.class, BatchedRequest.objectEncoder), Map.of(),
        (value, out) -> { throw new EncodingException("No encoder for " + value.getClass()); }, true);
    HttpRequest request = new HttpRequest(new URL("http://127.0.0.1:" + port + "/log"), apiKey, new BatchedRequest(batch));
    return new TaskDispatcher(0, new CctBackend(5000, new DataEncoder(config))).sendRequest(request);
  }

  @Test
  public void sendRequestPostsTheGzipJsonBatchAndReadsTheResponse() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    int port = server.getAddress().getPort();
    String location = "http://127.0.0.1:" + port + "/next";
    // One-element arrays let the handler lambda pass values back to the test thread and let the
    // test change the response code between calls.
    String[] received = new String[2];
    int[] code = {200};
    server.createContext("/log", exchange -> {
      received[0] = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
      received[1] = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), UTF_8);
      exchange.getResponseHeaders().set("Content-Encoding", "gzip");
      exchange.getResponseHeaders().set("Location", location);
      exchange.sendResponseHeaders(code[0], 0);
      try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
        out.write("{\"nextRequestWaitMillis\":5}".getBytes(UTF_8));
      }
    });
    server.start();
    try {
      assertEquals(new TransportResponse(200, null, 5), send(port, "key", List.of(Map.of("source", "A"))));
      assertEquals("key", received[0]);
      assertEquals("{\"logRequest\":[{\"source\":\"A\"}]}", received[1]);
      code[0] = 302;
      // With 302 the response carries the Location URL, and the wait value reads 0 even though the
      // body says 5. A null batch is sent as {} and a null key sends no header.
      assertEquals(new TransportResponse(302, new URL(location), 0), send(port, null, null));
      assertNull(received[0]);
      assertEquals("{}", received[1]);
      received[1] = null;
      // An entry with no encoder yields 400, and received[1] stays null, so no request reached the
      // handler.
      assertEquals(new TransportResponse(400, null, 0), send(port, null, List.of(new Object())));
      assertNull(received[1]);
    } finally {
      server.stop(0);
    }
    // After stop(0) nothing listens on the port, and send reports 500 instead of throwing.
    assertEquals(new TransportResponse(500, null, 0), send(port, null, null));
  }
}
