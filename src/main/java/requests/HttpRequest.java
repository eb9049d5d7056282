package requests;

import java.net.URL;
import payloads.BatchedRequest;

/** One upload: the endpoint and API key from the configuration, and the batch it sends. */
public final class HttpRequest {
  public final URL url;
  public final String apiKey;
  public final BatchedRequest body;

  public HttpRequest(URL url, String apiKey, BatchedRequest body) {
    this.url = url;
    this.apiKey = apiKey;
    this.body = body;
  }
}
