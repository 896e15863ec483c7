/*
 * Switches the new-password field between masked and visible input types. It keeps
 * ResetPassWordActivity.passwordHidden and the button icon in step with the field.
 */
package com.galmeto.meshow.retrievepw;

import android.text.InputType;
import android.view.View;

import com.galmeto.game.R;

final class PasswordVisibilityListener implements View.OnClickListener {
    final ResetPassWordActivity activity;

    PasswordVisibilityListener(ResetPassWordActivity resetPassWordActivity) {
        super();
        activity = resetPassWordActivity;
    }

    @Override
    public final void onClick(View view) {
        // The hide icon shows while the text is visible, and the show icon while it is masked.
        if (activity.passwordHidden) {
            activity.passwordHidden = false;
            activity.showPasswordButton.setImageResource(R.drawable.kk_enroll_hide_btn);
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            activity.passwordHidden = true;
            activity.showPasswordButton.setImageResource(R.drawable.kk_enroll_show_btn);
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // After the input type changes, the cursor is put at the end of the text so typing goes on
        // from there.
        if (activity.passwordInput.getText() != null) {
            activity.passwordInput.setSelection(activity.passwordInput.getText().length());
        }
    }
}
