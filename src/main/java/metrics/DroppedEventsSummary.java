package metrics;

import java.util.List;

/** The dropped events, one entry per log source, each with its count per reason. */
public final class DroppedEventsSummary {
  public final Object header;
  public final List<Entry> entries;
  public final Object footer;
  public final String label;

  public DroppedEventsSummary(Object header, List<Entry> entries, Object footer, String label) {
    this.header = header;
    this.entries = List.copyOf(entries);
    this.footer = footer;
    this.label = label;
  }

  public record Entry(String logSource, List<Count> counts) {}

  public record Count(int reason, long count) {}
}
