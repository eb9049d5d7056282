package usecase;

/** A metering point: normalized position and size. */
public final class FocusPoint {
  public float x;
  public float y;
  public float size;
}
