/*
 * Declares the controls a room player offers: prepare, start, pause, resume, stop, reset, destroy
 * and release playback, plus state queries and setters.
 */
package com.galmeto.kkcommon.room;

public interface RoomPlayer {
    void startPlayback();

    void setSocketUrl(String reconnectUrl);

    void setPlaying(boolean isPlaying);

    boolean isLoading();

    void showError(int errorCode);

    boolean isPlaying();

    boolean isPrepared();

    void prepare();

    void pausePlayback();

    void resume();

    void setBufferState(int bufferState);

    void resetPlayer();

    void stopPlayback();

    void destroy();

    void setRoomMode(int roomMode);

    void release();
}
