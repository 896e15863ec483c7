/*
 * Static helpers for the live room screen, most of them building, showing and returning dialogs:
 * gift-limit prompts, force-exit dialogs picked by a numeric tag, and confirm, simple and error
 * dialogs. The rest route room URLs, start share sheets and Weibo uploads, load images, check user
 * limits against the AppState and CommonSetting singletons, and map levels, counts and times to
 * resources or text. Dialog buttons are wired to small listener classes of this package, which
 * dismiss the dialog, finish the activity or start another screen. Each show method calls show()
 * itself, so callers get a dialog that is already visible, or null where a branch shows none.
 */
package com.galmeto.meshow.room.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.popup.ShareSheetPopup;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends CommonUtil, so its helpers such as getActionWebviewIntent and createMessageDialog are
 * reached here directly or through CommonUtil.
 */
public class RoomDialogUtils extends CommonUtil {


    /**
     * Package-visible so listeners such as CancelFinishListener log under this same tag.
     */
    static final String TAG = RoomDialogUtils.class.getSimpleName();

    // 英文环境下减5，其他语言减2
    public static int adjustForLanguage(Context context, int spinerCheckId) {
        // The language is read from the application context's configuration locale; for example an
        // id of 7 becomes 2 when it is "en" and 5 for any other language.
        String language = context.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        return language.equals("en") ? spinerCheckId - 5 : spinerCheckId - 2;
    }

