/*
 * Opens the ActionWebview activity from the prompt's context, passing a fixed page address and a
 * title string from resources under the ActionWebview.url and ActionWebview.title extra keys.
 */
package com.galmeto.meshow.room.widget;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.room.ResourceIds;

/**
 * Start action activity.
 */
final class PromptActionClickListener implements View.OnClickListener {

    final PaymentPromptDialog dialog;
    
    PromptActionClickListener(PaymentPromptDialog dialog) {
        this.dialog = dialog; 
        }

    @Override
    public final void onClick(View v) {
        // This handler does not dismiss the prompt, so it stays open behind the launched activity.
        Intent intent = new Intent(this.dialog.context, ActionWebview.class);
        intent.putExtra("ActionWebview.url", "http://www.live-show.example/activity/play_1955/mobile/1");
        intent.putExtra("ActionWebview.title", this.dialog.context.getString(ResourceIds.StringIds.promptActionTitle));
        this.dialog.context.startActivity(intent);
    }
}
