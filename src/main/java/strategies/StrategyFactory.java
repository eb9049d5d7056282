/*
 * Holds only an integer kind, fixed at construction.
 */
package strategies;

/** Makes resolution strategies. */
public final class StrategyFactory {
  public final int kind;

  public StrategyFactory(int kind) {
    this.kind = kind;
  }
}
