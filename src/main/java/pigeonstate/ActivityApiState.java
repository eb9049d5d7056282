package pigeonstate;

import android.app.Activity;

/** What a host API bound to an activity works with. */
public final class ActivityApiState {
  public final int kind;
  public final boolean flag;
  public Activity activity;
  public Object registry;
  public Object messenger;

  public ActivityApiState(int kind, boolean flag) {
    this.kind = kind;
    this.flag = flag;
  }
}
