/*
 * A callback told when an image reader has an image ready.
 */
package cameracore;

public interface ImageAvailableListener {
  void onImageAvailable(ImageReaderSource reader);
}
