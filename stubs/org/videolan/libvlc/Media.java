/*
 * Stand-in for the libVLC player library's Media: not the library. A media location with its
 * options; MediaPlayer.play and LibVLC.playIndex play it. It is never parsed, so its listener gets
 * no events.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    final String location;

    public Media(LibVLC libVLC, Uri uri) {
        this.location = uri == null ? null : uri.toString();
    }

    public Media(LibVLC libVLC, String location) {
        this.location = location;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void addOption(String option) {
    }

    public void setEventListener(EventListener listener) {
    }

    public void release() {
    }

    public static class Event {
        public static final int ParsedChanged = 3;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public static class Parsed {
        public static final int StatusSkipped = 1;
        public static final int StatusFailed = 2;
        public static final int StatusTimeout = 3;
        public static final int StatusDone = 4;
    }

    public interface EventListener {
        void onEvent(Event event);
    }
}
