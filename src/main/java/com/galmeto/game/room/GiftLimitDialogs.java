/*
 * Static helpers for gift restrictions and navigation. isGiftRestricted decides from a limit type
 * and the user's settings whether a gift is blocked. createGiftDialog shows the matching
 * explanation through showGiftBelongsDialog, whose buttons use DialogOkListener and
 * DialogDismissListener. openNameCard, enterRoom and enterRoomFromInfo start other screens; the
 * room methods accept only positive room ids.
 */
package com.galmeto.game.room;

import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.game.room.ResourceIds.LayoutRes;
import com.galmeto.game.room.ResourceIds.StringRes;
import com.galmeto.game.room.ResourceIds.StyleRes;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.main.ActionWebview;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 把各种礼物限制Dialog的建立方法集合于此
 */
public class GiftLimitDialogs {
    /**
     * logTag is package-visible so DialogOkListener logs under the same tag.
     */
    final static String logTag = GiftLimitDialogs.class.getSimpleName();

    /**
     * isGiftLimited is the limit type that isGiftRestricted takes. The dialog is already showing
     * when it is returned, and userId is appended to the shop urls as the referrer.
     */
    public static Dialog createGiftDialog(Context context, int isGiftLimited, long userId) {
        Dialog giftdialog;
        Intent intent;
        DebugLog.logVerbose(logTag, "isGiftLimited:" + isGiftLimited);
        // Types 5 and 6 open the ticket shop with request code 0. Types 2 and 3 open the VIP shop
        // with request code 1, and type 4 opens the level help page. Any other value, including 0,
        // gets a plain dialog whose OK button only closes it.
        switch (isGiftLimited) {
            case 5:
                String message5 = context.getString(StringRes.giftLimitFiveDigitMessage);
                String button5 = context.getString(StringRes.giftLimitBuy);
                intent = new Intent(context, ActionWebview.class);
                intent.putExtra("ActionWebview.title", context.getString(StringRes.ticketShopTitle));
                intent.putExtra("ActionWebview.url", "http://m.liveshow.example/appshop/ticket?referrerId=" + userId);
                giftdialog = showGiftBelongsDialog(context, message5, button5, intent, 0);
                break;
            case 6:
                String message6 = context.getString(StringRes.giftLimitFourDigitMessage);
                String button6 = context.getString(StringRes.giftLimitBuy);
                intent = new Intent(context, ActionWebview.class);
                intent.putExtra("ActionWebview.title", context.getString(StringRes.ticketShopTitle));
                intent.putExtra("ActionWebview.url", "http://m.liveshow.example/appshop/ticket?referrerId=" + userId);
                giftdialog = showGiftBelongsDialog(context, message6, button6, intent, 0);
                break;
            // Types 3 and 2 differ only in their message text; both use the VIP shop and request
            // code 1.
            case 3:
                String message = context.getString(StringRes.giftLimitUserMessage);
                String button = context.getString(StringRes.giftLimitBuy);
                intent = new Intent(context, ActionWebview.class);
                intent.putExtra("ActionWebview.url", "http://m.liveshow.example/APP/shop?type=vip&referrerId=" + userId);
                intent.putExtra("ActionWebview.title", context.getString(StringRes.vipShopTitle));
                giftdialog = showGiftBelongsDialog(context, message, button, intent, 1);
                break;
            case 2:
                String message2 = context.getString(StringRes.giftLimitVipMessage);
                String button2 = context.getString(StringRes.giftLimitBuy);
                intent = new Intent(context, ActionWebview.class);
                intent.putExtra("ActionWebview.url", "http://m.liveshow.example/APP/shop?type=vip&referrerId=" + userId);
                intent.putExtra("ActionWebview.title", context.getString(StringRes.vipShopTitle));
                giftdialog = showGiftBelongsDialog(context, message2, button2, intent, 1);
                break;
            case 4:
                String message4 = context.getString(StringRes.giftLimitLevelMessage);
                String button4 = context.getString(StringRes.levelHelp);
                intent = new Intent(context, ActionWebview.class);
                intent.putExtra("ActionWebview.title", context.getString(StringRes.levelHelp));
                intent.putExtra("ActionWebview.url", "http://www.liveshow.example/m/help/rich_level.html");
                giftdialog = showGiftBelongsDialog(context, message4, button4, intent, 0);
                break;
            // With a null intent, the OK button only dismisses the dialog.
            default:
                String message3 = context.getString(StringRes.giftLimitDefaultMessage);
                String button3 = context.getString(StringRes.dialogOk);
                giftdialog = showGiftBelongsDialog(context, message3, button3, null, 0);
                break;
        }
        return giftdialog;
    }

