/*
 * Dispatches room messages by msg.what: codes 1 to 8 cover load results, toasts, clearing the
 * token, several dialogs and red packets, and any other code goes to the room's handleRoomMessage.
 * The room's single dialog field is shared state, and cases 1, 3, 5, 6 and 7 dismiss what it holds
 * before possibly replacing it. New dialogs are created only while room.visible is true. Payloads
 * come in obj and arg1, and obj is type-checked in cases 1, 2 and 5 to 7.
 */
package com.galmeto.game.room;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.room.redpackage.RedPacketFloatView;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

import java.util.HashMap;

/**
 * Every case reads or writes fields of this room directly, such as dialog, visible, controller and
 * redPackageManager.
 */
final class RoomMessageHandler extends Handler {
    final GameRoomBase room;

    RoomMessageHandler(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {

            // load result: an exception, an error text id, or success
            case 1: {
                // Dismissing does not clear the field: on success, or when not visible,
                // room.dialog still points at the dismissed dialog.
                if (room.dialog != null) {
                    room.dialog.dismiss();
                }

                // An Exception in obj wins over arg1 and always gets the generic network error
                // text.
                if (msg.obj != null && msg.obj instanceof Exception) {
                    room.disposeController();
                    room.showRetryView();

                    if (room.visible) {
                        room.dialog = CommonUtil.createDialogFromRes(room.getRoomActivity(), ResourceIds.StringRes.networkErrorText);
                    }


                } else if (msg.arg1 > 0) {
                    room.disposeController();
                    room.showRetryView();

                    if (room.visible) {
                        room.dialog = CommonUtil.createDialogFromRes(room.getRoomActivity(), msg.arg1);
                    }
                } else {

                    // On success only the loading controller is told; nothing is disposed. With no
                    // controller, success does nothing here.
                    if (room.controller != null) {
                        room.controller.hideLoading();
                    }


                }
                break;
            }

            // error toast from a text id or a plain string
            case 2:
                // arg1 is checked before obj, and the id-based toast is shown even when the room
                // is not visible; only the id equal to registerCode shows the registration layout
                // instead.
                if (msg.arg1 > 0) {
                    if (msg.arg1 == ResourceIds.StringRes.registerCode) {
                        room.showRegLayout();
                    } else {
                        CommonUtil.showToastResId(room.getRoomActivity(), msg.arg1);
                    }
                } else if (msg.obj != null && msg.obj instanceof String) {
                    String content = (String) msg.obj;

                    if (room.visible) {
                        CommonUtil.showToast(room.getRoomActivity(), content);
                    }
                }
                break;

            // clears the user token and shows a confirm dialog
            case 3:
                // The token is cleared before the visibility check, so it is cleared even when no
                // dialog appears.
                GameSettings.getInstance().setUserToken(null);
                if (room.dialog != null) {
                    room.dialog.dismiss();
                }
                if (room.visible) {
                    room.dialog = RoomDialogUtil.showConfirmDialog(room.getRoomActivity(), ResourceHelper.getAppName(), room.getRoomString(ResourceIds.StringRes.confirmTitle), true);
                }

                break;

            case 4: {
                room.showForceDialog();
                break;

            }
            // prompt dialog built from a map of title, msg and positive button
            case 5:

                // Unless obj is a HashMap and the room is visible, this case does nothing at all,
                // not even dismiss the current dialog.
                if (msg.obj != null && msg.obj instanceof HashMap) {
                    if (room.visible) {
                        if (room.dialog != null) {
                            room.dialog.dismiss();
                        }

                        final Dialog dialog = new Dialog(room.getRoomActivity(), ResourceIds.StyleRes.dialogTheme);
                        dialog.setCanceledOnTouchOutside(false);
                        View view = LayoutInflater.from(room.getRoomActivity()).inflate(ResourceIds.LayoutRes.promptDialogLayout, null);
                        TextView titleView = (TextView) view.findViewById(ResourceIds.IdRes.titleView);
                        TextView msgView = (TextView) view.findViewById(ResourceIds.IdRes.messageView);
                        Button positiveButton = (Button) view.findViewById(ResourceIds.IdRes.positiveButton);
                        Button negativeButton = (Button) view.findViewById(ResourceIds.IdRes.negativeButton);
                        View neutralButton = view.findViewById(ResourceIds.IdRes.neutralButton);
                        // Only the positive button can ever show; the negative and neutral buttons
                        // are always hidden.
                        negativeButton.setVisibility(View.GONE);
                        neutralButton.setVisibility(View.GONE);

                        final HashMap<String, Object> params = (HashMap<String, Object>) msg.obj;
                        titleView.setText((CharSequence) params.get("title"));
                        // msg is parsed as HTML, so markup in it is rendered rather than shown
                        // literally.
                        msgView.setText(Html.fromHtml((String) params.get("msg")));

                        String positiveStr = (String) params.get("positiveStr");
                        // A missing or empty positiveStr leaves the dialog with no visible button.
                        if (TextUtils.isEmpty(positiveStr)) {
                            positiveButton.setVisibility(View.GONE);
                        } else {
                            positiveButton.setText(positiveStr);
                            // The listener gets the map and this dialog so it can read positiveUrl
                            // and dismiss the dialog on click.
                            positiveButton.setOnClickListener(new PositiveButtonListener(this, params, dialog));
                        }
                        dialog.setContentView(view);

                        dialog.show();

                        room.dialog = dialog;
                    }
                }
                break;

            // force exit dialog built from a Bundle
            case 6:
                DebugLog.logInfo(GameRoomBase.TAG, "SHOW_FORCE_EXIT_DIALOG .." + msg);
                // For a Bundle in obj, the dismiss and the retry view happen whatever the
                // visibility; the force exit dialog is shown only when visible.
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    if (room.dialog != null) {
                        room.dialog.dismiss();
                    }
                    room.showRetryView();
                    if (room.visible) {
                        room.dialog = RoomDialogUtil.showForceExitDialog(room.getRoomActivity(), room.roomId, (Bundle) msg.obj);
                    }
                }
                break;

            // two-button dialog whose positive button opens the shop
            case 7: {
                if (msg.obj != null && msg.obj instanceof CharSequence) {
                    final CharSequence content = (CharSequence) msg.obj;
                    // arg1 travels through OpenShopClickListener as the code handed to openShop
                    // when the positive button is pressed.
                    final int code = msg.arg1;
                    final DialogInterface.OnClickListener retryClickListener = new OpenShopClickListener(this, code);

                    if (room.dialog != null) {
                        room.dialog.dismiss();
                    }
                    if (room.visible) {
                        Context context = room.getRoomActivity();
                        // The negative button gets a null listener, so it only closes the dialog.
                        room.dialog = RoomDialogUtil.showTwoButtonDialog(context, ResourceHelper.getAppName(), content.toString(), context.getString(ResourceIds.StringRes.positiveText), retryClickListener, context.getString(ResourceIds.StringRes.negativeText), null, true);
                        room.dialog.setCanceledOnTouchOutside(false);
                    }
                }
                break;
            }
            // red packet, the view is created on first use
            case 8:
                // The view is kept on the room; its type is 2 when the room is a GameRoomFragment
                // and 4 for any other room.
                if (room.redPackageManager == null) {
                    int type;
                    if (room instanceof GameRoomFragment) {
                        type = 2;
                    } else {
                        type = 4;
                    }
                    room.redPackageManager = new RedPacketFloatView(room.getRoomActivity(), room, type, room.panel, room.roomId);
                }
                if (room.redPackageManager != null) {
                    // Each case 8 message adds one packet, taken from obj as a VideoInfo.
                    room.redPackageManager.addPacket((VideoInfo) msg.obj);
                }
                break;

            default:
                room.handleRoomMessage(msg);
                break;
        }

    }
}
