package appcore;

import android.content.Context;
import preconditions.Checks;

/** The app instance handed in by the host: its context, its persistence key and whether it was deleted. */
public abstract class AppInstance {
  public Context applicationContext;
  public boolean deleted;

  public abstract String getPersistenceKey();

  public void checkNotDeleted() {
    Checks.checkState("AppInstance was deleted", !deleted);
  }
}
