/*
 * Tests the incoming-call flow. push hands string extras to IncomingCallMessagingService, which
 * posts a call notification and stores the payload, and callScreen opens IncomingCallActivity with
 * the call extras. Buttons and notification actions forward to MainActivity and cancel the
 * notification. ID matches the notification id the service uses for call c1, so tests can look it
 * up. assertForwarded checks the forwarded intent, the cancelled notification and that the call
 * screen finishes.
 */
package com.valrazo.katarina;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import io.flutter.plugins.firebase.messaging.*;
import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final NotificationManager manager = app.getSystemService(NotificationManager.class);
  /**
   * Masking with 0x7fffffff clears the sign bit, so the id is never negative.
   */
  private static final int ID = "c1".hashCode() & 0x7fffffff;
  private static final String PREFIX = "com.valrazo.katarina.";

  private void push(String... keyValues) {
    Intent intent = new Intent(app, IncomingCallMessagingService.class);
    // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
    Robolectric.buildService(IncomingCallMessagingService.class, intent).create().startCommand(0, 1);
  }

  private Notification pushCall() {
    push("type", "incoming_call", "call_id", "c1", "caller_name", "Ann", "call_type", "video");
    return shadowOf(manager).getNotification(null, ID);
  }

  private ActivityController<IncomingCallActivity> callScreen(String callerName, String callType) {
    Intent intent = new Intent(app, IncomingCallActivity.class).setAction(PREFIX + "INCOMING_CALL")
        .putExtra("native_incoming_call", true).putExtra("call_id", "c1")
        .putExtra("caller_name", callerName).putExtra("call_type", callType);
    return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup();
  }

  /**
   * Collects TextViews depth-first in child order, so list indexes follow layout order and the two
   * buttons sit at 3 and 4.
   */
  private static void texts(View view, List<TextView> found) {
    if (view instanceof TextView) found.add((TextView) view);
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
  }

  private static List<TextView> texts(Activity activity) {
    List<TextView> found = new ArrayList<>();
    texts(activity.findViewById(android.R.id.content), found);
    return found;
  }

  private void assertForwarded(IncomingCallActivity activity, String action) {
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    // The action is the prefix plus the upper-cased action and _INCOMING_CALL, for example PREFIX
    // + "DECLINE_INCOMING_CALL".
    assertEquals(PREFIX + action.toUpperCase() + "_INCOMING_CALL", started.getAction());
    assertTrue(started.getBooleanExtra("native_incoming_call", false));
    assertEquals(action, started.getStringExtra("native_call_action"));
    assertEquals("c1", started.getStringExtra("call_id"));
    assertFalse(started.hasExtra("chat_id"));
    assertNull(shadowOf(manager).getNotification(null, ID));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void pushPostsCallNotificationAndStoresPayload() throws Exception {
    Notification notification = pushCall();
    // The first push creates channel incoming_calls_v3. The notification times out after 60000 ms,
    // and both its full-screen and content intents open IncomingCallActivity with the
    // INCOMING_CALL action.
    assertNotNull(manager.getNotificationChannel("incoming_calls_v3"));
    assertEquals("Ann", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Incoming video call", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("call", notification.category);
    assertEquals(2131492864, notification.getSmallIcon().getResId());
    assertEquals(60000L, notification.getTimeoutAfter());
    assertEquals("Отклонить", notification.actions[0].title.toString());
    assertEquals("Принять", notification.actions[1].title.toString());
    Intent content = shadowOf(notification.fullScreenIntent).getSavedIntent();
    assertEquals(PREFIX + "INCOMING_CALL", content.getAction());
    assertEquals(IncomingCallActivity.class.getName(), content.getComponent().getClassName());
    assertEquals(content.getAction(), shadowOf(notification.contentIntent).getSavedIntent().getAction());
    // The raw payload is kept as JSON under pending_payload in the native_incoming_calls
    // preferences.
    String stored = app.getSharedPreferences("native_incoming_calls", 0).getString("pending_payload", null);
    assertEquals("Ann", new JSONObject(stored).getString("caller_name"));
  }

  @Test
  public void otherTypesAndEmptyCallIdPostNothing() {
    // A non-call type, an empty call_id and a missing call_id all post nothing.
    push("type", "message", "call_id", "c1");
    push("type", "incoming_call", "call_id", "");
    push("type", "incoming_call");
    assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
  }

  @Test
  public void tokenIsHandedToTokenHolder() {
    // A push carrying a token extra hands it to FlutterFirebaseTokenLiveData.
    push("token", "tok");
    assertEquals("tok", FlutterFirebaseTokenLiveData.instance.value);
  }

  @Test
  public void callScreenShowsTextsAndDefaultName() {
    List<String> shown = new ArrayList<>();
    for (TextView view : texts(callScreen("", "audio").get())) shown.add(view.getText().toString());
    // An empty caller name falls back to a fixed default, and the audio type selects the audio
    // wording in the first and third texts.
    assertEquals(List.of("АУДИОЗВОНОК", "Katarina", "Входящий аудиозвонок", "Отклонить", "Принять"), shown);
  }

  @Test
  public void buttonsCancelNotificationAndForwardToMain() {
    // Index 3 forwards decline and index 4 accept. Each pass posts a fresh notification so the
    // cancellation can be checked.
    for (int i = 3; i < 5; i++) {
      pushCall();
      IncomingCallActivity activity = callScreen("Ann", "video").get();
      texts(activity).get(i).performClick();
      assertForwarded(activity, i == 3 ? "decline" : "accept");
    }
  }

  @Test
  public void notificationActionsForwardWithoutUi() {
    for (int i = 0; i < 2; i++) {
      // Each notification action's saved intent, started directly, forwards without any click: the
      // first forwards decline and the second accept.
      Intent action = shadowOf(pushCall().actions[i].actionIntent).getSavedIntent();
      assertForwarded(Robolectric.buildActivity(IncomingCallActivity.class, action).setup().get(), i == 0 ? "decline" : "accept");
    }
  }

  @Test
  public void callScreenTimesOutAfterSixtySecondsRestartedByNewIntent() {
    ActivityController<IncomingCallActivity> controller = callScreen("Ann", "video");
    // The 60-second timeout restarts on newIntent. A new intent 30 s in resets it, so the screen
    // is still open 59 s later and one more second finishes it.
    ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    controller.newIntent(controller.get().getIntent());
    ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
    assertFalse(controller.get().isFinishing());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(controller.get().isFinishing());
  }
}
