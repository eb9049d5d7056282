/*
 * Holds a dropped-events summary's parts in public fields and hands them unchanged to
 * DroppedEventsSummary on build.
 */
package builders;

import java.util.List;
import metrics.DroppedEventsSummary;

/** Kind 21: builds a DroppedEventsSummary from the fields its caller sets. */
public final class SummaryBuilder {
  public final int kind;
  public final boolean flag;
  public Object header;
  /**
   * Must be set to a mutable list before CursorConsumer.apply adds entries to it.
   */
  public List<DroppedEventsSummary.Entry> entries;
  public Object footer;
  public String label;

  public SummaryBuilder(int kind, boolean flag) {
    this.kind = kind;
    this.flag = flag;
  }

  public DroppedEventsSummary build() {
    return new DroppedEventsSummary(header, entries, footer, label);
  }
}
