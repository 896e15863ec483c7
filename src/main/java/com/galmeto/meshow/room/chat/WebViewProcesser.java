/*
 * Owns the room's chat list view and turns room events into chat items appended to a
 * ChatMessageList. The constructor computes the list height from the screen size, inflates the
 * layout and creates the list. Setters then store listeners that each add method copies into the
 * item it builds, so the listeners must be set before the messages that need them are added. Null
 * or incomplete input is mostly logged and dropped, but inspector messages throw on a null sender.
 * destroy clears the listeners and releases the list.
 */
package com.galmeto.meshow.room.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.MediaFile;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.chat.txt2html.TextHtmlParser;

import java.util.ArrayList;

public class WebViewProcesser {

    private ChatMessageList roomChatView;
    private View view;
    private HornNumClickListener hornNumClickListener;
    private Context context;

    private NameClickListener nameClickListener;
    /**
     * Captured at creation by the system, guard, register, login, recharge and room-post items;
     * reassigning it does not reach items already added.
     */
    private LinkClickListener onUrlClickListner;
    private View.OnClickListener chatBodyClickListener;
    private static final String TAG = WebViewProcesser.class.getSimpleName();
    private AbstractRoomFragment mBaseMeshowFragment;
    private int chatListHeight;
    /**
     * Taken from the isPortrait constructor argument; when true, setOnUrlClickListner also posts
     * the room-enter notice.
     */
    private boolean isPublicChat;

