/*
 * Stand-in for the libVLC player library's MediaList (LibVLC.getMediaList in the older form): not
 * the library. The media that LibVLC.playIndex chooses from.
 */
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

public class MediaList {

    private final List<Media> items = new ArrayList<Media>();

    public void clear() {
        items.clear();
    }

    public void add(Media media, boolean noVideo) {
        items.add(media);
    }

    public int size() {
        return items.size();
    }

    Media get(int index) {
        return items.get(index);
    }
}
