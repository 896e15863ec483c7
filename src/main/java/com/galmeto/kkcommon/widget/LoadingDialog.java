/*
 * Progress dialog with the loading theme whose onCreate, on Honeycomb or later, picks the spinner
 * drawable from ChatRoomConfig.chatMode and blocks outside-touch cancel.
 */
package com.galmeto.kkcommon.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.config.ChatRoomConfig;

public final class LoadingDialog extends ProgressDialog {
	
	private Context context;

	public LoadingDialog(Context context) {
		super(context, ResourceIds.StyleIds.loadingDialogTheme);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int res = ResourceIds.DrawableIds.loadingProgressChatMode;
            // Mode 1 selects the chat-mode drawable and any other value the standard one; both
            // branches overwrite the initial value.
            if(ChatRoomConfig.chatMode == 1) {
                res = ResourceIds.DrawableIds.loadingProgressChatMode;
            } else {
                res = ResourceIds.DrawableIds.loadingProgress;
            }
			setIndeterminateDrawable(context.getResources().getDrawable(res));
			setCanceledOnTouchOutside(false);
		}
	}
}
