/*
 * Fills the shared groups map from the cursor, then appends one entry per group to builder.entries
 * before building.
 */
package core;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import metrics.DroppedEventsSummary;
import storage.EventStore;
import builders.SummaryBuilder;

/** Kind 8: groups log_event_dropped rows by log source, one summary entry each. */
public final class CursorConsumer {
  public final EventStore store;
  public final HashMap<String, List<DroppedEventsSummary.Count>> groups;
  public final SummaryBuilder builder;
  public final int kind;

  public CursorConsumer(EventStore store, HashMap<String, List<DroppedEventsSummary.Count>> groups, SummaryBuilder builder, int kind) {
    this.store = store;
    this.groups = groups;
    this.builder = builder;
    this.kind = kind;
  }

  /** Reads rows of (log_source, reason, events_dropped_count) and builds the summary. */
  public Object apply(Cursor cursor) {
    // A new log source gets a fresh list; each row adds a Count of columns 1 and 2. Rows (a,1,5),
    // (b,2,3), (a,3,1) give a -> [Count(1,5), Count(3,1)] and b -> [Count(2,3)], so two entries.
    while (cursor.moveToNext()) {
      groups.computeIfAbsent(cursor.getString(0), source -> new ArrayList<>())
          .add(new DroppedEventsSummary.Count(cursor.getInt(1), cursor.getLong(2)));
    }
    // groups is not cleared first, so lists already in it also become entries; HashMap order means
    // entries follow no fixed source order.
    for (Map.Entry<String, List<DroppedEventsSummary.Count>> group : groups.entrySet()) {
      builder.entries.add(new DroppedEventsSummary.Entry(group.getKey(), group.getValue()));
    }
    return builder.build();
  }
}
