package events;

/** An event store of the given kind. */
public final class EventStore {
  public final int kind;
  public final boolean flag;

  public EventStore(int kind, boolean flag) {
    this.kind = kind;
    this.flag = flag;
  }
}
