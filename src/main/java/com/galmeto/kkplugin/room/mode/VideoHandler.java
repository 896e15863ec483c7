/*
 * Runs the controller's view and session work on its looper, keyed by msg.what. Message 8 builds
 * or reshows the preview surface, focus indicator, CameraPusher and touch handling, and wires the
 * control panel's click listeners. Messages 1 and 3 release the pusher, with 3 also showing a
 * camera error toast. Message 9 creates a surface, and 17 hides the indicator and resets focus.
 * Messages 6 and 7 open and close the link-loss dialog picked by arg1, and 16 hands roomInfo to
 * the bottom panel. Any other code is ignored. RoomVideoController's fields are read and written
 * directly.
 */
package com.galmeto.kkplugin.room.mode;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.room.ChatRoom;
import com.galmeto.kkplugin.room.live.AudioCapture;
import com.galmeto.kkplugin.room.live.CameraPusher;
import com.galmeto.kkplugin.room.live.CountdownOverlay;
import com.galmeto.kkplugin.util.PluginUtil;

final class VideoHandler extends Handler {
    final RoomVideoController owner;

    VideoHandler(RoomVideoController ctrl) {
        owner = ctrl;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.releaseController();
                break;
            // set up preview, focus indicator and control panel
            case 8:
                // 1 is first setup from the constructor; 0 is a rebuild from onPanelDismissed,
                // which leaves the toggle states alone.
                boolean isInit = msg.arg1 == 1;
                // Teardown nulls the surface, so a rebuild normally creates a new one; a surviving
                // surface is just made visible again.
                if (owner.surfaceView == null) {
                    owner.createSurfaceView();
                } else {
                    owner.surfaceView.setVisibility(View.VISIBLE);
                }

                if (owner.context != null && owner.context instanceof ChatRoom) {
                    // Later steps in this case dereference controlPanel, so the host must be a
                    // ChatRoom that supplies the panel.
                    owner.controlPanel = ((ChatRoom) owner.context).getRoomSettingPanel();
                }
                // 创建一个相对布局的布局参数，宽和高都适应内容
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // 创建一个imageview对象
                owner.focusIndicator = new ImageView(owner.context);
                // 设置imageview对象的布局参数
                RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                        PluginUtil.dpToPx(owner.context, 50), PluginUtil.dpToPx(owner.context, 50));
                // Starts centred on the screen; for example, widthPx 1080 with 50 dp at 150 px
                // gives a left margin of (1080-150)/2 = 465.
                indicatorParams.setMargins((StudioPaths.widthPx - PluginUtil.dpToPx(owner.context, 50)) / 2, (StudioPaths.heightPx - PluginUtil.dpToPx(owner.context, 50)) / 2, 0, 0);
                owner.focusIndicator.setLayoutParams(indicatorParams);
                // 给imageview设置个图片
                owner.focusIndicator.setImageResource(AppResources.DrawableRes.focusIndicator);
                // 添加到布局中去
                owner.container.addView(owner.focusIndicator, owner.container.indexOfChild(owner.surfaceView) + 1);
                // Sits directly above the surface and stays hidden until a tap. A new indicator is
                // made on every message 8, and teardown removes the previous one.
                owner.focusIndicator.setVisibility(View.GONE);

                // First setup creates the pusher, which requires the ChatRoom to implement
                // CameraFacingListener and PushTimeListener; a rebuild keeps the pusher and only
                // gives it the new surface.
                if (owner.videoController == null) {
                    owner.videoController = new CameraPusher(owner.context, owner.surfaceView);
                    owner.videoController.setCameraListener((CameraPusher.CameraFacingListener) (ChatRoom) owner.context);
                    owner.videoController.setTimeListener((CameraPusher.PushTimeListener) (ChatRoom) owner.context);
                    owner.videoController.openCamera();
                    owner.videoController.resetRetryCount(0);
                    owner.videoController.setPreviewListener(owner);
                } else {
                    owner.videoController.setSurfaceView(owner.surfaceView);
                }

                owner.mediaManager = AudioCapture.getInstance();

                // A new TouchController on the room's touch target sends taps and pinches to
                // FocusTouchListener.
                if (owner.context != null && owner.context instanceof ChatRoom && ((ChatRoom) owner.context).getTouchTarget() != null) {
                    TouchController touchCtrl = new TouchController(((ChatRoom) owner.context).getTouchTarget());
                    touchCtrl.setListener(new FocusTouchListener(owner));
                }

