package capture;

import messaging.CaptureRequestTracker;

/** A capture request being processed: its tracker and the callback told when it completes. */
public final class ProcessingRequest {
  public CaptureRequestTracker tracker;
  public Callback callback;

  /** Told when the request is done. */
  public interface Callback {
    void markCompleted();
  }
}
