package app.callui;

import android.view.View;

import com.valrazo.katarina.IncomingCallActivity;

import functions.Action;

import java.util.List;

public final class CallActionClickListener implements View.OnClickListener {
    public final Action action;

    public CallActionClickListener(Action action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        List list = IncomingCallActivity.forwardedKeys;
        this.action.run();
    }
}
