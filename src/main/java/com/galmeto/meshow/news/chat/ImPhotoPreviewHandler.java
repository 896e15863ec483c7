/*
 * Shows toasts for the photo preview on the main thread. What 1 with a positive arg1 toasts that
 * string resource. An arg1 of 0 or less, or any other code, shows nothing.
 */
package com.galmeto.meshow.news.chat;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.CommonUtil;

final class ImPhotoPreviewHandler extends Handler {
    final ImPhotoPreview preview;

    ImPhotoPreviewHandler(ImPhotoPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            return;
        case 1:
        }
        if (msg.arg1 > 0)
            CommonUtil.showToastResId(this.preview, msg.arg1);
    }
}
