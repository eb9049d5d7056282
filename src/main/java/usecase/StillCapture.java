package usecase;

import cameracore.CaptureOptions;
import cameracore.MutableOptions;

/** A still-capture use case made from its options; flash mode 2 (off) unless they set one. */
public final class StillCapture {
  public final Object lock = new Object();
  public final MutableOptions options;
  public int flashMode;

  public StillCapture(MutableOptions options) {
    this.options = options;
    Object mode = options.retrieveOption(CaptureOptions.FLASH_MODE);
    this.flashMode = mode == null ? 2 : (Integer) mode;
  }

  /** Applies the flash mode to the bound camera; with no camera bound there is nothing to apply. */
  public void updateFlashMode() {}
}
