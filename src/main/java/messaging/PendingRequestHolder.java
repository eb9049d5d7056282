package messaging;

/** Holds the request that waits for its image. */
public final class PendingRequestHolder {
  public Object pendingRequest;
}
