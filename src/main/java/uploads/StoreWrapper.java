/*
 * Carries a storage EventStore in one final field, set at construction.
 */
package uploads;

import storage.EventStore;

public final class StoreWrapper {
  public final EventStore store;

  public StoreWrapper(EventStore store) {
    this.store = store;
  }
}
