package activities;

import android.app.Activity;

/** Holds the activity a handler works for. */
public final class ActivityHolder {
  public Activity activity;
}
