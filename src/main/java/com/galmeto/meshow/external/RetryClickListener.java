package com.galmeto.meshow.external;

import android.content.DialogInterface;

/** "Retry" after the open code could not be had: asks for it again. */
final class RetryClickListener implements DialogInterface.OnClickListener {
	private final OpenCodePage page;

	RetryClickListener(OpenCodePage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.requestOpenCode();
	}
}
