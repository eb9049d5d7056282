package cameracore;

/** Option keys of a still capture. */
public final class CaptureOptions {
  public static final String FLASH_MODE = "imageCapture.flashMode";

  private CaptureOptions() {}
}
