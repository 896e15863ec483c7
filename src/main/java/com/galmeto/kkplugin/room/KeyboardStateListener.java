package com.galmeto.kkplugin.room;

import android.util.Log;

import com.galmeto.kkcommon.widget.KeyboardPopLayout;
import com.galmeto.kkplugin.PluginManager;

final class KeyboardStateListener implements KeyboardPopLayout.KeyboardHeightListener{
	final RoomPosterActivity activity;

    KeyboardStateListener(RoomPosterActivity activity){
        this.activity = activity;
    }
	
	@Override
	public final void onKeyboardHeightChanged(boolean flag, int i) {
		Log.i("TEST", (new StringBuilder()).append("1111 ").append(flag).append(" ").append(i).append(" ").append(activity.emojiPanel.getContentView().getHeight()).toString());
		if(flag) {
			activity.bottomMargin = i;
            PluginManager.getInstance().keyboardHeight = i;
            if(!activity.inputShowing) {
                 activity.showInputPanel();
            }
        } else if(activity.inputShowing) {
            activity.commitCaption();
        }
	}
}
