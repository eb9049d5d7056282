/*
 * Shows a full-screen incoming-call screen that can appear over the lock screen, and turns the
 * user's accept or decline choice into an intent for MainActivity. If the delivered intent already
 * carries the accept or decline action, as the notification buttons send, showIncomingUi draws
 * nothing and goes straight to finishWithAction. Otherwise it builds the view tree in code, and
 * each button's click task receives this activity and the intent. finishWithAction cancels the
 * call's notification, copies the known call extras onto the new intent and closes this screen. A
 * timeout task is posted on a main-thread handler 60 seconds after each create or new intent, and
 * onDestroy removes it.
 */
package com.valrazo.katarina;

import kotlin.collections.CollectionsKt;

import app.callui.CallActionClickListener;
import app.callui.CallActionTask;
import app.callui.CallScreenTimeout;
import app.callui.LockScreenFlags;

import functions.Action;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import java.util.List;

public final class IncomingCallActivity extends Activity {

  /**
   * Bound to the main looper, so the timeout task runs on the UI thread; onCreate, onNewIntent and
   * onDestroy all post or remove through this one handler.
   */
  public final Handler handler;

  public final CallScreenTimeout timeoutTask;

  /**
   * Extras copied from the incoming intent to MainActivity by finishWithAction; a key with no
   * string extra is skipped rather than sent as null.
   */
  public static final List forwardedKeys = CollectionsKt.listOf(new String[] {"type", "call_id", "chat_id", "caller_user_id", "caller_name", "call_type"});

  public IncomingCallActivity() {
    this.handler = new Handler(Looper.getMainLooper());
    this.timeoutTask = new CallScreenTimeout(26, this);
  }

  /**
   * Rounded button: white text on a fill of the given color with 18dp corners; the click is routed
   * through a CallActionClickListener wrapping onClick.
   */
  public final Button createButton(String text, int color, Action onClick) {
    Button button = new Button(this);
    button.setText(text);
    button.setTextSize(16.0F);
    button.setTextColor(Color.WHITE);
    button.setAllCaps(false);
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setCornerRadius(dpToPx(18));
    gradientDrawable.setColor(color);
    button.setBackground(gradientDrawable);
    button.setOnClickListener(new CallActionClickListener(onClick));
    return button;
  }

  public final int dpToPx(int dp) {
    // Multiplies by screen density and truncates toward zero, e.g. 18dp at density 2.75 gives
    // 49.5, stored as 49 px.
    return (int)(dp * (getResources().getDisplayMetrics()).density);
  }

  public final void finishWithAction(Intent source, String action) {
    String callId = source.getStringExtra("call_id");
    // A missing call id becomes empty, which skips the cancel below but still forwards the action.
    if (callId == null)
      callId = "";
    // The notification id is the call id's hashCode with the sign bit cleared, the same value
    // IncomingCallMessagingService passes to notify, so both must stay in step; e.g. a hash of -5
    // becomes 2147483643.
    if (callId.length() > 0) {
      // Removes the notification posted under this call's id
      (new NotificationManagerCompat(this)).cancel(null, callId.hashCode() & 0x7fffffff);
    }
    Intent intent = new Intent(this, MainActivity.class);
    // Any action string other than exactly "accept" is sent as a decline.
    String targetAction = action.equals("accept") ? "com.valrazo.katarina.ACCEPT_INCOMING_CALL" : "com.valrazo.katarina.DECLINE_INCOMING_CALL";
    intent.setAction(targetAction);
    intent.setFlags(872415232);
    // MainActivity.handleIncomingIntent ignores intents that lack this extra set to true.
    intent.putExtra("native_incoming_call", true);
    // MainActivity reads native_call_action alongside the forwarded keys, so Dart learns which
    // button was chosen.
    intent.putExtra("native_call_action", action);
    for (String key : (List<String>) forwardedKeys) {
      String value = source.getStringExtra(key);
      if (value != null)
        intent.putExtra(key, value);
    }
    startActivity(intent);
    // Called after startActivity, so this screen closes only once the hand-off has been issued.
    finish();
  }

