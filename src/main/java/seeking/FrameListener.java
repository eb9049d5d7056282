/*
 * A single-method interface that turns a time into a clamped time.
 */
package seeking;

public interface FrameListener {
  long clampFrameTime(long timeUs);
}
