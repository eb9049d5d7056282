package A4;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Outlined platform calls for the app's notification channels. */
public final class t_2 {
  public static NotificationChannel z(NotificationManager manager) {
    return manager.getNotificationChannel("incoming_calls_v3");
  }

  public static NotificationChannel B(NotificationManager manager) {
    return manager.getNotificationChannel("messages_v2");
  }

  public static NotificationChannel b() {
    return new NotificationChannel("incoming_calls_v3", "Incoming calls", NotificationManager.IMPORTANCE_HIGH);
  }

  public static NotificationChannel v() {
    return new NotificationChannel("messages_v2", "Messages", NotificationManager.IMPORTANCE_HIGH);
  }

  public static void o(NotificationChannel channel) {
    channel.setDescription("Incoming audio and video calls");
  }

  public static void C(NotificationChannel channel) {
    channel.setDescription("New messages");
  }

  public static void y(NotificationChannel channel) {
    channel.enableVibration(true);
  }

  public static void D(NotificationChannel channel) {
    channel.enableVibration(true);
  }

  public static void A(NotificationChannel channel) {
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
  }
}
