package usecase;

import android.util.Size;
import android.view.Surface;
import consumers.ValueConsumer;
import java.util.concurrent.Executor;

/** A camera's request for a surface of the given resolution, handed in by the camera. */
public abstract class SurfaceRequestInfo {
  public final Size resolution;

  protected SurfaceRequestInfo(Size resolution) {
    this.resolution = resolution;
  }

  /** Takes the surface; the callback gets a SurfaceResult when the camera is done with it. */
  public abstract void provideSurface(Surface surface, Executor executor, ValueConsumer callback);
}
