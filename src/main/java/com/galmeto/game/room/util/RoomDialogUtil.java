/*
 * Static helpers for the room screens. They map level and medal numbers to drawable and string
 * resources, build and show the room's dialogs, format amounts and relative times, start
 * activities, and share through the Weibo and Tencent SDKs. No instance state is involved. The
 * helpers read the GameSettings singleton for live state, login data, tokens and channel id, and
 * read ConfigManager's config for default share texts. Most methods take a Context, and several
 * cast it to Activity. The dialog and activity helpers create and show views, so they belong on
 * the Android main thread.
 */
package com.galmeto.game.room.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.main.ActionWebview;
import com.galmeto.game.room.bang.vert.VertMemberGrid;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.popup.PopupPanel;
import com.galmeto.game.room.widget.UserCardDialog;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.popup.ShareSheetPopup;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ResourceAsColor")
public class RoomDialogUtil extends CommonUtil {
    public static QQAuth qqAuth;
    /**
     * Package-private flag shared by every caller in the package. resetDialogShowing clears it.
     */
    static boolean dialogShowing;
    /**
     * Log tag made from the simple class name, used by the DebugLog calls in showForceExitDialog.
     */
    final static String TAG = RoomDialogUtil.class.getSimpleName();

    /**
     * 获得等级徽章背景
     */
    public static int getBackgroundRes(int experienceLevel) {
        int id = 0;
        // Levels 0 through 27 each have their own background. Any other value, negative or above
        // 27, falls to the level-0 background; for example 30 gives levelBackground0.
        // getLevelIconRes accepts a wider range, up to 41.
        switch (experienceLevel) {
            case 0:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground0;
                break;
            case 1:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground1;
                break;
            case 2:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground2;
                break;
            case 3:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground3;
                break;
            case 4:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground4;
                break;
            case 5:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground5;
                break;
            case 6:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground6;
                break;
            case 7:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground7;
                break;
            case 8:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground8;
                break;
            case 9:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground9;
                break;
            case 10:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground10;
                break;
            case 11:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground11;
                break;
            case 12:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground12;
                break;
            case 13:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground13;
                break;
            case 14:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground14;
                break;
            case 15:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground15;
                break;
            case 16:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground16;
                break;
            case 17:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground17;
                break;
            case 18:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground18;
                break;
            case 19:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground19;
                break;
            case 20:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground20;
                break;
            case 21:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground21;
                break;
            case 22:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground22;
                break;
            case 23:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground23;
                break;
            case 24:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground24;
                break;
            case 25:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground25;
                break;
            case 26:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground26;
                break;
            case 27:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground27;
                break;
            default:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelBackground0;
                break;
        }

        return id;
    }

    public static int dpToPx(final Context context, final float dp) {
        // Multiplies by the screen density and adds 0.5 before the int cast, which truncates, so
        // positive results round to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.0, which becomes 28. Without the 0.5 it would become 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Dialog showConfirmDialog(final Activity activity, final CharSequence title, final CharSequence msg, boolean showFinish) {
        // Builds a two-button KkDialog for the given activity. The activity is also handed to the
        // negative listener together with showFinish, so the listener can act on that screen.
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Not cancelable, so back and outside touches do nothing and the user has to press one of
        // the two buttons.
        builder.setCancelable(false);
        // The positive button always uses LogoutConfirmListener, the same listener
        // showLogoutConfirmDialog wires to its positive button.
        builder.setPositiveButton(com.galmeto.game.room.ResourceIds.StringRes.confirmButtonText, new LogoutConfirmListener());
        builder.setNegativeButton(com.galmeto.game.room.ResourceIds.StringRes.negativeButtonText, new LoginRedirectClickListener(showFinish, activity));
        final Dialog dg = builder.create();
        // show() is skipped for a finishing activity, because adding a dialog window to a
        // finishing activity can fail in the window manager. The dialog is still created and
        // returned, so a caller can receive one that was never shown.
        if (!activity.isFinishing()) {
            dg.show();
        }
        return dg;
    }


