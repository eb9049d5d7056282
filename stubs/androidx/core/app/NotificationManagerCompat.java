// Stand-in for AndroidX's notification manager compat: posts and cancels through NotificationManager.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
  private final NotificationManager manager;

  /**
   * This constructor is public here, whereas AndroidX's is private and instances come from
   * NotificationManagerCompat.from(context).
   */
  public NotificationManagerCompat(Context context) {
    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public final void cancel(String tag, int id) {
    manager.cancel(tag, id);
  }

  public final void notify(String tag, int id, Notification notification) {
    manager.notify(tag, id, notification);
  }
}
