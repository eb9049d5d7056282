// Stand-in for AndroidX's NotificationCompat: its Builder, over android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import java.util.ArrayList;

public final class NotificationCompat {
  public static final class Builder {
    public final Context mContext;
    public final String mChannelId;
    public final Notification mNotification = new Notification();
    public final ArrayList<Notification.Action> mActions = new ArrayList<>();
    public CharSequence mContentTitle;
    public CharSequence mContentText;
    public String mCategory;
    public int mPriority;
    public int mVisibility;
    public PendingIntent mContentIntent;
    public PendingIntent mFullScreenIntent;
    public long mTimeout;
    private int flags;
    private Uri sound;

    public Builder(Context context, String channelId) {
      mContext = context;
      mChannelId = channelId;
    }

    /**
     * Returns the text unchanged in this stub, whereas AndroidX cuts it to 5120 characters.
     */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
      return text;
    }

    public final void setFlag(int flag, boolean on) {
      flags = on ? flags | flag : flags & ~flag;
    }

    public final void setSound(Uri sound) {
      this.sound = sound;
    }

    public final void addAction(int icon, PendingIntent intent, CharSequence title) {
      mActions.add(new Notification.Action.Builder(Icon.createWithResource(mContext, icon), title, intent).build());
    }

    /**
     * Only icon and vibrate are read from mNotification here, while AndroidX also carries over its
     * other fields, such as when.
     */
    public final Notification build() {
      Notification.Builder builder = new Notification.Builder(mContext, mChannelId)
          .setSmallIcon(mNotification.icon).setContentTitle(mContentTitle).setContentText(mContentText)
          .setCategory(mCategory).setPriority(mPriority).setVisibility(mVisibility)
          .setContentIntent(mContentIntent).setFullScreenIntent(mFullScreenIntent, false)
          .setSound(sound).setVibrate(mNotification.vibrate).setTimeoutAfter(mTimeout)
          .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
          .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0);
      for (Notification.Action action : mActions) builder.addAction(action);
      Notification notification = builder.build();
      notification.flags |= flags;
      return notification;
    }
  }
}
