/*
 * Starts a grab when the float's hint icon is tapped. It sends the user to login when the shared
 * setting says login is needed. Otherwise it closes any open popup, plays the grab animation and
 * queues a PairRequest for the head packet, whose reply goes to RedPacketGrabCallback.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.net.request.PairRequest;
import com.galmeto.kkcommon.util.CommonUtil;

final class FloatClickListener implements View.OnClickListener {
    FloatClickListener(RedPacketFloatView redPacketFloatView) {
        this.floatView = redPacketFloatView;
    }

    final RedPacketFloatView floatView;

    @Override
    public final void onClick(View view) {
        // When login is required, none of the grab steps run.
        if (CommonSetting.getInstance().isLoginNeeded()) {
            CommonUtil.openLogin(floatView.context, floatView.userId);
            return;
        } else {
            if (floatView.popupHelper.isShowing()) {
                floatView.popupHelper.dismiss();
            }
            floatView.hintIcon.setVisibility(View.GONE);
            floatView.animIcon.clearAnimation();
            // The cast on the next line needs this resource to be an animation-list drawable, or
            // it throws ClassCastException.
            floatView.animIcon.setBackgroundResource(ResourceIds.AnimationIds.grabAnimation);
            ((AnimationDrawable) floatView.animIcon.getBackground()).start();
            if (floatView.packets.size() > 0 && floatView.packets.get(0) != null) {
                // The head packet's title is stored on the float view so the grab callback can use
                // it as a fallback title and match against the queue.
                floatView.packetId = floatView.packets.get(0).getTitle();
                TaskManager.getInstance().addTask(new PairRequest(floatView.userId, floatView.packetId,
                        new RedPacketGrabCallback(this)));
            }
        }
    }
}
