/*
 * Runs the room screen of a live room: it wires gestures, socket callbacks and popups to the
 * room's views. initViews builds the helpers: the danmaku host, the fast-send popup, the gift
 * panel wrapper, the top bar, the follow card, the gift player and an optional guide mask.
 * Base-class callbacks and listeners then route events: chat and gift packets become danmaku lines
 * or gift animations, member-count changes are merged into handler message 65537, and tips go
 * through 65538 and 65539. The inherited popup `panel` holds one content at a time, so code that
 * opens content first dismisses or replaces what is showing. Most methods use menuPanel,
 * sidePanel, giftManager and roomMessageHelper without null checks, so they need initViews to have
 * run.
 */
package com.galmeto.game.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds.Anim;
import com.galmeto.game.room.ResourceIds.Colors;
import com.galmeto.game.room.ResourceIds.DrawableRes;
import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.game.room.ResourceIds.LayoutRes;
import com.galmeto.game.room.ResourceIds.StringRes;
import com.galmeto.game.room.gift.GiftLayoutWrapper;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.chat.socket.GiftWinMessage;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.popup.SharePopup;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.GiftPlayer;
import com.galmeto.kkcommon.room.gift.GiftPlayerManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.Serializable;

import master.flame.danmaku.ui.widget.DanmakuView;

public abstract class GameRoomFragment extends GameRoomBase {
    /**
     * Last totals reported by the member callbacks. A new total is compared with memberCount, so
     * only a changed total updates both fields and schedules a top-bar refresh.
     */
    private int memberCount, guestCount;
    GiftLayoutWrapper giftManager;
    private TextView tipView;
    /**
     * messageDelay is the 30000 ms (30 s) wait after a room change before message 65545 prompts a
     * user who is not logged in to register.
     */
    private int initialDelay = 5000, messageDelay = 30000;

    /**
     * The gift player comes from GiftPlayerManager in initViews. It is released on an error view,
     * a room change, hiding and pausing, so queued animations don't carry over into the next
     * state.
     */
    protected GiftPlayer roomMessageHelper;
    protected DanmakuHost chatView;
    FollowCardView sidePanel;
    TopBarManager menuPanel;
    /**
     * The fast gift-send popup. A left swipe shows it, and taps and right swipes hide it.
     */
    GiftFastSendPop swipeController;
    GiftShowLayout giftShowLayout;

    /**
     * Puts the gift panel into the shared popup and shows it on the right. The recharge and send
     * listeners are set again on every open, and both point back to this fragment. The method does
     * nothing before initViews creates giftManager or after onDestroy sets it to null.
     */
    final void openGiftPanel() {
        if (giftManager != null) {
            panel.showContent(giftManager);
            giftManager.setRechargeListener(new RetryClickListener(this));
            giftManager.setGiftListener(new GiftSendCallback(this));
            panel.showAtGravity(Gravity.RIGHT);
        }
    }


