/*
 * Drives one shared libVLC instance to play a single stream URL, either onto a Surface or as audio
 * only. Callers call createEngine once, then startPlay with a VCEParameters, and later stopPlay
 * and destoryEngine. startPlay registers the caller's Handler with libVLC's EventHandler so
 * playback events reach it. libVLC calls back into setSurfaceSize, which works out display
 * dimensions from the stored client rectangle and posts them to that same Handler as a
 * HANDLER_SURFACE_SIZE message carrying a SizeData. The parameters field is shared state:
 * startPlay sets it, stopPlay clears it, and setSurfaceSize reads it.
 */
package com.galmeto.meshow.room.videoplayer;

import android.content.Context;
import android.os.Message;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.util.AppLog;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.Media;
import org.videolan.vlc.util.VLCInstance;

public class PlayerEngine implements IVideoPlayer {
    private final String TAG = "PlayerEngine";

    /**
     * Lazily created by getInstance under the class lock, so every caller of getInstance shares
     * one engine and one libVLC handle.
     */
    private static PlayerEngine sInstance;
    public static final int PLAYMODE_AUDIO = 1;
    public static final int PLAYMODE_VIDEO = 2;
    /**
     * Parameters of the current playback. startPlay sets them and stopPlay clears them, so null
     * means nothing is playing; destoryEngine uses that to decide whether to stop first.
     */
    private VCEParameters parameters;
    /**
     * Client-rectangle size taken in startPlay, used by setSurfaceSize as the base for the visible
     * size.
     */
    private int surfaceHeight;
    private int surfaceWidth;
    /**
     * Guards createEngine so repeated calls reuse the existing libVLC instance; destoryEngine
     * resets it so a later createEngine builds a fresh one.
     */
    private boolean isCreated = false;

    private LibVLC mMediaPlayer;

    public static native String EncodeMD5(String strSourse, String strKey);

    public static native String EncodeUserNameAndPassword(String strUserID);

    public static PlayerEngine getInstance() {
        synchronized (PlayerEngine.class) {
            if (sInstance == null)
                sInstance = new PlayerEngine();
        }
        return sInstance;
    }

    public PlayerEngine() {
    }

    @Deprecated
    public int AudioDisable(int nHandle, boolean bDisableAudio) {
        return 0;
    }

    @Deprecated
    public int PlayControl(int nHandle, long dwControlCode, long dwControlValue) {
        return 0;
    }

    @Deprecated
    public int SetViewPort(int nHandle, ViewPort pViewPort) {
        return 0;
    }

    @Deprecated
    public int VideoDisable(int nHandle, boolean bDisableVideo) {
        return 0;
    }

    /**
     * If getLibVlcInstance throws, isCreated stays false, so the next call tries again; the
     * failure is only logged and never reaches the caller.
     */
    public void createEngine(Context context) {
        AppLog.debug(TAG, "createEngine");
        try {
            if (!isCreated) {
                mMediaPlayer = VLCInstance.getLibVlcInstance(context);
                // obtain and configure the main MediaPlayer
                mMediaPlayer.eventVideoPlayerActivityCreated(true);
                mMediaPlayer.setDeblocking(1);
                isCreated = true;
                AppLog.info(TAG, "Create " + TAG + " is success!!");
            }
        } catch (LibVlcException e) {
            e.printStackTrace();
            AppLog.error(TAG, "Create PlayerEngine is Error!!");
        }
    }

    /**
     * Stops playback first, so the surface is detached before libVLC is destroyed, then drops the
     * instance so createEngine can rebuild it.
     */
    public void destoryEngine() {
        AppLog.debug(TAG, "destoryEngine");
        if (parameters != null) {
            stopPlay();
        }
        if (mMediaPlayer != null && isCreated) {
            AppLog.debug(TAG, "destoryEngine 2");
            mMediaPlayer.destroy();
            isCreated = false;
            mMediaPlayer = null;
        }
    }

    @Deprecated
    public void resetDisplayEx(int nHandle, VCEParameters pVCEParameters) {
    }

