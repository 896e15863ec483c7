/*
 * Handles gift traffic for a room fragment. onRoomReady either shows the registration layout or
 * puts a share popup into the panel. onPacketEvent turns a gift packet into a playable effect or a
 * chat danmaku line. onRoomEventText fills names into a template and posts it to the chat.
 * onCreate hides the remote button, and onRoomHide pauses and hides the gift manager. State such
 * as roomId, roomPaused, visible, panel, chatView and giftManager comes from GameRoomFragment.
 */
package com.galmeto.game.room;

import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.game.room.ResourceIds.StringRes;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.popup.SharePopup;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.GiftPlayer;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.regex.Matcher;

/**
 * 礼物房间
 */
public abstract class BaseGiftRoomActivity extends GameRoomFragment {

    private static final String logTag = BaseGiftRoomActivity.class.getSimpleName();

    @Override
    protected final void onRoomReady() {
        // A connection type of 0 ends setup here, so neither the registration layout nor the share
        // popup appears.
        if (CommonUtil.getConnectionType(this.getRoomActivity()) == 0) {
            return;
        }

        if (CommonSetting.getInstance().isLoginNeeded()) {
            showRegLayout();
        } else {
            // The popup's listener dismisses panel, so the popup must be shown in that same panel.
            SharePopup sharePopup = new SharePopup(getRoomActivity(), getRoomActivity().getRoomInfo());
            sharePopup.setClickListener(new ReloadClickListener(this));

            // Without a panel the popup is built but never shown. An open panel is dismissed first
            // so the popup replaces whatever it held.
            if (panel != null) {
                if (panel.isShowing()) {
                    panel.dismiss();
                }

                panel.showContent(sharePopup);
                panel.showAtGravity(Gravity.CENTER);
            }
        }
    }


    @Override
    public final void onPacketEvent(GiftSendParser parser) {
        // 直播间收到礼物信息
        int giftType = 3;
        DebugLog.logVerbose(logTag, "==>onSendGift");
        // Packets that arrive while the room is paused or not visible are dropped, not queued, so
        // those gifts are never replayed.
        if (roomPaused || !visible) {
            return; // 直接丢弃消息
        }
        // Only packets whose room id equals this room's id go further.
        if (roomId != parser.getRoomId()) { // 礼物和当前房间无关
            return;
        }


        final int luxury = parser.getLuxury();
        final int count = parser.getGiftCount();
        // A packet with this one gift id returns below, before any text or effect is built.
        boolean gradeUp = parser.getGiftId() == 40000404 ? true : false;
        // num only changes the outcome for luxury 0 and 2.
        boolean num = GiftPlayer.isSpecialAmount(count);

        if (gradeUp) {
            return;
        }

        RoomMember sender = parser.getSender();
        RoomMember receiver = parser.getReceiver();

        String text;
        // When the receiver is the room owner, the host wording leaves out the receiver's name.
        // For example, sender A giving 10 of gift G reads A, host phrase, 10, unit, G.
        if (receiver.getUserId() == roomId) {
            text = sender.getNickName() + getRoomString(StringRes.giftSentToHost)
                    + parser.getGiftCount() + parser.getUnit() + parser.getGiftName();
        } else {
            text = sender.getNickName()
                    + getRoomString(StringRes.giftSentTo) + receiver.getNickName() +
                    parser.getGiftCount() + parser.getUnit() + parser.getGiftName();
        }

        // Effects need both the gift-effect setting and a mounted SD card. Otherwise every gift,
        // whoever sent it, is added as danmaku text.
        if (GameSettings.getInstance().isGiftEffectEnabled() && CommonUtil
                .isSdCardMounted()) {
            String effectSource;
            // Luxury 0 with a special count keeps the initial giftType 3 and uses a GIF url.
            // Luxury 0 with any other count, and unknown values, reach default with -1 and no
            // source. Luxury 1 uses luxury text as type 1. Luxury 2 uses a GIF as type 3 for
            // special counts, else luxury text as type 2. Luxury 3 uses luxury text as type 5.
            // Luxury 1, 2 and 3 set text to null, so the effect plays without a caption.
            switch (luxury) {
                case 0: // 普通礼物
                    // On a non-special count there is no break, so control falls through into
                    // default.
                    if (num) { // 特殊数量的礼物
                        effectSource = GiftCategoryManager.getInstance().buildGifUrl(parser
                                .getGiftId());
                        break;
                    }
                    // 非特殊数量时按default处理
                default:
                    giftType = -1;
                    effectSource = null;
                    break;
                case 1:
                    effectSource = parser.getLuxuryText();
                    giftType = 1;
                    text = null;
                    break;
                case 2: // 动画礼物
                    if (num) { // 特殊数量的礼物, 显示GIF效果
                        effectSource = GiftCategoryManager.getInstance()
                                .buildGifUrl(parser.getGiftId());
                        giftType = 3;
                    } else {
                        effectSource = parser.getLuxuryText();
                        giftType = 2;
                    }
                    text = null;
                    break;
                case 3:
                    giftType = 5;
                    effectSource = parser.getLuxuryText();
                    text = null;
                    break;
            }

            // When no effect can play, only the user's own gifts are echoed as danmaku. Other
            // users' gifts in this branch are not shown.
            if (effectSource != null && giftType != -1) {
                roomMessageHelper.playGift(giftType, count, effectSource, text);
            } else if (sender.getUserId() == GameSettings.getInstance().getSelfUserId()) {
                chatView.addGiftDanmaku(sender.getUserId(), text);
            }
        } else {
            chatView.addGiftDanmaku(sender.getUserId(), text);
        }
    }

    @Override
    public final void onRoomEventText(String userName, String targetName, String template) {
        // Nothing is posted while marqueeView is null.
        if (marqueeView == null) {
            return;
        }

        // quoteReplacement keeps any $ or backslash in a name literal instead of letting it be
        // read as a group reference.
        if (!TextUtils.isEmpty(userName)) {
            template = template.replaceAll("a", Matcher.quoteReplacement(userName));
        }

        if (!TextUtils.isEmpty(targetName)) {
            template = template.replaceAll("b", Matcher.quoteReplacement(targetName));
        }

        // The line is posted under the local user's id with an empty second argument.
        chatView.addChatDanmaku(GameSettings.getInstance().getSelfUserId(), "",
                template);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If this layout has a remote button, it is set to GONE so it takes no space.
        ImageView remoteButton = (ImageView) findRoomView(IdRes.remoteButton);
        if (remoteButton != null) {
            remoteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onRoomHide() {
        super.onRoomHide();
        // Playback is paused and hidden only when the fragment is not hidden; pause runs before
        // hide.
        if (!isHidden()) {
            if (giftManager != null) {
                giftManager.pause();
                giftManager.hide();
            }
        }
    }
}
