/*
 * Drives MainActivity's method channel from the Dart side and checks each reply and side effect. A
 * successful reply is a one-element list holding the result, an unknown method gets a null reply,
 * and a failure is a list whose first element is "error". The pending incoming call lives in the
 * "native_incoming_calls" preferences under "pending_payload". It can be taken once through
 * takePendingIncomingCall, whether it came from a launch intent, from onNewIntent or from
 * PendingCallStore.
 */
package app.callui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import channels.MethodCall;
import com.valrazo.katarina.MainActivity;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Plays the Dart side of MainActivity's method channel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private static final String CHANNEL = "com.valrazo.katarina/incoming_call";
  /**
   * Arrays.asList is used because List.of rejects null elements.
   */
  private static final List<Object> SUCCESS_NULL = Arrays.asList((Object) null);
  private MainActivity activity;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private Object call(String method, Object arguments) {
    // The sentinel stays in place if no reply comes, so a missing reply can be told apart from a
    // null reply.
    Object[] reply = {"no reply"};
    // The reply is read right after sending, so the helper depends on the handler replying before
    // sendFromDart returns.
    activity.messenger.sendFromDart(CHANNEL, new MethodCall(method, arguments), message -> reply[0] = message);
    return reply[0];
  }

  @Test
  public void launchSetsLockScreenFlagsAndCreatesMessagesChannelOnce() {
    assertTrue(shadowOf(activity).getShowWhenLocked());
    assertTrue(shadowOf(activity).getTurnScreenOn());
    NotificationManager manager = activity.getSystemService(NotificationManager.class);
    // Only a channel with this exact id is looked up, and its importance and sound are checked.
    NotificationChannel channel = manager.getNotificationChannel("messages_v2");
    assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    // The sound is a raw-resource URI inside the app's own package.
    assertEquals("android.resource://com.valrazo.katarina/raw/message_notification_katarina", channel.getSound().toString());
    // A second launch with incoming-call extras must not add another channel, and it stores the
    // decline action as the pending payload.
    Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("native_incoming_call", true).putExtra("native_call_action", "decline")).setup();
    assertEquals(1, manager.getNotificationChannels().size());
    // The payload holds only the action; the native_incoming_call flag itself is not included.
    assertEquals(Map.of("native_call_action", "decline"), ((List<?>) call("takePendingIncomingCall", null)).get(0));
  }

  @Test
  public void canUseFullScreenIntentAsksTheNotificationManager() {
    boolean allowed = activity.getSystemService(NotificationManager.class).canUseFullScreenIntent();
    // The result is whatever the notification manager reports, wrapped in a one-element list.
    assertEquals(List.of(allowed), call("canUseFullScreenIntent", null));
    // A method the activity doesn't handle gets a null reply.
    assertNull(call("unknown", null));
  }

  @Test
  public void openFullScreenIntentSettingsStartsTheSettingsScreen() {
    assertEquals(SUCCESS_NULL, call("openFullScreenIntentSettings", null));
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", intent.getAction());
    // The settings screen is opened for this app's package through a package: data URI.
    assertEquals("package:com.valrazo.katarina", intent.getDataString());
  }

  @Test
  public void takePendingIncomingCallHandsThePayloadOutOnce() {
    PendingCallStore.save(activity, Map.of("call_id", "c1", "n", 5));
    // Non-string values come back as strings, so 5 becomes "5".
    assertEquals(List.of(Map.of("call_id", "c1", "n", "5")), call("takePendingIncomingCall", null));
    // After one take the payload is gone, and the next take succeeds with null.
    assertEquals(SUCCESS_NULL, call("takePendingIncomingCall", null));
    SharedPreferences preferences = activity.getSharedPreferences("native_incoming_calls", 0);
    preferences.edit().putString("pending_payload", "bad").commit();
    // An unreadable payload gives an error reply, and the next line checks that it is removed
    // anyway.
    assertEquals("error", ((List<?>) call("takePendingIncomingCall", null)).get(0));
    assertFalse(preferences.contains("pending_payload"));
  }

  @Test
  public void cancelIncomingCallNotificationCancelsTheCallsNotification() {
    NotificationManager manager = activity.getSystemService(NotificationManager.class);
    // The notification id is the call id's hash with the sign bit cleared, so it is never
    // negative.
    manager.notify("abc".hashCode() & 0x7fffffff, new Notification());
    assertEquals(SUCCESS_NULL, call("cancelIncomingCallNotification", Map.of("call_id", "")));
    // An empty call_id cancels nothing, so the one notification remains.
    assertEquals(1, shadowOf(manager).size());
    assertEquals(SUCCESS_NULL, call("cancelIncomingCallNotification", Map.of("call_id", "abc")));
    assertEquals(0, shadowOf(manager).size());
  }

  @Test
  public void incomingCallIntentIsSentToDart() {
    List<Object> received = new ArrayList<>();
    activity.messenger.setDartHandler(CHANNEL, (message, reply) -> received.add(message));
    activity.onNewIntent(new Intent().putExtra("call_id", "c2"));
    // An intent without the native_incoming_call flag is not forwarded to Dart.
    assertTrue(received.isEmpty());
    activity.onNewIntent(new Intent().putExtra("native_incoming_call", true).putExtra("call_id", "c1"));
    // The incoming call is saved as JSON as well as sent to Dart.
    assertEquals("{\"call_id\":\"c1\"}", activity.getSharedPreferences("native_incoming_calls", 0).getString("pending_payload", null));
    MethodCall call = (MethodCall) received.get(0);
    assertEquals("incomingCallIntent", call.method);
    assertEquals(Map.of("call_id", "c1"), call.arguments);
    // The saved payload can still be taken once after Dart has been told.
    assertEquals(List.of(Map.of("call_id", "c1")), call("takePendingIncomingCall", null));
  }
}
