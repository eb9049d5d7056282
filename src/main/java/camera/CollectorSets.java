/*
 * Holds the auto-exposure states that IntMapper accepts when it checks capture results.
 */
package camera;

import android.hardware.camera2.CaptureResult;
import java.util.Set;

public final class CollectorSets {
  /** Auto-exposure states that count as converged. */
  public static final Set<Integer> modes = Set.of(CaptureResult.CONTROL_AE_STATE_CONVERGED,
      CaptureResult.CONTROL_AE_STATE_LOCKED, CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED);
}
