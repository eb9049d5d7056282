package callbacks;

import android.hardware.camera2.CaptureResult;
import camera.CollectorSets;

/** A capture result check; kind 19 accepts results whose auto-exposure has converged. */
public final class IntMapper {
  public final int kind;

  public IntMapper(int kind) {
    this.kind = kind;
  }

  public boolean test(CaptureResult result) {
    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
    return aeState == null || CollectorSets.modes.contains(aeState);
  }
}
