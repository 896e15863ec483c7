/*
 * Runs every change to the float view's packet queue, plus the result popup, on the looper of the
 * thread that built the handler. The float view and the grab callback send it what codes 1 to 4,
 * and unknown codes are ignored.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.popup.RedPacketResultPopup;

final class RedPacketHandler extends Handler {
    final RedPacketFloatView floatView;

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            // Adds to the tail, so the packet shown at the head does not change, and redraws
            // without moving the window.
            case 2:
                if (message.obj != null) {
                    floatView.packets.add((VideoInfo) message.obj);
                    floatView.refreshView(false);
                }
                break;
            // The popup treats arg1 == 0 as success. Its menu choices go to the float view's
            // menuListener, and any earlier dismiss listener is cleared before it is shown
            // centred.
            case 1:
                RedPacketResultPopup resultPopup = new RedPacketResultPopup(floatView.context, message.arg1 == 0,
                        (VideoInfo) message.obj);
                resultPopup.setResultCallback(floatView.menuListener);
                floatView.popupHelper.showContent(resultPopup);
                floatView.popupHelper.setOnDismissListener((PopupWindow.OnDismissListener) null);
                floatView.popupHelper.showAtGravity(Gravity.CENTER);
                break;
            // The size check makes this safe on an empty queue. The redraw still runs and
            // relocates the window, then hides it if the queue is now empty.
            case 3:
                if (floatView.packets.size() > 0)
                    floatView.packets.remove(0);
                floatView.refreshView(true);
                break;
            case 4:
                floatView.packets.clear();
                floatView.refreshView(false);
                break;
        }
    }

    RedPacketHandler(RedPacketFloatView redPacketFloatView) {
        // With no Looper argument, the handler binds to the calling thread's looper, so
        // RedPacketFloatView has to be built on a thread that has one.
        super();
        this.floatView = redPacketFloatView;
    }
}
