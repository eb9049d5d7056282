package cameracore;

/** A camera's controls. */
public interface CameraControls {
  /** The implementation that backs these controls. */
  CameraControls getImplementation();
}
