/*
 * Handles Firebase data messages. A message of type incoming_call with a non-empty call_id is
 * saved through PendingCallStore and shown as a high-priority call notification. Its content and
 * full-screen intents open IncomingCallActivity to draw the call screen. Its decline and accept
 * actions open that same activity with an action it forwards at once. The notification id is the
 * call id's hash with the sign bit cleared, which IncomingCallActivity reuses to cancel it. New
 * push tokens are handed to the Flutter messaging plugin's live data.
 */
package com.valrazo.katarina;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.callui.PendingCallStore;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseTokenLiveData;

public final class IncomingCallMessagingService extends FirebaseMessagingService {

  /**
   * Builds a button intent for IncomingCallActivity. Request codes keep the three PendingIntents
   * of one call apart: with a masked hash of 100, the content intent uses 100, accept 101 and
   * decline 102, so none replaces another.
   */
  public static final PendingIntent buildActionIntent(IncomingCallMessagingService service, String callId, HashMap<String, String> data, String action) {
    Intent intent = new Intent(service, IncomingCallActivity.class);
    intent.setAction(action);
    intent.setFlags(805306368);
    intent.putExtra("native_incoming_call", true);
    // Copies every data entry, not just the forwarded keys; IncomingCallActivity filters them
    // later.
    for (Map.Entry<String, String> entry : data.entrySet())
      intent.putExtra(entry.getKey(), entry.getValue());
    // Request code offset: 1 for accept, 2 for any other action
    int requestOffset = 1;
    if (!action.equals("com.valrazo.katarina.ACCEPT_INCOMING_CALL"))
      requestOffset = 2;
    PendingIntent pendingIntent = PendingIntent.getActivity(service, (callId.hashCode() & 0x7fffffff) + requestOffset, intent, 201326592);
    return pendingIntent;
  }

