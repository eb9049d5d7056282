/*
 * Static helpers that set the platform's turn-screen-on and show-when-locked flags on the main
 * activity or the incoming-call activity, so that activity can light the screen and appear over
 * the lock screen.
 */
package app.callui;

import com.valrazo.katarina.IncomingCallActivity;
import com.valrazo.katarina.MainActivity;

public abstract class LockScreenFlags {

    public static void turnMainScreenOn(MainActivity activity) {
        activity.setTurnScreenOn(true);
    }

    public static void showMainWhenLocked(MainActivity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnIncomingCallScreenOn(IncomingCallActivity activity) {
        activity.setTurnScreenOn(true);
    }

    public static void showIncomingCallWhenLocked(IncomingCallActivity activity) {
        activity.setShowWhenLocked(true);
    }
}
