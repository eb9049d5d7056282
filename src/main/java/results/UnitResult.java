package results;

/** The unit value. */
public final class UnitResult {
  public static final UnitResult INSTANCE = new UnitResult();
}
