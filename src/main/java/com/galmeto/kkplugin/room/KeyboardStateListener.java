/*
 * Reacts to soft-keyboard height changes in the poster activity. When the keyboard appears, it
 * stores the height as the activity's bottomMargin and in PluginManager, and opens the input panel
 * unless it is already showing. When the keyboard hides while the input panel is showing, it
 * commits the caption.
 */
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
	public final void onKeyboardHeightChanged(boolean isShow, int height) {
		Log.i("TEST", (new StringBuilder()).append("1111 ").append(isShow).append(" ").append(height).append(" ").append(activity.emojiPanel.getContentView().getHeight()).toString());
		if(isShow) {
			activity.bottomMargin = height;
            PluginManager.getInstance().keyboardHeight = height;
            if(!activity.inputShowing) {
                 activity.showInputPanel();
            }
        } else if(activity.inputShowing) {
            activity.commitCaption();
        }
	}
}
