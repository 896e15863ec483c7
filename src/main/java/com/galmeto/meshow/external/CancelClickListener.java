package com.galmeto.meshow.external;

import android.content.DialogInterface;

/** "Cancel" after the open code could not be had: the caller gets no code. */
final class CancelClickListener implements DialogInterface.OnClickListener {
	private final OpenCodePage page;

	CancelClickListener(OpenCodePage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.setResult(OpenCodePage.RESULT_CANCELED);
		page.finish();
	}
}
