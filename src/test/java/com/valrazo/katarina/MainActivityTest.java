package com.valrazo.katarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void launchSetsLockScreenFlagsAndCreatesMessagesChannelOnce() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    assertTrue(Shadows.shadowOf(activity).getShowWhenLocked());
    assertTrue(Shadows.shadowOf(activity).getTurnScreenOn());
    NotificationManager manager = activity.getSystemService(NotificationManager.class);
    NotificationChannel channel = manager.getNotificationChannel("messages_v2");
    assertNotNull(channel);
    assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    assertEquals("android.resource://com.valrazo.katarina/raw/message_notification_katarina", channel.getSound().toString());
    Robolectric.buildActivity(MainActivity.class).setup();
    assertEquals(1, manager.getNotificationChannels().size());
  }

  @Test
  public void incomingCallIntentStoresPresentExtrasAsPendingPayload() throws Exception {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    controller.newIntent(new Intent().putExtra("call_id", "c2"));
    assertEquals(null, controller.get().getSharedPreferences("native_incoming_calls", 0).getString("pending_payload", null));
    controller.newIntent(new Intent().putExtra("native_incoming_call", true).putExtra("call_id", "c1")
        .putExtra("native_call_action", "accept"));
    String stored = controller.get().getSharedPreferences("native_incoming_calls", 0).getString("pending_payload", null);
    assertEquals("{\"call_id\":\"c1\",\"native_call_action\":\"accept\"}", stored);
  }
}
