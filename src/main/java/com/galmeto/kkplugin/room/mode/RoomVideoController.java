/*
 * Runs the camera push session for a chat room. The constructor posts message 8 to VideoHandler a
 * second later; that message builds the GLSurfaceView, focus indicator and CameraPusher and wires
 * the control panel. Later work from pusher callbacks is also posted as handler messages. The
 * listener classes in this package read and write the controller's package-private fields
 * directly. Status goes out as chat messages through statusReporter, and pushStopped keeps the
 * stopped status from repeating until startPush clears it. setPanelVisible tears down the preview
 * or the whole session, onPanelDismissed rebuilds it, and onRoomReset drops everything.
 */
package com.galmeto.kkplugin.room.mode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.message.ChatMessenger;
import com.galmeto.kkplugin.message.MessageBuilder;
import com.galmeto.kkplugin.room.ChatRoom;
import com.galmeto.kkplugin.room.RoomEventListener;
import com.galmeto.kkplugin.room.live.AudioCapture;
import com.galmeto.kkplugin.room.live.CameraPusher;
import com.galmeto.kkplugin.room.live.CountdownOverlay;
import com.galmeto.kkplugin.room.panel.MenuPanel;
import com.galmeto.kkplugin.util.PluginUtil;

import org.json.JSONObject;

/**
 * Video push session controller for the chat room.
 */
public class RoomVideoController implements CameraPusher.PreviewStateListener, RoomEventListener {
    private final static String TAG = RoomVideoController.class.getSimpleName();

    public interface PlayStateListener {
        public abstract void onStateChanged();
    }

    public interface ConfirmCallback {
    }

    /**
     * Chat channel for lock and live-status messages; each send path checks it for null, so
     * without one the session runs but reports nothing.
     */
    private ChatMessenger statusReporter;

    /**
     * Set by setPanelVisible and cleared by onPanelDismissed, so repeated teardown calls before a
     * rebuild return at once.
     */
    private boolean closed;

    Context context;
    GLSurfaceView surfaceView;
    RoomVideoChatLayout container;
    MenuPanel controlPanel;
    ImageView focusIndicator;

    AudioCapture mediaManager;
    CameraPusher videoController;

    UserProfile roomInfo;

    boolean active;
    boolean pushing = false;
    /**
     * True once the stopped status has been sent or when the controller was created stopped;
     * startPush clears it so the next stop reports again.
     */
    boolean pushStopped = false;
    boolean unused = false;

    /**
     * Mirrors the fourth panel toggle; AutoFocusToggleListener flips it, and first setup and
     * switchCamera derive it from PluginUtil.getDisplayMode().
     */
    boolean autoFocus = true;

    private KkDialog.KkDialogBuilder pendingDialog;
    private KkDialog.KkDialogBuilder confirmDialog;

    private PlayStateListener listener;

    /**
     * Created during field initialisation, before the constructor body posts to it, and bound to
     * the looper of the constructing thread.
     */
    Handler handler = new VideoHandler(this);
    /**
     * cameraDialog and micDialog hold the connection-loss dialogs for link types 1 and 2. Null
     * means that dialog is not shown.
     */
    KkDialog.KkDialogBuilder focusDialog;
    KkDialog cameraDialog;
    KkDialog micDialog;

