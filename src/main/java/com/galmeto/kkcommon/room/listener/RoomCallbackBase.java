/*
 * Each RoomView call here is final. It either wraps its arguments in a small visitor handed to the
 * RoomFragmentRegistry singleton's forEach, or looks up one fragment with findFragment. The
 * visitor class names do not always match the call they relay, so the less obvious pairings are
 * noted below. Only onActivityResult can be overridden by a subclass.
 */
package com.galmeto.kkcommon.room.listener;

import android.content.Intent;

import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;
import com.galmeto.kkcommon.room.RoomView;

/**
 * Sends RoomView events to fragments. Most go to every fragment in the registry through a visitor.
 * setOrientation, refresh, onPlayStart and showExitDialog reach only the fragment registered for
 * the current ChatRoomConfig.chatMode.
 */
public abstract class RoomCallbackBase implements RoomView {

    @Override
    public final void onStreamLoadFailed() {
        RoomFragmentRegistry.getInstance().forEach(new StreamLoadFailedCallback(this));
    }



    @Override
    public final void onNetworkBlock() {
        RoomFragmentRegistry.getInstance().forEach(new NetworkBlockCallback(this));
    }



    @Override
    public final void onGetSocketUrlStart() {
        RoomFragmentRegistry.getInstance().forEach(new SocketUrlStartCallback(this));
    }



    @Override
    public final void onPlayPrepare() {
        // FinishCallback makes each fragment run onPlayPrepare.
        RoomFragmentRegistry.getInstance().forEach(new FinishCallback(this));
    }



    @Override
    public final void onResumeDiff() {
        RoomFragmentRegistry.getInstance().forEach(new ResumeDiffCallback(this));
    }



    @Override
    public final void onRoomEvent(int what, Object value) {
        RoomFragmentRegistry.getInstance().forEach(new ObjectValueCallback(this, what, value));
    }


    @Override
    public final void onStateChanged(int state, boolean isPortrait, long time) {
        // TripleCallback passes state, isPortrait and time unchanged to each fragment's
        // onStateChanged.
        RoomFragmentRegistry.getInstance().forEach(new TripleCallback(this, state, isPortrait, time));
    }



    @Override
    public final void setPlayMode(int playMode) {
        // IntCallback relays playMode to each fragment's setPlayMode.
        RoomFragmentRegistry.getInstance().forEach(new IntCallback(this, playMode));

    }


    @Override
    public final void handleIntent(Intent intent) {
        RoomFragmentRegistry.getInstance().forEach(new IntentCallback(this, intent));
    }



    @Override
    public final void setLandscape(boolean landscape) {
        // BooleanCallback relays the flag to each fragment's setLandscape.
        RoomFragmentRegistry.getInstance().forEach(new BooleanCallback(this, landscape));
    }


    @Override
    public final void onSocketUrlFailed(int errorType) {
        RoomFragmentRegistry.getInstance().forEach(new SocketUrlFailedCallback(this, errorType));
    }


    @Override
    public final void onSwitch() {
        // SwitchCallback catches any exception from a fragment's onSwitch, so one failing fragment
        // does not end its visit with an exception.
        RoomFragmentRegistry.getInstance().forEach(new SwitchCallback(this));
    }



    @Override
    public final void setOrientation(int mode) {
        // The fragment is looked up by ChatRoomConfig.chatMode at call time. Unlike in
        // showExitDialog, any exception here reaches the caller.
        RoomFragmentRegistry.getInstance().findFragment(ChatRoomConfig.chatMode).setOrientation(mode);
    }

    @Override
    public final void refresh() {
        RoomFragmentRegistry.getInstance().findFragment(ChatRoomConfig.chatMode).refresh();
    }



    @Override
    public final void onPlayStart() {
        RoomFragmentRegistry.getInstance().findFragment(ChatRoomConfig.chatMode).onPlayStart();
    }



    @Override
    public final void onPlayStarted() {
        RoomFragmentRegistry.getInstance().forEach(new PlayStartedCallback(this));
    }



    @Override
    public final void showExitDialog() {
        // Any exception from the lookup or from the fragment is printed and swallowed, so the
        // caller gets no sign of failure.
        try {
            RoomFragmentRegistry.getInstance().findFragment(ChatRoomConfig.chatMode).showExitDialog();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Not final, so a subclass may replace this dispatch. The result goes to every fragment,
        // not only the current mode's.
        RoomFragmentRegistry.getInstance().forEach(new ActivityResultCallback(this, requestCode, resultCode, data));
    }
}
