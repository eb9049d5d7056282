package messaging;

/** Tracks the capture request in progress. */
public final class CaptureRequestTracker {
  public Object currentRequest;
}
