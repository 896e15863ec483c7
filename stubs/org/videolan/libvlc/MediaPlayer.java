/*
 * Stand-in for the libVLC player library's MediaPlayer: not the library, and no media is decoded or
 * shown. It reports, on the main thread as libVLC does, the events that follow from the app's calls:
 * setMedia gives MediaChanged; play gives Buffering (100%) then Playing for a media with a
 * location, or EncounteredError; while views are attached, play also tells the vout callbacks of a
 * layout the size of the video view. Attaching and detaching views tell them of the surfaces.
 * Nothing is read from a stream, so getStats has no statistics (null).
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private Media media;
    private EventListener listener;

    public MediaPlayer(LibVLC libVLC) {
    }

    public boolean setAudioOutput(String aout) {
        return true;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
        report(new Event(Event.MediaChanged, 0f));
    }

    public Media getMedia() {
        return media;
    }

    public void setEqualizer(Equalizer equalizer) {
    }

    public void setVideoTitleDisplay(int position, int timeout) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (media == null) {
            return;
        }
        if (media.location == null || media.location.length() == 0) {
            report(new Event(Event.EncounteredError, 0f));
            return;
        }
        report(new Event(Event.Buffering, 100f));
        report(new Event(Event.Playing, 0f));
        vout.reportLayout();
    }

    public Map<String, Object> getStats() {
        return null;
    }

    public void pause() {
    }

    public void stop() {
    }

    public void release() {
        listener = null;
        media = null;
    }

    private void report(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventListener current = listener;
                if (current != null) {
                    current.onEvent(event);
                }
            }
        });
    }

    public static class Equalizer {
    }

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final class Vout implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<Callback>();
        private SurfaceView view;
        private boolean attached;

        @Override
        public void setVideoView(SurfaceView view) {
            this.view = view;
        }

        @Override
        public void attachViews() {
            attached = true;
            for (Callback callback : new ArrayList<Callback>(callbacks)) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public void detachViews() {
            attached = false;
            for (Callback callback : new ArrayList<Callback>(callbacks)) {
                callback.onSurfacesDestroyed(this);
            }
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        @Override
        public void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        void reportLayout() {
            if (!attached || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
                return;
            }
            final int width = view.getWidth();
            final int height = view.getHeight();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Callback callback : new ArrayList<Callback>(callbacks)) {
                        callback.onNewLayout(Vout.this, width, height, width, height, 1, 1);
                    }
                }
            });
        }
    }
}
