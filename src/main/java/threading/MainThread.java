package threading;

import android.os.Looper;

/** Checks that the caller runs on the main thread. */
public final class MainThread {
  private MainThread() {}

  public static void check() {
    if (!Looper.getMainLooper().isCurrentThread()) {
      throw new IllegalStateException("Not in application's main thread");
    }
  }
}
