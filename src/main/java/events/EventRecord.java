/*
 * Final fields of one event row, set by the constructor.
 */
package events;

/** One row of the events table. */
public final class EventRecord {
  public final long id;
  public final String transportName;
  public final long timestampMs;
  /**
   * The array is stored as passed, so the caller and this record share it.
   */
  public final byte[] payload;

  public EventRecord(long id, String transportName, long timestampMs, byte[] payload) {
    this.id = id;
    this.transportName = transportName;
    this.timestampMs = timestampMs;
    this.payload = payload;
  }
}
