/*
 * Public fields describing one media file; numbers start at 0 and strings at null.
 */
package com.galmeto.kkcommon.model;

public final class MediaFile {
    public String name;
    public String path;
    public String mimeType;
    public long timestamp;
    public long sizeBytes;
    public int width;
    public int height;
    public int frames;
    public int duration;
    public int rank;
}
