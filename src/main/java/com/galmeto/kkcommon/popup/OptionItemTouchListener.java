/*
 * Touch feedback for one option row. It paints the row's TextView with the pressed color while a
 * finger is down or moving, and restores a transparent background on release or cancel. Returning
 * false lets the event continue to the view's own handling, so the row's click listener still
 * fires.
 */
package com.galmeto.kkcommon.popup;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

final class OptionItemTouchListener implements View.OnTouchListener {
    final OptionListPopup.OptionAdapter adapter;
    final TextView textView;

    OptionItemTouchListener(final OptionListPopup.OptionAdapter adapter,
            TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Logs every action code at verbose level under the popup's tag.
        DebugLog.logVerbose(OptionListPopup.TAG, "getAction " + action);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        // MOVE keeps the pressed color even when the finger slides off the row. Only UP or CANCEL
        // clears it.
        case MotionEvent.ACTION_MOVE:
            textView.setBackgroundResource(ResourceIds.ColorIds.optionPressed);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            textView.setBackgroundResource(android.R.color.transparent);
            break;
        default:
            break;
        }
        return false;
    }
}
