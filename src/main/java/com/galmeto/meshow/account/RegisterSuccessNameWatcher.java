/*
 * Keeps the nickname clear button and the complete button in step with the nickname after every
 * edit. It reads success.nameEdit directly rather than the Editable passed in.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galmeto.game.R;

final class RegisterSuccessNameWatcher implements TextWatcher {

        private final RegisterSuccess success;

        RegisterSuccessNameWatcher(RegisterSuccess success) {
            this.success = success;
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Empty text hides the clear button, and any text shows it. Completing needs at least
            // 3 characters after trimming, so "  ab " shows the clear button but keeps complete
            // disabled.
            if (success.nameEdit.getText().length() == 0) {
                success.findViewById(R.id.username_clear).setVisibility(View.GONE);
                success.completeButton.setEnabled(false);
            } else {
                success.findViewById(R.id.username_clear).setVisibility(View.VISIBLE);
                if (success.nameEdit.getText().toString().trim().length() >= 3) {
                    success.completeButton.setEnabled(true);
                } else {
                    success.completeButton.setEnabled(false);
                }
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count,
                                            int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before,
                                        int count) {
        }
    }
