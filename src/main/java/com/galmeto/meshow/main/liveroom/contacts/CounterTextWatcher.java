/*
 * Keeps the apply-join form in step with its input: after each text change it shows the length out
 * of 20, hides the clear button and disables apply when the field is empty, and shows and enables
 * them otherwise.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CounterTextWatcher implements TextWatcher {

    final GroupApplyJoin owner;

    CounterTextWatcher(GroupApplyJoin owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // E.g. 5 typed characters give the label 5/20.
        owner.countText.setText(owner.inputEdit.length() + "/20");
        if (owner.inputEdit.length() == 0) {
            owner.clearButton.setVisibility(View.GONE);
            owner.applyButton.setEnabled(false);
        } else {
            owner.clearButton.setVisibility(View.VISIBLE);
            owner.applyButton.setEnabled(true);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

}
