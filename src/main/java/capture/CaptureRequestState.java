package capture;

/** The state of a capture request. */
public final class CaptureRequestState {
  public boolean aborted;
}
