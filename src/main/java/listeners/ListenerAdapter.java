package listeners;

import camera.CameraPigeonHandler;
import cameracore.ImageAvailableListener;
import cameracore.ImageReaderSource;

/** Tells the listener of a wrapping reader, with that reader, when the wrapped one has an image. */
public final class ListenerAdapter implements ImageAvailableListener {
  public final int kind;
  public final CameraPigeonHandler owner;
  public final ImageAvailableListener listener;

  public ListenerAdapter(int kind, CameraPigeonHandler owner, ImageAvailableListener listener) {
    this.kind = kind;
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onImageAvailable(ImageReaderSource reader) {
    listener.onImageAvailable(owner);
  }
}
