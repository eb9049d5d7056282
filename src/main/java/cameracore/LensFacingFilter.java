package cameracore;

import java.util.ArrayList;
import java.util.List;

/** Keeps the cameras whose lens faces the given way, in their order. */
public final class LensFacingFilter {
  public final int lensFacing;

  public LensFacingFilter(int lensFacing) {
    this.lensFacing = lensFacing;
  }

  public List filter(List cameras) {
    List kept = new ArrayList();
    for (Object camera : cameras) {
      if (((CameraDetails) camera).getLensFacing() == lensFacing) {
        kept.add(camera);
      }
    }
    return kept;
  }
}
