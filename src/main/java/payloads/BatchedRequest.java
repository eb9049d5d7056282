package payloads;

import java.util.List;
import json.JsonStreamEncoder;

/** A batch of log requests, uploaded as one JSON object. */
public final class BatchedRequest {
  public static final JsonStreamEncoder.Encoder objectEncoder =
      (value, out) -> out.add("logRequest", ((BatchedRequest) value).logRequests);

  public final List<?> logRequests;

  public BatchedRequest(List<?> logRequests) {
    this.logRequests = logRequests;
  }
}
