package camera;

import android.hardware.camera2.CaptureResult;
import app.callui.TaskDispatcher;
import callbacks.IntMapper;
import completion.Completer;
import pending.FutureResult;

/** Waits for the first capture result, from timestamp on, that its check accepts. */
public final class ResultCollector {
  public final long timestamp;
  public final IntMapper check;
  public Completer listener;
  public final FutureResult future;

  public ResultCollector(long timestamp, IntMapper check) {
    this.timestamp = timestamp;
    this.check = check;
    this.future = Completer.getFuture(new TaskDispatcher(14, this));
  }

  /** Completes the future with an accepted result; true when done. */
  public boolean onResult(Object result) {
    CaptureResult captureResult = (CaptureResult) result;
    Long time = captureResult.get(CaptureResult.SENSOR_TIMESTAMP);
    if (time == null || time < timestamp || !check.test(captureResult)) return false;
    listener.set(result);
    return true;
  }
}
