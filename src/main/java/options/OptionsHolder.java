package options;

import android.hardware.camera2.CaptureRequest;
import core.CaptureOptions;

/** Capture options keyed by camera2 request keys. */
public final class OptionsHolder {
  public final CaptureOptions options;

  public OptionsHolder(CaptureOptions options) {
    this.options = options;
  }

  /** The option that stands for a camera2 request key. */
  public static String toOption(CaptureRequest.Key<?> key) {
    return "camera2.captureRequest.option." + key.getName();
  }
}
