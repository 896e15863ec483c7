/*
 * Result callback bound to a WXEntryActivity for a request whose reply is parsed by TagCodeParser;
 * onResult reads the parser's result code.
 */
package com.galmeto.game.wxapi;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.request.ResultCallback;

final class ShareResultCallback implements ResultCallback<TagCodeParser> {

	final WXEntryActivity activity;

	ShareResultCallback(WXEntryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onResult(TagCodeParser result) {
		TagCodeParser parser = result;
		parser.getResultCode();
	}
	
}
