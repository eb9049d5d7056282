package transport;

/** The one time base of the transport runtime. */
public final class TimeBase {
  public static final TimeBase INSTANCE = new TimeBase();

  private TimeBase() {}
}
