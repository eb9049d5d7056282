package seeking;

/** Frames per second, and the number of frames. */
public final class TimestampConfig {
  public final int timebase;
  public final int maxFrames;

  public TimestampConfig(int timebase, int maxFrames) {
    this.timebase = timebase;
    this.maxFrames = maxFrames;
  }
}
