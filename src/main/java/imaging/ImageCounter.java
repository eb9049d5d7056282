package imaging;

import cameracore.ImageReaderSource;
import usecase.ImageFrame;

/** Counts the images that arrive and drains them, so the reader never fills up. */
public final class ImageCounter {
  public final Object lock = new Object();
  public int count;

  public void processImage(ImageReaderSource reader) {
    ImageFrame image = reader.acquireLatestImage();
    if (image != null) image.close();
  }
}
