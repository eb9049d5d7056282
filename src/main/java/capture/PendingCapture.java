package capture;

import java.util.List;

/** A capture waiting for its image: the tag to attach to it. */
public final class PendingCapture {
  public final String tagKey;
  public final List tagValues;

  public PendingCapture(String tagKey, List tagValues) {
    this.tagKey = tagKey;
    this.tagValues = tagValues;
  }
}