    /**
     * arg1 1 marks first-time setup, so VideoHandler also initialises the panel toggles; rebuilds
     * from onPanelDismissed send 0 instead.
     */
    RoomVideoController(Context context, RoomVideoChatLayout container, ChatMessenger report, boolean stopped) {
        this.context = context;
        this.statusReporter = report;
        this.container = container;
        this.pushStopped = stopped;

        // set up the preview once the layout is ready
        Message msg = handler.obtainMessage(8);
        msg.arg1 = 1;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Sends a lock-room message carrying the paused flag; nothing is sent without a reporter.
     */
    final void sendStatus(boolean paused) {
        if (statusReporter != null) {
            String data = MessageBuilder.lockRoomMsg(paused);
            statusReporter.send(data);
        }
    }

    /**
     * Sizes the preview at 16:9 against StudioPaths.widthPx and inserts it into the container
     * behind the anchor view. Surfaces larger than the usable screen get equal negative margins,
     * so they are cropped evenly on both sides.
     */
    final void createSurfaceView() {
        int margin = 0;
        surfaceView = new GLSurfaceView(context);
        surfaceView.getHolder().setKeepScreenOn(true);

        RelativeLayout.LayoutParams params;
        // Landscape: widthPx*16/9 wide by widthPx high. For example, widthPx 1080 gives 1920, and
        // with heightPx 1900, a 60 px status bar and a 100 px nav bar, each side margin is
        // (1900-100-1920)/2 = -60.
        if (PluginManager.getInstance().isLandscape()) {
            int width = StudioPaths.widthPx * 16 / 9;
            int height = StudioPaths.widthPx;
            int statusBarHeight = PluginUtil.getStatusBarHeightOrDefault(context);
            if (PluginUtil.isSmartBarDevice() || PluginUtil.hasNavigationBar(context)) {
                margin = PluginUtil.getNavigationBarHeight(context);
            }
            params = new RelativeLayout.LayoutParams(width
                    , height);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (width > StudioPaths.heightPx - statusBarHeight) {
                params.leftMargin = (StudioPaths.heightPx - margin - width) / 2;
                params.rightMargin = (StudioPaths.heightPx - margin - width) / 2;
            }
            // Both vertical margins are minus half the status bar height, for example -30 each for
            // a 60 px bar.
            params.bottomMargin = -PluginUtil.getStatusBarHeightOrDefault(context) / 2;
            params.topMargin = -PluginUtil.getStatusBarHeightOrDefault(context) / 2;
        } else {
            // Portrait: widthPx wide by widthPx*16/9 high. For example, 1080 gives 1920, and with
            // heightPx 2000, a 100 px nav bar and a 60 px status bar the usable 1840 is smaller,
            // so the top and bottom margins are (1840-1920)/2 = -40.
            int height = StudioPaths.widthPx * 16 / 9;
            if (PluginUtil.isSmartBarDevice() || PluginUtil.hasNavigationBar(context)) {
                margin = PluginUtil.getNavigationBarHeight(context);
            }
            params = new RelativeLayout.LayoutParams(StudioPaths.widthPx
                    , height);

            if (height > StudioPaths.heightPx - margin - PluginUtil.getStatusBarHeightOrDefault(context)) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.bottomMargin = (StudioPaths.heightPx - margin - PluginUtil.getStatusBarHeightOrDefault(context) - height) / 2;
                params.topMargin = (StudioPaths.heightPx - margin - PluginUtil.getStatusBarHeightOrDefault(context) - height) / 2;
            }
        }
        surfaceView.setLayoutParams(params);
        surfaceView.setId(1);

        // Inserting at one less than the anchor's index places the surface behind both the anchor
        // and the child just below it. For example, an anchor at 3 puts the surface at 2, shifting
        // the anchor to 4.
        container.addView(
                surfaceView,
                container.indexOfChild(container
                        .findViewById(AppResources.ViewIds.anchorView)) - 1);
    }

    /**
     * Acts only with a ChatRoom host that has a bottom panel; hides its avatar before resetting
     * it.
     */
    final void resetBottomPanel() {
        if (context instanceof ChatRoom) {
            CountdownOverlay btnBox = ((ChatRoom) context).getBottomPanel();
            if (btnBox != null) {
                btnBox.hideAvatar();
                btnBox.reset();
            }
        }
    }

    final void refreshBottomPanel() {
        if (context instanceof ChatRoom) {
            CountdownOverlay btnBox = ((ChatRoom) context).getBottomPanel();
            if (btnBox != null) {
                btnBox.show(false, true, true);
            }
        }
    }

