/*
 * Handler for the hot-word panel with two message codes. Code 1 measures the soft keyboard height
 * once, saves a positive result to GameSettings and sizes keyboardPanel to it. Code 3 reloads the
 * word adapter when the message carries an ArrayList.
 */
package com.galmeto.game.room;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

final class KeyboardHeightHandler extends Handler {
    final HotWordsPanel room;

    KeyboardHeightHandler(HotWordsPanel room){
        this.room = room;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Keyboard height is the part of the screen not covered by the visible window frame
                if (room.keyboardHeight <= 0) {
                    Rect r = new Rect();
                    room.rootView.getWindowVisibleDisplayFrame(r);
                    // The smaller display dimension is used as screen height, which is the real
                    // height in landscape. For example, a 1080x2340 display gives 1080, and a
                    // frame bottom of 480 then yields a keyboard height of 600.
                    int screenHeight = Math.min(room.context.getResources().getDisplayMetrics().heightPixels, room.context.getResources().getDisplayMetrics().widthPixels);
                    DebugLog.logInfo(HotWordsPanel.TAG, "screenHeight: " + screenHeight);
                    DebugLog.logInfo(HotWordsPanel.TAG, "r.bottom: " + r.bottom);
                    room.keyboardHeight = screenHeight - r.bottom;
                    DebugLog.logDebug(HotWordsPanel.TAG, "keyboardHeight: " + room.keyboardHeight);
                    if (room.keyboardHeight > 0) {
                        // Only positive heights are saved to settings, but the layout height below
                        // is set to the result in every case.
                        GameSettings.getInstance().setKeyboardHeight(room.keyboardHeight);
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) room.keyboardPanel.getLayoutParams();
                    params.height = room.keyboardHeight;
                    room.keyboardPanel.setLayoutParams(params);
                }
                DebugLog.logInfo(HotWordsPanel.TAG, "keyboardHeight: " + room.keyboardHeight);
                break;
            case 3:
                // The list contents are not read here; the payload type only decides whether the
                // adapter reloads.
                if (msg.obj != null && msg.obj instanceof ArrayList){
                    room.wordAdapter.reload();
                }
                break;
            default:
                break;
        }
    }
}
