package widgets;

/** A batch: how many entries it has. */
public final class BatchInfo {
  public final int count;

  public BatchInfo(int count) {
    this.count = count;
  }
}
