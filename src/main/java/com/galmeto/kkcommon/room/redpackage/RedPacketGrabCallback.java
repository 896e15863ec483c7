/*
 * Turns the grab reply into UI. It works out the packet title and whether that title is still
 * queued. For result code 0 and three other listed codes, it posts the record to the float view's
 * handler for a result popup. Code 31070007 shows a minimum-level dialog. Any other code shows a
 * generic failure dialog. Both dialog paths stop the grab animation and show the hint icon again
 * so the user can retry.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.RewardRecordParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.widget.KkDialog;

/**
 * Handles the grab response. A null result, or one that arrives after the float view was released,
 * leaves the UI unchanged.
 */
final class RedPacketGrabCallback implements ResultCallback {

    final FloatClickListener clickListener;

    @Override
    public final void onResult(JsonParser result) {
        // The cast assumes the request's result parser is a RewardRecordParser.
        RewardRecordParser parser = (RewardRecordParser) result;
        if (parser == null || clickListener.floatView.context == null) {
            return;
        }
        VideoInfo videoInfo = parser.getRecord();
        boolean isGrabed = false;
        // A record with an empty title gets the requested packet id, so the popup and the queue
        // match below see the same id.
        if (videoInfo != null && TextUtils.isEmpty(videoInfo.getTitle())) {
            videoInfo.setTitle(clickListener.floatView.packetId);
        }
        // Without a record, the title falls back to the requested packet id.
        String title = videoInfo == null ? clickListener.floatView.packetId : videoInfo.getTitle();
        // isGrabed is true when any queued packet has this exact title. The null check covers a
        // queue already released.
        if (clickListener.floatView.packets != null) {
            for (VideoInfo info : clickListener.floatView.packets) {
                if (!TextUtils.isEmpty(info.getTitle()) && info.getTitle().equals(title)) {
                    isGrabed = true;
                    break;
                }
            }
        }
        int resultCode = parser.getResultCode();
        // 这些结果码时弹出抢红包结果
        if (resultCode == 0
                || resultCode == 31070002
                || resultCode == 31070003
                || resultCode == 31070004) {
            // The popup is posted through the handler as what 1 with the result code in arg1. It
            // is skipped when there is no record or the handler was released.
            if (videoInfo != null && clickListener.floatView.handler != null) {
                Message msg = clickListener.floatView.handler.obtainMessage(1);
                msg.arg1 = resultCode;
                msg.obj = videoInfo;
                clickListener.floatView.handler.sendMessage(msg);
            }
            // Only a packet still in the queue leads to setPlaying(false) on the room presenter.
            if (isGrabed && clickListener.floatView.roomController != null
                    && clickListener.floatView.roomController.getPresenter() != null) {
                clickListener.floatView.roomController.getPresenter().setPlaying(false);
            }
        } else if (resultCode == 31070007) {
            String message = clickListener.floatView.context
                    .getString(ResourceIds.StringIds.minLevelRequired, parser.getMinLevel());
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(clickListener.floatView.context);
            builder.setMessage(message);
            builder.setNegativeButton(ResourceIds.StringIds.dialogOk, new DismissDialogListener(clickListener.floatView));
            builder.setCancelable(false);
            builder.create().show();
            if (clickListener.floatView.animIcon != null) {
                clickListener.floatView.animIcon.clearAnimation();
                clickListener.floatView.animIcon.setBackgroundResource(0);
            }
            if (clickListener.floatView.hintIcon != null) {
                clickListener.floatView.hintIcon.setVisibility(View.VISIBLE);
            }
        } else {
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(clickListener.floatView.context);
            builder.setMessage(ResourceIds.StringIds.grabFailed);
            builder.setPositiveButton(ResourceIds.StringIds.dialogOk, null);
            builder.create().show();
            if (clickListener.floatView.animIcon != null) {
                clickListener.floatView.animIcon.clearAnimation();
                clickListener.floatView.animIcon.setBackgroundResource(0);
            }
            if (clickListener.floatView.hintIcon != null) {
                clickListener.floatView.hintIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    RedPacketGrabCallback(FloatClickListener floatClickListener) {
        this.clickListener = floatClickListener;
    }
}
