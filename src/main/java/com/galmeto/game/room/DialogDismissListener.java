/*
 * Click listener that dismisses the dialog it was built with; the gift-limit dialog's close
 * control uses it.
 */
package com.galmeto.game.room;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    
    final Dialog dialog;
    
    DialogDismissListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }
    

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