  @Override
  public final void onMessageReceived(RemoteMessage message) {
    HashMap<String, String> data = message.getData();
    // Any message whose type is not exactly incoming_call returns without doing anything.
    if (!Intrinsics.areEqual(data.get("type"), "incoming_call"))
      return;
    String callId = data.get("call_id");
    if (callId == null)
      callId = "";
    // Without a call id there is no notification id or request code to derive, so the message is
    // dropped with a warning.
    if (callId.length() == 0) {
      Log.w("KatarinaIncomingCall", "NATIVE incoming_call ignored: empty call_id");
      return;
    }
    StringBuilder stringBuilder = new StringBuilder("NATIVE incoming_call received call_id=").append(callId).append(" data_keys=");
    Collection collection = data.keySet();
    List sortedKeys;
    // Keys are sorted only for the log line; a map with zero or one key is listed as it is, e.g.
    // keys call_id and type log as [call_id, type].
    if (collection.size() <= 1) {
      sortedKeys = CollectionsKt.toList(collection);
    } else {
      Comparable[] keys = (Comparable[]) collection.toArray(new Comparable[0]);
      if (keys.length > 1)
        Arrays.sort(keys);
      sortedKeys = ArraysKt.asList(keys);
    }
    Log.i("KatarinaIncomingCall", stringBuilder.append(sortedKeys).toString());
    Log.i("KatarinaIncomingCall", "NATIVE lockscreen call path");
    // Saved before any notification work, so the call data is stored even if posting later fails.
    PendingCallStore.save(this, data);
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationManager notificationManager = getSystemService(NotificationManager.class);
      // Created only when absent; once a channel exists, Android keeps its sound and vibration
      // settings, so changing them needs a new channel id.
      if (notificationManager.getNotificationChannel("incoming_calls_v3") == null) {
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/incoming_call_katarina");
        AudioAttributes audioAttributes = (new AudioAttributes.Builder()).setUsage(6).build();
        NotificationChannel notificationChannel = new NotificationChannel("incoming_calls_v3", "Incoming calls", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("Incoming audio and video calls");
        notificationChannel.enableVibration(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setVibrationPattern(new long[] { 0L, 1000L, 500L, 1000L });
        notificationChannel.setSound(uri, audioAttributes);
        notificationManager.createNotificationChannel(notificationChannel);
        Log.i("KatarinaIncomingCall", "Created incoming_calls_v3 channel");
      }
    }
    String activeCallId = data.get("call_id");
    if (activeCallId == null)
      activeCallId = "";
    Intent intent = new Intent(this, IncomingCallActivity.class);
    intent.setAction("com.valrazo.katarina.INCOMING_CALL");
    intent.setFlags(872415232);
    intent.putExtra("native_incoming_call", true);
    for (Map.Entry<String, String> entry : data.entrySet())
      intent.putExtra(entry.getKey(), entry.getValue());
    // Request code is the masked hash plus 0, distinct from the +1 and +2 used for the action
    // buttons.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, activeCallId.hashCode() & 0x7fffffff, intent, 201326592);
    NotificationManager notificationManager = getSystemService(NotificationManager.class);
    String permissionMessage;
    // Below API 34 the check counts as granted; either way the result is only logged and the
    // notification is still posted.
    if ((Build.VERSION.SDK_INT >= 34) ? notificationManager.canUseFullScreenIntent() : true) {
      permissionMessage = "NATIVE fullScreenIntent permission granted";
    } else {
      permissionMessage = "NATIVE fullScreenIntent permission denied";
    } 
    Log.i("KatarinaIncomingCall", permissionMessage);
    String callerName = "";
    String receivedCallerName = data.get("caller_name");
    if (receivedCallerName != null)
      callerName = receivedCallerName;
    // Falls back to the app name, as the call screen does.
    String title = callerName.length() == 0 ? "Katarina" : callerName;
    boolean isVideo = Intrinsics.areEqual(data.get("call_type"), "video");
    Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/incoming_call_katarina");
    Log.i("KatarinaIncomingCall", "Native incoming call sound incoming_call_katarina");
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "incoming_calls_v3");
    Notification notification = notificationBuilder.mNotification;
    notification.icon = R.mipmap.ic_launcher;
    notificationBuilder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
    notificationBuilder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(isVideo ? "Incoming video call" : "Incoming audio call");
    notificationBuilder.mCategory = Notification.CATEGORY_CALL;
    notificationBuilder.mPriority = Notification.PRIORITY_MAX;
    notificationBuilder.mVisibility = Notification.VISIBILITY_PUBLIC;
    // Ongoing and not auto-cancelled, so a tap does not clear it; it stays until cancelled by id
    // or the 60-second timeout below.
    notificationBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
    notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
    notificationBuilder.setSound(soundUri);
    notification.vibrate = new long[] { 0L, 1000L, 500L, 1000L };
    notificationBuilder.mContentIntent = pendingIntent;
    notificationBuilder.mFullScreenIntent = pendingIntent;
    notificationBuilder.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
    // Decline is added before accept, which sets their order in the notification.
    notificationBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, buildActionIntent(this, activeCallId, data, "com.valrazo.katarina.DECLINE_INCOMING_CALL"), "Отклонить");
    notificationBuilder.addAction(android.R.drawable.sym_action_call, buildActionIntent(this, activeCallId, data, "com.valrazo.katarina.ACCEPT_INCOMING_CALL"), "Принять");
    notificationBuilder.mTimeout = 60000L;
    Notification builtNotification = notificationBuilder.build();
    try {
      // Same masked-hash id as IncomingCallActivity cancels, so a newer notification for the same
      // call replaces the older one.
      new NotificationManagerCompat(this).notify(null, activeCallId.hashCode() & 0x7fffffff, builtNotification);
      Log.i("KatarinaIncomingCall", "NATIVE show lockscreen incoming call notification call_id=" + activeCallId);
      return;
    } catch (SecurityException securityException) {
      Log.e("KatarinaIncomingCall", "NATIVE incoming call notification permission denied", securityException);
      return;
    } 
  }

  @Override
  public final void onNewToken(String token) {
    // Creates the plugin's shared instance on first use so the token is never posted to null.
    if (FlutterFirebaseTokenLiveData.instance == null)
      FlutterFirebaseTokenLiveData.instance = new FlutterFirebaseTokenLiveData(); 
    FlutterFirebaseTokenLiveData.instance.postValue(token);
  }

}
