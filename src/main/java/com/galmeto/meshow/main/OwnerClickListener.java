/*
 * Click listener that forwards a click on any view it is attached to to the owning
 * PasswordDialog's submitPassword.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.view.View;

final class OwnerClickListener implements View.OnClickListener {

    final PasswordDialog owner;

    OwnerClickListener(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public final void onClick(View view) {
        owner.submitPassword();
    }
}
