/*
 * Receives parsed mic events from MicMessageParser and hands them to MicManager. Most callbacks
 * only log and post a task to controller.handler, so the panel and list work runs on that
 * handler's thread. Events touching the local user, the room mode or the push address also update
 * micOpen, micIndex, micId or the isOnMic flag before posting. waitToMic and micToLive instead
 * call the list callback directly on the caller's thread.
 */
package com.galmeto.meshow.room.mic;

import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;

import java.util.List;

/**
 * 连麦信息
 */
final class MicEventListener implements MicMessageParser.MicMessageListener{

    final MicManager controller;
    /**
     * Set true only while an add or remove event for the local user is processed; AddMicUserTask
     * and RemoveMicUserTask read it when they run to decide whether to refresh the mute state.
     */
    boolean isOnMic;

    MicEventListener(MicManager controller){
        this.controller = controller;
        isOnMic = false;
    }


    @Override
    public final void showMicProgress() {
        DebugLog.logInfo(MicManager.TAG, "showMicProgress");
        controller.handler.post(new ShowMicProgressTask(this));
    }

    @Override
    public final void removeUserFromMic(final int sortIndex) {
        DebugLog.logInfo(MicManager.TAG, "onRemoveUserFromMicList sortIndex = "+ sortIndex);
        // The flag is reset first, so an event for another member leaves it false.
        isOnMic = false;
        if(controller.micListCallback != null){
            // The member is looked up here, before RemoveMicUserTask runs onMicKicked, while the
            // slot still holds the leaving member.
            RoomMember member = controller.micListCallback.getMic(sortIndex);
            if(member != null && member.getUserId() == AppState.getInstance().getUserId()){
                // stopMic runs only if a session was open, and micOpen is cleared either way.
                if(controller.micOpen){
                    controller.stopMic();
                }
                controller.micOpen = false;
                isOnMic = true;
            }
        }
        controller.handler.post(new RemoveMicUserTask(this, sortIndex));
    }

    @Override
    public final void onRoomMode(final int mode, final int count) {

        DebugLog.logInfo(MicManager.TAG, "onRoomMode mode = " + mode);
        // micIndex keeps the last mode, and onMicToLive ignores events while it equals 4.
        controller.micIndex = mode;
        controller.handler.post(new ModeChangeTask(this, mode, count));
    }

    @Override
    public final void updateMicInfo(final int direction, final int state, final int count) {
        controller.handler.post(new MicInfoUpdateTask(this, direction, state, count));
    }

    @Override
    public final void addUserToMic(final RoomMember roomMember) {
        DebugLog.logInfo(MicManager.TAG, "onAddUserToMicList roomMember = " + roomMember);
        isOnMic = false;
        if(roomMember != null && roomMember.getUserId() == AppState.getInstance().getUserId()){
            controller.micOpen = true;
            isOnMic = true;
        }
        controller.handler.post(new AddMicUserTask(this, roomMember));
    }

    @Override
    public final void startMic(String pushUrl) {
        DebugLog.logInfo(MicManager.TAG, "onStartMic pushUrl = " + pushUrl);
        // Stored as micId, which EngineActionListener.onSurfaceReady reads to decide whether to
        // start pushing.
        controller.micId = pushUrl;
        // A pool of up to 5 streams on the music stream plays the notification sound, and
        // SoundLoadListener posts the playback once loading completes.
        SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundPool.load(StoragePaths.soundCacheDir + "notification.aac", 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        controller.handler.post(new MicStartTask(this));
    }

    @Override
    public final void setMicList(final List<RoomMember> members) {
        DebugLog.logInfo(MicManager.TAG, "onGetMicList members = " + members);
        controller.handler.post(new MicListTask(this, members));
    }

    @Override
    public final void dismissMicProgress() {
        DebugLog.logInfo(MicManager.TAG, "dismissMicProgress");
        controller.handler.post(new DismissMicProgressTask(this));
    }

    @Override
    public final void showRemoveMicDialog(final int sortIndex) {
        controller.handler.post(new ShowRemoveMicDialogTask(this, sortIndex));
    }

    @Override
    public final void onMicToLive(String audioPath) {
        DebugLog.logInfo(MicManager.TAG, "onMicToLive audioPath = " + audioPath);
        // Events with an empty audio path, or events arriving while micIndex is 4, are dropped.
        if(!TextUtils.isEmpty(audioPath) && controller.micIndex != 4){
            controller.handler.post(new MicToLiveTask(this, audioPath));
        }
    }

    @Override
    public final void showVipDialog() {
        DebugLog.logInfo(MicManager.TAG, "showVipDialog");
        controller.handler.post(new ShowVipDialogTask(this));
    }

    @Override
    public final void waitToMic(int sortIndex) {
        DebugLog.logInfo(MicManager.TAG, "stateWaitToMic sortIndex = "+sortIndex);
        // This runs on the caller's thread, unlike the posted callbacks.
        if(controller.micListCallback != null){
            controller.micListCallback.onMicRemoved(sortIndex);
        }
    }

    @Override
    public final void micToLive(int sortIndex) {
        DebugLog.logInfo(MicManager.TAG, "stateMicToLive sortIndex = "+sortIndex);
        if(controller.micListCallback != null){
            controller.micListCallback.onMicOpened(sortIndex);
        }
    }

    @Override
    public final void liveToMic(int sortIndex) {
        DebugLog.logInfo(MicManager.TAG, "stateLiveToMic sortIndex = "+sortIndex);
        controller.handler.post(new LiveToMicTask(this, sortIndex));
    }
}
