package imagedata;

import java.nio.ByteBuffer;

/** One plane of an image, handed in with the image. */
public interface ImagePlane {
  ByteBuffer getBuffer();

  int getPixelStride();

  int getRowStride();
}