    /**
     * Opens the chat input only while connected. It hides both bars and closes a gift panel, then
     * shows a new HotWordsPanel at the bottom each time, so no input state is kept between opens.
     */
    final void showDanmakuChat() {
        DebugLog.logVerbose(TAG, "showDanmakuChatView");
        if (connected) {
            menuPanel.hide();
            sidePanel.hide();
            if (panel != null) {
                if (panel.getContent() instanceof GiftLayoutWrapper) {
                    panel.dismiss();
                }
            }

            HotWordsPanel kkHotWordsPanel = new HotWordsPanel(getRoomActivity());
            kkHotWordsPanel.setWordListener(new TextMessageCallback(this));
            kkHotWordsPanel.setKeyboardListener(new EnterRoomCheckCallback(this));
            panel.showContent(kkHotWordsPanel);
            int softInputMode = kkHotWordsPanel.getPanelHeight();
            DebugLog.logVerbose(TAG, "softInputMode = " + softInputMode);
            panel.setSoftInputMode(kkHotWordsPanel.getPanelHeight());
            panel.showAtGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Unlike onSwipeRight, this opens the gift panel without checking the connection or liveInfo.
     */
    void showGiftLayout() {
        DebugLog.logVerbose(TAG, "showGiftLayout");
        openGiftPanel();
        menuPanel.hide();
        sidePanel.hide();
    }

    /**
     * Clears the room's overlays when the error view shows: dialog, gift animations, popup and
     * danmaku. Setting liveInfo to null makes onTap and onSwipeRight treat the room as not live
     * until liveInfo is set again.
     */
    @Override
    protected final void showRetryView() {
        super.showRetryView();
        DebugLog.logVerbose(TAG, "showRoomErrorView");

        menuPanel.hide();
        sidePanel.hide();

        if (dialog != null)
            dialog.dismiss();
        roomMessageHelper.release();
        panel.dismiss();

        if (chatView != null)
            chatView.pause();

        liveInfo = null;
    }

    /**
     * Resumes the danmaku that showRetryView paused.
     */
    @Override
    protected final void onRetryConnect() {
        super.onRetryConnect();

        if (chatView != null)
            chatView.resume();
    }


    /**
     * A connection type of 0 does nothing. Otherwise a user who must log in gets the registration
     * layout, and everyone else gets the share popup centred, which replaces any showing panel.
     */
    @Override
    protected void onRoomReady() {
        int type = CommonUtil.getConnectionType(getRoomActivity());
        if (type != 0) {

            if (CommonSetting.getInstance().isLoginNeeded())
                showRegLayout();
            else {
                SharePopup kkRoomShare = new SharePopup(getRoomActivity(),
                        getRoomActivity().getRoomInfo());
                kkRoomShare
                        .setClickListener(new DismissClickListener(this));

                if (panel != null) {
                    if (panel.isShowing())
                        panel.dismiss();
                    panel.showContent(kkRoomShare);
                    panel.showAtGravity(Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Hides the gift panel when status is zero or negative, and pauses it in every case.
     * giftManager must not be null here.
     */
    @Override
    public final void onRoomMessage(int what, long status, final String message, final String userId) {
        DebugLog.logVerbose(TAG, ">>onSingleStockRefresh : "
                + what + " , "
                + status + " , "
                + message + " , "
                + userId);

        if (status <= 0) {
            giftManager.hide();
        }

        giftManager.pause();
    }

    /**
     * Only mode 0 changes the bars: the top bar and the follow card get their always-shown
     * variants, and each is shown only if it is not already visible.
     */
    @Override
    public final void onStateChanged(int mode, boolean mandatory, long timeout) {
        super.onStateChanged(mode, mandatory, timeout);

        DebugLog.logVerbose(TAG, " >> onRoomMode : " + mode);
        if (mode == 0) {
            if (!menuPanel.isVisible())
                menuPanel.showAlways();
            if (!sidePanel.isShown())
                sidePanel.showNoHide();
        }
    }


    /**
     * A room id of zero or less only swaps the dialog: the old one closes and an invalid-room
     * dialog shows if the fragment is visible. In that case neither roomId nor the base class is
     * updated.
     */
    @Override
    public final void refreshRoomState(Intent intent) {

        DebugLog.logVerbose(TAG, "initData");
        long newRoomId = getRoomActivity().getRoomId();
        DebugLog.logVerbose(TAG, "roomid= " + roomId + " new-> " + newRoomId);

        if (newRoomId <= 0) {
            if (dialog != null)
                dialog.dismiss();

            if (visible) {
                dialog = CommonUtil
                        .createDialogFromRes(getRoomActivity(), StringRes.invalid_room);
            }
        } else {
            super.refreshRoomState(intent);
            roomId = newRoomId;
            // Holds the current room id until onDestroy resets it to 0.
            StoragePaths.lastUpdateTime = roomId;
            // Clearing every pending message drops queued tips, count refreshes and an earlier
            // registration prompt. The hasMessages check below is therefore false right after, so
            // a user who is not logged in gets a fresh 30 s prompt timer for each room.
            handler.removeCallbacksAndMessages(null);
            if (!loggedIn && !handler.hasMessages(65545))
                handler.sendEmptyMessageDelayed(65545, messageDelay);

            if (giftShowLayout != null)
                giftShowLayout.release();
            giftManager.setCoin(newRoomId);


            if (dialog != null)
                dialog.dismiss();
            // Same teardown as showRetryView, except that liveInfo is kept.
            roomMessageHelper.release();
            panel.dismiss();
            if (chatView != null)
                chatView.pause();
            menuPanel.hide();
            sidePanel.hide();

                if (panel != null) {
                    if (panel.getContent() instanceof GiftLayoutWrapper && panel.isShowing()){
                        panel.dismiss();
                    }
                }
        }
    }

    /**
     * Dispatches the fragment's own handler messages. 65537 pushes memberCount to the top bar,
     * 65538 shows a tip, 65539 hides it and 65545 shows registration. Any other code is ignored
     * here.
     */
    @Override
    protected final void handleRoomMessage(Message msg) {
        switch (msg.what) {
            case 65537:
                if (menuPanel != null) {
                    menuPanel.setCount(memberCount);
                }
                break;
            case 65538:
                if (msg.obj != null && msg.obj instanceof CharSequence) {
                    CharSequence text = (CharSequence) msg.obj;
                    // Removing the pending 65539 before queuing a new one gives each tip its full
                    // 3000 ms. For example, a second tip arriving 2 s after the first stays up 3 s
                    // from its own arrival and is not hidden 1 s later.
                    handler.removeMessages(65539);
                    handler.sendMessageDelayed(handler.obtainMessage(65539), 3000);
                    tipView.setText(text);
                    tipView.startAnimation(AnimationUtils.loadAnimation(getRoomActivity(), Anim.tip_in));
                    tipView.setVisibility(View.VISIBLE);
                }
                break;
            // Plays the out-animation and removes the tip from layout.
            case 65539: {
                tipView.startAnimation(AnimationUtils.loadAnimation(getRoomActivity(), Anim.tip_out));
                tipView.setVisibility(View.GONE);
            }
            
            break;
            case 65545:
                showRegLayout();
                break;
        }
    }

    /**
     * Only the user count decides. If member equals memberCount but guest differs, neither field
     * changes, so with memberCount 10 a report of 10 users and 3 guests is ignored.
     */
    @Override
    public final void onDeviceEvent(RoomMemParser p) {
        int member = p.getUserCount();
        int guest = p.getGuestCount();
        DebugLog.logVerbose(TAG, "[userLogTAG] onGetRoomMember " + guest + "/" + member + "   " + guestCount + "/" + memberCount);
        if (member != memberCount) {
            memberCount = member;
            guestCount = guest;
            // Bursts of changes merge into one pending 65537. Because the handler reads
            // memberCount when the message runs, the top bar shows the latest total even if
            // several updates came in before it.
            if (!handler.hasMessages(65537)) {
                Message msg = handler.obtainMessage(65537);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Chat messages are dropped while the room is paused. The content first passes through
     * EmoManager.removeSpecialChars, and a message is dropped if the cleaned content or the
     * sender's nickname is empty.
     */
    @Override
    public final void onSignalEvent(ChatMessageParser p) {
        DebugLog.logVerbose(TAG, ">>onSendTxt");
        if (!roomPaused) {
            DebugLog.logVerbose(TAG, "send msg success");
            DebugLog.logInfo(TAG, "getChatType=" + p.getChatType());
            DebugLog.logInfo(TAG, "getContentType=" + p.getContentType());
            DebugLog.logInfo(TAG, "getSendTxt=" + p.getContent());
            DebugLog.logInfo(TAG, "getSendFrom=" + p.getSender());
            DebugLog.logInfo(TAG, "getSendTo=" + p.getReceiver());

                RoomMember from = p.getSender();
                if (from != null) {
                    String content = EmoManager.getStaticInstance(getRoomActivity()).removeSpecialChars(p.getContent());
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(from.getNickName())) {

                        String userNickName = from.getNickName();
                        // Nicknames longer than 4 characters keep only the first 2 and last 2
                        // around "...", so "Galaxy" becomes "Ga...xy". Names of 4 characters or
                        // fewer are shown whole.
                        if (userNickName != null && userNickName.length() > 4) {
                            userNickName = userNickName.substring(0, 2)
                                    + "..."
                                    + userNickName.subSequence(
                                    userNickName.length() - 2,
                                    userNickName.length());
                        }
                        chatView.addChatDanmaku(from.getUserId(), userNickName + ":", content);
                    }
                }

        }
    }

    /**
     * Dropped while the room is paused. The sender name is shortened the same way as in
     * onSignalEvent.
     */
    @Override
    public final void onStreamEvent(GiftMessageParser msg) {
        DebugLog.logVerbose(TAG, "onDanmaMessage ");
       if (!roomPaused) {


                // Here the content is not passed through removeSpecialChars, and neither the
                // content nor the nickname is checked for emptiness before it is added.
                String content = msg.getContent();
                String userNickName = msg.getSenderNickname();
                if (userNickName != null && userNickName.length() > 4) {
                    userNickName = userNickName.substring(0, 2)
                            + "..."
                            + userNickName.subSequence(
                            userNickName.length() - 2,
                            userNickName.length());
                }

                chatView.addChatDanmaku(msg.getSenderId(), userNickName
                        + ":", content);

        }
    }

    /**
     * A gift packet counts only when the room is not paused, the fragment is visible and the
     * packet's room id equals roomId. Packets for other rooms are ignored.
     */
    @Override
    public void onPacketEvent(GiftSendParser p) {
        DebugLog.logVerbose(TAG, "==>onSendGift");
        if (!roomPaused && visible && roomId == p.getRoomId()) {
            int luxury = p.getLuxury();
            int amount = p.getGiftCount();

            int giftId = p.getGiftId();
            // Gift id 40000404 skips every branch below, so nothing is shown for it.
            boolean isCustomGift = giftId == 40000404;

            // Decides whether a plain (luxury 0) gift gets the thumbnail animation.
            boolean showPng = GiftPlayer.isSpecialAmount(amount);

            //decide on animation type
            String url = null;
            // the gift text is only handed on for the plain and the unknown luxury types
            String txt = null;
            int anim = -1;

            if (isCustomGift == false) {
                RoomMember from = p.getSender();

                RoomMember to = p.getReceiver();

                String giftText;
                // A receiver whose user id equals roomId gets the send-to-owner wording, without
                // the receiver's name. The result reads sender nickname, phrase, count, unit and
                // gift name, for example nickname + phrase + "3" + unit + gift name.
                if (to.getUserId() == roomId) {
                    giftText = from.getNickName() + getRoomString(StringRes.gift_send_to_owner) + p.getGiftCount() + p.getUnit() + p.getGiftName();
                } else {
                    giftText = from.getNickName() + getRoomString(StringRes.gift_send_to) + to.getNickName() + p.getGiftCount() + p.getUnit() + p.getGiftName();
                }

                // With animations turned off or no mounted SD card, the full gift text always goes
                // to the danmaku instead.
                if (GameSettings.getInstance().isShowGiftAnimation() && CommonUtil.isSdCardMounted()) {
                    // Luxury 0 uses animation 3 with the gift thumbnail only for special amounts,
                    // and always keeps the text. Luxury 1, 2 and 3 map to animations 1, 2 and 5,
                    // use the luxury text as the url, and pass no text. Any other value keeps the
                    // text only.
                    switch (luxury) {
                        case 0:
                            if (showPng) {
                                anim = 3;
                                url = GiftCategoryManager.getInstance().buildThumbUrl(p.getGiftId());
                            }
                            txt = giftText;
                            break;
                        case 1:
                            anim = 1;
                            url = p.getLuxuryText();
                            break;
                        case 2:
                            anim = 2;
                            url = p.getLuxuryText();
                            break;
                        case 3:
                            anim = 5;
                            url = p.getLuxuryText();
                            break;
                        default:
                            txt = giftText;
                            break;
                    }

                    // Animation plays only with both a url and an animation type. Other cases,
                    // such as a plain gift in a non-special amount, an unknown luxury, or luxury 1
                    // to 3 with a null url (txt is null there), reach the else branch. That branch
                    // adds the danmaku only when the sender is the current user.
                    if (url != null && anim != -1)
                        roomMessageHelper.playGift(anim, amount, url, txt);
                    else {
                        if (from.getUserId() == GameSettings.getInstance().getUserId())
                            chatView.addGiftDanmaku(from.getUserId(), txt);
                    }

                } else {
                    chatView.addGiftDanmaku(from.getUserId(), giftText);
                }
            }
        }
    }

    /**
     * A win by the current user becomes a tip through message 65538, formatted with win type, gift
     * name and count.
     */
    @Override
    public final void onGiftWin(GiftWinMessage p) {
        DebugLog.logVerbose(TAG, ">>onGiftWin");

            if (p.getUserId() == GameSettings.getInstance().getUserId()){
                Message msg = handler.obtainMessage(65538);
                msg.obj = getRoomString(StringRes.gift_win_tip
                        , new Object[]{p.getWinType(), p.getGiftName(), p.getCount()});
                handler.sendMessage(msg);
            }

            // Win types of 50 and above also add a three-part win danmaku, whoever the winner is.
            // It holds a title, the winner's level label with nickname, and the gift detail.
            if (p.getWinType() >= 50) {
                chatView.addWinDanmaku(getRoomString(StringRes.gift_win_title, new Object[]{p.getWinType()}),
                        getRoomString(StringRes.gift_win_user, new Object[]{RoomDialogUtil.getLabelText(getRoomActivity(), p.getRichLevel()), p.getNickname()}),
                        getRoomString(StringRes.gift_win_detail, new Object[]{p.getGiftName(), p.getCount()}));
            }

    }

    /**
     * Same rule as onDeviceEvent: only a changed total updates the counts and posts 65537.
     */
    @Override
    public final void onUserEnter(RoomMember p, int total, int guest) {
        DebugLog.logVerbose(TAG, "[userLogTAG] onUserOut:" + p.getUserId() + " " + guest + "/" + total + " ,  " + guestCount + "/" + memberCount);
            if (memberCount != total) {
                memberCount = total;
                guestCount = guest;
                if (!handler.hasMessages(65537)) {
                    Message msg = handler
                            .obtainMessage(65537);
                    handler.sendMessage(msg);
                }
            }

    }


    /**
     * Same rule as onDeviceEvent: only a changed total updates the counts and posts 65537.
     */
    @Override
    public final void onUserUpdate(RoomMember p, int position, int total, int guest) {
        DebugLog.logVerbose(TAG, "[userLogTAG] onUserIn:" + p.getUserId() + " " + guest + "/" + total + " ,  " + guestCount + "/" + memberCount);
            if (memberCount != total) {
                memberCount = total;
                guestCount = guest;
                if (!handler.hasMessages(65537)) {
                    Message msg = handler
                            .obtainMessage(65537);
                    handler.sendMessage(msg);
                }
            }
    }

    /**
     * Hiding the fragment stops the gift animations. Becoming visible does not restart them.
     */
    @Override
    public final void setVisible(boolean isVisibleToUser) {
        DebugLog.logVerbose(TAG, "onShown : " + isVisibleToUser);
        super.setVisible(isVisibleToUser);
        if (!isVisibleToUser && roomMessageHelper != null)
            roomMessageHelper.release();
    }

    /**
     * Returns true when the tap closed something or the room is not live. While connected and
     * live, the tap closes only the first open item in this order: tab panel, fast-send popup,
     * showing gift panel. If none was open, the top bar and the follow card toggle together and
     * false is returned.
     */
    @Override
    public final boolean onTap() {
        boolean taken = true;
        DebugLog.logVerbose(TAG, " >> onSingleTapUp ");

        if (connected && liveInfo != null) {
            boolean tabPanelHidden = menuPanel.hideTabPanel();
            if (!tabPanelHidden && !swipeController.hideIfShown()) {
                boolean giftPanelDismissed = false;

                if (panel != null) {
                    if (panel.getContent() instanceof GiftLayoutWrapper && panel.isShowing()) {
                        giftPanelDismissed = true;
                        panel.dismiss();
                    }
                }

                if (!giftPanelDismissed) {
                    taken = false;

                    if (liveInfo != null) {
                        if (menuPanel.isVisible()) {
                            menuPanel.hide();
                            sidePanel.hide();
                        } else {
                            menuPanel.show();
                            sidePanel.show();
                        }
                    }
                }
            }
        } else {
            if (menuPanel.isVisible()) {
                menuPanel.hide();
            }
            if (sidePanel.isShown()) {
                sidePanel.hide();
            }
        }
        return taken;
    }


    /**
     * While connected, clears the screen (popup, bars, fast-send popup) and then opens the gift
     * panel, but only for a live room.
     */
    @Override
    public final void onSwipeRight() {
        DebugLog.logVerbose(TAG, " >> onLeftFling ");

        if (connected) {
            panel.dismiss();
            if (menuPanel.isVisible()) {
                menuPanel.hide();
            }
            if (sidePanel.isShown()) {
                sidePanel.hide();
            }

            swipeController.hide();

            if (liveInfo != null) {
                openGiftPanel();
            }
        }
    }



    /**
     * The gift panel refreshes for any id of zero or more, so 0 passes here even though
     * refreshRoomState rejects it.
     */
    @Override
    public final void setRoomIfValid(long roomId) {
        super.setRoomIfValid(roomId);

        if (roomId >= 0)
            giftManager.refresh();
    }

    /**
     * When the application reports being stopped and the intent carries a RoomMember under
     * "chatTo", the room is left.
     */
    @Override
    public final void handleIntent(Intent intent) {
        DebugLog.logVerbose(TAG, " >> onNewIntent ");
        super.handleIntent(intent);

        if (KKCommonApplication.getInstance().isStopped()) {

            Serializable memInfo = intent
                    .getSerializableExtra("chatTo");
            if (memInfo != null && memInfo instanceof RoomMember) {
                if (presenter != null)
                    presenter.release();
            }
        }
    }

    /**
     * With full set, the first of the tab panel, a showing gift panel or else the room is left,
     * and true is returned. Otherwise the base class decides.
     */
    @Override
    public final boolean toggleFullScreen(boolean full) {
        boolean taken = true;
        DebugLog.logVerbose(TAG, " >> onBackPressed ");

        if (full) {
            if (!menuPanel.hideTabPanel()) {
                boolean giftPanelDismissed = false;

                if (panel != null) {
                    if (panel.getContent() instanceof GiftLayoutWrapper && panel.isShowing()) {
                        giftPanelDismissed = true;
                        panel.dismiss();
                    }
                }

                if (!giftPanelDismissed)
                    presenter.release();
            }
        } else {
            taken = super.toggleFullScreen(full);
        }
        return taken;
    }


    /**
     * Same rule as onDeviceEvent: only a changed total updates the counts and posts 65537.
     */
    @Override
    public final void onMemberCountChanged(int total, int guest) {
        DebugLog.logVerbose(TAG, "[userLogTAG] onGuestIn: "
                + guest + "/" + total + " ,  " + guestCount + "/" + memberCount);
            if (memberCount != total) {
                memberCount = total;
                guestCount = guest;
                if (!handler.hasMessages(65537)) {
                    Message msg = handler.obtainMessage(65537);
                    handler.sendMessage(msg);
                }
            }
    }

    /**
     * Same rule as onDeviceEvent: only a changed total updates the counts and posts 65537.
     */
    @Override
    public final void onRoomPosChanged(int total, int guest) {
        DebugLog.logVerbose(TAG, "[userLogTAG] onGuestOut: "
                + guest + "/" + total + " ,  " + guestCount + "/" + memberCount);
            if (memberCount != total) {
                memberCount = total;
                guestCount = guest;
                if (!handler.hasMessages(65537)) {
                    Message msg = handler.obtainMessage(65537);
                    handler.sendMessage(msg);
                }
            }
    }

    /**
     * While connected, closes a showing gift panel and the tab panel, then shows the fast-send
     * popup. The top bar and follow card stay as they are.
     */
    @Override
    public final void onSwipeLeft() {
        DebugLog.logVerbose(TAG, " >> onRightFling ");
        DebugLog.logDebug(TAG, "onRightFling!!!!!");

        if (connected) {
            if (panel != null) {
                if (panel.getContent() instanceof GiftLayoutWrapper && panel.isShowing()) {
                    panel.dismiss();
                }
            }

            menuPanel.hideTabPanel();

            swipeController.show();

        }
    }

    /**
     * Opens the chat input, which showDanmakuChat allows only while connected.
     */
    @Override
    public final void onSwipeDown() {
        DebugLog.logVerbose(TAG, " >> onTopFling ");
        showDanmakuChat();
    }

    @Override
    public final void onSwipeUp() {
        DebugLog.logVerbose(TAG, " >> onDownFling ");

    }

    @Override
    public int getLayoutId() {
        return 2;
    }

    /**
     * Without room info, posts message 1 with the owner-missing string id; handleRoomMessage here
     * has no case for it. Otherwise, after super.onSwitch, liveInfo is read without a null check.
     * It fills both bars, and it builds two separate RoomMember copies of the owner: one for the
     * fast-send popup and one as the gift panel's receiver.
     */
    @Override
    public final void onSwitch() {
        DebugLog.logVerbose(TAG, " >> onRoomInfoInted " + this);
        if (getRoomActivity().getRoomInfo() == null) {
            DebugLog.logError(TAG, "no any roomowner info");
            Message msg = handler.obtainMessage(1);
            msg.arg1 = StringRes.room_owner_missing;
            handler.sendMessage(msg);
        } else {

            super.onSwitch();

            if (menuPanel != null) {
                menuPanel.setRoomInfo(liveInfo);
            }
            if (sidePanel != null) {
                sidePanel.setRoomInfo(liveInfo, roomId);
            }
            RoomMember curMem = new RoomMember();
            curMem.setUserId(liveInfo.getUserId());
            curMem.setNickName(liveInfo.getNickName());
            swipeController.setUserInfo(curMem);

            if (menuPanel != null)
                menuPanel.show();

            if (sidePanel != null) {
                sidePanel.show();
            }

            RoomMember giftReceiver = new RoomMember();
            giftReceiver.setUserId(liveInfo.getUserId());
            giftReceiver.setNickName(liveInfo.getNickName());
            giftManager.setSelectedGift(giftReceiver);
        }
    }

    /**
     * Refreshes the fast-send popup and sends a status request to the socket.
     */
    @Override
    public void onRoomHide() {
        DebugLog.logVerbose(TAG, ">>onGiftInfo ");
        swipeController.refresh();
        presenter.setSocketUrl(SocketMessages.buildStatusRequest());
    }

    /**
     * Closes and pauses the gift panel.
     */
    @Override
    public final void onRoomResume() {
        DebugLog.logVerbose(TAG, ">>onAllStockRefresh");
        giftManager.hide();

        giftManager.pause();
    }

    /**
     * The log tag is also used by the package's listener classes.
     */
    static final String TAG = GameRoomFragment.class.getSimpleName();
    /**
     * Screen sides in pixels, shared by all instances and taken once in initViews. For a 1080x1920
     * display the long side is 1920 and the short side 1080 in either orientation.
     */
    static int screenLongSide, screenShortSide;

    @Override
    protected final int getLayoutResId() {
        return LayoutRes.room_root;
    }

    /**
     * The gift panel is created only after super.initViews() has made the popup panel. The gift player stays bound to
     * this fragment until onDestroy calls releasePlayer.
     */
    @Override
    protected final void initViews() {
        super.initViews();
        DebugLog.logInfo(TAG, ">>> initviews");
        BaseKKRoom context = getRoomActivity();

        // Every touch on the root view goes through RoomTouchListener to the gesture wrapper's
        // detector.
        RoomGestureListener gestureWrapper = new RoomGestureListener(context, this);
        RoomTouchListener listener = new RoomTouchListener(this, gestureWrapper);
        rootView.setOnTouchListener(listener);

        chatView = new DanmakuHost(getRoomActivity(), (DanmakuView) findRoomView(IdRes.danmaku_view));

        context = getRoomActivity();

        View view = findRoomView(IdRes.gift_fast_send);
        swipeController = new GiftFastSendPop(context, view);
        swipeController.setSendListener(new GiftSendAnimCallback(this));
        swipeController.setGuardCheck(new SwitchRoomCheckCallback(this));


            context = getRoomActivity();

            giftManager = new GiftLayoutWrapper(this, context);

        tipView = (TextView) findRoomView(IdRes.tip_text);
        tipView.setVisibility(View.GONE);
        giftShowLayout = (GiftShowLayout) findRoomView(IdRes.gift_show_layout);

        menuPanel = new TopBarManager(this, findRoomView(IdRes.top_bar), findRoomView(IdRes.top_bar_tab_panel));
        menuPanel.setExtraClickListener(new OptionClickListener(this));
        sidePanel = new FollowCardView(this, findRoomView(IdRes.follow_card));
        sidePanel.setCloseListener(new ReportClickListener(this));
        sidePanel.setListener(new ToggleCallback(this));
        sidePanel.setPortraitListener(new HelpClickListener(this));
        menuPanel.setListener(new SwitchCallback(this));


        roomMessageHelper = GiftPlayerManager.getInstance(getRoomActivity())
                .getGameGiftPlayer(this, rootView);
        // One listener instance serves both the gift player and the gift show layout, so clicks on
        // either do the same thing.
        ActionClickListener actionListener = new ActionClickListener(this);
        roomMessageHelper.setClickListener(actionListener);
        giftShowLayout.setOnClickListener(actionListener);

        // The guide mask is a full-screen layer with the guide image centred. It is appended to
        // the root, so it draws over the views already there. TipLayoutClickListener removes it
        // and turns the setting off.
        if (GameSettings.getInstance().isShowRoomGuide()) {
            context = getRoomActivity();
            RelativeLayout mask = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            mask.setLayoutParams(params);
            mask.setBackgroundResource(Colors.guide_mask);
            rootView.addView(mask);
            context = getRoomActivity();
            ImageView tip = new ImageView(context);
            mask.addView(tip);
            tip.setImageResource(DrawableRes.room_guide);

            mask.setGravity(Gravity.CENTER);

            TipLayoutClickListener tipListener = new TipLayoutClickListener(this, mask);
            mask.setOnClickListener(tipListener);

        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The static sizes are measured only while one of them is still unset, so later instances
        // reuse the first reading.
        if (screenLongSide <= 0 || screenShortSide <= 0) {
            screenLongSide = Math.max(displayMetrics.widthPixels,
                    displayMetrics.heightPixels);
            screenShortSide = Math.min(displayMetrics.widthPixels,
                    displayMetrics.heightPixels);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.logVerbose(TAG, " >>> onActivityCreated ");
    }

    /**
     * Only RESULT_OK results act: a showing popup closes first. Request 1 falls through to 2 and
     * 4, so all three share the reconnect branch, and other request codes only close the popup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog
                .logInfo(TAG, " onActivityResult>> requestCode=" + requestCode
                        + " resultCode=" + resultCode);

        if (resultCode == Activity.RESULT_OK) {
            if (panel !=null){
                if (panel.isShowing()) {
                    panel.dismiss();
            }
            }

            switch (requestCode) {
                case 1:

                case 2:
                case 4:
                    // With a connection, the retry view hides, presenter.pausePlayback runs and
                    // the danmaku resumes. Without one, message 1 carries the network-error string
                    // id.
                    if (CommonUtil.getConnectionType(getRoomActivity()) > 0) {
                        DebugLog
                                .logInfo(TAG, "onActivityResult ReConnect");
                        DebugLog.logVerbose(TAG, "retry connect");
                        if (retryView != null)
                            retryView.setVisibility(View.GONE);
                        presenter.pausePlayback();
                        if (chatView != null)
                            chatView.resume();
                    } else {
                        Message msg = handler.obtainMessage(1);
                        msg.arg1 = StringRes.network_error;
                        handler.sendMessage(msg);
                    }
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DebugLog.logVerbose(TAG, " >>> onAttach ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Frees the helpers initViews made. The gift player is released through its manager because it
     * was obtained for this fragment. Setting giftManager to null turns openGiftPanel into a
     * no-op. Clearing the handler last drops any message still queued, such as a tip hide or the
     * registration prompt.
     */
    @Override
    public void onDestroy() {
        DebugLog.logVerbose(TAG, " >>> onDestroy ");
        super.onDestroy();
        if (menuPanel != null) {
            menuPanel.destroy();
        }
        if (sidePanel != null)
            sidePanel.destroy();
        if (chatView != null)
            chatView.release();
        if (dialog != null)
            dialog.dismiss();
        GiftPlayerManager.getInstance(getRoomActivity()).releasePlayer(this);
        panel.dismiss();
        StoragePaths.lastUpdateTime = 0;
        if (giftManager != null) {
            giftManager.dropViews();
            giftManager = null;
        }

        if (giftShowLayout != null)
            giftShowLayout.recycle();

        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.logVerbose(TAG, " >>> onDestroyView ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.logVerbose(TAG, " >>> onDetach ");
    }

    /**
     * Stops gift animations and danmaku and closes a gift panel. Other popup contents, such as the
     * share popup or the chat input, stay open.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logVerbose(TAG, " >>> onPause ");
        sidePanel.setSilent(roomPaused);

        roomMessageHelper.release();
        chatView.pause();

        if (panel != null) {
            if (panel.getContent() instanceof GiftLayoutWrapper)
                panel.dismiss();
        }

    }


    /**
     * Hides both bars, resumes the danmaku and refreshes the gift panel. giftManager must not be
     * null, so this needs initViews to have run and onDestroy not to have run yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logVerbose(TAG, " >>> onResume ");
        sidePanel.setSilent(roomPaused);
        menuPanel.hide();
        chatView.resume();
        sidePanel.hide();

        giftManager.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        DebugLog.logVerbose(TAG, " >>> onStart ");
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.logVerbose(TAG, " >>> onStop ");
    }

    /**
     * Popup dismissals are reported to a PopupDismissListener bound to this fragment.
     */
    @Override
    protected final PopupWindow.OnDismissListener createDismissListener() {
        return new PopupDismissListener(this);
    }
}
