package cameracore;

/** Option keys of a use case's output. */
public final class OutputOptions {
  public static final String ROTATION = "imageOutput.targetRotation";
  public static final String RESOLUTION_PICKER = "imageOutput.resolutionSelector";

  private OutputOptions() {}
}
