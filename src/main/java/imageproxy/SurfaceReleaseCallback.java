package imageproxy;

import android.view.Surface;
import camera.CameraPigeonHandler;
import consumers.ValueConsumer;

/** Releases the surface once the camera is done with it, whatever the result. */
public final class SurfaceReleaseCallback implements ValueConsumer {
  public final CameraPigeonHandler owner;
  public final Surface surface;

  public SurfaceReleaseCallback(CameraPigeonHandler owner, Surface surface) {
    this.owner = owner;
    this.surface = surface;
  }

  @Override
  public void accept(Object result) {
    surface.release();
  }
}
