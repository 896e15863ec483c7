package com.galmeto.meshow.imageviewer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Code 0 shows the bitmap in obj, code 1 fits the current picture anew.
 */
final class PhotoViewHandler extends Handler {
    private final PhotoView view;

    PhotoViewHandler(PhotoView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                view.setImageBitmap((Bitmap) msg.obj);
                break;
            case 1:
                view.attacher.update();
                break;
            default:
                break;
        }
    }
}
