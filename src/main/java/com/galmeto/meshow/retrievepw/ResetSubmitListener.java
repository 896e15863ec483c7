/*
 * Click handler for Submit on the reset screen; it calls submit(), which checks strength before
 * sending.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class ResetSubmitListener implements View.OnClickListener {
    final ResetPassWordActivity activity;

    ResetSubmitListener(ResetPassWordActivity resetPassWordActivity) {
        super();
        activity = resetPassWordActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.submit();
    }
}