    /**
     * 用来显示当出现礼物不属于用户的弹出框
     *
     * @param reqCode    跳转的Activity的标志码
     */
    private static Dialog showGiftBelongsDialog(Context context, String message,
                                                String appendText, Intent okIntent, int reqCode) {
        View view;
        Dialog dialog;
        DebugLog.logVerbose(logTag, "showGiftBelongsDialog:" + message + "  " + appendText + "  " + reqCode);
        // A tap outside the dialog closes it, in addition to the close control.
        dialog = new Dialog(context, StyleRes.giftDialog);
        dialog.setCanceledOnTouchOutside(true);
        view = LayoutInflater.from(context).inflate(LayoutRes.giftLimitDialog, null);
        ((TextView) view.findViewById(IdRes.dialogMessage)).setText(message);
        Button btnAppend = (Button) view.findViewById(IdRes.dialogButton);
        btnAppend.setText(appendText);
        // The button always dismisses the dialog, then starts okIntent for reqCode when okIntent
        // is non-null.
        btnAppend.setOnClickListener(new DialogOkListener(dialog, okIntent, reqCode, context));
        view.findViewById(IdRes.dialogClose).setOnClickListener(new DialogDismissListener(dialog));
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * The name-card screen is looked up by class name at run time. If that class cannot be found,
     * the stack trace is printed and nothing opens.
     */
    public static final void openNameCard(final Context context, final long userId) {
        try {
            Intent intent = new Intent(context, Class.forName("com.galmeto.game.namecard.NameCard"));
            intent.putExtra("userId", userId);
            context.startActivity(intent);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the current user may not send a gift of this limit type. Type 0 is never
     * restricted, and unknown types are always restricted. Cases that pass their check break out
     * to the final false.
     */
    public static boolean isGiftRestricted(int giftLimitType) {
        switch (giftLimitType) {
            case 0:
                // 不限制
                return false;
            // Type 2 blocks users whose user id is 0 or less.
            case 2:
                if (GameSettings.getInstance().getUserId() <= 0) {
                    return true;
                }
                break;
            // Type 3 lets through only the single user id written below.
            case 3:
                // 只有指定用户可以送礼
                if (GameSettings.getInstance().getUserId() != 100001) {

                    return true;
                }
                break;
            case 4:
                //  等级限制
                if (GameSettings.getInstance().getLevel() < 11) {
                    return true;
                }
                break;
            case 5:
                //  需绑定不超过五位的号码
                int id = GameSettings.getInstance().getDisplayId();

                // The display id must be positive and short enough. For example, 12345 has 5
                // digits, so it passes type 5 but fails type 6; an id of 0 or less fails both.
                if (id <= 0 || String.valueOf(id).length() > 5) { // 尚未绑定或者绑定了六位或更多
                    return true;
                }

                break;
            case 6:
                // 需绑定不超过四位的号码
                id = GameSettings.getInstance().getDisplayId();
                // id was declared in case 5. The switch body is one scope, so case 6 assigns it
                // rather than declaring it again.
                if (id <= 0 || String.valueOf(id).length() > 4) { // 尚未绑定或者绑定了五位或更多
                    return true;
                }
                break;
            default:
                return true;
        }

        return false;
    }

    /**
     * 加入房间
     *
     * @param context    上下文组件
     * @param roomId     房间id
     * @param fromSource 来源
     */
    public static final boolean enterRoom(final Context context, final long roomId, final int fromSource, int streamType) {
        // A room id of 0 or less returns false without opening anything.
        if (roomId <= 0) {
            return false;
        }
        CommonUtil.openRoom(context, roomId, fromSource, streamType);
        return true;
    }

    /**
     * Works like enterRoom but reads id, source and stream type from the node; a null node returns
     * false.
     */
    public static final boolean enterRoomFromInfo(final Context context, RoomNode node) {
        if (node == null || node.getRoomId() <= 0) {
            return false;
        }
        CommonUtil.openRoom(context, node.getRoomId(), node.getRoomSource(), node.getStreamType());
        return true;
    }
}