    /**
     * Finds the room id in an intent, trying the long extra "roomId" first; only when that is
     * absent or not positive does it try the int extra "roomId", then the "roomid" query of the
     * data URI, then the "url" string extra. Each later source that parses overwrites the earlier
     * value, so the "url" extra wins over the URI, which wins over the int extra; -1 comes back
     * when none is found.
     */
    public static long parseRoomId(Intent intent) {
        DebugLog.logVerbose(TAG, "getRoomId:" + intent);
        // getLongExtra gives the -1 default both when the extra is missing and when it was stored
        // as an int, which the fallback below covers.
        long roomId = intent.getLongExtra("roomId", -1);
        if (roomId <= 0) {
            // no long roomId extra: fall back to the int extra, the uri query and the "url" extra
            roomId = intent.getIntExtra("roomId", -1);
            Uri uri = intent.getData();
            if (uri != null) {
                String uriString = uri.getQueryParameter("roomid");
                DebugLog.logVerbose(TAG, ">>>getQueryParameter roomId = " + uriString);
                // A missing query parameter yields null and parseLong throws; the exception is
                // only printed, keeping the int-extra value. For ?roomid=abc with an int extra of
                // 42, 42 is kept.
                try {
                    roomId = Long.parseLong(uriString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String kupaiId = intent.getStringExtra("url");
            DebugLog.logInfo(TAG, "kupaiid = " + kupaiId);
            // Parsed last, so a numeric "url" extra replaces any value taken from the URI.
            if (kupaiId != null) {
                try {
                    roomId = Long.parseLong(kupaiId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return roomId;
    }

    /**
     * Shows the prompt for a gift the user may not send, chosen by the limit type that
     * checkUserLimit also tests; the action button carries a web view intent to the matching shop
     * or help page. Returns null and shows nothing when no web view intent is available.
     */
    public static Dialog showGiftLimitDialog(Context context, int type, long roomId){
        DebugLog.logVerbose(TAG, "isGiftLimited:" + type);
        Dialog dialog = null;
        Intent intent = getActionWebviewIntent(context);
        if (intent != null) {
            switch (type) {
                // Types 2 and 3 differ only in the message text: both open the VIP shop with the
                // room id as referrer and pass request code 1, while the other cases pass 0.
                case 2:
                    String str =  context.getString(ResourceIds.StringIds.gift_limit_vip);
                    String btnString = context.getString(ResourceIds.StringIds.gift_limit_buy_btn);
                    intent.putExtra("ActionWebview.url", "http://m.liveshow.example/APP/shop?type=vip&referrerId=" + roomId);
                    intent.putExtra("ActionWebview.title", context.getString(ResourceIds.StringIds.shop_title));
                    dialog = RoomDialogUtils.showBelongsDialog(context, str, btnString, intent, 1);
                    break;
                case 3:
                    String belongStr = context.getString(ResourceIds.StringIds.gift_limit_official_vip);
                    String carBtnStr = context.getString(ResourceIds.StringIds.gift_limit_buy_btn);
                    intent.putExtra("ActionWebview.url", "http://m.liveshow.example/APP/shop?type=vip&referrerId=" + roomId);
                    intent.putExtra("ActionWebview.title", context.getString(ResourceIds.StringIds.shop_title));
                    dialog = RoomDialogUtils.showBelongsDialog(context, belongStr, carBtnStr, intent, 1);
                    break;
                // Type 4 points to the rich-level help page and uses the help title for both the
                // button and the page.
                case 4:
                    str =  context.getString(ResourceIds.StringIds.gift_limit_rich_level);
                    btnString = context.getString(ResourceIds.StringIds.rich_level_help);
                    intent.putExtra("ActionWebview.title", context.getString(ResourceIds.StringIds.rich_level_help));
                    intent.putExtra("ActionWebview.url", "http://www.liveshow.example/m/help/rich_level.html");
                    dialog = showBelongsDialog(context, str, btnString, intent, 0);
                    break;
                // Types 5 and 6 share the ticket shop page and differ only in the message; the
                // variables declared in case 3 are reused, since all cases of a switch share one
                // scope.
                case 5:
                    belongStr =  context.getString(ResourceIds.StringIds.gift_limit_lucky_id_5);
                    carBtnStr = context.getString(ResourceIds.StringIds.gift_limit_buy_btn);
                    intent.putExtra("ActionWebview.title", context.getString(ResourceIds.StringIds.lucky_id_shop_title));
                    intent.putExtra("ActionWebview.url", "http://m.liveshow.example/appshop/ticket?referrerId=" + roomId);
                    dialog = showBelongsDialog(context, belongStr, carBtnStr, intent, 0);
                    break;
                case 6:
                    belongStr =  context.getString(ResourceIds.StringIds.gift_limit_lucky_id_4);
                    carBtnStr = context.getString(ResourceIds.StringIds.gift_limit_buy_btn);
                    intent.putExtra("ActionWebview.title", context.getString(ResourceIds.StringIds.lucky_id_shop_title));
                    intent.putExtra("ActionWebview.url", "http://m.liveshow.example/appshop/ticket?referrerId=" + roomId);
                    dialog = showBelongsDialog(context, belongStr, carBtnStr, intent, 0);
                    break;
                // Unknown types, 0 included, show a default text and pass the intent with no URL
                // or title extra.
                default:
                    String msgStr = context.getString(ResourceIds.StringIds.gift_limit_default);
                    String btnStr = context.getString(ResourceIds.StringIds.gift_limit_default_btn);
                    dialog = showBelongsDialog(context, msgStr, btnStr, intent, 0);
            }
        }

        return dialog;
    }

    /**
     * Builds, shows and returns a KkDialog with optional buttons: a null button text leaves that
     * button out. Texts pass through String.valueOf, so any styling spans on them are dropped.
     */
    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence msg, CharSequence positiveBtnMsg, DialogInterface.OnClickListener positiveListener, CharSequence negativeBtnMsg, DialogInterface.OnClickListener negativeListener, boolean isCancelable) {
        KkDialogBuilder builder = new KkDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (positiveBtnMsg != null)
            builder.setPositiveButton(String.valueOf(positiveBtnMsg), positiveListener);
        if (negativeBtnMsg != null) {
            builder.setNegativeButton(String.valueOf(negativeBtnMsg), negativeListener);
        }
        // A lone button is drawn in the highlight color; with two buttons, or none, the builder's
        // own colors stay.
        if (positiveBtnMsg == null && negativeBtnMsg != null) builder.setNegativeColor(context.getResources().getColor(ResourceIds.ColorIds.dialog_button_highlight));
        if (negativeBtnMsg == null && positiveBtnMsg != null) builder.setPositiveColor(context.getResources().getColor(ResourceIds.ColorIds.dialog_button_highlight));
        builder.setCancelable(isCancelable);
        Dialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Shows the gift-limit dialog with a message, an action button and a close button. The action
     * button hands the dialog, intent, request code and context to IntentResultClickListener; the
     * close button goes to DialogDismissListener. The layout is inflated with no parent, which the
     * lint suppression covers, because a dialog has no parent view until setContentView.
     */
    @SuppressLint("InflateParams")
    private static Dialog showBelongsDialog(Context context, String msg, String btnstr, Intent intent, int requestCode) {
        DebugLog.logVerbose(TAG, "showGiftBelongsDialog:" + msg + "  " + btnstr + "  " + requestCode);

        Dialog belongsDialog = new Dialog(context, ResourceIds.StyleIds.dialog_theme);
        // A tap outside cancels it; no cancel listener is set here, so the activity stays open.
        belongsDialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(ResourceIds.LayoutIds.gift_belongs_dialog,
                null);

        TextView giftName = (TextView) contentView.findViewById(ResourceIds.ViewIds.dialog_message);
        giftName.setText(msg);

        Button sendBtn = (Button) contentView.findViewById(ResourceIds.ViewIds.dialog_action_btn);
        sendBtn.setText(btnstr);
        sendBtn.setOnClickListener(new IntentResultClickListener(belongsDialog, intent, requestCode, context));

        View closeBtn = contentView.findViewById(ResourceIds.ViewIds.dialog_close_btn);
        closeBtn.setOnClickListener(new DialogDismissListener(belongsDialog));

        belongsDialog.setContentView(contentView);
        belongsDialog.show();
        return belongsDialog;
    }

    /**
     * Shows the dialog for a forced exit described by the bundle, in two steps. The first switch
     * replaces the bundle's message with a local string for known tags; tag 2 and unknown tags
     * keep the bundle text. The second switch picks the form: a plain message dialog, the
     * buy-mount dialog for 2, login prompts for 4, 5, 6 and 7, an exit dialog after clearing the
     * session for 8, and otherwise a custom dialog built from the bundle's button texts and URLs.
     */
    public static Dialog showForceExitDialog(AbstractRoomFragment fragment, long userId, Bundle bundle) {
        DebugLog.logVerbose("TAG", "showForceExitDialog");

        // getInt returns 0 when "forceTag" is missing; 0 matches no case in the first switch and
        // falls to the custom default dialog in the second.
        int tag = bundle.getInt("forceTag");
        CharSequence title = bundle.getCharSequence("forceTitle");
        CharSequence msg = bundle.getCharSequence("forceMsg");
        CharSequence forcePositiveStr = bundle.getCharSequence("forcePositiveStr");
        CharSequence forcePositiveUrl = bundle.getCharSequence("forcePositiveUrl");
        CharSequence forceCancelStr = bundle.getCharSequence("forceCancelStr");
        CharSequence forceCancelUrl = bundle.getCharSequence("forceCancelUrl");

        DebugLog.logInfo(TAG, "tag = " + tag);
        DebugLog.logInfo(TAG, "title = " + title);
        DebugLog.logInfo(TAG, "msg = " + msg);
        DebugLog.logInfo(TAG, "forcePositiveStr = " + forcePositiveStr);
        DebugLog.logInfo(TAG, "forcePositiveUrl = " + forcePositiveUrl);
        DebugLog.logInfo(TAG, "forceCancelStr = " + forceCancelStr);
        DebugLog.logInfo(TAG, "forceCancelUrl = " + forceCancelUrl);

        switch (tag){
            case 1:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_account_exists);
                break;
            case 3:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_invalid_account);
                break;
            case 4:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_password_changed);
                break;
            case 5:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_login_elsewhere);
                break;
            case 6:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_ip_error);
                break;
            case 7:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_login_other_place);
                break;
            case 8:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_system_upgrade);
                break;
            case 9:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_left_room);
                break;
            case 10:
                // Tags 10 and 12 show the muted text only when the logged-in profile has actor tag
                // 1 and its user id equals userId; any other viewer sees the system-upgrade text.
                if(CommonSetting.getInstance().getProfileActorTag() == 1 && CommonSetting.getInstance().getProfileUserId() == userId)
                    msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_room_muted);
                else
                    msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_system_upgrade);
                break;
            case 11:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_account_error);
                break;
            case 12:
                if(CommonSetting.getInstance().getProfileActorTag() == 1 && CommonSetting.getInstance().getProfileUserId() == userId)
                    msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_mic_muted);
                else
                    msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_system_upgrade);
                break;
            case 14:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_room_closed);
                break;
            case 15:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_room_closed_by_admin);
                break;
            case 16:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_actor_network_error);
                break;
            case 17:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.force_exit_too_frequent);
                break;
            case 100:
                msg = fragment.getRoomActivity().getString(ResourceIds.StringIds.network_failed);
                break;
        }

        DebugLog.logVerbose(TAG, "msgStr = " + msg);
        Dialog dialog = null;
        switch (tag) {
            case 1:
            case 3:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 100:
                // createMessageDialog may return null, in which case nothing is shown and null is
                // returned.
                dialog = CommonUtil.createMessageDialog(fragment.getRoomActivity(), msg);
                if (dialog != null){
                    dialog.show();
                }
                break;
            case 2:
                // Tag 2 keeps the bundle message, which may hold links; LinkMovementMethod makes
                // them clickable. Outside touches don't close this dialog; the cancel button goes
                // to DismissAndFinishListener and the buy button to BelongsDialogClickListener,
                // which opens the VIP shop and finishes the activity.
                BaseKKRoom context = fragment.getRoomActivity();
                dialog = new Dialog(context, ResourceIds.StyleIds.dialog_theme);
                dialog.setCanceledOnTouchOutside(false);

                LayoutInflater inflater = LayoutInflater.from(context);
                View contentView = inflater.inflate(ResourceIds.LayoutIds.buy_mount_dialog,
                        null);
                TextView messageView = (TextView) contentView.findViewById(ResourceIds.ViewIds.mount_message);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setText(msg);
                View cancelBtn = contentView.findViewById(ResourceIds.ViewIds.mount_cancel_btn);
                cancelBtn.setOnClickListener(new DismissAndFinishListener(dialog,context));

                View buyMountBtn = contentView.findViewById(ResourceIds.ViewIds.buy_mount_btn);
                buyMountBtn.setOnClickListener(new BelongsDialogClickListener(dialog, context, userId));
                dialog.setContentView(contentView);

                dialog.show();
                break;
            case 4:
            case 6:
                // A missing bundle title falls back to the app name. showConfirmDialog is called
                // with isCancelable false; the login-again button gets userId through
                // LoginIntentListener and cancel goes to RoomDialogFinishListener.
                if (title == null)
                    title = ResourceHelper.getAppName();
                DialogInterface.OnClickListener yesListener = new LoginIntentListener(fragment, userId);
                DialogInterface.OnClickListener noListener = new RoomDialogFinishListener(fragment);
                dialog = RoomDialogUtils.showConfirmDialog(fragment.getRoomActivity(), title, msg, fragment.getRoomActivity().getString(ResourceIds.StringIds.login_again), yesListener, fragment.getRoomActivity().getString(ResourceIds.StringIds.cancel), noListener, false);
                break;
            case 5:
            case 7:
                // Tags 5 and 7 always use the app name as title and ignore the bundle title.
                String btnTitle = ResourceHelper.getAppName();
                yesListener = new ExitRoomListener(fragment);
                noListener = new RoomCancelFinishListener(fragment);
                String btnStr = fragment.getRoomActivity().getString(ResourceIds.StringIds.login_now);
                dialog = showConfirmDialog(fragment.getRoomActivity(), btnTitle, msg, btnStr, yesListener, fragment.getRoomActivity().getString(ResourceIds.StringIds.cancel), noListener, false);
                break;
            case 8:
                // The session token is cleared before the dialog shows, so the stored session is
                // gone whichever button the user then picks.
                CommonSetting.getInstance().setSessionToken(null);
                dialog = RoomDialogUtils.showSimpleDialog(fragment, ResourceHelper.getAppName(), String.valueOf(msg), true);
                break;
            default:
                Context exitContext = fragment.getRoomActivity();
                DebugLog.logVerbose(TAG, "showCommonExitDialog");
                // Default, for tag 0 and any tag not listed above: a custom dialog from the
                // bundle. Outside touches don't close it, and cancelling it finishes the activity
                // through CancelFinishListener.
                dialog = new Dialog(exitContext, ResourceIds.StyleIds.dialog_theme);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new CancelFinishListener(exitContext));
                LayoutInflater exitInflater = LayoutInflater.from(exitContext);
                View exitView = exitInflater.inflate(ResourceIds.LayoutIds.common_exit_dialog,
                        null);

                TextView titleView = (TextView) exitView.findViewById(ResourceIds.ViewIds.dialog_title);
                TextView msgView = (TextView) exitView.findViewById(ResourceIds.ViewIds.dialog_message);
                Button yesBtn = (Button) exitView.findViewById(ResourceIds.ViewIds.dialog_confirm_btn);
                Button noBtn = (Button) exitView.findViewById(ResourceIds.ViewIds.dialog_close_btn);
                View bottomLinear = exitView.findViewById(ResourceIds.ViewIds.dialog_bottom_line);
                // The divider starts hidden and is shown again only when there is a cancel button.
                bottomLinear.setVisibility(View.GONE);
                if (title == null)
                    title = ResourceHelper.getAppName();
                titleView.setText(title);
                // A String message, which local strings from getString always are, is parsed as
                // HTML; any other CharSequence from the bundle is set as is, keeping its spans.
                if (msg instanceof String)
                    msgView.setText(Html.fromHtml((String) msg));
                else
                    msgView.setText(msg);
                // Without a bundle text the positive button reads confirm; LoginRedirectListener
                // gets the positive URL, the tag and userId.
                yesBtn.setText(forcePositiveStr == null ? exitContext.getString(ResourceIds.StringIds.confirm) : forcePositiveStr);
                yesBtn.setVisibility(View.VISIBLE);
                yesBtn.setOnClickListener(new LoginRedirectListener(dialog, exitContext, forcePositiveUrl, tag, userId));
                // isEmpty treats null and "" alike, so either one hides the cancel button;
                // otherwise DialogFinishListener gets the cancel URL.
                if(TextUtils.isEmpty(forceCancelStr)){
                    noBtn.setVisibility(View.GONE);
                    bottomLinear.setVisibility(View.GONE);
                }else {
                    noBtn.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.VISIBLE);
                    noBtn.setText(forceCancelStr);
                    noBtn.setOnClickListener(new DialogFinishListener(dialog, exitContext, forceCancelUrl));
                }
                dialog.setContentView(exitView);
                dialog.show();
        }
        return dialog;
    }

    /**
     * Shows a non-cancelable KkDialog whose exit button runs fragment.exitRoom through
     * RoomExitClickListener and whose cancel button goes to DialogConfirmListener. Returns null
     * and shows nothing when the fragment or its room activity is null.
     */
    public static Dialog showSimpleDialog(AbstractRoomFragment fragment, CharSequence title, CharSequence msg, boolean isKeepLive) {
        KkDialog dialog = null;
        if (fragment != null && fragment.getRoomActivity() != null){
            KkDialogBuilder builder = new KkDialogBuilder(fragment.getRoomActivity());
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(false);

            builder.setPositiveButton(ResourceIds.StringIds.exit, new RoomExitClickListener(fragment));
            builder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogConfirmListener(true,fragment));
            dialog = builder.create();
            dialog.show();
        }
        return dialog;
    }



    public static void getQqAppId() {
    }

    /**
     * Puts a share sheet into the popup controller and shows it at the bottom; the confirm
     * listener gets the controller. The ShareSheetPopup constructor takes shareUrl before picUrl,
     * the reverse of this method's parameter order.
     */
    public static void showSharePopup(Context context, PopupController popupController, String title, String content, String picUrl, String shareUrl) {
        ShareSheetPopup sharePopup = new ShareSheetPopup(context, title, content, shareUrl, picUrl);
        sharePopup.setConfirmListener(new SharePopupCloseListener(popupController));
        popupController.showContent(sharePopup);
        // 80 is the value of Gravity.BOTTOM.
        popupController.showAtGravity(80);
    }

    /**
     * Posts a picture with text to the Weibo upload endpoint through AsyncWeiboRunner, which
     * reports to listener. Without a context or a stored access token it returns at once and the
     * listener is never called.
     */
    public static void shareToWeibo(Context ctx, final RequestListener listener, String picPath, String shareText) {
        try {
            String accesToken = AppState.getInstance().getWeiboAccessToken();
            if(ctx == null || TextUtils.isEmpty(accesToken)){
                return;
            }
            // 发原创微薄
            WeiboParameters params = new WeiboParameters();
            params.add("source", "YOUR_WEIBO_APP_KEY");
            // 添加微薄的图片，picPath为图片的路径参数
            params.add("pic", picPath);
            params.add("access_token", accesToken);
            // An empty or null text is replaced by the share description from the app's share
            // settings.
            if(TextUtils.isEmpty(shareText)){
                shareText = AppState.getInstance().getShareSetting().getShareWeiboDesc();
            }
            params.add("status", shareText);
            AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/upload.json", params, "POST", listener);
        }catch (WeiboException e){
            e.printStackTrace();
        }
    }

    /**
     * Loads an image from a URL in the background through AvatarLoadTask. A null or empty URL
     * reports -1 to onLoadFailed at once, and a null listener is allowed in that branch.
     */
    public static void loadImageAsync(String url, ImageLoadCallback listener) {
        DebugLog.logVerbose(TAG, "asyncLoadImg " + url);
        if (TextUtils.isEmpty(url)) {
            if (listener != null)
                listener.onLoadFailed(-1);
        } else {
            new AvatarLoadTask(listener).execute(url);
        }
    }

    /**
     * Callback for loadImageAsync; the error code -1 marks an empty URL.
     */
    public interface ImageLoadCallback {

        void onLoaded(Bitmap bitmap);

        void onLoadFailed(int errorCode);
    }

    /**
     * Returns true when the user fails the limit of the given type, the same types that
     * showGiftLimitDialog maps to prompts. Type 0 never fails and any type not listed, 1 for
     * example, always does.
     */
    public static boolean checkUserLimit(int type) {
        boolean ret = false;
        switch (type) {
            case 0:
                break;
            case 4:
                // Rich level 10 fails, 11 passes.
                ret = AppState.getInstance().getRichLevel() < 11;
                break;
            case 3:
                // Passes only for these three VIP type ids.
                ret = AppState.getInstance().getVipType() != 100001
                        && AppState.getInstance().getVipType() != 100004
                        && AppState.getInstance().getVipType() != 100003;
                break;
            case 5:
                // Passes for a positive room source of at most five digits: 12345 passes, 123456
                // fails, and 0 or a negative value fails.
                int roomSrc = AppState.getInstance().getRoomSource();
                ret = !(roomSrc > 0 && String.valueOf(roomSrc).length() <= 5);
                break;
            case 6:
                roomSrc = AppState.getInstance().getRoomSource();
                // Same test with at most four digits, so 12345 fails here.
                ret = !(roomSrc > 0 && String.valueOf(roomSrc).length() <= 4);
                break;
            case 2:
                // Any positive VIP type passes; 0 or a negative type fails.
                ret = !(AppState.getInstance().getVipType() > 0);
                break;
            default:
                ret = true;
        }
        return ret;
    }

    /**
     * Acts on a fixed set of room URLs and returns true only when the login or register screen was
     * started. The pay, shop, guard and share URLs still act but return false; any other URL, null
     * included since equals is called on the constant, does nothing and returns false.
     */
    public static boolean handleRoomUrl(AbstractRoomFragment fragment, String url, long userId) {
        boolean result = false;
        if ("http://www.liveshow.example/loginFromRoom".equals(url)) {
            try {
                // Screens are loaded by class name; a ClassNotFoundException is printed and leaves
                // result false. userId is passed as the "roomId" extra together with the back
                // class.
                Intent intent = new Intent(fragment.getRoomActivity(), Class.forName("com.galmeto.meshow.account.UserLogin"));
                intent.putExtra("backClass", "meshow.chatroom");
                intent.putExtra("roomId", userId);
                fragment.getRoomActivity().startActivity(intent);
                result = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if ("http://www.liveshow.example/registerFromRoom".equals(url)) {
            try {
                Intent intent = new Intent(fragment.getRoomActivity(), Class.forName("com.galmeto.meshow.account.UserRegister"));
                intent.putExtra("backClass", "meshow.chatroom");
                intent.putExtra("roomId", userId);
                fragment.getRoomActivity().startActivity(intent);
                result = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else if ("http://www.liveshow.example/payFromRoom".equals(url)) {
            try {
                Intent intent = new Intent(fragment.getRoomActivity(), Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
                intent.putExtra("PaymentMethods.roomid", userId);
                fragment.getRoomActivity().startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if ("http://www.liveshow.example/buyPropFromRoom".equals(url)) {
            openVipShop(fragment.getRoomActivity(), userId, 0);
        } else if ("http://www.liveroom.example/buyGuardBronzeFromRoom".equals(url)) {
            // The bronze URL opens guard popup 1, the silver one popup 2.
            fragment.showGuardPopup(1);
        } else if ("http://www.liveroom.example/buyGuardSilverFromRoom".equals(url)) {
            fragment.showGuardPopup(2);
        } else if ("http://www.liveshow.example/share".equals(url)) {
            // The share sheet gets the room info and is shown from the bottom by the fragment's
            // popup manager.
            fragment.mPopupManager.showContent(new ShareSheetPopup(fragment.getRoomActivity(), fragment.getRoomInfo(), 0));
            fragment.mPopupManager.showFromBottom(0);
        } else if ("http://www.liveshow.example/extra/ticket".equals(url)) {

        }
        return result;
    }

    /**
     * Leaves the room for the login screen; a room id makes the login come back to that room.
     * The login screen takes no type.
     */
    static void leaveRoom(Activity activity, long roomId, int type) {
        try {
            // The screen is loaded by class name; when the class is missing the exception is
            // printed and nothing starts.
            Intent intent = new Intent(activity, Class.forName("com.galmeto.meshow.account.UserLogin"));
            if (roomId > 0) {
                intent.putExtra("backClass", StoragePaths.chatRoomName);
                intent.putExtra("roomId", roomId);
            }
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the shop web page in the given activity: type 0 gives the VIP shop, any other type the
     * car shop, with userId as referrer. Started for result with request code 1, so the answer
     * comes back to that activity's onActivityResult; nothing happens when the activity is null or
     * no web view intent is available.
     */
    static void openVipShop(Activity fragment, long userId, int type) {
        if (fragment != null && fragment instanceof Activity) {
            Intent in = CommonUtil.getActionWebviewIntent(fragment);
            if (in != null) {
                if (type == 0)
                    in.putExtra("ActionWebview.url", "http://m.liveshow.example/APP/shop?type=vip&referrerId=" + userId);
                else
                    in.putExtra("ActionWebview.url", "http://m.liveshow.example/APP/shop?type=car&referrerId=" + userId);
                in.putExtra("ActionWebview.title", fragment.getString(ResourceIds.StringIds.shop_title));
                fragment.startActivityForResult(in, 1);
            }
        }
    }

    public static boolean isNoVipOrCar() {
        int v = AppState.getInstance().getVipId();
        int c = AppState.getInstance().getCarId();
        // True only when both the VIP id and the car id are 0.
        boolean isNoCarOrVip = v == 0 && c == 0;
        return isNoCarOrVip;
    }

    /**
     * A dialog with the given message and one button that closes it.
     */
    public static Dialog showErrorDialog(Context context, int messageId) {
        KkDialogBuilder builder = new KkDialogBuilder(context);
        builder.setMessage(messageId);
        builder.setPositiveButton(ResourceIds.StringIds.confirm, null);
        KkDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Whether the text holds an emoji (a character outside the basic plane, or a symbol of the
     * emoji blocks), which the room chat does not take.
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The microphone can be muted only on a device that has one.
     */
    public static boolean isMuteSupported() {
        Context context = ResourceHelper.getContext();
        // False when ResourceHelper has no context yet, as well as on devices without the
        // microphone feature.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * Whether the device shows a bottom smart bar below the app.
     */
    public static boolean hasBottomBar() {
        return CommonUtil.hasSmartBar();
    }

    /**
     * Height in dp of the device's bottom smart bar; 0 without one.
     */
    public static int getBottomBarHeight(Activity activity) {
        // A fixed 48 whenever a smart bar is present; the activity is not read.
        return hasBottomBar() ? 48 : 0;
    }

    /**
     * Widest a popup may be, in dp: the screen width.
     */
    public static int getMaxPopupWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density, truncated: 1080 px at density 3.0 gives 360, and 1080 at
        // 2.625 gives 411.
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Returns a size in pixels: the screen density times 30, 40, 41 or 45 by level band. Levels
     * below 0 or above 32 give 0. Level 25 at density 2.0 gives 80; level 27 at density 1.5 gives
     * 61.5, truncated to 61.
     */
    public static int getItemSizeForLevel(int level) {
        float density = 0;
        if (level >= 0 && level <= 22) {
            density = StoragePaths.density * 30;
        }else if (level >= 23 && level <= 26) {
            density = StoragePaths.density * 40;
        }else if (level >= 27 && level <= 28) {
            density = StoragePaths.density * 41;
        }else if (level >= 29 && level <= 32){
            density = StoragePaths.density * 45;
        }
        return (int) density;
    }

    public static List<String> getTagList() {
        // Never null: a null or empty tag string gives an empty list. Pieces left empty by doubled
        // commas are dropped, so "a,,b," gives [a, b].
        List<String> tagList = new ArrayList<String>();
        String tags = AppState.getInstance().getTags();
        if (!TextUtils.isEmpty(tags)) {
            String[] tagArray = tags.split(",");
            for (int i = 0; i < tagArray.length; i++) {
                if (!TextUtils.isEmpty(tagArray[i])) {
                    tagList.add(tagArray[i]);
                }
            }
        }
        return tagList;
    }

    /**
     * Picks a background by member count, looking the drawable id up by name: 50000 and up bg1,
     * 10000 up bg2, 5000 up bg3, fewer bg4. For 12000 it returns bg2.
     */
    public static int getMemberCountBg(int userCount) {
        int bgId = ResourceHelper.getDrawableId("kk_room_mem_count_bg4");
        if (userCount >= 50000) {
            bgId = ResourceHelper.getDrawableId("kk_room_mem_count_bg1");
        } else if (userCount >= 10000) {
            bgId = ResourceHelper.getDrawableId("kk_room_mem_count_bg2");
        } else if (userCount >= 5000) {
            bgId = ResourceHelper.getDrawableId("kk_room_mem_count_bg3");
        }
        return bgId;
    }

    /**
     * Levels 0 to 19 map to their own icon; any higher level, and any negative level, gets the
     * level 19 icon.
     */
    public static int getIconResId(int level) {
        int iconResId = 0;
        switch (level) {
            case 0:
                iconResId = ResourceIds.DrawableIds.level_icon_0;
                break;
            case 1:
                iconResId = ResourceIds.DrawableIds.level_icon_1;
                break;
            case 2:
                iconResId = ResourceIds.DrawableIds.level_icon_2;
                break;
            case 3:
                iconResId = ResourceIds.DrawableIds.level_icon_3;
                break;
            case 4:
                iconResId = ResourceIds.DrawableIds.level_icon_4;
                break;
            case 5:
                iconResId = ResourceIds.DrawableIds.level_icon_5;
                break;
            case 6:
                iconResId = ResourceIds.DrawableIds.level_icon_6;
                break;
            case 7:
                iconResId = ResourceIds.DrawableIds.level_icon_7;
                break;
            case 8:
                iconResId = ResourceIds.DrawableIds.level_icon_8;
                break;
            case 9:
                iconResId = ResourceIds.DrawableIds.level_icon_9;
                break;
            case 10:
                iconResId = ResourceIds.DrawableIds.level_icon_10;
                break;
            case 11:
                iconResId = ResourceIds.DrawableIds.level_icon_11;
                break;
            case 12:
                iconResId = ResourceIds.DrawableIds.level_icon_12;
                break;
            case 13:
                iconResId = ResourceIds.DrawableIds.level_icon_13;
                break;
            case 14:
                iconResId = ResourceIds.DrawableIds.level_icon_14;
                break;
            case 15:
                iconResId = ResourceIds.DrawableIds.level_icon_15;
                break;
            case 16:
                iconResId = ResourceIds.DrawableIds.level_icon_16;
                break;
            case 17:
                iconResId = ResourceIds.DrawableIds.level_icon_17;
                break;
            case 18:
                iconResId = ResourceIds.DrawableIds.level_icon_18;
                break;
            case 19:
                iconResId = ResourceIds.DrawableIds.level_icon_19;
                break;
            default:
                iconResId = ResourceIds.DrawableIds.level_icon_19;

        }
        return iconResId;
    }

    /**
     * 格式化时间：HH:mm
     *
     * @param time long 类型的时间
     */
    public static String formatTime(long time) {
        // A formatter made per call is never shared between threads, which SimpleDateFormat does
        // not support; the epoch milliseconds are shown in the default time zone, so 0 gives 08:00
        // at UTC+8.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(time);
    }

    // 遇到 XML 不允许的字符时返回 true（#x0 也按允许处理），全部允许时返回 false
    public static boolean isValidXmlText(String xmlText) {
        int length = xmlText.length();
        boolean isValid = true;
        for (int i = 0; i < length; ++i) {
            final char c = xmlText.charAt(i);
            // #x0 | #x9 | #xA | #xD
            if (c == 0x0 || c == 0x9 || c == 0xA || c == 0xD) {
                continue;
                // #x20 - #xD7FF
            } else if (c >= 0x20 && c <= 0xD7FF) {
                continue;
                // #xE000 - #xFFFD
            } else if (c >= 0xE000 && c <= 0xFFFD) {
                continue;
                // #x10000 - #x10FFFF
            } else if (Character.isHighSurrogate(c) && i + 1 < length && Character.isLowSurrogate(xmlText.charAt(i + 1))) {
                ++i;
                continue;
            } else {
                return isValid;
            }
        }
        // Reached only when every char passed.
        isValid = false;
        return isValid;
    }
}
