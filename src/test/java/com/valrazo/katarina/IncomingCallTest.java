package com.valrazo.katarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import A4.o_2;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final NotificationManager manager = context.getSystemService(NotificationManager.class);
  private static final int ID = "c1".hashCode() & 0x7fffffff;

  private void push(String... keyValues) {
    Intent intent = new Intent(context, IncomingCallMessagingService.class);
    for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
    Robolectric.buildService(IncomingCallMessagingService.class, intent).create().startCommand(0, 1);
  }

  private Notification pushCall() {
    push("type", "incoming_call", "call_id", "c1", "caller_name", "Ann", "call_type", "video");
    return shadowOf(manager).getNotification(null, ID);
  }

  private static Intent callIntent(String action, String callerName, String callType) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomingCallActivity.class);
    intent.setAction(action);
    intent.putExtra("native_incoming_call", true);
    intent.putExtra("call_id", "c1");
    intent.putExtra("caller_name", callerName);
    intent.putExtra("call_type", callType);
    return intent;
  }

  private static void collectTexts(View view, List<String> texts) {
    if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
  }

  private static View findText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = findText(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    return null;
  }

  private void assertForwarded(String action, String callAction) {
    Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(action, started.getAction());
    assertTrue(started.getBooleanExtra("native_incoming_call", false));
    assertEquals(callAction, started.getStringExtra("native_call_action"));
    assertEquals("c1", started.getStringExtra("call_id"));
    assertFalse(started.hasExtra("chat_id"));
    assertNull(shadowOf(manager).getNotification(null, ID));
  }

  @Test
  public void pushPostsCallNotificationAndStoresPayload() throws Exception {
    Notification notification = pushCall();
    assertNotNull(manager.getNotificationChannel("incoming_calls_v3"));
    assertEquals("Ann", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Incoming video call", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("call", notification.category);
    assertEquals(2131492864, notification.getSmallIcon().getResId());
    assertEquals(60000L, notification.getTimeoutAfter());
    assertEquals("Отклонить", notification.actions[0].title.toString());
    assertEquals("Принять", notification.actions[1].title.toString());
    Intent content = shadowOf(notification.fullScreenIntent).getSavedIntent();
    assertEquals("com.valrazo.katarina.INCOMING_CALL", content.getAction());
    assertEquals(IncomingCallActivity.class.getName(), content.getComponent().getClassName());
    assertEquals(content.getAction(), shadowOf(notification.contentIntent).getSavedIntent().getAction());
    String stored = context.getSharedPreferences("native_incoming_calls", 0).getString("pending_payload", null);
    assertEquals("Ann", new JSONObject(stored).getString("caller_name"));
  }

  @Test
  public void otherTypesAndEmptyCallIdPostNothing() {
    push("type", "message", "call_id", "c1");
    push("type", "incoming_call", "call_id", "");
    push("type", "incoming_call");
    assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
  }

  @Test
  public void tokenIsHandedToTokenHolder() {
    push("token", "tok");
    assertEquals("tok", o_2.m.value);
  }

  @Test
  public void callScreenShowsTextsAndDefaultName() {
    IncomingCallActivity activity = Robolectric.buildActivity(IncomingCallActivity.class,
        callIntent("com.valrazo.katarina.INCOMING_CALL", "", "audio")).setup().get();
    List<String> texts = new ArrayList<>();
    collectTexts(activity.findViewById(android.R.id.content), texts);
    assertEquals(List.of("АУДИОЗВОНОК", "Katarina", "Входящий аудиозвонок", "Отклонить", "Принять"), texts);
    assertTrue(shadowOf(activity).getShowWhenLocked());
  }

  @Test
  public void acceptButtonCancelsNotificationAndForwardsToMain() {
    pushCall();
    IncomingCallActivity activity = Robolectric.buildActivity(IncomingCallActivity.class,
        callIntent("com.valrazo.katarina.INCOMING_CALL", "Ann", "video")).setup().get();
    findText(activity.getWindow().getDecorView(), "Принять").performClick();
    assertForwarded("com.valrazo.katarina.ACCEPT_INCOMING_CALL", "accept");
    assertTrue(activity.isFinishing());
  }

  @Test
  public void notificationDeclineActionForwardsWithoutUi() {
    Intent decline = shadowOf(pushCall().actions[0].actionIntent).getSavedIntent();
    IncomingCallActivity activity = Robolectric.buildActivity(IncomingCallActivity.class, decline).setup().get();
    assertForwarded("com.valrazo.katarina.DECLINE_INCOMING_CALL", "decline");
    assertTrue(activity.isFinishing());
  }

  @Test
  public void callScreenTimesOutAfterSixtySecondsRestartedByNewIntent() {
    ActivityController<IncomingCallActivity> controller = Robolectric.buildActivity(IncomingCallActivity.class,
        callIntent("com.valrazo.katarina.INCOMING_CALL", "Ann", "video")).setup();
    ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    controller.newIntent(callIntent("com.valrazo.katarina.INCOMING_CALL", "Bob", "video"));
    ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
    assertFalse(controller.get().isFinishing());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(controller.get().isFinishing());
  }
}