  // Bits of defaultsMask: 0x4 sets the weight to 0, 0x8 the start margin to 0, 0x10 the end margin to 0.
  public static LinearLayout.LayoutParams layoutParams(IncomingCallActivity activity, int width, int height, int marginStart, int marginEnd, int defaultsMask) {
    // The masks used here: 28 sets weight 0 and both margins 0 for full-width rows; 8 keeps weight
    // 1 and only the end margin; 16 keeps weight 1 and only the start margin, so the two
    // zero-width buttons share the row equally with a 20dp gap.
    float weight = (defaultsMask & 0x4) != 0 ? 0.0F : 1.0F;
    int start = (defaultsMask & 0x8) != 0 ? 0 : marginStart;
    int end = (defaultsMask & 0x10) != 0 ? 0 : marginEnd;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, weight);
    params.setMarginStart(start);
    params.setMarginEnd(end);
    return params;
  }

  public final void showIncomingUi(Intent intent) {
    String action = intent.getAction();
    if (action != null) {
      byte matched;
      // The hashCode switch is confirmed with equals, so a colliding string falls to 0; 0 is also
      // what INCOMING_CALL and any other action get, and it leads on to drawing the screen.
      switch (action.hashCode()) {
      case 1728927147:
        if (action.equals("com.valrazo.katarina.ACCEPT_INCOMING_CALL")) {
          matched = 1;
          break;
        }
        matched = 0;
        break;
      case -925148989:
        if (action.equals("com.valrazo.katarina.DECLINE_INCOMING_CALL")) {
          matched = 2;
          break;
        }
        matched = 0;
        break;
      default:
        matched = 0;
        break;
      } 
      // 1 means accept and 2 decline; both return before any view is built.
      if (matched != 1) {
        if (matched == 2) {
          finishWithAction(intent, "decline");
          return;
        }
      } else {
        finishWithAction(intent, "accept");
        return;
      } 
    } 
    String callerName = intent.getStringExtra("caller_name");
    if (callerName == null)
      callerName = "";
    String displayName = callerName;
    // An absent or empty caller name shows the app name instead.
    if (callerName.length() == 0)
      displayName = "Katarina"; 
    // Only the exact string "video" counts as a video call; null or any other value is treated as
    // audio.
    boolean isVideo = Intrinsics.areEqual(intent.getStringExtra("call_type"), "video");
    LinearLayout linearLayout = new LinearLayout(this);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setGravity(Gravity.CENTER);
    linearLayout.setPadding(dpToPx(28), dpToPx(48), dpToPx(28), dpToPx(48));
    linearLayout.setBackgroundColor(Color.rgb(23, 25, 35));
    TextView typeView = new TextView(this);
    typeView.setText(isVideo ? "ВИДЕОЗВОНОК" : "АУДИОЗВОНОК");
    typeView.setTextColor(Color.rgb(156, 163, 190));
    typeView.setTextSize(14.0F);
    typeView.setGravity(Gravity.CENTER);
    linearLayout.addView(typeView, layoutParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 28));
    TextView nameView = new TextView(this);
    nameView.setText(displayName);
    nameView.setTextColor(Color.WHITE);
    nameView.setTextSize(30.0F);
    nameView.setGravity(Gravity.CENTER);
    nameView.setPadding(0, dpToPx(20), 0, dpToPx(10));
    linearLayout.addView(nameView, layoutParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 28));
    TextView subtitleView = new TextView(this);
    subtitleView.setText(isVideo ? "Входящий видеозвонок" : "Входящий аудиозвонок");
    subtitleView.setTextColor(Color.rgb(190, 195, 216));
    subtitleView.setTextSize(17.0F);
    subtitleView.setGravity(Gravity.CENTER);
    linearLayout.addView(subtitleView, layoutParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 28));
    LinearLayout buttonRow = new LinearLayout(this);
    buttonRow.setOrientation(LinearLayout.HORIZONTAL);
    buttonRow.setGravity(Gravity.CENTER);
    buttonRow.setPadding(0, dpToPx(64), 0, 0);
    // Decline goes first in the row, at the start side, with the end margin from mask 8.
    Button declineButton = createButton("Отклонить", Color.rgb(181, 79, 88), new CallActionTask(this, intent, 0));
    buttonRow.addView(declineButton, layoutParams(this, 0, dpToPx(58), 0, dpToPx(10), 8));
    Button acceptButton = createButton("Принять", Color.rgb(54, 157, 112), new CallActionTask(this, intent, 1));
    buttonRow.addView(acceptButton, layoutParams(this, 0, dpToPx(58), dpToPx(10), 0, 16));
    linearLayout.addView(buttonRow, layoutParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 28));
    // Replaces any earlier content, so a call from onNewIntent rebuilds the screen for the new
    // caller.
    setContentView(linearLayout);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The lock-screen and screen-on flags are applied before super.onCreate and before any view is
    // set.
    if (Build.VERSION.SDK_INT >= 27) {
      LockScreenFlags.showIncomingCallWhenLocked(this);
      LockScreenFlags.turnIncomingCallScreenOn(this);
    } else {
      getWindow().addFlags(2621440);
    } 
    getWindow().addFlags(128);
    Log.i("KatarinaIncomingCall", "NATIVE setShowWhenLocked / setTurnScreenOn applied");
    super.onCreate(savedInstanceState);
    Log.i("KatarinaIncomingCall", "NATIVE IncomingCallActivity onCreate");
    Intent intent = getIntent();
    showIncomingUi(intent);
    // Posted even when showIncomingUi has already called finish; onDestroy then removes it.
    this.handler.postDelayed(this.timeoutTask, 60000L);
  }

  @Override
  public final void onDestroy() {
    // Stops the pending timeout from running after the activity is gone.
    this.handler.removeCallbacks(this.timeoutTask);
    super.onDestroy();
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Keeps getIntent in step with the intent now being shown.
    setIntent(intent);
    showIncomingUi(intent);
    // Removing first leaves one pending timeout, restarting the 60-second window for the new
    // intent.
    this.handler.removeCallbacks(this.timeoutTask);
    this.handler.postDelayed(this.timeoutTask, 60000L);
  }

}
