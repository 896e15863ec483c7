package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dialog button handler for UserLoginSecond that ignores its dialog and button arguments and does
 * not dismiss the dialog itself.
 */
final class WeChatDownloadConfirmListener implements OnClickListener {
	
	final UserLoginSecond owner;
	
	WeChatDownloadConfirmListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Confirming opens the WeChat download page.
		owner.openWeChatDownload();
	}

}