                if (isInit) {
                    owner.controlPanel.getFirstToggle().setOn(true);
                    // With more than one camera, the second toggle is on when the camera id stored
                    // for the current orientation is 0; with one camera it gets the single-camera
                    // image instead.
                    if (PluginUtil.getCameraCount(owner.context) > 1) {
                        if ((PluginManager.getInstance().isLandscape() && PluginManager.getInstance().getLandscapeCameraId() == 0)
                                || (!PluginManager.getInstance().isLandscape() && PluginManager.getInstance().getPortraitCameraId() == 0)) {
                            owner.controlPanel.getSecondToggle().setOn(true);
                        } else {
                            owner.controlPanel.getSecondToggle().setOn(false);
                        }
                    } else {
                        owner.controlPanel.getSecondToggle().setOffResource(AppResources.DrawableRes.singleCamera);
                    }
                    owner.controlPanel.getThirdToggle().setOn(false);
                    if (PluginUtil.isFlagEnabled()) {
                        owner.controlPanel.getThirdToggle().setOffResourceWithBackground(AppResources.DrawableRes.thirdToggleHint);
                    }
                    // Display mode 0 starts with autoFocus off and the fourth toggle at 0; any
                    // other mode sets both on.
                    if (PluginUtil.getDisplayMode() == 0) {
                        owner.autoFocus = false;
                        owner.controlPanel.setFourthToggleState(0);
                    } else {
                        owner.autoFocus = true;
                        owner.controlPanel.setFourthToggleState(1);
                    }
                }

                // These listeners are reassigned on every message 8, replacing any from an earlier
                // setup; onRightClick is set only when a second toggle exists.
                owner.controlPanel.listener = new RoomControlListener(owner);
                owner.controlPanel.onLeftClick = new MuteToggleListener(owner);
                owner.controlPanel.onExtraClick = new AutoFocusToggleListener(owner);
                if (owner.controlPanel.getSecondToggle() != null) {
                    owner.controlPanel.onRightClick = new RefreshClickListener(owner);
                }
                owner.controlPanel.onTopClick = new ToggleClickListener(owner);
                owner.controlPanel.onCenterClick = new PlayPauseClickListener(owner);

                if (owner.context != null && owner.context instanceof ChatRoom) {
                    owner.controlPanel.onBottomClick = new EmptyClickListener(owner);
                    // The surface gets its own TouchController, whose listener ignores zoom and
                    // focus events.
                    new TouchController(owner.surfaceView).setListener(new EmptyFocusListener(owner));
                }
                break;

            // camera failed
            case 3:
                // Failure path posted by onCameraStatus: the pusher is released and the field
                // nulled before the toast.
                owner.releaseController();
                PluginUtil.showToast(owner.context, AppResources.StringIds.cameraError);
                break;
            case 9:
                owner.createSurfaceView();
                break;

            // hide the focus indicator after the animation
            case 17:
                // Acts only while the indicator is visible, and then also resets the pusher's
                // focus.
                if (owner.focusIndicator != null && owner.focusIndicator.getVisibility() == View.VISIBLE) {
                    owner.focusIndicator.setVisibility(View.GONE);
                    if (owner.getController() != null) {
                        owner.getController().resetFocus();
                    }
                }
                break;
            // show the connection loss dialog
            case 6:
                KkDialog.KkDialogBuilder b = new KkDialog.KkDialogBuilder(owner.context);

                b.setTitle(AppResources.StringIds.lossDialogTitle);
                // arg1 2 picks the second message and the dialog goes into micDialog; arg1 1 picks
                // the first message and cameraDialog. The dialog cannot be cancelled, so it closes
                // only through its exit button or message 7.
                if (msg.arg1 == 2) {
                    b.setMessage(AppResources.StringIds.lossDialogMessageSecond);
                }
                if (msg.arg1 == 1) {
                    b.setMessage(AppResources.StringIds.lossDialogMessageFirst);
                }
                b.setPositiveButton(AppResources.StringIds.exitRoom, new ExitDialogListener(owner, msg.arg1));
                b.setCancelable(false);
                b.setCanceledOnTouchOutside(false);

                if (msg.arg1 == 2) {
                    owner.micDialog = b.create();
                    owner.micDialog.show();
                }
                if (msg.arg1 == 1) {
                    owner.cameraDialog = b.create();
                    owner.cameraDialog.show();
                }
                break;
            // dismiss the connection loss dialog
            case 7:
                // The field is cleared even when the dialog was already hidden, which lets
                // onStateChanged open a new one on the next loss.
                if (msg.arg1 == 2 && owner.micDialog != null) {
                    if (owner.micDialog.isShowing()) {
                        owner.micDialog.dismiss();
                    }
                    owner.micDialog = null;
                } else if (msg.arg1 == 1 && owner.cameraDialog != null) {
                    if (owner.cameraDialog.isShowing()) {
                        owner.cameraDialog.dismiss();
                    }
                    owner.cameraDialog = null;
                }
                break;
            // pass the room info to the bottom panel
            case 16:
                // Needs a ChatRoom host with a bottom panel; otherwise the info posted by
                // setRoomInfo is not delivered.
                if (owner.context instanceof ChatRoom) {
                    CountdownOverlay btnBox = ((ChatRoom) owner.context).getBottomPanel();
                    if (btnBox != null) {
                        btnBox.setInfo(owner.roomInfo);
                    }
                }
                break;
        }
    }
}
