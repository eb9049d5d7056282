/*
 * Adapts an Action to a view click listener, so each tap runs the action once and drops whatever
 * it returns.
 */
package app.callui;

import android.view.View;

import functions.Action;

public final class CallActionClickListener implements View.OnClickListener {
    public final Action action;

    public CallActionClickListener(Action action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        this.action.run();
    }
}
