// Stand-in for AndroidX's notification manager compat: posts and cancels through NotificationManager.
package c0;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class F_2 {
  private final NotificationManager manager;

  public F_2(Context context) {
    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public final void a(int id, String tag) {
    manager.cancel(tag, id);
  }

  public final void b(String tag, int id, Notification notification) {
    manager.notify(tag, id, notification);
  }
}
