package pipelines;

/** Which stored events to list; kind 18 is all of them. */
public final class Filter {
  public final int kind;

  public Filter(int kind) {
    this.kind = kind;
  }
}
