/*
 * Stand-in for the libVLC player library's LibVLC: not the library, and no media is decoded or
 * shown. It serves both forms the app uses: the instance behind MediaPlayer and Media, and the
 * older single-player form (getMediaList, playIndex, attachSurface), whose events go to the
 * handlers registered with EventHandler: playIndex reports "playing" (event 260) for a media in the
 * list with a location, and "encountered error" (event 266) otherwise.
 */
package org.videolan.libvlc;

import android.view.Surface;

import java.util.ArrayList;

public class LibVLC {

    private final MediaList mediaList = new MediaList();

    public LibVLC(ArrayList<String> options) {
    }

    /** Nothing native runs, so the listener is never called. */
    public static void setOnNativeCrashListener(OnNativeCrashListener listener) {
    }

    public void release() {
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    public void setDeblocking(int deblocking) {
    }

    public MediaList getMediaList() {
        return mediaList;
    }

    public void playIndex(int index) {
        boolean playable = index >= 0 && index < mediaList.size()
                && mediaList.get(index).location != null && mediaList.get(index).location.length() > 0;
        EventHandler.getInstance().send(playable ? EventHandler.MEDIA_PLAYER_PLAYING
                : EventHandler.MEDIA_PLAYER_ENCOUNTERED_ERROR);
    }

    public void stop() {
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void detachSurface() {
    }

    public void destroy() {
    }

    public interface OnNativeCrashListener {
        void onNativeCrash();
    }
}
