// Stand-in for AndroidX's notification builder compat, over android.app.Notification.Builder.
package c0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import java.util.ArrayList;

public final class g_2 {
  public final Context context;
  public final String channelId;
  public final Notification G = new Notification();
  public final ArrayList<Notification.Action> actions = new ArrayList<>();
  public CharSequence e;
  public CharSequence f;
  public String x;
  public int k;
  public int A;
  public PendingIntent g;
  public PendingIntent h;
  public long D;
  private int flags;
  private Uri sound;

  public g_2(Context context, String channelId) {
    this.context = context;
    this.channelId = channelId;
  }

  public static CharSequence c(CharSequence text) {
    return text;
  }

  public final void d(int flag, boolean on) {
    flags = on ? flags | flag : flags & ~flag;
  }

  public final void f(Uri sound) {
    this.sound = sound;
  }

  public final void a(int icon, PendingIntent intent, CharSequence title) {
    actions.add(new Notification.Action.Builder(Icon.createWithResource(context, icon), title, intent).build());
  }

  public final Notification b() {
    Notification.Builder builder = new Notification.Builder(context, channelId)
        .setSmallIcon(G.icon).setContentTitle(e).setContentText(f).setCategory(x)
        .setPriority(k).setVisibility(A).setContentIntent(g).setFullScreenIntent(h, false)
        .setSound(sound).setVibrate(G.vibrate).setTimeoutAfter(D)
        .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
        .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0);
    for (Notification.Action action : actions) builder.addAction(action);
    Notification notification = builder.build();
    notification.flags |= flags;
    return notification;
  }
}
