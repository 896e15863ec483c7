/*
 * Stand-in for the libVLC player library's IVideoPlayer (older form): not the library. The player
 * told of the video size while a surface is attached; the stand-in shows no video, so it never
 * calls it.
 */
package org.videolan.libvlc;

public interface IVideoPlayer {

    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
