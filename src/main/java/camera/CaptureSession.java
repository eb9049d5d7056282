package camera;

import java.util.ArrayList;
import java.util.List;

/** A capture session: its start timestamp and the dispatcher of its capture results. */
public final class CaptureSession {
  public final long timestamp;
  public final Dispatcher dispatcher = new Dispatcher();

  public CaptureSession(long timestamp) {
    this.timestamp = timestamp;
  }

  /** Feeds each capture result to the submitted collectors until each is done. */
  public static final class Dispatcher {
    private final List<ResultCollector> collectors = new ArrayList<>();

    public synchronized void submit(ResultCollector collector) {
      collectors.add(collector);
    }

    public synchronized void deliver(Object result) {
      collectors.removeIf(collector -> collector.onResult(result));
    }
  }
}
