package camera2;

import camera2interop.Camera2Controls;
import cameracore.CameraControls;

/** Camera controls backed by Camera2, with their interop controls. */
public final class Camera2ControlImpl implements CameraControls {
  public final Camera2Controls interopControl = new Camera2Controls();

  @Override
  public CameraControls getImplementation() {
    return this;
  }
}