    @SuppressLint("InflateParams")
    public WebViewProcesser(AbstractRoomFragment fragment, boolean isPortrait, boolean drawConcealed, View.OnClickListener clickListener) {
        this.mBaseMeshowFragment = fragment;
        context = fragment.getRoomActivity();
        this.isPublicChat = isPortrait;
        int navHeight;
        navHeight = CommonUtil.getNavigationBarHeight(context);
        DebugLog.logVerbose(TAG, "Global.statusBarHeight = " + StoragePaths.statusBarHeight);
        // The list gets the screen's long side minus the video area, 91 dp, the navigation bar and
        // the status bar. For example, on a 1080×1920 screen the else branch reserves 1080*9/16 =
        // 607 px for video; if 91 dp is 273 px, the navigation bar is 0 and the status bar is 72,
        // the list gets 1920-607-273-0-72 = 968 px.
        if (drawConcealed) {
            // This branch reserves three quarters of the short side instead of a 16:9 video area.
            int smallWindowHeight = StoragePaths.screenShortSide * 3 / 4;
            DebugLog.logInfo(TAG, "Global.windowsHeight = " + StoragePaths.screenLongSide);
            chatListHeight = StoragePaths.screenLongSide - smallWindowHeight - CommonUtil.dpToPx(context, 91.0F) - navHeight - CommonUtil.getStatusBarHeight((Activity) context);
        } else {
            int videoViewHeight = StoragePaths.screenShortSide * 9 / 16;
            DebugLog.logInfo(TAG, "Global.windowsHeight = " + StoragePaths.screenLongSide);
            chatListHeight = StoragePaths.screenLongSide - videoViewHeight - CommonUtil.dpToPx(context, 91.0F) - navHeight - CommonUtil.getStatusBarHeight((Activity) context);
        }
        DebugLog.logInfo(TAG, "webviewHeight = " + chatListHeight);
        // Inflating with a null parent drops the root's XML layout params, so the full width and
        // the computed height are set explicitly next.
        view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.room_chat_list, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, chatListHeight));
        roomChatView = new ChatMessageList(fragment, view, clickListener);

    }

    /**
     * Each add method hands the current value to the item it creates, so items added earlier keep
     * the listener they were given.
     */
    public void setNameClickListener(NameClickListener nameClickListener) {
        this.nameClickListener = nameClickListener;

    }

    public void setOnUrlClickListner(
            LinkClickListener onUrlClickListner) {
        this.onUrlClickListner = onUrlClickListner;
        // Each call made in public chat adds another room-enter notice, built with the listener
        // just set.
        if (isPublicChat)
            addRoomEnterMessage();
    }

    public void socketHDChangeListView(boolean changeHD) {

    }

    public void addChatMessage(RoomMember userMsg, boolean isWhisper,
                               RoomMember toUser, CharSequence chatText) {
        DebugLog.logInfo(TAG, "addChatMessage isFirst=" + isWhisper);

        // A null sender is logged and the message dropped; toUser and chatText are passed on
        // unchecked.
        if (userMsg == null) {
            DebugLog.logError(TAG, "addChatMessage msg send from who? ");
            return;
        }

        UserMessageItem item = new UserMessageItem(context, userMsg,
                isWhisper, toUser, chatText);
        item.setFlywayItem(nameClickListener);
        roomChatView.addMessage(item);

    }

    public void addChatMessageList(ArrayList<com.galmeto.kkcommon.room.chat.ChatItemListener> messageList) {
        DebugLog.logVerbose(TAG,
                "addChatMessageList " + messageList);
        // A null list throws here; the items keep their order, and each receives the current name
        // listener before it is added.
        int size = messageList.size();
        com.galmeto.kkcommon.room.chat.ChatItemListener item;
        for (int i = 0; i < size; i++) {
            item = messageList.get(i);
            item.setFlywayItem(nameClickListener);
            roomChatView.addMessage(item);
        }
    }

    public void addGiftMessage(RoomMember from, RoomMember to,
                               int giftCount, String giftName, String unit,
                               String openNum) {

        // A missing party is only logged; the item is still built and added with the null value.
        if (from == null || to == null)
            DebugLog.logError(TAG, "addGiftMessage from = " + from
                    + ", to = " + to );

        UserNoticeChatItem item = new UserNoticeChatItem(context, from, to, giftCount, giftName, unit, openNum);
        item.setFlywayItem(nameClickListener);
        roomChatView.addMessage(item);
    }

    public void addSystemMessage(String systext) {
        DebugLog.logVerbose(TAG, "addSystemMessage " + systext);
        // systext goes through TextHtmlParser with the URL listener; no name listener is attached.
        VipBadgeMessageItem message = new VipBadgeMessageItem(
                context,
                TextHtmlParser
                        .parse(systext, onUrlClickListner));
        roomChatView.addMessage(message);
    }

    public void addGuardExpireMessage(int guardId) {
        GuardLinkChatItem message = new GuardLinkChatItem(context, onUrlClickListner, guardId);
        roomChatView.addMessage(message);
    }

    public void addGuestPrivateChatMessage() {
        RegisterLinkChatItem message = new RegisterLinkChatItem(context, onUrlClickListner);
        roomChatView.addMessage(message);
    }

    public void addHornMessage(MediaFile played, boolean isPlayer) {
        // Horn items are the only ones here that also receive the horn-number and chat-body
        // listeners.
        HornMessageItem message = new HornMessageItem(context, played, isPlayer);
        message.setFlywayItem(nameClickListener);
        message.setItemListener(hornNumClickListener);
        message.setClickListener(chatBodyClickListener);
        roomChatView.addMessage(message);
    }

    public void addUserInMessage(RoomMember user, boolean isGuard,
                                 Car car, int actor) {
        // A null user is ignored without logging.
        if (user != null) {
            ChatMessageItem item = new ChatMessageItem(context, user,
                    car, isGuard, actor);
            item.setFlywayItem(nameClickListener);
            roomChatView.addMessage(item);
        }

    }

    public void addLimitedMessage(RoomMember userMsg, RoomMember toUser,
                                  String limitedWords, int barLevel, int gobyId) {
        // Both sides are required here, unlike addChatMessage, which passes toUser through
        // unchecked.
        if (userMsg == null || toUser == null) {
            DebugLog.logError(TAG, "addLimitedMessage msg send from who?");
            return;
        }

        NameLinkMessageItem item = new NameLinkMessageItem(context, userMsg, toUser,
                limitedWords, barLevel, gobyId);
        item.setFlywayItem(nameClickListener);
        roomChatView.addMessage(item);
    }

    public void addLuckyStarGiftWinMessage(String userName, String awardGiftName) {
        // Both strings are required; otherwise the values are logged and nothing is added.
        if (userName != null && awardGiftName != null) {
            LuckyStarWinMessageItem item = new LuckyStarWinMessageItem(
                    context, userName, awardGiftName);
            roomChatView.addMessage(item);
        } else {
            DebugLog.logError(TAG,
                    "addLuckyStarGiftWinMessage nickname = " + userName
                            + ", giftname = " + awardGiftName);
        }

    }

    public void addGiftWinMessage(RoomMember toUser, String userGiftName,
                                  int count, long goldCount) {
        // There is no null check and no name listener here: toUser goes straight to the item.
        UserNameChatItem item = new UserNameChatItem(context, toUser,
                userGiftName, count, goldCount);
        roomChatView.addMessage(item);
    }

    public void addRoomEnterMessage() {
        // Visitors get a login notice and everyone else a recharge notice; both capture the
        // current URL listener.
        if (AppState.getInstance().isVisitor()) {
            LoginNoticeItem item = new LoginNoticeItem(context, onUrlClickListner);
            roomChatView.addMessage(item);
        } else {
            RechargeNoticeItem item = new RechargeNoticeItem(context, onUrlClickListner);
            roomChatView.addMessage(item);

        }
    }

    public void setChatBodyClickListener(View.OnClickListener onClickListener) {
        this.chatBodyClickListener = onClickListener;
    }

    public void addSunShineMessage(long user, String nickname,
                                   String phone, int consumerLevel, int isWeekStar, int starLV,
                                   boolean starCk) {
        ShineBadgeChatItem item = new ShineBadgeChatItem(context, user,
                nickname, phone, consumerLevel, isWeekStar, starLV, starCk);
        item.setFlywayItem(nameClickListener);
        roomChatView.addMessage(item);
    }

    public void destroy() {
        // Only the name, URL and horn listeners are cleared. roomChatView stays assigned, so later
        // add calls build items with null listeners and pass them to the released list.
        nameClickListener = null;
        onUrlClickListner = null;
        hornNumClickListener = null;
        if (roomChatView != null) {
            roomChatView.release();
        }
    }


    public View getView() {
        if (roomChatView != null) {
            // Each call also scrolls the list to its last message.
            roomChatView.scrollToBottom();
        }
        return view;
    }

    public ChatMessageList getRoomChatView() {
        return roomChatView != null ? roomChatView : null;
    }

    public void addRewardInfo(long uid, String nickname, int totalCharCount,
                              String lastChar, String nearFans, int mysterious) {
        NameCountChatItem item = new NameCountChatItem(
                context, uid, nickname, totalCharCount, lastChar, nearFans, mysterious);
        item.setFlywayItem(nameClickListener);
        roomChatView.addMessage(item);

    }

    public void addRedPacketMessage(long userId, String nickname, String headerUrl, int sendType, int type, long moneyCount, int vip) {
        // A null nickname or a zero amount is logged and dropped; negative amounts pass.
        if ((nickname == null) || (moneyCount == 0)) {
            DebugLog.logError(TAG, "addRedPacketMessage nickname = " + nickname + ", moneyCount = " + moneyCount);
            return;
        }

        RedPacketMessage item = new RedPacketMessage(context, userId, nickname, headerUrl, sendType, type, moneyCount, vip);
        item.setFlywayItem(nameClickListener);
        roomChatView.addMessage(item);

    }

    public void addRedPacketMessage(long userIDLeft, String leftNickName, long userIDRight, String rightNickName, String rightHeaderUrl, int getType, int rightVipType, int rightVipLevel, String typeName, String extended) {
        // All four strings are required; the user ids are not checked.
        if ((leftNickName == null) || (rightNickName == null) || (typeName == null) || (extended == null)) {
            DebugLog.logError(TAG, "addRedPacketMessage dNickname = " + leftNickName + ", sNickname = " + rightNickName + ", unit = " + typeName + ", giftName = " + extended);
            return;
        }
        RedPacketMessage message = new RedPacketMessage(1, context, userIDLeft, leftNickName, userIDRight, rightNickName, rightHeaderUrl, getType, rightVipType, rightVipLevel, typeName, extended);
        message.setFlywayItem(nameClickListener);
        roomChatView.addMessage(message);
    }

    public void clearScreen(boolean isPrivate) {
        if (roomChatView != null) {
            roomChatView.refreshMessages();
        }
        // Unless the screen is private, a room-enter notice is posted after the refresh.
        if (!isPrivate)
            addRoomEnterMessage();
    }

    public com.galmeto.kkcommon.room.chat.ChatItemListener getFirstMessage() {
        return roomChatView != null ? roomChatView.getFirstMessage() : null;
    }

    public void setHornNumClickListener(HornNumClickListener hornNumClickListener) {
        this.hornNumClickListener = hornNumClickListener;
    }

    public void addRoomInspectorWarningMessage(RoomMember userMsg, RoomMember toUser, CharSequence content) {
        // Color.RED selects the warning label; a null userMsg makes the RoomInspectorMessage
        // constructor throw instead of being logged.
        RoomInspectorMessage message = new RoomInspectorMessage(context, userMsg, toUser, content, Color.RED);
        message.setFlywayItem(nameClickListener);
        roomChatView.addMessage(message);

    }

    public void addRoomInspectorRemindMessage(RoomMember userMsg, RoomMember toUser, CharSequence content) {
        // ORANGE_COLOR selects the remind label instead.
        RoomInspectorMessage message = new RoomInspectorMessage(context, userMsg, toUser, content, RoomInspectorMessage.ORANGE_COLOR);
        message.setFlywayItem(nameClickListener);
        roomChatView.addMessage(message);
    }


    public void addRoomPostMessage(ArrayList<RoomPost> rj, int row) {

        // A null or empty post list adds nothing.
        if (rj != null && rj.size() != 0) {
            RichTextChatItem item = new RichTextChatItem(
                    context, rj, row, onUrlClickListner);
            roomChatView.addMessage(item);
        }
    }

}
