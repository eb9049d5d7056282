package usecase;

import android.util.Size;
import imagedata.ImagePlane;
import imageproxy.ImageInfoHolder;

/** An image with its own size and info (its tags); planes and closing go to the image. */
public final class TaggedImage implements ImageFrame {
  public final ImageFrame image;
  public final Size size;
  public final ImageInfoHolder info;

  public TaggedImage(ImageFrame image, Size size, ImageInfoHolder info) {
    this.image = image;
    this.size = size;
    this.info = info;
  }

  @Override
  public int getWidth() {
    return size.getWidth();
  }

  @Override
  public int getHeight() {
    return size.getHeight();
  }

  @Override
  public ImageInfoHolder getImageInfo() {
    return info;
  }

  @Override
  public ImagePlane[] getPlanes() {
    return image.getPlanes();
  }

  @Override
  public void close() {
    image.close();
  }
}
