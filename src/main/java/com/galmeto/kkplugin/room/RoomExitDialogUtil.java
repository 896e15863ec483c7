/*
 * Builds and shows the dialog for a forced exit from a room, using a Bundle with keys such as
 * forceTag, forceTitle, forceMsg and the button texts and urls. A first switch may replace the
 * message with a string resource chosen by the tag. A second switch picks the dialog form: a plain
 * message, a two-button login-or-exit or close-or-exit dialog, a single dialog after signing the
 * user out, or a custom layout with an optional cancel button. The dialog is returned so the
 * caller can keep or dismiss it.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.AppResources.StyleIds;
import com.galmeto.kkplugin.AppResources.ViewIds;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.util.PluginUtil;

public final class RoomExitDialogUtil {
    /**
     * Returns the dialog it created. Tags with no case in the first switch keep the bundle
     * message. Tags with no case in the second switch, such as 0, 2 or 13, get the custom layout.
     */
    public static final Dialog showForceExitDialog(Context context, long roomId, Bundle args) {

        DebugLog.logVerbose("TAG", "showForceExitDialog");
        // A missing forceTag reads as 0, which leads to the custom layout dialog.
        int tag = args.getInt("forceTag");
        CharSequence title = args.getCharSequence("forceTitle");
        CharSequence msg = args.getCharSequence("forceMsg");
        CharSequence forcePositiveStr = args.getCharSequence("forcePositiveStr");
        CharSequence forcePositiveUrl = args.getCharSequence("forcePositiveUrl");
        CharSequence forceCancelStr = args.getCharSequence("forceCancelStr");
        CharSequence forceCancelUrl = args.getCharSequence("forceCancelUrl");

        DebugLog.logInfo("RoomUtil", "tag = " + tag);
        DebugLog.logInfo("RoomUtil", "title = " + title);
        DebugLog.logInfo("RoomUtil", "msg = " + msg);
        DebugLog.logInfo("RoomUtil", "forcePositiveStr = "+forcePositiveStr);
        DebugLog.logInfo("RoomUtil", "forcePositiveUrl = "+forcePositiveUrl);
        DebugLog.logInfo("RoomUtil", "forceCancelStr = "+forceCancelStr);
        DebugLog.logInfo("RoomUtil", "forceCancelUrl = "+forceCancelUrl);
        // Tag-specific resource strings replace the bundle message; the bundle title is kept in
        // every case.
        switch (tag) {
            case 1:
                msg = context.getString(StringIds.force_msg_tag_1);
                break;
            case 3:
                msg = context.getString(StringIds.force_msg_tag_3);
                break;
            case 4:
                msg = context.getString(StringIds.force_msg_tag_4);
                break;
            case 5:
                msg = context.getString(StringIds.force_msg_tag_5);
                break;
            case 6:
                msg = context.getString(StringIds.force_msg_tag_6);
                break;
            case 7:
                msg = context.getString(StringIds.force_msg_tag_7);
                break;
            case 8:
                msg = context.getString(StringIds.force_msg_tag_8);
                break;
            case 9:
                msg = context.getString(StringIds.force_msg_tag_9);
                break;
            // Tags 10 and 12 get their own text only when the signed-in user's id equals the room
            // id. Anyone else sees the tag 8 text. For example, user 42 in room 42 gets the tag 10
            // text, and user 7 in room 42 gets the tag 8 text.
            case 10:
                if (PluginManager.getInstance().getUserId() == roomId) {
                    msg = context.getString(StringIds.force_msg_tag_10);
                } else {
                    msg = context.getString(StringIds.force_msg_tag_8);
                }
                break;
            case 11:
                msg = context.getString(StringIds.force_msg_tag_11);
                break;
            case 12:
                if (PluginManager.getInstance().getUserId() == roomId) {
                    msg = context.getString(StringIds.force_msg_tag_12);
                } else {
                    msg = context.getString(StringIds.force_msg_tag_8);
                }
                break;
            case 14:
                msg = context.getString(StringIds.force_msg_tag_14);
                break;
            case 15:
                msg = context.getString(StringIds.force_msg_tag_15);
                break;
            case 16:
                msg = context.getString(StringIds.force_msg_tag_16);
                break;
            case 17:
                msg = context.getString(StringIds.force_msg_tag_17);
                break;
            // Tag 100 falls into default, which only breaks, so the outcome is the same as a break
            // here.
            case 100:
                msg = context.getString(StringIds.force_msg_tag_100);
            default:
                break;
        }
        DebugLog.logVerbose("RoomUtil", "msgStr = " + msg);

        Dialog noticeDialog = null;
        switch (tag) {

            // These tags show a plain message dialog, and no exit handler is attached here.
            case 3:
            case 16:
            case 9:
            case 100:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 17:
            case 1:
                noticeDialog = PluginUtil.showMessageDialog(context, msg);
                noticeDialog.show();
                break;

            // For tags 4 and 6, login opens the login screen with this room id and closes the chat
            // room. Exit finishes an activity context or stops a service context.
            case 4:
            case 6:
                LoginExitClickListener loginExitToLoginClickListener = new LoginExitClickListener(
                        context, roomId);

                FinishContextClickListener finishListenerExitAfterLogin = new FinishContextClickListener(
                        context);

                noticeDialog = PluginUtil.showTwoButtonDialog(
                        context,
                        title,
                        msg,
                        context.getString(StringIds.force_login_button),
                        loginExitToLoginClickListener,
                        context.getString(StringIds.force_exit_button),
                        finishListenerExitAfterLogin,
                        false);
                break;

            // For tags 5 and 7, close ends an activity or service context, while exit finishes
            // only an activity context and does nothing for a service.
            case 5:
            case 7:
                StopContextClickListener stopContextListenerExitAfterLogin = new StopContextClickListener(
                        context);
                StopContextOrFinishClickListener stopOrFinishListener = new StopContextOrFinishClickListener(
                        context);

                noticeDialog = PluginUtil.showTwoButtonDialog(context, null, msg,
                        context.getString(StringIds.force_close_button), stopContextListenerExitAfterLogin,
                        context.getString(StringIds.force_exit_button), stopOrFinishListener, false);
                break;

            // Tag 8 clears the signed-in user before showing the dialog. The cast means this tag
            // needs an Activity context.
            case 8:
                PluginManager.getInstance().setUser(null);

                noticeDialog = PluginUtil.showSingleDialog((Activity) context, null,
                        String.valueOf(msg), true);
                break;

            default:
                // Any tag not listed above builds the custom dialog from the force_exit_dialog
                // layout and the bundle's button texts and urls.
                DebugLog.logVerbose("RoomUtil", "showCommonExitDialog");

                noticeDialog = new Dialog(context,
                        StyleIds.force_exit_dialog);
                // Outside touches cannot cancel the dialog; a back-button cancel goes to a
                // CancelFinishListener for the context.
                noticeDialog.setCanceledOnTouchOutside(false);
                noticeDialog.setOnCancelListener(new CancelFinishListener(context));

                View contentView = LayoutInflater.from(context).inflate(
                        LayoutIds.force_exit_dialog, null);

                TextView titleView = (TextView) contentView
                        .findViewById(ViewIds.dialog_title);
                TextView messageView = (TextView) contentView.findViewById(ViewIds.dialog_message);
                Button positiveBtn = (Button) contentView
                        .findViewById(ViewIds.dialog_positive);
                Button cancelBtn = (Button) contentView
                        .findViewById(ViewIds.dialog_cancel);
                View divider = contentView.findViewById(ViewIds.dialog_divider);
                // The divider starts hidden and is shown below only together with the cancel
                // button.
                divider.setVisibility(View.GONE);

                titleView.setText(title);
                // Plain string messages may carry HTML markup
                if(msg instanceof String){
                    messageView.setText(Html.fromHtml((String)msg));
                }else {
                    // Text that is not a String, such as a Spanned from the bundle, is set as it
                    // is without HTML parsing.
                    messageView.setText(msg);
                }


                // Only null falls back to the default label; an empty string gives a blank button.
                if(forcePositiveStr == null) {
                    forcePositiveStr = context.getString(StringIds.force_default_positive);
                }
                positiveBtn.setText(forcePositiveStr);
                positiveBtn.setVisibility(View.VISIBLE);
                // The dialog is created before the buttons so their listeners can be given it
                // along with the url, tag and room id.
                positiveBtn.setOnClickListener(new NoticePositiveClickListener(noticeDialog,context,forcePositiveUrl,tag, roomId));

                // Null or empty cancel text hides both the cancel button and the divider. Any
                // other text shows both and wires the cancel url.
                if(TextUtils.isEmpty(forceCancelStr)) {
                    cancelBtn.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }else {
                    cancelBtn.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    cancelBtn.setText(forceCancelStr);
                    cancelBtn.setOnClickListener(new DismissFinishClickListener(noticeDialog, context, forceCancelUrl));
                }


                // The filled layout is set as content before show, so the dialog opens complete.
                noticeDialog.setContentView(contentView);
                noticeDialog.show();

                break;
        }

        return noticeDialog;
    }

    /**
     * Every tag except 0 counts as a force tag; 0 is also what getInt returns when forceTag is
     * absent.
     */
    public static final boolean isValidForceTag(int tag) {

        switch (tag) {
            case 0:
                return false;

            default:
                return true;
        }
    }
}