    /**
     * Reopens the preview after setPanelVisible. It clears closed so the next teardown runs, shows
     * any kept surface, and posts message 8 with arg1 0: a rebuild that leaves the panel toggles
     * as they are.
     */
    @Override
    public final void onPanelDismissed() {
        closed = false;
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
        Message msg = handler.obtainMessage(8);
        msg.arg1 = 0;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Any non-zero value enables the preview; without a pusher nothing happens.
     */
    public final void setPreviewEnabled(int data) {
        if (videoController != null) {
            videoController.setPreviewEnabled(data != 0);
        }
    }

    /**
     * Link-loss dialogs are kept per type, with 1 using cameraDialog and 2 using micDialog. show
     * false with no dialog posts message 6 to open one. show true with a dialog posts message 7 to
     * close it. Other combinations and types are ignored.
     */
    @Override
    public final void onStateChanged(int type, boolean show) {
        if (type == 1) {
            if (cameraDialog == null && !show) {
                Message msg = handler.obtainMessage(6);
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else {
                if (cameraDialog != null && show) {
                    Message msg = handler.obtainMessage(7);
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            }
        } else if (type == 2) {
            if (micDialog == null && !show) {
                Message msg = handler.obtainMessage(6);
                msg.arg1 = 2;
                handler.sendMessage(msg);
            } else {
                if (micDialog != null && show) {
                    Message msg = handler.obtainMessage(7);
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posting message 16 delivers the profile to the bottom panel on the handler's thread.
     */
    public final void setRoomInfo(UserProfile roomInfo) {
        this.roomInfo = roomInfo;
        handler.sendEmptyMessage(16);
    }

    public final void setStatusReporter(ChatMessenger messenger) {
        statusReporter = messenger;
    }

    /**
     * Sends the text to the room through the status channel; nothing without one.
     */
    public final void notifyChat(String text) {
        if (statusReporter != null) {
            statusReporter.send(text);
        }
    }

    public final void setPlayStateListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * A pending room lock is sent as a lock message and cleared once, before the pusher starts.
     */
    public final void startPush(String url) {
        pushStopped = false;
        if (PluginManager.getInstance().isRoomLockPending()) {
            sendStatus(true);
            PluginManager.getInstance().setRoomLockPending(false);
        }
        if (videoController != null) {
            videoController.startPush(url);
        }
    }

    /**
     * A release of true is a full shutdown that releases the pusher, drops the loss dialogs and
     * sends the stopped status. False only tears down the preview.
     */
    @Override
    public final void setPanelVisible(boolean release) {
        // closed turns repeated calls into no-ops until onPanelDismissed reopens the preview.
        if (closed) {
            return;
        }

        closed = true;
        active = false;
        if (context instanceof ChatRoom) {
            ((ChatRoom) context).setBottomBarVisible(false);
        }
        if (videoController != null) {
            videoController.resetFocus();
        }

        if (videoController != null) {
            // A partial teardown while pushing is false also sends a lock message.
            if (!pushing && !release) {
                sendStatus(true);
            }
            videoController.pausePreview();
            videoController.releasePreviewEngine();
            // The surface is removed and nulled so the next message 8 builds a fresh one; this
            // runs only when a pusher exists.
            if (surfaceView != null) {
                surfaceView.setVisibility(View.GONE);
                container.removeView(surfaceView);
                surfaceView = null;
            }

            if (focusIndicator != null) {
                container.removeView(focusIndicator);
            }
        }

        if (release) {
            if (videoController != null) {
                videoController.release(false);
            }
            if (micDialog != null && micDialog.isShowing()) {
                micDialog.dismiss();
            }
            micDialog = null;
            if (cameraDialog != null && cameraDialog.isShowing()) {
                cameraDialog.dismiss();
            }
            cameraDialog = null;

            // Setting pushStopped keeps stopPush and releaseController from sending the stopped
            // status a second time.
            if (statusReporter != null && !pushStopped) {
                String data = MessageBuilder.liveStatusMsg(2);
                statusReporter.send(data);
                pushStopped = true;
            }
        }
    }

    /**
     * Passes the new orientation to the pusher, then has it update its layout; without a pusher
     * nothing happens.
     */
    @Override
    public final void onShowPanel(boolean landscape, Context context) {
        if (videoController != null) {
            videoController.changeOrientation(landscape);
            DebugLog.logInfo("", "surfaceChanged 111");
            videoController.updateLayout();
        }
    }

    /**
     * Handles no room messages and always returns false.
     */
    @Override
    public final boolean onRoomMessage(int code, JSONObject data) {
        return false;
    }

    /**
     * Clears queued handler messages first so no pending setup or dialog message runs after the
     * pusher is released. It then releases the pusher (sending the stopped status if due), removes
     * the views, and dismisses and nulls each dialog that is showing.
     */
    @Override
    public final void onRoomReset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        releaseController();

        if (surfaceView != null) {
            container.removeView(surfaceView);
        }
        if (focusIndicator != null) {
            container.removeView(focusIndicator);
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (focusDialog != null && focusDialog.isShowing()) {
            focusDialog.dismiss();
            focusDialog = null;
        }

        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        mediaManager = null;
    }

    /**
     * Acts only with a non-null url and a connected reporter; the url goes to the pusher and a
     * restart is scheduled, otherwise the url is dropped.
     */
    public final void applyPushUrl(String url) {
        if (url != null && statusReporter != null && statusReporter.isConnected()) {
            if (videoController != null) {
                videoController.setPushUrl(url);
            }

            scheduleRestart();
        }
    }

    @Override
    public final void onFlashChanged(boolean isPushing) {
        Message msg = handler.obtainMessage(2);
        msg.arg1 = isPushing ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * Requires a pusher and a control panel. After switching, autoFocus, both effect levels and
     * the fourth toggle all follow PluginUtil.getDisplayMode() rather than the previous flag.
     */
    public final void switchCamera() {
        videoController.switchCamera();
        autoFocus = PluginUtil.getDisplayMode() > 0;
        videoController.setEffect(PluginUtil.getDisplayMode());
        videoController.setBeautyEffect(PluginUtil.getDisplayMode());
        controlPanel.setFourthToggleState(PluginUtil.getDisplayMode());
    }

    /**
     * Acts only when a listener is set. Both outcomes notify the listener; on failure, message 3
     * is also posted, which releases the pusher and shows the camera error toast.
     */
    @Override
    public final void onCameraStatus(boolean available) {
        if (listener != null) {
            if (available) {
                listener.onStateChanged();
            } else {
                listener.onStateChanged();
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Any exception, for example from a null indicator or a non-ChatRoom context, is swallowed, so
     * this may do nothing.
     */
    public final void showFocusIndicator() {
        try {
            focusIndicator.setVisibility(View.VISIBLE);
            ((ChatRoom) context).setBottomBarVisible(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Forwards the connection state to the host ChatRoom's network handling; other hosts ignore
     * it.
     */
    @Override
    public final void onPushStatus(boolean connected) {
        if (context != null && context instanceof ChatRoom) {
            ((ChatRoom) context).handleNetworkState(connected);
        }
    }

    /**
     * Stops the pusher without releasing it, so it can push again. The stopped status goes out
     * only if not already sent, and pushStopped is set even without a reporter.
     */
    public final void stopPush() {
        Log.e(TAG, "stopPush ----->  out");
        if (videoController != null) {
            videoController.stopPush();
        }
        if (statusReporter != null && !pushStopped) {
            Log.e(TAG, "stopPush ----->  ");
            String data = MessageBuilder.liveStatusMsg(2);
            statusReporter.send(data);
        }
        pushStopped = true;
    }

    /**
     * Releases the pusher and detaches it from this controller. Nulling the field makes the next
     * message 8 build a new CameraPusher. The stopped status is sent if not sent yet.
     */
    public final void releaseController() {
        if (videoController != null) {
            videoController.release(true);
            videoController.setPreviewListener(null);
            videoController = null;
        }
        if (statusReporter != null && !pushStopped) {
            String data = MessageBuilder.liveStatusMsg(2);
            statusReporter.send(data);
            pushStopped = true;
        }
    }

    /**
     * Returns pushing; when it is false, a lock message with paused false is also sent.
     */
    @Override
    public final boolean isReady() {
        if (!pushing) {
            sendStatus(pushing);
        }
        return pushing;
    }

    public final CameraPusher getController() {
        return videoController;
    }

    public final void scheduleRestart() {
        if (videoController != null) {
            videoController.scheduleRestart();
        }
    }

    /**
     * False when there is no pusher.
     */
    public final boolean isPushing() {
        return videoController != null ? videoController.isPushing() : false;
    }

    /**
     * Shows at most one confirm dialog at a time: it is skipped while focusDialog is showing and
     * skipped for a null callback. call picks the alternate message and button texts. The dialog
     * cannot be cancelled; both of its buttons dismiss it and clear focusDialog.
     */
    @SuppressLint("ResourceAsColor")
    public final void showConfirmDialog(final ConfirmCallback callback, boolean call) {
        if (focusDialog == null || !focusDialog.isShowing()) {
            if (callback != null) {
                focusDialog = new KkDialog.KkDialogBuilder(context);
                focusDialog.setCanceledOnTouchOutside(false);
                int message = call ? AppResources.StringIds.confirmMessageAlt : AppResources.StringIds.confirmMessage;
                focusDialog.setMessage(message);
                int ok = call ? AppResources.StringIds.confirmButtonAlt : AppResources.StringIds.confirmButton;

                focusDialog.setPositiveButton(ok, new FocusConfirmListener(this, callback));
                focusDialog.setNegativeButton(AppResources.StringIds.cancel, new FocusCancelListener(this, callback));
                focusDialog.setCancelable(false);

                focusDialog.create().show();
            }
        }
    }
}
