package displays;

import android.content.Context;

/** The context whose display a handler reads; the caller sets it. */
public final class DisplayHelper {
  public Context context;
}
