/*
 * An Action that closes the incoming-call activity and passes it the chosen intent with an action
 * label. An actionType of 0 sends "decline", and every other value, negative ones included, sends
 * "accept". Either way the result is the shared UnitResult instance.
 */
package app.callui;

import results.UnitResult;

import android.content.Intent;

import com.valrazo.katarina.IncomingCallActivity;

import functions.Action;

public final class CallActionTask implements Action {
    public final IncomingCallActivity activity;
    public final Intent intent;
    public final int actionType;

    public CallActionTask(IncomingCallActivity activity, Intent intent, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final Object run() {
        // Only 0 is tested, so the accept path is also the fallback for any unexpected type value.
        switch (this.actionType) {
            case 0:
                this.activity.finishWithAction(this.intent, "decline");
                return UnitResult.INSTANCE;
            default:
                this.activity.finishWithAction(this.intent, "accept");
                return UnitResult.INSTANCE;
        }
    }
}
