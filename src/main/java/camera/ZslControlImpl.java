package camera;

import java.util.ArrayDeque;
import usecase.ImageFrame;

/** Zero-shutter-lag control: keeps the newest images for a later still capture. */
public final class ZslControlImpl {
  public final RingBuffer imageProcessor;

  public ZslControlImpl(int capacity) {
    imageProcessor = new RingBuffer(capacity);
  }

  /** Keeps the newest capacity images and closes the ones it evicts. */
  public static final class RingBuffer {
    public final int capacity;
    public final ArrayDeque<ImageFrame> images = new ArrayDeque<>();

    RingBuffer(int capacity) {
      this.capacity = capacity;
    }

    public synchronized void process(ImageFrame image) {
      if (images.size() >= capacity) images.removeFirst().close();
      images.addLast(image);
    }
  }
}
