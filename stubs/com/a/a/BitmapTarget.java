/*
 * Stand-in for an image loading library's bitmap target (the receiver of h_2.a(target)): not the
 * library. onResourceReady gets the loaded bitmap on the main thread.
 */
package com.a.a;

import android.graphics.Bitmap;

public interface BitmapTarget {

    void onResourceReady(Bitmap resource);
}
