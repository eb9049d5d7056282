package hostapi;

/** Tells Dart what a live data holds. */
public final class LiveDataTypeData {
  public int type;
}
