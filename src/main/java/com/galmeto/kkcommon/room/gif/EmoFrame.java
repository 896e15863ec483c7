package com.galmeto.kkcommon.room.gif;

import android.graphics.Bitmap;

/**
 * One decoded GIF frame and how long it stays on screen, in milliseconds.
 */
public final class EmoFrame {
    public Bitmap bitmap;
    public int duration;

    public EmoFrame(Bitmap bitmap, int duration) {
        this.bitmap = bitmap;
        this.duration = duration;
    }
}
