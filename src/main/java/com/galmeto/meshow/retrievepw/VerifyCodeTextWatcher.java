package com.galmeto.meshow.retrievepw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Enables next only for a 6-character code, and shows the clear button only while there is
 * text.
 */
final class VerifyCodeTextWatcher implements TextWatcher {
    final VerifyCodeActivity activity;

    VerifyCodeTextWatcher(VerifyCodeActivity verifyCodeActivity) {
        super();
        activity = verifyCodeActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        activity.nextButton.setEnabled(editable.length() == 6);
        activity.clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
