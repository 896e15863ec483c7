/*
 * Vertical live-room screen built on GameRoomBase: initViews binds the layout's views, and room
 * and socket callbacks feed chat, gift, member and count updates into the chat list, member list,
 * info view and combo layout. The chat keyboard is driven by KeyboardToggleClickListener and
 * KeyboardStateListener, which call onKeyboardShown and onKeyboardHidden to move inputLayout and
 * comboLayout by keyboardHeight. Much UI work from callbacks is posted to handler, and message 16
 * from showRoomMessage becomes an error dialog. mainValue and subValue hold the counts reported by
 * the latest count callback.
 */
package com.galmeto.game.room.bang.vert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.annotation.SuppressLint;

import com.galmeto.game.room.BaseLoadingController;
import com.galmeto.game.room.GameRoomBase;
import com.galmeto.game.room.ResourceIds.Colors;
import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.game.room.ResourceIds.LayoutRes;
import com.galmeto.game.room.ResourceIds.StringRes;
import com.galmeto.game.room.RoomGestureListener;
import com.galmeto.game.room.gift.GiftPanel;
import com.galmeto.game.room.gift.GiftPop;
import com.galmeto.game.room.parser2.FansListParser;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.game.room.util.KeyboardPopupWindow;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.game.room.widget.ComboLayout;
import com.galmeto.game.room.widget.SlipView;
import com.galmeto.game.room.widget.UserCardDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.chat.socket.GiftWinMessage;
import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.ContentParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.GiftPlayer;
import com.galmeto.kkcommon.room.gift.GiftPlayerManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

import java.util.ArrayList;

public class VertRoomFragment extends GameRoomBase implements GiftPop.GiftPopCallback {

    View closeView;
    TextView titleView;
    private RoomMemberHlist memberList;
    private ChatListAdapter chatAdapter;
    private ComboLayout comboLayout;

    /**
     * Shared send listener, given to the gift pop each time showGiftPop opens it.
     */
    GiftPop.GiftPopListener giftListener = new GiftSendCallback(this);
    private VertfullInfoView infoView;
    private ImageView emojiButton;
    private GiftPlayer stockRefresher;
    private RelativeLayout bottomLayout;
    /**
     * Log tag, also read by LeftVisibleListener.
     */
    final String tag = VertRoomFragment.class.getSimpleName();
    SlipView slipView;
    /**
     * Last value passed to infoView.onUserCount; written by onDeviceEvent, onUserEnter,
     * onUserUpdate and onMemberCountChanged from user counts, and by onRoomPosChanged from its
     * index.
     */
    private int mainValue;
    /**
     * Guest count paired with mainValue; it is read only when handed to rankPanel.setMembers.
     */
    private int subValue;
    /**
     * Passed to the gift pop as its recharge listener.
     */
    View.OnClickListener clickListener = new SendClickListener(this);
    GiftPop giftView;
    /**
     * Null until the first keyboard toggle click creates it; reused by every later click.
     */
    protected KeyboardPopupWindow popupHelper;
    /**
     * Keyboard height in pixels from the latest open event; zero before the first open, which
     * makes the toggle click show the popup instead of posting ShowInputRunnable.
     */
    int keyboardHeight;
    private View toolbar;
    private View inputBar;

    RelativeLayout inputLayout;
    EditText inputEdit;

    View subtitleView;

    private RelativeLayout rootLayout;
    BangRankPanel sidePanel;
    VertMemberGrid rankPanel;

    /**
     * When set, SendMessageClickListener sends a type 1 chat to this user; onKeyboardHidden resets
     * it to null so the next message is a type 0 room chat.
     */
    UserProfile replyTarget;

    void postUserProfileTask(UserProfile user) {
        // The 5 ms delay makes HintUpdater run on the handler's looper after the current work;
        // disposeController and onDestroy drop it if still pending.
        handler.postDelayed(new HintUpdater(this, user), 5);
    }

