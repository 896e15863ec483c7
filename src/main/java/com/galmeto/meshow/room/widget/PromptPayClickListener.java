/*
 * Opens the payment methods activity, adding the prompt's room id as an extra only when it is
 * positive, and then closes the prompt.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.Marker;

/**
 * To lead user into pay activity.
 */
final class PromptPayClickListener implements View.OnClickListener {
    
    final PaymentPromptDialog dialog;
    
    PromptPayClickListener(PaymentPromptDialog dialog) {
        this.dialog = dialog; 
        }

    @Override
    public final void onClick(View v) {
        Intent intent = null;
        // The activity class is looked up by name at run time; if it cannot be loaded, the
        // exception is printed and the click returns early, leaving the prompt open.
        try {
            intent = new Intent(dialog.context,
                    Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
            if (this.dialog.roomId > 0) {
                intent.putExtra("PaymentMethods.roomid", this.dialog.roomId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.dialog.context.startActivity(intent);
        if (this.dialog.context instanceof Marker) {
            Context context = this.dialog.context;
        }
        // Dismissal comes after startActivity, so the prompt closes only once the launch has been
        // requested.
        this.dialog.dismiss();
    }
}
