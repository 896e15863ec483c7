/*
 * Closes the service agreement screen on click by finishing the activity it was built with.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class AgreementCloseListener implements View.OnClickListener {

    private final ServiceAgreementActivity activity;

    AgreementCloseListener(ServiceAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
