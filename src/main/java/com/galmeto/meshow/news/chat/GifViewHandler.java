/*
 * Drives GIF animation on the main thread. Each what-1 message shows the frame from the host's
 * getRoom() and, while the view is shown, reposts itself after that frame's duration.
 */
package com.galmeto.meshow.news.chat;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.room.gif.EmoFrame;

final class GifViewHandler extends Handler {
    final GifView gifView;

    GifViewHandler(GifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            return;
        case 1:
            if (this.gifView.host != null) {
                EmoFrame frame = this.gifView.host.getRoom();
                if (frame != null) {
                    this.gifView.setImageBitmap(frame.bitmap);
                    // The loop stops once the view is hidden, the host is null or no frame is
                    // returned.
                    if (this.gifView.isShown())
                        sendMessageDelayed(obtainMessage(1), frame.duration);
                }
            }
            break;
        }
    }
}
