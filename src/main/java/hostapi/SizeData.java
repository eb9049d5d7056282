package hostapi;

/** A size sent by Dart. */
public final class SizeData {
  public Long width;
  public Long height;
}
