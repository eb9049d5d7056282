package capture;

import consumers.ValueConsumer;

/** A still-capture session: its error listener receives each CaptureException. */
public final class CaptureSession {
  public ValueConsumer errorListener;
}
