package selectors;

/** A helper of the given kind; kind 17 is an output file's metadata. */
public final class ProxyHelper {
  public final int kind;

  public ProxyHelper(int kind) {
    this.kind = kind;
  }
}
