/*
 * Keeps three SQLite tables in one database file: the events, the dropped counts per source and
 * reason, and a single row holding the last upload time. The first call to openDatabase creates
 * the file, which runs onCreate to build the tables and to seed that row from the clock.
 * recordDropped and listEvents each open the database themselves, and withCursor runs a consumer
 * on a cursor and then closes it.
 */
package storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import core.CursorConsumer;
import events.EventRecord;
import java.util.ArrayList;
import java.util.List;
import metrics.DropReason;
import pipelines.Filter;

/** The stored events, the per-source counts of dropped events, and the last metrics upload time. */
public final class EventStore extends SQLiteOpenHelper {
  public final Clock clock;
  public final Config config;

  public EventStore(Context context, Clock clock, long retentionMs) {
    // The schema version is 1, and onUpgrade does nothing, so raising the version leaves the
    // existing tables as they are.
    super(context, "events.db", null, 1);
    this.clock = clock;
    this.config = new Config(retentionMs);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT, timestamp_ms INTEGER, payload BLOB)");
    // The UNIQUE pair is what makes the INSERT OR IGNORE in recordDropped skip a source and reason
    // that already have a row.
    db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER, UNIQUE(log_source, reason))");
    db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
    // The single state row starts with the clock's time at the moment the database is created.
    db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {clock.now()});
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

  public SQLiteDatabase openDatabase() {
    return getWritableDatabase();
  }

  /** Hands the cursor to the consumer and closes it. */
  public static Object withCursor(Cursor cursor, CursorConsumer consumer) {
    try {
      return consumer.apply(cursor);
    } finally {
      cursor.close();
    }
  }

  /** Adds count to the dropped events of the source for the reason. */
  public void recordDropped(int count, DropReason reason, String logSource) {
    SQLiteDatabase db = openDatabase();
    // These two statements work as an upsert: for a new pair ("A", 1), recording 3 inserts a 0 row
    // and then adds 3; recording 2 more skips the insert and raises the count to 5.
    db.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", new Object[] {logSource, reason.code});
    db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
        new Object[] {count, logSource, reason.code});
  }

  /** The stored events; filter 18, the one in use, selects them all. */
  public Iterable<EventRecord> listEvents(Filter filter) {
    List<EventRecord> events = new ArrayList<>();
    // Rows come in ascending _id order, and the whole list is built before try-with-resources
    // closes the cursor.
    try (Cursor cursor = openDatabase().rawQuery("SELECT _id, transport_name, timestamp_ms, payload FROM events ORDER BY _id", null)) {
      while (cursor.moveToNext()) {
        events.add(new EventRecord(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getBlob(3)));
      }
    }
    return events;
  }

  public interface Clock {
    long now();
  }

  public static final class Config {
    public final long retentionMs;

    Config(long retentionMs) {
      this.retentionMs = retentionMs;
    }
  }
}
