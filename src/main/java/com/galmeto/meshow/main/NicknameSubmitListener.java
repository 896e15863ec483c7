/*
 * Validates the nickname on submit and queues the profile update. It loads the word-filter
 * dictionary once, then rejects names that hit the regex or the filter or that contain a long
 * number. It then checks login and network before sending.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.CommonUtil;

import java.io.IOException;

import filter.WordFilter;

/** 提交昵称 */
final class NicknameSubmitListener implements View.OnClickListener {
	final NicknameDialog dialog;

	NicknameSubmitListener(NicknameDialog dialog) {
		this.dialog = dialog;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final void onClick(View v) {
		// Lower-casing is used only for these checks; the alias sent later is the raw text,
		// trimmed.
		String nickname = dialog.nicknameEdit.getText().toString().toLowerCase();
		
		if (!WordFilter.isLoaded()) {
			try {
				// If opening the asset fails, the error is only printed and the checks below still
				// run.
				WordFilter.load(dialog.context.getAssets().open("kktv/words.dict"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String handledStr = WordFilter.filter(nickname, '*').getMatchedWords();
		// 如果帐号包含敏感字，提示用户
		if (dialog.sensitiveWordPattern.matcher(nickname).find() || (handledStr != null && handledStr.length() > 0)) {
			CommonUtil.showToastResId(dialog.context, R.string.kk_user_register_account_has_sensitive_sre);
			return;
		}
		// 如果帐号包含连续数字，提示用户
		if (CommonUtil.containsLongNumber(nickname)) {
			CommonUtil.showToast(dialog.context, dialog.context.getString(R.string.kk_name_series_number));
			return;
		}
		
		dialog.registerRequest.setAlias(dialog.nicknameEdit.getText().toString().trim());
		dialog.registerRequest.setStatus(com.galmeto.game.GameSettings.getInstance().getSex());
		dialog.registerRequest.setGuardLevel(com.galmeto.game.GameSettings.getInstance().getGuardLevel());
		// The token is checked before the network, so a logged-out user who is offline sees the
		// login message.
		if (com.galmeto.game.GameSettings.getInstance().getToken() == null) {
			CommonUtil.showToastResId(dialog.context, R.string.kk_login_not_yet);
		} else if (CommonUtil.getConnectionType(dialog.context) == 0) {
			CommonUtil.showToastResId(dialog.context, R.string.kk_error_no_network);
		} else {
			HttpManager.getInstance().enqueueUpdateProfile(dialog.registerRequest);
			// The spinner shows and the button text is cleared while the request is pending.
			// NicknameDialog.resetLoading restores both.
			dialog.progressBar.setVisibility(View.VISIBLE);
			dialog.nextButton.setText("");
		}
	}
}
