package usecase;

import cameracore.LensFacingFilter;
import java.util.List;
import java.util.Set;

/** Selects cameras: each filter of the set narrows the list in turn. */
public final class CameraFilter {
  public Set<LensFacingFilter> filters;

  public List filter(List cameras) {
    for (LensFacingFilter lensFilter : filters) {
      cameras = lensFilter.filter(cameras);
    }
    return cameras;
  }
}
