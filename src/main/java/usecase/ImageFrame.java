package usecase;

import imagedata.ImagePlane;
import imageproxy.ImageInfoHolder;

/** A camera image, handed in by the camera's image reader. */
public interface ImageFrame {
  int getWidth();

  int getHeight();

  ImageInfoHolder getImageInfo();

  ImagePlane[] getPlanes();

  void close();
}
