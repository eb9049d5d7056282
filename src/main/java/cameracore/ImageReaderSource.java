package cameracore;

import android.view.Surface;
import java.util.concurrent.Executor;
import usecase.ImageFrame;

/** An image reader: hands out the images it holds and tells a listener when one arrives. */
public interface ImageReaderSource {
  ImageFrame acquireLatestImage();

  ImageFrame acquireNextImage();

  int getWidth();

  int getHeight();

  int getImageFormat();

  int getMaxImages();

  Surface getSurface();

  void close();

  void flush();

  void setListener(ImageAvailableListener listener, Executor executor);
}
