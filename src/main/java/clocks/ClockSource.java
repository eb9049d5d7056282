package clocks;

/** A clock of the given kind. */
public final class ClockSource {
  public final int kind;

  public ClockSource(int kind) {
    this.kind = kind;
  }
}
