package uploads;

import events.EventRecord;
import storage.EventStore;

/** Hands the stored events to the upload scheduler. */
public final class StoreIterator {
  public final EventStore store;
  public final Scheduler scheduler;

  public StoreIterator(EventStore store, Scheduler scheduler) {
    this.store = store;
    this.scheduler = scheduler;
  }

  /** Schedules an event's upload; handed in by the caller. */
  public interface Scheduler {
    void schedule(EventRecord event, int attempt, boolean force);
  }
}