    // Opens the gift pop for the room owner, or the login layout when not logged in.
    void showGiftPop(int index) {
        // Nothing happens while liveInfo is null, so the gift pop cannot open before the room info
        // arrives.
        if (liveInfo != null) {
            // The room owner is built as a RoomMember from liveInfo and added to userList only
            // when an equal member is not already there, which keeps repeated opens from adding
            // duplicates.
            RoomMember member = new RoomMember();
            member.setUserId(liveInfo.getUserId());
            member.setNickName(liveInfo.getAlias());
            if (!loggedIn) {
                showRegLayout();
            } else {
                if (member == null) {
                    member = new RoomMember();
                    member.setUserId(liveInfo.getUserId());
                    member.setNickName(liveInfo.getAlias());
                }
                // The pop's target is selfUser, overwritten here with the room owner's id and
                // alias.
                selfUser.setLastActive(member.getUserId());
                selfUser.setAlias(member.getNickName());
                if (!userList.contains(member)) {
                    userList.add(member);
                }
                // The pop is rewired on every open with this fragment as callback, the shared send
                // and recharge listeners, the presenter as room listener and a fresh
                // BackPressHandler as send gate.
                giftView.setCallback(this);
                giftView.setTargetUser(selfUser);
                giftView.setSendListener(giftListener);
                giftView.setRechargeListener(clickListener);
                giftView.setRoomListener(presenter);
                giftView.setSendGate(new BackPressHandler(this));
                // Gravity 80 is Gravity.BOTTOM. inputLayout is hidden while the panel is up, and
                // PopupDismissListener makes it visible again when the panel is dismissed.
                panel.showContent(giftView);
                panel.showAtGravity(80);
                panel.setOnDismissListener(new PopupDismissListener(this));
                inputLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo(tag, " onActivityResult>> requestCode=" + requestCode + " resultCode=" + resultCode);

        // Only RESULT_OK is handled: an open panel is dismissed first, then request codes 1, 2 and
        // 4 share one reconnect branch, and other codes do nothing more.
        switch (resultCode)
        {
            case Activity.RESULT_OK:
                if (panel != null && panel.isShowing()) {
                    panel.dismiss();
                }

                switch (requestCode) {
                    case 1:
                    case 2:
                    case 4:
                        // With a connection type above 0 the retry view is hidden, playback paused
                        // and the chat emptied; without one, handler message 1 is sent with
                        // no_network in arg1.
                        if (CommonUtil.getConnectionType(getRoomActivity()) > 0) {
                            DebugLog.logInfo(tag, "onActivityResult ReConnect"); 
                            DebugLog.logVerbose(tag, "retry connect");
                            if (retryView != null) {
                                retryView.setVisibility(View.GONE);
                            }

                            presenter.pausePlayback();
                            chatAdapter.clear();
                        }
                        else
                        {
                            Message msg = handler.obtainMessage(1);
                            msg.arg1 = StringRes.no_network;
                            handler.sendMessage(msg);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected BaseLoadingController createController() {
        // The loading controller is built over the loading root view and its stub, with this
        // fragment passed as both of the first two arguments.
        View rootView = findRoomView(IdRes.loading_root);
        ViewStub loader = (ViewStub) findRoomView(IdRes.loading_stub);

        return new BlurBackgroundLoader(this, this, rootView, loader);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.fragment_vert_room;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected PopupWindow.OnDismissListener createDismissListener() {
        return null;
    }

    @Override
    public MessageEvents createSocketListener() {
        return new BangMessageHandler(this);
    }

    @Override
    protected void disposeController() {
        // Passing null removes every pending callback and message on handler, delayed ones such as
        // HintUpdater and ShowInputRunnable included.
        handler.removeCallbacksAndMessages(null);
    }

    public int getMarqueeType() {
        return 4;
    }

    @Override
    public void onScrollVertical(float ydet) {
        // The float distance is truncated toward zero before slipView.dragBy gets it.
        slipView.dragBy((int) ydet);

    }

    protected void onKeyboardHidden() {
        // Reverses onKeyboardShown: inputLayout returns to the bottom, comboLayout returns to its
        // resting top margin, the toolbar replaces the input bar, and the reply target, text and
        // hint are reset for the next message.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        params.bottomMargin = 0;
        inputLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsCombo = (RelativeLayout.LayoutParams) comboLayout.getLayoutParams();
        paramsCombo.topMargin = (int) (120.0F * StoragePaths.density);
        comboLayout.setLayoutParams(paramsCombo);
        DebugLog.logInfo("dbg", "onkeyboardhide");

        inputBar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        replyTarget = null;
        inputEdit.setText(null);
        inputEdit.setHint(StringRes.chat_input_hint);
    }

    @Override
    protected TextView findTitleView() {
        return null;
    }

    protected void onKeyboardShown() {
        // Called by KeyboardStateListener on open and by ShowInputRunnable when the height is
        // already known; the bottom margin lifts inputLayout by exactly keyboardHeight.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        params.bottomMargin = keyboardHeight;
        inputLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsCombo = (RelativeLayout.LayoutParams) comboLayout.getLayoutParams();
        // comboLayout moves up by the same amount: with density 3 and keyboardHeight 900, the top
        // margin is 360 - 900 = -540 px.
        paramsCombo.topMargin = (int) (120.0F * StoragePaths.density) - keyboardHeight;
        comboLayout.setLayoutParams(paramsCombo);
        DebugLog.logInfo("dbg", "onkeyboardshow");

        inputBar.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.INVISIBLE);

        // Focus is requested only after the input bar is visible, so it lands on the now-shown
        // edit field.
        inputEdit.requestFocus();
    }

    @Override
    public RelativeLayout.LayoutParams adjustLayout(RelativeLayout.LayoutParams params) {
        // The given params object is changed in place and returned.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    @Override
    public void onRoomStatusChanged(int mStatus, int mProcessTipResId, String newRoom) {
        super.onRoomStatusChanged(mStatus, mProcessTipResId, newRoom);

        // A tip id of 1 appends newRoom followed by room_status_suffix to the chat in the system
        // colour.
        if (mProcessTipResId == 1)
        {
            StringBuilder sb = new StringBuilder(newRoom).append(getString(StringRes.room_status_suffix));
            chatAdapter.appendColoredMessage(sb.toString(), getResources().getColor(Colors.chat_system_text));
        }

        // An open UserCardDialog is refreshed through a posted WidgetRefreshTask; the instanceof
        // test is false for null.
        if(dialog != null && dialog instanceof UserCardDialog)
            handler.post(new WidgetRefreshTask(this));
    }

    @Override
    public void onStateChanged(int stateTypeValue, boolean stateTypeHasChanged, long stateIntValue) {
        super.onStateChanged(stateTypeValue, stateTypeHasChanged, stateIntValue);
        // Only state type 0 is handled; it calls infoView.onIncomeRefresh with 0.
        switch (stateTypeValue) {
            case 0:
                infoView.onIncomeRefresh(0L);
                break;

        }
    }

    @Override
    public void onRoomMessage(int roomId, long timestamp, String userName,
            String message) {
        super.onRoomMessage(roomId, timestamp, userName, message);
        DebugLog.logVerbose(tag, "onSingleStockRefresh");
    }

    @Override
    public void refreshRoomState(Intent intent) {
        super.refreshRoomState(intent);

        DebugLog.logVerbose(tag, "initData");
        // Resets the screen for the current room: the info view is reinitialized with the room
        // source and id, the gift player released, the rank panel cleared, slipView given the
        // previous and next room ids from RoomListCache, and the chat emptied.
        if (infoView != null) {
            infoView.initData(super.getRoomSource(), getRoomActivity().getRoomId());
            infoView.setShow(visible);
        }

        stockRefresher.release();

        if (rankPanel != null)
            rankPanel.clearAdapter();
        slipView.init(RoomListCache.getInstance().getPrevious(getRoomActivity().getRoomId()), RoomListCache
                    .getInstance().getNext(getRoomActivity().getRoomId()));

        chatAdapter.clear();
    }

    @Override
    protected void handleRoomMessage(Message msg) {
        // Message 16, sent by showRoomMessage, opens a dialog titled with the app name and showing
        // the text, with okText as the only non-null button text. It is kept in dialog and does
        // not close on an outside touch. Other codes are ignored here.
        switch (msg.what) {
            case 16:
                if (msg.obj != null && msg.obj instanceof CharSequence) {
                        CharSequence errText = ((CharSequence) msg.obj);
                        
                        Context context = getRoomActivity();
                        String title = ResourceHelper.getAppName();
                        String message = errText.toString();
                        String okText = context.getString(StringRes.ok);
                        
                        dialog = RoomDialogUtil.showTwoButtonDialog(context,
                                title, message, null, null, okText, null, true);
                        dialog.setCanceledOnTouchOutside(false);
                    
                }
                break;
        }
    }

    @Override
    public void onDeviceEvent(RoomMemParser p) {
        super.onDeviceEvent(p);
        mainValue = p.getUserCount();
        subValue = p.getGuestCount();
        // The parser's list is cloned, a shallow copy, so removing the host below leaves the
        // parser's own list unchanged.
        ArrayList<RoomMember> users = (ArrayList<RoomMember>) p.getUsers().clone();

        // A member holding only the room id as user id is removed from the copy; contains and
        // remove depend on RoomMember.equals, and remove drops only the first match.
        RoomMember host = new RoomMember();
        host.setUserId(getRoomActivity().getRoomId());
        if (users != null && users.contains(host))
            users.remove(host);

        // Only the first page, start index 0, replaces the horizontal member list. A page starting
        // at 20 updates only rankPanel, and only while rankPanel is the panel's content.
        if (p.getStartIndex() == 0)
            memberList.setMembers(users);

        if (panel.isShowing() && panel.getContent() instanceof VertMemberGrid) {
            rankPanel.setMembers(users, p.getStartIndex(), mainValue, subValue);
        }

        if (infoView != null)
            infoView.onUserCount(mainValue);
    }

    @Override
    public void onPlayerEvent(FansListParser fansParser) {
        // Unlike onDeviceEvent, the fans list is not copied, so the host entry is removed from the
        // parser's own list before EventDispatcher is posted with that parser.
        ArrayList<RoomMember> users = fansParser.getFans();
        
        RoomMember sender = new RoomMember();
        sender.setUserId(getRoomActivity().getRoomId());
        if (users != null && users.contains(sender))
            users.remove(sender);
        handler.post(new EventDispatcher(this, fansParser));
    }

    @Override
    public void onSignalEvent(ChatMessageParser parser) {
        
        RoomMember sender = parser.getSender();
        // A message sent by the own profile user id or actor id posts InputClearer.
        if (sender != null
                && (sender.getUserId() == CommonSetting.getInstance().getProfileUserId() || sender
                        .getUserId() == CommonSetting.getInstance().getProfileActorIdFromLong())) {
            handler.post(new InputClearer(this));
        }

        RoomMember receiver = null;
        if (parser.getReceiver() != null)
            receiver = parser.getReceiver();
        String content = parser.getContent();
        // Each branch, default included, appends sender, receiver and content the same way;
        // receiver stays null when the parser has none.
        switch (parser.getChatType()) {

            case 0:
            case 1:
                chatAdapter.appendUserMessage(sender, receiver, content);
                break;

            case 2:
                chatAdapter.appendUserMessage(sender, receiver, content);
                break;

            default:
                chatAdapter.appendUserMessage(sender, receiver, content);
                break;
        }
    }

    @Override
    public void onStreamEvent(GiftMessageParser giftBroadcastParser) {
        super.onStreamEvent(giftBroadcastParser);
        // Gift broadcasts are appended as user messages with no receiver.
        chatAdapter.appendUserMessage(giftBroadcastParser.getSender(), null, giftBroadcastParser.getContent());
    }

    @Override
    public void onGiftWin(GiftWinMessage winMsg) {

    }

    @Override
    public void onRoomDataReceived(VideoInfo msg) {

    }

    @Override
    public void updateMarquee(ArrayList<MarqueeItem> items) {
        // Without marqueeView the items are dropped. A null list throws here.
        if (marqueeView != null) {
            for (MarqueeItem item : items) {
                marqueeView.addItem(item, true);
            }
        }
    }

    @Override
    public void onPacketEvent(GiftSendParser p) {
        super.onPacketEvent(p);

        RoomMember sender = p.getSender();

        int gcount = p.getGiftCount();

        // Every gift send adds a system line '<nick>: <chat_gift_sent> <count><unit> <gift>', for
        // example a count of 5 followed directly by the unit with no space.
        String infoLine = sender.getNickName() + ": " + getRoomString(StringRes.chat_gift_sent) + " " + gcount + p.getUnit() + " "
                        + p.getGiftName();

        
        chatAdapter.appendColoredMessage(infoLine, getResources().getColor(Colors.chat_system_text));

        // Effects run only for gift app id 10 sent in this room while the SD card is mounted.
        // Luxury 0, 2 and 3 show the combo banner with the gift's file URL, luxury 1 takes its
        // animation URL from getLuxuryText, and other values show nothing.
        if (p.getGiftAppId() == 10 && roomId == p.getRoomId() && CommonUtil.isSdCardMounted()) {
            String animUrl = null;

            switch (p.getLuxury()) {
                case 0:
                    comboLayout.showCombo(sender.getAvatar(), sender.getNickName(), gcount, p.getUnit(), p.getGiftName(),
                            GiftCategoryManager.getInstance().buildFileUrl(p.getGiftId()));
                    break;

                case 2:
                    comboLayout.showCombo(sender.getAvatar(), sender.getNickName(), gcount, p.getUnit(), p.getGiftName(),
                            GiftCategoryManager.getInstance().buildFileUrl(p.getGiftId()));
                    break;

                case 3:
                    comboLayout.showCombo(sender.getAvatar(), sender.getNickName(), gcount, p.getUnit(), p.getGiftName(),
                            GiftCategoryManager.getInstance().buildFileUrl(p.getGiftId()));
                    break;
                    
                case 1:
                    animUrl = p.getLuxuryText();
                    break;
            }

            // An animation is played only for luxury 1 with a non-null URL, and only while the
            // room is not paused and is visible.
            if (animUrl != null && !roomPaused && visible)
                stockRefresher.playGift(1, gcount, animUrl, null);

        }
    }

    @Override
    public void onContentReceived(ContentParser p) {
        super.onContentReceived(p);
        // Content messages use the system text colour, like status and title lines.
        chatAdapter.appendColoredMessage(p.getContent(), getRoomActivity().getResources().getColor(Colors.chat_system_text));

    }

    @Override
    public void onSwipeDown() {
        //do nothing

        DebugLog.logDebug("dbg", "top");

    }

    @Override
    public void onSwipeUp() {
        //do nothing
        DebugLog.logDebug("dbg", "down");

    }

    @Override
    public void onUserEnter(RoomMember rm, int userCount, int guestCount) {

        // Counts go to infoView, and the new member is added to the member list.
        this.mainValue = userCount;
        this.subValue = guestCount;
        infoView.onUserCount(mainValue);
        memberList.addMember(rm);

    }

    @Override
    public void onUserUpdate(RoomMember rm, int entryIndex, int userCount, int guestCount) {

        // Posts TextSetter with '<nick> <user_update_suffix>' and inserts the member into the
        // member list at entryIndex.
        final String infoLine = rm.getNickName() + " " + getString(StringRes.user_update_suffix);
        this.mainValue = userCount;
        this.subValue = guestCount;
        handler.post(new TextSetter(this, infoLine));
        infoView.onUserCount(mainValue);
        memberList.insertMember(rm, entryIndex);
    }

    @Override
    public void onSwipeRight() {
        //do nothing

    }

    @Override
    public void onSwipeLeft() {
        //do nothing

    }

    @Override
    public void onSignalCleared(ChatMessageParser clean) {
        super.onSignalCleared(clean);
        // Cleared and reset signals show their content in the notice colour rather than the system
        // colour.
        chatAdapter.appendColoredMessage(clean.getContent(), getRoomActivity().getResources().getColor(Colors.chat_notice_text));

    }

    @Override
    public void onSignalReset(ChatMessageParser reset) {
        super.onSignalReset(reset);
        chatAdapter.appendColoredMessage(reset.getContent(), getRoomActivity().getResources().getColor(Colors.chat_notice_text));
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        DebugLog.logDebug("dbg", "ondestroy");
        super.onDestroy();
        // After the base teardown the owned views and panels are released, pending handler work is
        // dropped and the gift player is released through GiftPlayerManager. Only slipView is
        // null-checked, so the others must have been set up by initViews.
        memberList.clear();
        rankPanel.release();
        sidePanel.clear();
        infoView.destroy();
        handler.removeCallbacksAndMessages(null);
        giftView.release();
        panel.dismiss();
        if (slipView != null)
            slipView.release();

        GiftPlayerManager.getInstance(getRoomActivity()).releasePlayer(this);

    }

    @Override
    public void onDetach() {
        DebugLog.logDebug("dbg", "ondetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The gift player is released on every pause; onResume does not restart it.
        stockRefresher.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onUserAction(RoomMember sender, RoomMember receiver, String roomAction) {
        super.onUserAction(sender, receiver, roomAction);
            // Only the receiver's nickname is formatted into user_action_format; sender and
            // roomAction are used only by the base class.
            String info = getRoomString(StringRes.user_action_format, receiver.getNickName());
            chatAdapter.appendColoredMessage("" + info, getResources().getColor(Colors.chat_system_text));
        
        
    }

    @Override
    public void onManageAction(RoomMember target, RoomMember operator, String info, int actionType) {
        super.onManageAction(target, operator, info, actionType);
        // Builds '<operator> <manage_action_verb> <target> <manage_action_suffix>' with single
        // spaces; info and actionType go only to the base class.
        StringBuilder sb = new StringBuilder();
        sb.append(operator.getNickName()).append(" ").append(getString(StringRes.manage_action_verb)).append(" ")
                .append(target.getNickName()).append(" ").append(getString(StringRes.manage_action_suffix));
        chatAdapter.appendColoredMessage(sb.toString(), getResources().getColor(Colors.chat_system_text));
    }

    @Override
    protected void initViews() {
        // slipView is bound before super.initViews runs; every other view is bound after it.
        slipView = (SlipView) findRoomView(IdRes.slip_view);

        super.initViews();
        
        // Touches on rootView go through a SlideTouchHandler over the gesture area view and a
        // RoomGestureListener built with this fragment; slide open changes are only logged.
        RoomGestureListener listener = new RoomGestureListener(getRoomActivity(), this);
        SlideTouchHandler touchHandler = new SlideTouchHandler(rootView.findViewById(IdRes.gesture_area), listener);
        touchHandler.setListener(new LeftVisibleListener(this));
        rootView.setOnTouchListener(touchHandler);
        
        emojiButton = (ImageView) findRoomView(IdRes.emoji_button);
        emojiButton.setOnClickListener(new TopClickListener(this));

        View roomRefresh = findRoomView(IdRes.refresh_button);
        roomRefresh.setOnClickListener(new RefreshClickListener(this));

        memberList = (RoomMemberHlist) findRoomView(IdRes.member_list);
        memberList.setListener(new MemberClickListener(this));
        
        infoView = (VertfullInfoView) findRoomView(IdRes.info_view);
        infoView.setListener(new InfoPanelListener(this));

        subtitleView = findRoomView(IdRes.subtitle_view);

        inputBar = findRoomView(IdRes.input_bar);
        inputBar.setOnClickListener(new ShareClickListener(this));
        inputEdit = (EditText) findRoomView(IdRes.input_edit);
        inputLayout = (RelativeLayout) findRoomView(IdRes.input_layout);

        toolbar = findRoomView(IdRes.toolbar);
        
        titleView = (TextView) findRoomView(IdRes.title_view);
                                                               

        bottomLayout = (RelativeLayout) findRoomView(IdRes.bottom_layout);

        ListView chatList = (ListView) findRoomView(IdRes.chat_list);
        // chatAdapter is created here, and the chat callbacks use it without a null check, so they
        // depend on initViews having run.
        chatList.setAdapter(chatAdapter = new ChatListAdapter(getRoomActivity(), chatList, LayoutRes.chat_list_item, IdRes.chat_item_content));

        // The send_button view is clicked to send the input through SendMessageClickListener.
        closeView = findRoomView(IdRes.send_button);

        inputEdit.addTextChangedListener(new InputWatcher(this));
        closeView.setOnClickListener(new SendMessageClickListener(this));

        // Tapping subtitleView opens the chat keyboard through KeyboardToggleClickListener.
        subtitleView.setOnClickListener(new KeyboardToggleClickListener(this));

        findRoomView(IdRes.gift_button).setOnClickListener(new GiftButtonClickListener(this));

        // The player is sized from the screen's short side, and the fourth argument is 650/750 of
        // it using integer maths, for example 1080 * 650 / 750 = 936 px. The last argument is 65
        // dp converted to pixels.
        stockRefresher = GiftPlayerManager.getInstance(getRoomActivity()).getMeshowGiftPlayerWithMargin(this, rootView, StoragePaths.screenShortSide, 
                (StoragePaths.screenShortSide * 650 / 750), CommonUtil.dpToPx(getRoomActivity(), 65.0F));

        // rootLayout is bound to the same input_layout view as inputLayout and made visible.
        rootLayout = (RelativeLayout) findRoomView(IdRes.input_layout);
        rootLayout.setVisibility(View.VISIBLE);

        comboLayout = (ComboLayout)findRoomView(IdRes.combo_layout);
        
        // One GiftPop anchored to the panel's anchor view is created here and reused by every
        // showGiftPop call.
        giftView = new GiftPop(getRoomActivity(), panel.getAnchorView(), roomId);
        
        // rankPanel and sidePanel are created once with the room id and each gets its own
        // callback; onDestroy releases rankPanel and clears sidePanel.
        rankPanel = new VertMemberGrid(getRoomActivity());
        rankPanel.setUserId(getRoomActivity().getRoomId());
        rankPanel.setListener(new PanelCallback(this));
        
        sidePanel = new BangRankPanel(getRoomActivity());
        sidePanel.setUserId(getRoomActivity().getRoomId());
        sidePanel.setListener(new PanelCallbackNet(this));
    }

    @Override
    protected int getRoomWidth() {
        return StoragePaths.screenShortSide;
    }

    @Override
    public void handleIntent(Intent intent){

        intent.getLongExtra("roomId", 0);
        
        super.handleIntent(intent);
    }

    @Override
    public void setRoomIfValid(long balance) {
        // After the base update, an existing gift pop refreshes its balance.
        super.setRoomIfValid(balance);
        if (giftView != null)
            giftView.updateBalance();
    }

    @Override
    public void onRoomIdChanged(long roomId) {
        DebugLog.logVerbose(tag, "thisIncomeMoney : " + roomId);
        super.onRoomIdChanged(roomId);
        // The long argument is passed to infoView.onIncomeRefresh, and an open UserCardDialog is
        // refreshed through a posted WidgetRefreshRunnable.
        if(infoView != null)
            infoView.onIncomeRefresh(roomId);
        if(dialog != null && dialog instanceof UserCardDialog)
            handler.post(new WidgetRefreshRunnable(this));
    }

    @Override
    public void onMemberCountChanged(int userCount, int guestCount) {
        mainValue = userCount;
        subValue = guestCount;
        infoView.onUserCount(mainValue);
    }

    @Override
    public void onSwitch() {
        super.onSwitch();
        DebugLog.logVerbose(tag, " >> onRoomInfoInted " + this);
        if (infoView != null)
            infoView.updateRoomInfo(liveInfo);
    }

    @Override
    public void onScrollHorizontal(float xdet) {
        DebugLog.logDebug("dbg", "ydet = " + xdet);
        // The horizontal distance is passed unchanged to slipView.scrollUp.
        slipView.scrollUp(xdet);

    }

    @Override
    public boolean onTap() {
        DebugLog.logDebug("dbg", "onSingleTapUp");
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        // While visible, SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing for the
        // keyboard, so onKeyboardShown moves inputLayout itself by keyboardHeight; when hidden,
        // ADJUST_RESIZE is set instead.
        if (visible)
        {         
            getRoomActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getRoomActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        super.setVisible(visible);

        if (!visible && stockRefresher != null)
            stockRefresher.release();

        // infoView reads the visible field after super.setVisible has run, not the argument.
        if (infoView != null)
            infoView.setShow(this.visible);
    }

    @Override
    public void onRoomHide() {
        super.onRoomHide();
        
        // Every hide reloads the gift pop's items from CommonUtil.collectRoomItems.
        giftView.setGifts(CommonUtil.collectRoomItems());
    }

    @Override
    public void onRoomResume() {
        super.onRoomResume();
        DebugLog.logVerbose(tag, "onAllStockRefresh");

        // Only a GiftPanel currently shown in the panel reloads its gifts.
        if (panel != null && panel.isShowing()  && panel.getContent() instanceof GiftPanel) {
            ((GiftPanel) panel.getContent()).reloadGifts();
                
        }

    }
    @Override
    public void setLandscape(boolean isLandscape) {
        //do nothing

    }

    @Override
    public void showRoomMessage(String msg) {
        if (isRoomVisible()) {
            // The text reaches handleRoomMessage as message 16 on the handler's looper, and only
            // while the room is visible; otherwise it is dropped.
            Message message = handler.obtainMessage(16);
            message.obj = msg;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onRoomTitleChanged(String newTitle) {
        // Appends the new title followed by room_title_suffix in the system colour.
        StringBuilder sb = new StringBuilder(newTitle).append(getString(StringRes.room_title_suffix));
        chatAdapter.appendColoredMessage(sb.toString(), getResources().getColor(Colors.chat_system_text));
    }

    @Override
    public boolean toggleFullScreen(boolean showFullScreen) {
        return super.toggleFullScreen(showFullScreen);
    }

    @Override
    public int getRoomSource() {
        return super.getRoomSource();
    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onTeardown() {

    }

    @Override
    public void onRoomPosChanged(int index, int userCount) {
        // index is stored as mainValue and userCount as subValue, so index is what infoView shows
        // as the user count.
        mainValue = index;
        subValue = userCount;
        infoView.onUserCount(mainValue);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
