/*
 * Reports a page statistics event, hides the soft keyboard for the current page's field, then
 * finishes the registration screen with a slide-out-to-the-right animation.
 */
package com.galmeto.meshow.account;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatsEvents;

final class RegisterSubmitClickListener implements View.OnClickListener {

	private final UserRegister register;

	RegisterSubmitClickListener(UserRegister register) {
		this.register = register;
	}

	@Override
	public final void onClick(View v) {
        StatsEvents.reportPage(StatsEvents.eventCode17, StatsEvents.eventCode2232);
        // Page 0 uses the phone field; any other page uses the account field.
        if (register.currentPage == 0) {
            CommonUtil.hideKeyboard(register, register.phoneInput);
        } else {
            CommonUtil.hideKeyboard(register, register.accountInput);
        }
        register.finish();
        register.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}
}
