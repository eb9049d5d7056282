package transport;

import java.net.URL;

/** An upload's outcome: the status code, the redirect to follow, and the wait before the next upload. */
public record TransportResponse(int code, URL redirectUrl, long nextRequestWaitMillis) {}
