/*
 * Bundles five collaborators so they can be passed around as one value. Each is set once in the
 * constructor, and no argument is checked, so a null is stored as given.
 */
package transport;

import clocks.ClockSource;
import events.EventStore;
import scheduling.WorkScheduler;

/** The parts a transport runtime is made of. */
public final class RuntimeComponents {
  /**
   * This is the events package's EventStore, not storage.EventStore.
   */
  public final EventStore eventStore;
  public final ClockSource clock;
  public final TimeBase timeBase;
  public final RuntimeStore store;
  public final WorkScheduler scheduler;

  public RuntimeComponents(
      EventStore eventStore,
      ClockSource clock,
      TimeBase timeBase,
      RuntimeStore store,
      WorkScheduler scheduler) {
    this.eventStore = eventStore;
    this.clock = clock;
    this.timeBase = timeBase;
    this.store = store;
    this.scheduler = scheduler;
  }
}
