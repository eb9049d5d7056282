package metrics;

/** Why events were dropped; code is the value stored in log_event_dropped.reason. */
public enum DropReason {
  MESSAGE_TOO_OLD(1);

  public final int code;

  DropReason(int code) {
    this.code = code;
  }
}