    /**
     * Called by libVLC with the decoded frame size and visible area; it needs startPlay to have
     * run, since it posts to parameters.mHandler.
     */
    @Override
    public void setSurfaceSize(int width, int height, int visible_width,
            int visible_height, int sar_num, int sar_den) {
        SizeData data = new SizeData();
        data.videoHeight = height;
        data.videoWidth = width;
        // Scales the client size by the ratio of frame to visible size, rounding up. Example:
        // client 720 wide, width 1280, visible_width 1200 gives ceil(720 * 1.0667) = 768.
        data.visibleHeight = (int) Math.ceil(surfaceHeight
                * ((double) height / visible_height));
        data.visibleWidth = (int) Math.ceil(surfaceWidth
                * ((double) width / visible_width));

        // The message holds a reference to data rather than a copy, so the clamping below still
        // changes what the receiver gets.
        Message msg = new Message();
        msg.what = HANDLER_SURFACE_SIZE;
        msg.obj = data;

        // Caps the width at AppConfig.maxWidthPixels and scales the height to keep the aspect
        // ratio. Example: max 720, width 768, height 432 gives height 432 * 720 / 768 = 405 and
        // width 720.
        if (data.visibleWidth > AppConfig.maxWidthPixels) {
            data.visibleHeight = data.visibleHeight
                    * AppConfig.maxWidthPixels / data.visibleWidth;
            data.visibleWidth = AppConfig.maxWidthPixels;
        }

        AppLog.error(
                TAG,
                "CWX videoHeight = " + data.videoHeight + "  videoWidth = "
                        + data.videoWidth + "  data.visibleHeight ="
                        + data.visibleHeight + "  data.visibleWidth = "
                        + data.visibleWidth);

        // Drops any size update still queued, so the receiver only applies the latest one.
        parameters.mHandler.removeMessages(HANDLER_SURFACE_SIZE);
        parameters.mHandler.sendMessage(msg);
    }

    /**
     * A null argument replays the previously stored parameters. With none stored, the ClientRect
     * read below throws.
     */
    public void startPlay(VCEParameters pVCEParameters) {
        AppLog.debug(TAG, "startPlay");
        if (pVCEParameters != null) {
            EventHandler.getInstance().addHandler(pVCEParameters.mHandler);
            parameters = pVCEParameters;
        }

        // Example: ClientRect left 0, top 100, right 720, bottom 505 gives a 720 x 405 surface.
        surfaceWidth = parameters.ClientRect.right - parameters.ClientRect.left;
        surfaceHeight = parameters.ClientRect.bottom - parameters.ClientRect.top;

        // In audio mode the media is added with the detach flag and no Surface is attached.
        boolean shouldDetachSurface = parameters.playMode == PlayerEngine.PLAYMODE_AUDIO;

        // Clearing first leaves the new media as the only entry, so index is always 0 and
        // playIndex starts that URL.
        mMediaPlayer.getMediaList().clear();
        Media media = new Media(mMediaPlayer, parameters.Url);
        mMediaPlayer.getMediaList().add(media, shouldDetachSurface);
        int index = mMediaPlayer.getMediaList().size() - 1;
        mMediaPlayer.playIndex(index);

        // Attaches the caller's Surface with this engine as the IVideoPlayer, which is how
        // setSurfaceSize gets called.
        if (!shouldDetachSurface) {
            mMediaPlayer.attachSurface(parameters.hDevice, this);
        }
        AppLog.info(TAG, "Start " + TAG + " is success!!");
    }

    public void stopPlay() {
        AppLog.debug(TAG, "stopPlay");
        if (mMediaPlayer != null) {
            AppLog.debug(TAG, "stopPlay,stop");
            mMediaPlayer.stop();
            // Only video mode attached a surface in startPlay, so only video mode detaches one.
            if (parameters != null && parameters.playMode == PLAYMODE_VIDEO) {
                AppLog.debug(TAG, "stopPlay,detachSurface");
                mMediaPlayer.detachSurface();
            }
            // Clearing parameters makes a later destoryEngine skip a second stop and makes
            // startPlay(null) unusable until real parameters are given again.
            parameters = null;
            AppLog.info(TAG, "Stop " + TAG + " is success!!");
        }
    }

    @Deprecated
    public void stopThread() {
    }

    @Deprecated
    public void videoDisableEx(int nHandle, boolean bDisableVideo) {
    }

    /**
     * The message code used by setSurfaceSize; the receiving handler must switch on the same
     * value.
     */
    public static final int HANDLER_SURFACE_SIZE = 3;

    /**
     * Payload of a HANDLER_SURFACE_SIZE message: the frame size for the surface buffer and the
     * clamped size for the view.
     */
    public class SizeData {
        public int videoHeight;
        public int videoWidth;
        public int visibleHeight;
        public int visibleWidth;
    }

}
