/*
 * Stand-in for the libVLC player library's IVLCVout: not the library. The video output of a
 * MediaPlayer: the view it would draw on and the callbacks told of surfaces and layout.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

    void setVideoView(SurfaceView view);

    void attachViews();

    void detachViews();

    boolean areViewsAttached();

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    interface Callback {
        void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }
}