    /**
     * 显示强制退出弹窗
     */
    public static Dialog showForceExitDialog(Context context, long roomId, Bundle bundle) {
        // Reads every field from the bundle, so the bundle must be non-null. Any missing
        // CharSequence key reads as null and is handled by the fallbacks below.
        DebugLog.logVerbose("TAG", "showForceExitDialog");
        // Bundle.getInt returns 0 when "forceTag" is absent. Tag 0 has no case in either switch,
        // so it ends in the default custom dialog.
        int tag = bundle.getInt("forceTag");
        CharSequence forceTitle = bundle.getCharSequence("forceTitle");
        CharSequence forceMsg = bundle.getCharSequence("forceMsg");

        CharSequence forcePositiveStr = bundle.getCharSequence("forcePositiveStr");
        CharSequence forcePositiveUrl = bundle.getCharSequence("forcePositiveUrl");
        CharSequence forceCancelStr = bundle.getCharSequence("forceCancelStr");
        CharSequence forceCancelUrl = bundle.getCharSequence("forceCancelUrl");

        // Logs each field as the sender supplied it, before the first switch replaces the message
        // for known tags.
        DebugLog.logInfo(TAG, "tag = " + tag);
        DebugLog.logInfo(TAG, "title = " + forceTitle);
        DebugLog.logInfo(TAG, "msg = " + forceMsg);

        DebugLog.logInfo(TAG, "forcePositiveStr = " + forcePositiveStr);
        DebugLog.logInfo(TAG, "forcePositiveUrl = " + forcePositiveUrl);
        DebugLog.logInfo(TAG, "forceCancelStr = " + forceCancelStr);
        DebugLog.logInfo(TAG, "forceCancelUrl = " + forceCancelUrl);

        // First pass: known tags replace the bundle's message with a fixed string resource. Tags 2
        // and 13, and any unlisted value, keep forceMsg from the bundle.
        switch (tag) {
            case 1:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg1);
                break;
            case 3:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg3);
                break;
            case 4:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg4);
                break;
            case 5:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg5);
                break;
            case 6:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg6);
                break;
            case 7:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg7);
                break;
            case 8:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg8);
                break;
            case 9:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg9);
                break;
            case 10:
                // Tag 10 uses its own text only when the user is live (live state 1) in this same
                // room. Example: liveState 1 with liveRoomId equal to roomId gives forceExitMsg10;
                // liveState 0, or another room id, gives forceExitMsg8.
                if (GameSettings.getInstance().getLiveState() == 1
                        && GameSettings.getInstance().getLiveRoomId() == (roomId)) {
                    forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg10);
                } else {
                    forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg8);
                }
                break;
            case 11:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg11);
                break;
            case 12:
                // Same live-in-this-room test as tag 10, choosing between forceExitMsg12 and
                // forceExitMsg8.
                if (GameSettings.getInstance().getLiveState() == 1
                        && GameSettings.getInstance().getLiveRoomId() == (roomId)) {
                    forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg12);
                } else {
                    forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg8);
                }
                break;
            case 14:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg14);
                break;
            case 15:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg15);
                break;
            case 16:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg16);
                break;
            case 17:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg17);
                break;
            case 100:
                forceMsg = context.getString(com.galmeto.game.room.ResourceIds.StringRes.forceExitMsg100);
                break;
            default:
                break;
        }
        // Logs the message after the override, which is the text the dialog will carry.
        DebugLog.logVerbose(TAG, "msgStr = " + forceMsg);
        Dialog dialog = null;
        // Second pass: the tag picks the form of the dialog. Tags 1, 3, 9, 10, 11, 12, 14 to 17
        // and 100 get a plain message dialog. Tag 2 gets a two-button alert layout. Tags 4 and 6,
        // and tags 5 and 7, get three-option button dialogs. Tag 8 logs the user out through a
        // confirm dialog. Everything else gets the configurable default layout.
        switch (tag) {
            case 1:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 3:
            case 9:
            case 100:
                // A plain message dialog made by CommonUtil, shown at once. No listener from this
                // class is attached.
                dialog = CommonUtil.createMessageDialog(context, forceMsg);
                dialog.show();
                break;
            case 2: {
                // Tag 2 builds its dialog by hand from the alert layout. Touches outside do not
                // close it.
                Dialog dia = new Dialog(context, com.galmeto.game.room.ResourceIds.StyleRes.dialogStyle);
                dia.setCanceledOnTouchOutside(false);
                View view = LayoutInflater.from(context).inflate(com.galmeto.game.room.ResourceIds.LayoutRes.alertDialogLayout, null);
                TextView textAlert = ((TextView) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.alertText));
                // LinkMovementMethod makes link spans in the message clickable; without it, links
                // in a Spanned message would show but not react.
                textAlert.setMovementMethod(LinkMovementMethod.getInstance());
                textAlert.setText(forceMsg);
                // The close button is bound to FinishActivityClickListener. The confirm button is
                // bound to RoomEnterFinishListener, which also receives roomId. Both listeners get
                // the dialog and the context.
                view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.alertCloseButton).setOnClickListener(new FinishActivityClickListener(dia, context));
                view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.alertConfirmButton).setOnClickListener(new RoomEnterFinishListener(dia, context, roomId));
                dia.setContentView(view);
                dialog = dia;
                dialog.show();
                break;
            }
            case 4:
            case 6: {
                // Tags 4 and 6 take the bundle title, or the app name when it is null. The left
                // button carries GiftSendClickListener built with roomId, and the right carries
                // FinishActivityListener. The final false is passed straight to
                // CommonUtil.createDialogWithButtons.
                CharSequence title = forceTitle == null ? ResourceHelper.getAppName() : forceTitle;
                DialogInterface.OnClickListener leftListener = new GiftSendClickListener(context, roomId);
                DialogInterface.OnClickListener rightListener = new FinishActivityListener(
                        context);
                String leftStr = context.getString(com.galmeto.game.room.ResourceIds.StringRes.giftSendButtonText);
                String rightStr = context.getString(com.galmeto.game.room.ResourceIds.StringRes.negativeButtonText);
                dialog = CommonUtil.createDialogWithButtons(context, title, forceMsg, leftStr,
                        leftListener, rightStr, rightListener, false);
                break;
            }
            case 5:
            case 7: {

                // Tags 5 and 7 always use the app name as the title, even when the bundle holds a
                // forceTitle.
                String title = ResourceHelper.getAppName();
                // The left button is tied to ExitRoomClickListener and the right to
                // DismissFinishListener; both are built from the context alone.
                DialogInterface.OnClickListener leftListener = new ExitRoomClickListener(context);
                DialogInterface.OnClickListener rightListener = new DismissFinishListener(context);
                String leftStr = context.getString(com.galmeto.game.room.ResourceIds.StringRes.exitRoomButtonText);
                String rightStr = context.getString(com.galmeto.game.room.ResourceIds.StringRes.negativeButtonText);
                dialog = CommonUtil.createDialogWithButtons(context, title, forceMsg, leftStr,
                        leftListener, rightStr, rightListener, false);
                break;
            }
            case 8: {
                // Clears the cached user info before asking, so the session is already dropped
                // whichever button is pressed. The cast below requires the context to be an
                // Activity; any other Context throws ClassCastException.
                GameSettings.getInstance().setUserInfo(null);
                // showFinish is true here, and it is passed on to the negative button's listener
                // inside showConfirmDialog.
                dialog = showConfirmDialog((Activity) context, ResourceHelper.getAppName(), String.valueOf(forceMsg), true);
                break;
            }
            default: {
                // Default layout for tag 0, 13 and any unlisted tag. The title, message and both
                // button texts and URLs come from the bundle.
                DebugLog.logVerbose(TAG, "showCommonExitDialog");
                Dialog dia = new Dialog(context, com.galmeto.game.room.ResourceIds.StyleRes.dialogStyle);
                dia.setCanceledOnTouchOutside(false);
                // Pressing back cancels the dialog and runs CancelFinishListener. Outside touches
                // are disabled just above.
                dia.setOnCancelListener(new CancelFinishListener(context));
                View view = LayoutInflater.from(context).inflate(com.galmeto.game.room.ResourceIds.LayoutRes.commonExitDialogLayout, null);

                TextView forceTitleTv = ((TextView) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.forceTitleText));
                TextView forceMsgTv = ((TextView) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.forceMsgText));
                Button styleOne = (Button) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.positiveButton);
                Button styleTwo = (Button) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.cancelButton);
                View line = view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.buttonDivider);
                // The divider starts hidden and is shown again only when the second button
                // appears, so a single button has no divider beside it.
                line.setVisibility(View.GONE);
                forceTitleTv.setText(forceTitle == null ? ResourceHelper.getAppName() : forceTitle);

                // A plain String is parsed as HTML so markup in server text renders. Spanned and
                // other CharSequence values are set as they are. A null message is not a String,
                // so it takes the else path.
                if (forceMsg instanceof String) {
                    forceMsgTv.setText(Html.fromHtml((String) forceMsg));
                } else {
                    forceMsgTv.setText(forceMsg);
                }

                // Falls back to the default positive text when the bundle has none. The positive
                // button is always visible in this layout.
                styleOne.setText(forcePositiveStr == null ? context.getString(com.galmeto.game.room.ResourceIds.StringRes.defaultPositiveText) : forcePositiveStr);
                styleOne.setVisibility(View.VISIBLE);

                // The positive listener receives the positive URL, the room id and the tag, so one
                // listener class can act differently per tag.
                styleOne.setOnClickListener(new RoomOrFinishClickListener(dia, context, forcePositiveUrl, roomId, tag));

                // TextUtils.isEmpty treats null and "" alike, so either one leaves a single-button
                // dialog. A non-empty cancel text shows the second button with its own URL.
                if (TextUtils.isEmpty(forceCancelStr)) {
                    styleTwo.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    styleTwo.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    styleTwo.setText(forceCancelStr);
                    styleTwo.setOnClickListener(new RoomEntryClickListener(dia, context, forceCancelUrl, roomId));
                }
                dia.setContentView(view);
                dialog = dia;
                dialog.show();

                break;
            }
        }

        // Every branch assigns dialog. For tag 8 the dialog may not have been shown, if the
        // activity was finishing.
        return dialog;
    }

    public static Dialog showTwoButtonDialog(Context context, CharSequence title, CharSequence message,
                                             CharSequence positive, DialogInterface.OnClickListener positiveListener,
                                             CharSequence negative, DialogInterface.OnClickListener negativeListener,
                                             boolean cancel) {
        // Title and message are set as given. Each button is added only when its text is non-null,
        // so passing null for either removes that button.
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        if (positive != null) {
            builder.setPositiveButton(String.valueOf(positive), positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(String.valueOf(negative), negativeListener);
        }
        // With only the negative button present, it gets the single-button color. The next check
        // does the same for the positive button. With both texts null the dialog still shows, with
        // no buttons.
        if (positive == null && negative != null) {
            builder.setNegativeColor(com.galmeto.game.room.ResourceIds.Colors.singleButtonColor);
        }
        if (negative == null && positive != null) {
            builder.setPositiveColor(com.galmeto.game.room.ResourceIds.Colors.singleButtonColor);
        }
        builder.setCancelable(true);

        // Shown at once, with no isFinishing check like the one in showConfirmDialog.
        final Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static UserCardDialog showRoomWidget(Context context, UserProfile userProfile, long curRoomId, VertMemberGrid.GridListener gridListener) {
        // Builds a user card for the given profile and attaches the member-grid listener.
        // curRoomId is passed to setUserId before the card is shown. The dialog is returned so the
        // caller can keep or dismiss it.
        UserCardDialog dialog = new UserCardDialog(context, userProfile);
        dialog.setDialogListener(gridListener);
        dialog.setUserId(curRoomId);
        dialog.show();
        return dialog;
    }

    /**
     * 获取等级的文字
     */
    public static String getLabelText(Context context, int experienceLevel) {
        // The empty start value never survives: every case, the default included, assigns a string
        // resource.
        String label = "";
        // Levels 0 through 27 map one to one. Any other value, for example -1 or 40, gets the
        // level-0 label, matching getBackgroundRes.
        switch (experienceLevel) {
            case 0:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel0);
                break;
            case 1:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel1);
                break;
            case 2:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel2);
                break;
            case 3:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel3);
                break;
            case 4:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel4);
                break;
            case 5:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel5);
                break;
            case 6:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel6);
                break;
            case 7:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel7);
                break;
            case 8:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel8);
                break;
            case 9:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel9);
                break;
            case 10:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel10);
                break;
            case 11:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel11);
                break;
            case 12:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel12);
                break;
            case 13:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel13);
                break;
            case 14:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel14);
                break;
            case 15:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel15);
                break;
            case 16:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel16);
                break;
            case 17:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel17);
                break;
            case 18:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel18);
                break;
            case 19:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel19);
                break;
            case 20:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel20);
                break;
            case 21:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel21);
                break;
            case 22:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel22);
                break;
            case 23:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel23);
                break;
            case 24:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel24);
                break;
            case 25:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel25);
                break;
            case 26:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel26);
                break;
            case 27:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel27);
                break;
            default:
                label = context.getString(com.galmeto.game.room.ResourceIds.StringRes.levelLabel0);
                break;
        }
        return label;
    }

    /**
     * Returns pattern with the first occurrence of meName replaced by the kk_news_dyamic_me text.
     * Example: pattern "X joined, X left" with meName "X" gives "<that text> joined, X left". A
     * pattern that does not contain meName comes back unchanged. meName must be non-null, since
     * Pattern.quote dereferences it.
     */
    public static String replaceMeName(String pattern, String meName, int userId,
                                       Context context) {

        // replaceFirst changes only the first match. meName is matched as literal text, and the
        // resource text is inserted as it is.
        String nameStr = context.getResources().getString(R.string.kk_news_dyamic_me);
        String replacement = nameStr;
        return pattern.replaceFirst(Pattern.quote(meName), Matcher.quoteReplacement(replacement));
    }

    public static void getQqAppId() {
        // The cached user info is dropped first, so the login request starts from an empty
        // session.
        GameSettings.getInstance().setUserInfo(null);
        // A platform type of -1 means no third-party platform is stored. In that case the login is
        // queued with the stored account; otherwise it uses the platform type with its token.
        if (GameSettings.getInstance().getPlatformType() != -1) {
            HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getPlatformType(), GameSettings.getInstance().getPlatformToken());
        } else {
            HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getAccount());
        }
    }

    static void openVipShop(Activity activity, long referrerId, int requestType) {
        // A null activity does nothing. Otherwise a web view screen opens on the VIP shop page,
        // with referrerId appended to its query string.
        if (activity != null && activity instanceof Activity) {
            Intent intent = new Intent(activity, ActionWebview.class);
            intent.putExtra("ActionWebview.url", "http://m.shop.example/APP/shop?type=vip&referrerId=" + referrerId);
            intent.putExtra("ActionWebview.title", activity.getString(com.galmeto.game.room.ResourceIds.StringRes.vipShopTitle));
            // Started for a result with request code 1, so the result comes back to this
            // activity's onActivityResult with requestCode 1.
            activity.startActivityForResult(intent, 1);
        }
    }

    public static void openRegister(Context context, long roomId) {
        Intent intent = null;
        // The register screen is resolved by class name at runtime. If the class cannot be loaded,
        // the stack trace is printed and the method returns without starting anything.
        try {
            intent = new Intent(context,
                    Class.forName("com.galmeto.meshow.account.UserRegister"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Only a positive room id adds the backClass and roomId extras. 0 or a negative id starts
        // the register screen with no extras.
        if (roomId > 0L) {
            intent.putExtra("backClass", StoragePaths.chatRoomName);
            intent.putExtra("roomId", roomId);
        }
        context.startActivity(intent);
    }

    public static void openUserNameCard(Context context, long userId) {
        CommonUtil.openNameCard(context, userId, false, false);
    }

    public static void showLogoutConfirmDialog(final Context context, DialogInterface.OnClickListener listener) {
        // A null context does nothing. The dialog cannot be cancelled by back or outside touch,
        // and the caller's listener handles the negative button.
        if (context != null) {
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
            builder.setMessage(com.galmeto.game.room.ResourceIds.StringRes.logoutConfirmMessage);
            builder.setPositiveButton(com.galmeto.game.room.ResourceIds.StringRes.logoutConfirmButton, new LogoutConfirmListener());
            builder.setNegativeButton(com.galmeto.game.room.ResourceIds.StringRes.negativeButtonText, listener);
            builder.setCancelable(false);
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Asks a visitor to log in first. The login button opens the login screen; cancel leaves the
     * screen as it is.
     */
    public static Dialog showVisitorLogin(Activity activity) {
        // Passes null as the cancel button's listener, so no callback from this class runs when
        // the user cancels.
        return showTwoButtonDialog(activity, ResourceHelper.getAppName(), activity.getString(R.string.kk_login_not_yet),
                activity.getString(R.string.start_login), new VisitorLoginClickListener(activity),
                activity.getString(R.string.kk_cancel), null, true);
    }

    public static int getDefaultHeadRes() {
        // Looks the drawable up by its resource name at runtime through ResourceHelper, not
        // through a compiled R field.
        return ResourceHelper.getDrawableId("kk_me_default_head_sculpture");
    }



    public static void showBottomPopup(Context context, PopupPanel panel, String firendUrl, String friendParam, String qqUrl,
                                       String qqParam) {
        // The popup receives both share targets' URLs and parameters. Its confirm action is routed
        // to PresenterClickListener, which holds the panel.
        ShareSheetPopup popup = new ShareSheetPopup(context, firendUrl, friendParam, qqUrl, qqParam);
        popup.setConfirmListener(new PresenterClickListener(panel));
        // The panel must be configured with the popup before showAtGravity, which then shows it
        // pinned to the bottom edge.
        panel.configure(popup);
        panel.showAtGravity(Gravity.BOTTOM);
    }



    /**
     * 分享到新浪微博
     */
    public static void uploadToWeibo(final Context context, final RequestListener requestListener, String imagePath, String picContent) {

        try {
            // 保证下方对 WeiboException 的 catch 合法
            if (false) {
                throw (WeiboException) null;
            }
            // The Weibo access token is read on every call. If the context is null or no token is
            // stored, the method returns without a request and without calling requestListener.
            String accessTokenweb = GameSettings.getInstance().getWeiboAccessToken();
            if (context != null && !TextUtils.isEmpty(accessTokenweb)) {
                WeiboParameters params = new WeiboParameters();
                params.add("source", "YOUR_WEIBO_APP_KEY");
                params.add("pic", imagePath);
                params.add("access_token", accessTokenweb);
                // A null or empty caption is replaced with the configured Weibo share text.
                if (TextUtils.isEmpty(picContent)) {
                    picContent = ConfigManager.getInstance().getMeshowConfig().getShareWeiboDesc();
                }
                params.add("status", picContent);
                // The POST runs asynchronously. Success or failure reaches the caller only through
                // requestListener, never as a return value.
                AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/upload.json", params, "POST",
                        requestListener);

            }
        } catch (WeiboException e) {
            // Any WeiboException that reaches here is printed and swallowed, so the caller gets no
            // callback for it.
            e.printStackTrace();
        }
    }

    public static void shareToQzone(Context context, String title, String summary, String url, String pictureUrl, int shareType) {
        // A new Tencent instance is created on each call.
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // The caller's title is used only when shareType is 8 and the title is non-empty. Example:
        // shareType 3 with title "abc" still sends the configured share title.
        if (shareType == 8 && !TextUtils.isEmpty(title)) {
            params.putString("title", title);
        } else {
            params.putString("title", ConfigManager.getInstance().getMeshowConfig().getShareTitle());
        }
        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        } else {
            // Without a summary, the configured Qzone text and the share URL are joined with no
            // separator between them.
            params.putString("summary", ConfigManager.getInstance().getMeshowConfig().getShareQzoneDesc() + ConfigManager.getInstance().getMeshowConfig().getShareUrl());
        }
        params.putString("targetUrl", url);
        // Qzone takes imageUrl as a list. It gets one entry: the caller's picture or, when that is
        // empty, the fixed fallback image.
        ArrayList<String> arrayList = new ArrayList<String>();
        if (!TextUtils.isEmpty(pictureUrl)) {
            arrayList.add(pictureUrl);
        } else {
            arrayList.add("http://ures.media.example/activity/image/3365/20160415104522_506.png");
        }
        params.putStringArrayList("imageUrl", arrayList);
        // The context must be an Activity for this cast. The outcome is reported to
        // QqShareListener, not to the caller.
        mTencent.shareToQzone((Activity) context, params, new QqShareListener());
    }

    /**
     * 检测插件进程是否开启
     */
    public static boolean isPluginProcessRunning(Context context) {
        boolean isKkPlugin_alive = false;
        // Scans the running app processes for an exact process-name match and stops at the first
        // hit. With no match, or an empty list, the result stays false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            if ("com.galmeto.kkplugin".equals(info.processName)) {
                isKkPlugin_alive = true;
                break;
            }
        }
        return isKkPlugin_alive;
    }

    static boolean resetDialogShowing(boolean showing) {
        // Clears the package-wide dialogShowing flag and returns false to the caller.
        dialogShowing = false;
        return false;
    }



    /**
     * 获得等级徽章
     */
    public static int getLevelIconRes(int experienceLevel) {
        int id = 0;
        // Levels 1 through 41 have their own icons. 0, negative and larger values fall to the
        // level-1 icon. Unlike the background table, there is no level-0 entry.
        switch (experienceLevel) {
            case 1:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon1;
                break;
            case 2:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon2;
                break;
            case 3:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon3;
                break;
            case 4:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon4;
                break;
            case 5:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon5;
                break;
            case 6:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon6;
                break;
            case 7:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon7;
                break;
            case 8:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon8;
                break;
            case 9:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon9;
                break;
            case 10:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon10;
                break;
            case 11:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon11;
                break;
            case 12:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon12;
                break;
            case 13:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon13;
                break;
            case 14:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon14;
                break;
            case 15:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon15;
                break;
            case 16:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon16;
                break;
            case 17:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon17;
                break;
            case 18:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon18;
                break;
            case 19:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon19;
                break;
            case 20:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon20;
                break;
            case 21:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon21;
                break;
            case 22:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon22;
                break;
            case 23:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon23;
                break;
            case 24:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon24;
                break;
            case 25:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon25;
                break;
            case 26:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon26;
                break;
            case 27:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon27;
                break;
            case 28:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon28;
                break;
            case 29:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon29;
                break;
            case 30:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon30;
                break;
            case 31:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon31;
                break;
            case 32:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon32;
                break;
            case 33:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon33;
                break;
            case 34:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon34;
                break;
            case 35:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon35;
                break;
            case 36:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon36;
                break;
            case 37:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon37;
                break;
            case 38:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon38;
                break;
            case 39:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon39;
                break;
            case 40:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon40;
                break;
            case 41:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon41;
                break;
            default:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.levelIcon1;
                break;
        }

        return id;
    }

    /**
     * 格式化金额
     */
    public static String formatCount(Context context, long count) {
        String text;
        // Picks a unit by integer division: at least 100,000,000 uses the hundred-million unit, at
        // least 10,000 uses the ten-thousand unit, anything smaller is printed as is. Negative
        // counts also fall through to the raw number, for example "-50000".
        if ((count / 100000000) >= 1) {
            // count * 10 / 100000000 is long division, so digits are truncated before Math.round
            // sees them. Example: 250,000,000 gives 25, then 2.5 plus the unit.
            text = Math.round(count * 10 / 100000000) / 10.0 + context.getString(com.galmeto.game.room.ResourceIds.StringRes.unitHundredMillion);
        } else if ((count / 10000) >= 1) {
            // Example: 123456 gives 1234560 / 10000 = 123, then 12.3 plus the ten-thousand unit.
            // 19999 gives 199990 / 10000 = 19, so it shows 1.9, not 2.0.
            text = Math.round(count * 10 / 10000) / 10.0 + context.getString(com.galmeto.game.room.ResourceIds.StringRes.unitTenThousand);
        } else {
            text = String.valueOf(count);
        }

        return text;
    }



    public static void shareToQQ(Context context, String title, String summary, String url, String pictureUrl, int shareType) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (shareType == 8 && !TextUtils.isEmpty(title)) {
            params.putString("title", title);
        } else {
            params.putString("title", ConfigManager.getInstance().getMeshowConfig().getShareTitle());
        }
        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        } else {
            params.putString("summary", ConfigManager.getInstance().getMeshowConfig().getShareQqDesc() + ConfigManager.getInstance().getMeshowConfig().getShareUrl());
        }
        params.putString("targetUrl", url);
        if (!TextUtils.isEmpty(pictureUrl)) {
            params.putString("imageUrl", pictureUrl);
        } else {
            params.putString("imageUrl", "http://ures.media.example/activity/image/3365/20160415104522_506.png");
        }
        mTencent.shareToQQ((Activity) context, params, new QqShareRetryListener());
    }

    public static boolean isSpecialChannel() {
        boolean isSpecialChannel = false;
        String channelId = GameSettings.getInstance().getChannelId();
        if (channelId != null) {
            isSpecialChannel = channelId.equals("215") || channelId.equals("268")
                    || channelId.equals("282") || channelId.equals("70026")
                    || channelId.equals("70138");

        }
        return isSpecialChannel;
    }

    public static boolean isChannel3006() {
        boolean isChannel3006 = false;
        String channelId = GameSettings.getInstance().getChannelId();
        if (channelId != null) {
            isChannel3006 = channelId.equals("3006");

        }
        return isChannel3006;
    }

    public static int getOtherIconRes(int medalType) {
        int id = 0;
        // Medal types 0 through 19 map one to one. Any other value gets otherIcon0.
        switch (medalType) {
            case 0:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon0;
                break;
            case 1:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon1;
                break;
            case 2:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon2;
                break;
            case 3:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon3;
                break;
            case 4:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon4;
                break;
            case 5:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon5;
                break;
            case 6:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon6;
                break;
            case 7:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon7;
                break;
            case 8:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon8;
                break;
            case 9:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon9;
                break;
            case 10:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon10;
                break;
            case 11:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon11;
                break;
            case 12:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon12;
                break;
            case 13:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon13;
                break;
            case 14:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon14;
                break;
            case 15:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon15;
                break;
            case 16:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon16;
                break;
            case 17:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon17;
                break;
            case 18:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon18;
                break;
            case 19:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon19;
                break;
            default:
                id = com.galmeto.game.room.ResourceIds.DrawableRes.otherIcon0;
                break;
        }

        return id;
    }

    public static String formatTimeAgo(Context context, long time) {
        // 0 means no time; null is returned, so callers must handle a null label.
        if (time == 0) {
            return null;
        }
        // An English locale gets US month names. Every other language takes the second branch,
        // which builds its patterns from resource suffix strings under Locale.CHINA.
        if(context.getResources().getConfiguration().locale.getLanguage().equals("en")){
            long nowTime = System.currentTimeMillis();
            Date yesday = new Date(Long.valueOf(nowTime - DateUtils.DAY_IN_MILLIS));
            Date date = new Date(Long.valueOf(time));
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd ,yyyy", Locale.US);
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd", Locale.US);
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
            // The two years are compared as formatted text. The same calendar year allows relative
            // labels; any other year prints the full date.
            String nowYear = yearFormat.format(Long.valueOf(nowTime));
            String yyyy = yearFormat.format(date);
            String yesterdayText = monthDayFormat.format(yesday);
            String dateText = monthDayFormat.format(date);
            // typeRange holds 24 hours per day, 60 units per hour or per minute, and 1000 ms per
            // second. So a day is 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in int.
            int[] typeRange = new int[] { 24, 60, 1000 };
            // Minute bucket bounds: 1–10 shows exact minutes, 11–20 shows 20, 21–30 shows 30,
            // 31–40 shows 40, 41–50 shows 50, 51–59 shows 1 hour.
            int[] timeRange = new int[] { 0, 1, 10, 11, 20, 21, 30, 31, 40, 41, 50, 51, 60 };
            // diff is negative for a future timestamp. Java's remainder and division keep the
            // sign, so every field comes out 0 or negative, and the branches below then give
            // justNow.
            long diff = nowTime - time;
            // Example: diff 3,725,000 ms gives day 0, hour 1 (3,600,000), min 2 (120,000) and sec
            // 5 (5,000).
            int day = (int) (diff / (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2])); // 天
            int hour = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) / (typeRange[1] * typeRange[1] * typeRange[2])); // 小时
            int min = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[1] * typeRange[2]) / (typeRange[1] * typeRange[2])); // 分钟
            int sec = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[2]) / typeRange[2]); // 秒
            StringBuilder sb = new StringBuilder();
            // Works by calendar year, not elapsed time. Something 15 minutes ago, across the new
            // year, prints as the full date.
            if (nowYear.equals(yyyy)) {
                // At least one whole day ago. It shows yesterday only when the month-day text
                // equals yesterday's; 30 hours ago can already be two calendar days back, and then
                // the date itself is shown.
                if (day > timeRange[0]) { // 天前
                    if (yesterdayText.equals(dateText)) {
                        sb.append(context.getString(com.galmeto.game.room.ResourceIds.StringRes.yesterday));
                    } else {
                        sb.append(dateText);
                    }
                } else { // 一天以内
                    // Any whole hour wins before minutes are looked at. Example: 5 hours 40
                    // minutes shows 5 plus hoursAgo.
                    if (hour > timeRange[0]) {

                        sb.append(hour + context.getString(com.galmeto.game.room.ResourceIds.StringRes.hoursAgo));

                    } else {
                        if (min <= timeRange[0]) { // 不足一分钟
                            // Under a minute: 0 or 1 second gives justNow, and 2 to 59 seconds
                            // give the exact count. A future time, with negative seconds, also
                            // gives justNow.
                            if (sec <= timeRange[1]) {
                                sb.append(context.getString(com.galmeto.game.room.ResourceIds.StringRes.justNow));
                            } else {
                                sb.append(sec + context.getString(com.galmeto.game.room.ResourceIds.StringRes.secondsAgo));
                            }
                        } else { // 一分钟以上，一小时以内
                            // Only 1 to 10 minutes are shown exactly. Higher values are rounded up
                            // to the bucket's top, so 25 minutes shows 30 plus minutesAgo.
                            if (min >= timeRange[1] && min <= timeRange[2]) {
                                sb.append(min + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[3] && min <= timeRange[4]) {
                                sb.append(timeRange[4] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[5] && min <= timeRange[6]) {
                                sb.append(timeRange[6] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[7] && min <= timeRange[8]) {
                                sb.append(timeRange[8] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[9] && min <= timeRange[10]) {
                                sb.append(timeRange[10] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[11] && min < timeRange[12]) {
                                sb.append(timeRange[1] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.hoursAgo));
                            }
                        }

                    }
                }
            } else { // 非当年
                sb.append(dateFormat.format(date));
            }

            return sb.toString();
        }
       else {
            // Same rules as the English branch. Only the patterns differ: month and day are
            // numeric, and the year, month and day suffixes come from string resources.
            long nowTime = System.currentTimeMillis();
            Date yesday = new Date(Long.valueOf(nowTime - DateUtils.DAY_IN_MILLIS));
            Date date = new Date(Long.valueOf(time));
            // The suffix strings are put into the pattern unquoted. SimpleDateFormat would read
            // ASCII letters in them as pattern letters, so these resources must hold none.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy"+context.getResources().getString(com.galmeto.game.room.ResourceIds.StringRes.yearSuffix)+"MM"+context.getResources().getString(com.galmeto.game.room.ResourceIds.StringRes.monthSuffix)+"dd"+context.getResources().getString(com.galmeto.game.room.ResourceIds.StringRes.daySuffix), Locale.CHINA);
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM"+context.getResources().getString(com.galmeto.game.room.ResourceIds.StringRes.monthSuffix)+"dd"+context.getResources().getString(com.galmeto.game.room.ResourceIds.StringRes.daySuffix), Locale.CHINA);
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
            String nowYear = yearFormat.format(Long.valueOf(nowTime));
            String yyyy = yearFormat.format(date);
            String yesterdayText = monthDayFormat.format(yesday);
            String dateText = monthDayFormat.format(date);
            int[] typeRange = new int[] { 24, 60, 1000 };
            int[] timeRange = new int[] { 0, 1, 10, 11, 20, 21, 30, 31, 40, 41, 50, 51, 60 };
            // Example: a time 90 seconds ago gives diff 90,000, so min 1 and sec 30. The minute
            // branch then shows 1 plus minutesAgo.
            long diff = nowTime - time;
            int day = (int) (diff / (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2])); // 天
            int hour = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) / (typeRange[1] * typeRange[1] * typeRange[2])); // 小时
            int min = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[1] * typeRange[2]) / (typeRange[1] * typeRange[2])); // 分钟
            int sec = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[2]) / typeRange[2]); // 秒
            StringBuilder sb = new StringBuilder();
            if (nowYear.equals(yyyy)) {
                // Example: 47 hours ago gives day 1. If that date is two calendar days back, its
                // month-day text differs from yesterday's and the date is printed.
                if (day > timeRange[0]) { // 天前
                    if (yesterdayText.equals(dateText)) {
                        sb.append(context.getString(com.galmeto.game.room.ResourceIds.StringRes.yesterday));
                    } else {
                        sb.append(dateText);
                    }
                } else { // 一天以内
                    // Example: 59 minutes 59 seconds gives hour 0, so the minute buckets decide,
                    // and 59 lands in the 51–59 range, which shows 1 hour.
                    if (hour > timeRange[0]) {

                        sb.append(hour + context.getString(com.galmeto.game.room.ResourceIds.StringRes.hoursAgo));

                    } else {
                        if (min <= timeRange[0]) { // 不足一分钟
                            // Example: 1,500 ms gives sec 1 and justNow. 2,000 ms gives sec 2 and
                            // "2" plus secondsAgo.
                            if (sec <= timeRange[1]) {
                                sb.append(context.getString(com.galmeto.game.room.ResourceIds.StringRes.justNow));
                            } else {
                                sb.append(sec + context.getString(com.galmeto.game.room.ResourceIds.StringRes.secondsAgo));
                            }
                        } else { // 一分钟以上，一小时以内
                            // Example: 10 minutes shows 10, and 11 minutes shows 20, the top of
                            // the 11–20 bucket.
                            if (min >= timeRange[1] && min <= timeRange[2]) {
                                sb.append(min + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[3] && min <= timeRange[4]) {
                                sb.append(timeRange[4] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[5] && min <= timeRange[6]) {
                                sb.append(timeRange[6] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[7] && min <= timeRange[8]) {
                                sb.append(timeRange[8] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[9] && min <= timeRange[10]) {
                                sb.append(timeRange[10] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[11] && min < timeRange[12]) {
                                sb.append(timeRange[1] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.hoursAgo));
                            }
                        }
                    }
                }
            } else { // 非当年
                // Dates from another year get the full pattern with the year suffix here.
                // formatShortTime's version of this branch drops the year.
                sb.append(dateFormat.format(date));
            }

            return sb.toString();
        }

    }

    public static String formatShortTime(Context context, long time) {
        // Null for 0, like formatTimeAgo. The English branch below is the same as formatTimeAgo's;
        // the two methods differ only in the non-English dateFormat.
        if (time == 0) {
            return null;
        }
        // Only the language code is compared, so every English region takes this branch.
        if(context.getResources().getConfiguration().locale.getLanguage().equals("en")){
            long nowTime = System.currentTimeMillis();
            Date yesday = new Date(Long.valueOf(nowTime - DateUtils.DAY_IN_MILLIS));
            Date date = new Date(Long.valueOf(time));
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd ,yyyy", Locale.US);
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd", Locale.US);
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
            String nowYear = yearFormat.format(Long.valueOf(nowTime));
            String yyyy = yearFormat.format(date);
            String yesterdayText = monthDayFormat.format(yesday);
            String dateText = monthDayFormat.format(date);
            int[] typeRange = new int[] { 24, 60, 1000 };
            int[] timeRange = new int[] { 0, 1, 10, 11, 20, 21, 30, 31, 40, 41, 50, 51, 60 };
            // Measured against the current clock on each call, so the same timestamp produces a
            // different label later.
            long diff = nowTime - time;
            // The integer products here are 86,400,000, 3,600,000 and 60,000 ms. Their remainders
            // peel off day, then hour, then minute, then second in turn.
            int day = (int) (diff / (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2])); // 天
            int hour = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) / (typeRange[1] * typeRange[1] * typeRange[2])); // 小时
            int min = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[1] * typeRange[2]) / (typeRange[1] * typeRange[2])); // 分钟
            int sec = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[2]) / typeRange[2]); // 秒
            StringBuilder sb = new StringBuilder();
            if (nowYear.equals(yyyy)) {
                // A time from earlier in the current year always ends here once a full day has
                // passed; the month-day text then comes from monthDayFormat.
                if (day > timeRange[0]) { // 天前
                    if (yesterdayText.equals(dateText)) {
                        sb.append(context.getString(com.galmeto.game.room.ResourceIds.StringRes.yesterday));
                    } else {
                        sb.append(dateText);
                    }
                } else { // 一天以内
                    // Example: 1 hour 59 minutes shows 1 plus hoursAgo, since the remaining
                    // minutes are dropped.
                    if (hour > timeRange[0]) {

                        sb.append(hour + context.getString(com.galmeto.game.room.ResourceIds.StringRes.hoursAgo));

                    } else {
                        if (min <= timeRange[0]) { // 不足一分钟
                            if (sec <= timeRange[1]) {
                                sb.append(context.getString(com.galmeto.game.room.ResourceIds.StringRes.justNow));
                            } else {
                                sb.append(sec + context.getString(com.galmeto.game.room.ResourceIds.StringRes.secondsAgo));
                            }
                        } else { // 一分钟以上，一小时以内
                            // Example: 38 minutes falls in the 31–40 bucket and shows 40 plus
                            // minutesAgo.
                            if (min >= timeRange[1] && min <= timeRange[2]) {
                                sb.append(min + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[3] && min <= timeRange[4]) {
                                sb.append(timeRange[4] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[5] && min <= timeRange[6]) {
                                sb.append(timeRange[6] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[7] && min <= timeRange[8]) {
                                sb.append(timeRange[8] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[9] && min <= timeRange[10]) {
                                sb.append(timeRange[10] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[11] && min < timeRange[12]) {
                                sb.append(timeRange[1] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.hoursAgo));
                            }
                        }

                    }
                }
            } else { // 非当年
                sb.append(dateFormat.format(date));
            }

            return sb.toString();
        }
        else {
            // Same field breakdown as the English branch.
            long nowTime = System.currentTimeMillis();
            Date yesday = new Date(Long.valueOf(nowTime - DateUtils.DAY_IN_MILLIS));
            Date date = new Date(Long.valueOf(time));
            // This pattern is identical to monthDayFormat, so the year is left out even for dates
            // outside the current year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM"+context.getResources().getString(com.galmeto.game.room.ResourceIds.StringRes.monthSuffix)+"dd"+context.getResources().getString(com.galmeto.game.room.ResourceIds.StringRes.daySuffix), Locale.CHINA);
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM"+context.getResources().getString(com.galmeto.game.room.ResourceIds.StringRes.monthSuffix)+"dd"+context.getResources().getString(com.galmeto.game.room.ResourceIds.StringRes.daySuffix), Locale.CHINA);
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
            String nowYear = yearFormat.format(Long.valueOf(nowTime));
            String yyyy = yearFormat.format(date);
            String yesterdayText = monthDayFormat.format(yesday);
            String dateText = monthDayFormat.format(date);
            int[] typeRange = new int[] { 24, 60, 1000 };
            int[] timeRange = new int[] { 0, 1, 10, 11, 20, 21, 30, 31, 40, 41, 50, 51, 60 };
            // Example: diff 86,400,000 ms gives day 1 with hour, min and sec all 0, so the
            // yesterday check decides the label.
            long diff = nowTime - time;
            int day = (int) (diff / (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2])); // 天
            int hour = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) / (typeRange[1] * typeRange[1] * typeRange[2])); // 小时
            int min = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[1] * typeRange[2]) / (typeRange[1] * typeRange[2])); // 分钟
            int sec = (int) (diff % (typeRange[0] * typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[1] * typeRange[2]) % (typeRange[1] * typeRange[2]) / typeRange[2]); // 秒
            StringBuilder sb = new StringBuilder();
            if (nowYear.equals(yyyy)) {
                if (day > timeRange[0]) { // 天前
                    if (yesterdayText.equals(dateText)) {
                        sb.append(context.getString(com.galmeto.game.room.ResourceIds.StringRes.yesterday));
                    } else {
                        sb.append(dateText);
                    }
                } else { // 一天以内
                    // Example: 23 hours 59 minutes gives day 0 and hour 23, so it shows 23 plus
                    // hoursAgo.
                    if (hour > timeRange[0]) {

                        sb.append(hour + context.getString(com.galmeto.game.room.ResourceIds.StringRes.hoursAgo));

                    } else {
                        if (min <= timeRange[0]) { // 不足一分钟
                            if (sec <= timeRange[1]) {
                                sb.append(context.getString(com.galmeto.game.room.ResourceIds.StringRes.justNow));
                            } else {
                                sb.append(sec + context.getString(com.galmeto.game.room.ResourceIds.StringRes.secondsAgo));
                            }
                        } else { // 一分钟以上，一小时以内
                            // Example: 45 minutes falls in the 41–50 bucket and shows 50 plus
                            // minutesAgo.
                            if (min >= timeRange[1] && min <= timeRange[2]) {
                                sb.append(min + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[3] && min <= timeRange[4]) {
                                sb.append(timeRange[4] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[5] && min <= timeRange[6]) {
                                sb.append(timeRange[6] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[7] && min <= timeRange[8]) {
                                sb.append(timeRange[8] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[9] && min <= timeRange[10]) {
                                sb.append(timeRange[10] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.minutesAgo));
                            } else if (min >= timeRange[11] && min < timeRange[12]) {
                                sb.append(timeRange[1] + context.getString(com.galmeto.game.room.ResourceIds.StringRes.hoursAgo));
                            }
                        }

                    }
                }
            } else { // 非当年
                sb.append(dateFormat.format(date));
            }

            return sb.toString();
        }


    }

    static void sendAppMessage(int type) {
        // Builds an AppMessage with code 10086 and the fixed remaining arguments, and hands it to
        // the MessageDispatcher singleton, which delivers it to its listeners.
        MessageDispatcher.getInstance().send(new AppMessage(10086, -1, 0, null, null, null));
    }

}
