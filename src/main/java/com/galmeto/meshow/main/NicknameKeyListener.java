/*
 * Implements double-back-to-exit for the nickname dialog. A first back release shows a toast and
 * records the time, and a second one within 2000 ms kills the process.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * 监听返回键的点击
 */
final class NicknameKeyListener implements DialogInterface.OnKeyListener {
	final NicknameDialog dialog;

	NicknameKeyListener(NicknameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			long curTime = System.currentTimeMillis();
			// For example, releases at 10000 and 11500 ms are 1500 ms apart, so the process is
			// killed. At 12500 ms the toast would show again and the time would reset.
			if (curTime - this.dialog.lastBackTime >= 2000) {
				CommonUtil.showToast(this.dialog.context, this.dialog.context.getString(R.string.quit_again_toast));
				this.dialog.lastBackTime = curTime;				
			} else {
				// 直接杀掉进程
				android.os.Process.killProcess(android.os.Process.myPid());
				return false;
			}
			return true;
		}
		return false;
	}
}
