/*
 * Runs TaskDispatcher calls against an EventStore on Robolectric's SQLite and checks the rows they
 * leave: kind 21 summarises the dropped counts, 22 removes old events, 23 clears the counts and
 * stamps the upload time, and 0 schedules every stored event. Each test seeds the tables with raw
 * SQL through the same database the store opens, and the mutable now field feeds the store's
 * clock.
 */
package app.callui;

import static org.junit.Assert.*;

import android.database.*;
import android.database.sqlite.*;
import events.*;
import java.util.*;
import metrics.*;
import metrics.DroppedEventsSummary.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import pipelines.*;
import storage.EventStore;
import uploads.*;

@RunWith(RobolectricTestRunner.class)
public class EventStoreCallTest {
  private long now = 1;
  private EventStore store;
  private SQLiteDatabase db;

  @Before
  public void setUp() {
    store = new EventStore(RuntimeEnvironment.getApplication(), () -> now, 3000);
    db = store.openDatabase();
    // Now is set after openDatabase, so onCreate stamps the upload time as 1 and call 23's stamp
    // of 10000 shows that it changed.
    now = 10000;
  }

  private Set<Entry> dropped() {
    // Entries go into a set so the order of sources doesn't matter, but the counts inside each
    // entry are compared as ordered lists.
    return new HashSet<>(((DroppedEventsSummary) new TaskDispatcher(21, store).call()).entries);
  }

  @Test
  public void call21SummarisesDroppedEventsBySource() {
    db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?)", new Object[] {"A", 1, 3, "A", 2, 4, "B", 1, 1});
    assertEquals(Set.of(new Entry("A", List.of(new Count(1, 3), new Count(2, 4))), new Entry("B", List.of(new Count(1, 1)))), dropped());
  }

  @Test
  public void call22DropsEventsOlderThanTheRetention() {
    db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[] {"t1", 1, 5});
    db.execSQL("INSERT INTO events (transport_name, timestamp_ms) VALUES (?, ?), (?, ?), (?, ?)", new Object[] {"t1", 6999, "t1", 7000, "t2", 5000});
    // With a retention of 3000 and now at 10000, the cutoff is 7000: the events at 6999 and 5000
    // are removed and the one at 7000 stays, so the call returns 2.
    assertEquals(2, new TaskDispatcher(22, store).call());
    // Each removed event adds one under reason 1 (MESSAGE_TOO_OLD): t1 goes from 5 to 6, and t2
    // gets a new row of 1.
    assertEquals(Set.of(new Entry("t1", List.of(new Count(1, 6))), new Entry("t2", List.of(new Count(1, 1)))), dropped());
    Iterator<EventRecord> left = store.listEvents(new Filter(18)).iterator();
    assertEquals(7000, left.next().timestampMs);
    assertFalse(left.hasNext());
  }

  @Test
  public void call23ClearsDroppedCountsAndStampsTheUpload() {
    db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[] {"A", 1, 3});
    // Call 23 takes the store wrapped in a StoreWrapper and returns null.
    assertNull(new TaskDispatcher(23, new StoreWrapper(store)).call());
    assertEquals(Set.of(), dropped());
    assertEquals(10000, DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));
  }

  @Test
  public void callSchedulesEveryStoredEvent() {
    db.execSQL("INSERT INTO events (transport_name, timestamp_ms) VALUES (?, ?), (?, ?)", new Object[] {"a", 1, "b", 2});
    List<String> scheduled = new ArrayList<>();
    StoreIterator iterator = new StoreIterator(store, (event, attempt, force) -> scheduled.add(event.transportName + attempt + force));
    assertNull(new TaskDispatcher(0, iterator).call());
    // Events are scheduled in id order, each with attempt 1 and force false.
    assertEquals(List.of("a1false", "b1false"), scheduled);
  }
}
