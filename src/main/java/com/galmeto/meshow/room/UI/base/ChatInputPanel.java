/*
 * Drives the room's bottom chat bar: it finds and wires the bar's views, switches between the
 * opened and closed bar, the emoticon panel and a separate input mode, and sends typed text.
 * Click, touch, text and emoticon events arrive through small listener objects that receive this
 * panel and call back into it. AbstractRoomFragment supplies the chat type, chat target, socket
 * sender and room actions, while subclasses supply sendChat and onChatTypeChange. The constructor
 * registers with MessageDispatcher before building views, so onMsg can set the room id later, and
 * unregister releases that registration. A weakly held handler turns delayed message 20 into a
 * click on the send area.
 */
package com.galmeto.meshow.room.UI.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.RoomEmoView;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.poplayout.OptionPopup;

import java.lang.ref.WeakReference;

public abstract class ChatInputPanel implements MessageDispatcher.AppMessageListener {
    /**
     * Ten seconds expressed in milliseconds: 1000 × 10 = 10,000.
     */
    protected static long DEFAULT_TIMEOUT = 1000 * 10;

    /**
     * Chat mode values: 0 for public chat, 1 for private chat.
     */
    public static int MODE_PUBLIC = 0;
    public static int MODE_PRIVATE = 1;

    /**
     * Owning room fragment; sendClick, setInputMode, hideChat, updateEmoIcon and onMsg read the
     * chat type, chat target, socket sender, room owner popup and room actions from it.
     */
    protected AbstractRoomFragment parentPanel;

    /**
     * Reference to RoomActivity
     */
    public Activity activity;

    /**
     * Chatting panel container
     */
    protected RelativeLayout chatPanel;

    /**
     * Input mode related fields
     */
    protected boolean inputMode = false;

    /**
     * Written only by setInputEnabled.
     */
    protected boolean enabled = true;

    /**
     * Whether the panel is expanded
     */
    protected boolean panelOpen = false;

    /**
     * Set by toggleEmo when it shows or hides the emoticon panel, reset by clearEmoFlag and read
     * through isEmoShowing.
     */
    private boolean emoShowing = false;
    boolean switchingToKeyboard;
    boolean sending = false;

    String lastMessage;
    int msgType;

    /**
     * Chat target avatar
     */
    ImageView iconView;
    /**
     * Close icon in empty space
     */
    private ImageView closeIcon;

    /**
     * Its background switches between the normal and full images in updateCount.
     */
    private ImageView countBadgeIcon;
    private TextView countText;

    /**
     * Nickname showed next to chat target avatar
     */
    protected TextView nameText;


    protected View panelRoot;

    protected View rootView;
    /**
     * background view for chat bar
     */
    View bottomBar;

    protected View expandedView;

    protected View collapsedView;

    protected View sendArea;

    protected LinearLayout toolBar;

    /**
     * Emo button
     */
    protected View emoButton;

    /**
     * Emo check box
     */
    protected CheckBox emoCheck;
    protected ImageView emoToggle;

    /**
     * Input field
     */
    protected EditText inputText;

    /**
     * Reference to EmoView
     */
    protected RoomEmoView emoView;

    /**
     * Emoticon manager
     */
    protected EmoManager roomChat;

    /**
     * Tips
     */
    protected TextView tipText1;
    protected TextView tipText2;
    protected TextView tipText3;

    /**
     * Tracks whether the chat-target icon shows its active image; bindUser, setInputMode and
     * updateEmoIcon change this flag and the icon together.
     */
    protected boolean emoActive;

    /**
     * Key returned by MessageDispatcher.register in the constructor and needed by unregister to
     * remove this listener.
     */
    protected String registrationKey;

    /**
     * Emoticon panel listener
     */
    private RoomEmoView.EmoPanelListener emoListener;

    static final String TAG = ChatInputPanel.class.getSimpleName();

    /**
     * Current room id; it starts at 0, so calling setRoomId(0) on a new panel changes nothing.
     */
    long roomId;

    /**
     * True when the room id equals the logged-in user's id; it is recomputed only when setRoomId
     * sees a new id.
     */
    private boolean isOwnRoom;

    private LinearLayout inputRow;
    private EditText inputEdit;
    private Button sendBtn;

    /**
     * The listener fields and the handler are instance initializers, which Java runs before this
     * constructor body, so they already exist when initViews attaches them. A subclass override of
     * initViews runs before that subclass's own field initializers.
     */
    public ChatInputPanel(AbstractRoomFragment panel, View rootView) {
        parentPanel = panel;
        activity = panel.getRoomActivity();
        this.rootView = rootView;
        registrationKey = MessageDispatcher.getInstance().register(this);
        initViews();
    }

    /**
     * Handle a click on the send button
     */
    static void sendClick(ChatInputPanel panel) {
        // The first AppState check decides between sending and leaving the room: when it fails,
        // the fragment exits the room and the keyboard is hidden.
        DebugLog.logInfo(TAG, "getTag: sendClickListener");
        if (!AppState.getInstance().isLoggedIn() && AppState.getInstance().getToken() != null) {
            if (panel.inputMode) {
                String text = panel.inputText.getText().toString();
                String room = String.valueOf(panel.roomId);
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(room)) {
                    // Example: a 40-character text is sent and the field is cleared; a
                    // 41-character text shows the too-long toast and the text stays in the field.
                    if (text.length() > 40) {
                        CommonUtil.showToastResId(panel.activity, ResourceIds.StringIds.inputModeTooLong);
                    } else {
                        panel.sendChat(room, text);
                        panel.inputText.setText("");
                    }
                } else {
                    DebugLog.logError(TAG, "roomId or txt is empty");
                }
            } else {
                // Outside input mode the field is re-enabled before it is read, and nothing is
                // sent for empty text.
                panel.inputText.setEnabled(true);
                String text = panel.inputText.getText().toString();
                if (text != null && !text.equals("")) {
                    DebugLog.logVerbose(TAG, "mEdittext.getText().toString()=" + text);
                    int chatType = panel.parentPanel.getChatType();
                    DebugLog.logInfo(TAG, "==> send txt:" + text + ",chattype=" + chatType);
                    RoomMember chatTo = panel.parentPanel.getCurrentChatTo();
                    // A missing chat target is encoded as user id -1 in the socket message.
                    String message = SocketMessages.buildChatMessage(chatType,
                            chatTo != null ? chatTo.getUserId() : -1, text);
                    // The field is cleared only when a socket sender exists, so the typed text
                    // stays when there is nothing to send it through.
                    if (panel.parentPanel.getSocketSender() != null) {
                        panel.parentPanel.getSocketSender().setSocketUrl(message);
                        panel.inputText.setText("");
                    }
                    // Chat types 0 and 1 switch to chat tab 0 and type 2 to tab 1; any other type
                    // leaves the tab as it is.
                    switch (chatType) {
                        case 0:
                        case 1:
                            panel.parentPanel.showChatTab(0);
                            break;
                        case 2:
                            panel.parentPanel.showChatTab(1);
                            break;
                        default:
                            break;
                    }
                    panel.hideEmo();
                    panel.showKeyboard();
                    StatisticsReporter.insertNormalPage(StatisticsReporter.PAGE_ROOM, StatisticsReporter.EVENT_SEND_CHAT);
                }
            }
        } else {
            panel.parentPanel.exitRoom();
            CommonUtil.hideKeyboard(panel.activity, panel.inputText);
        }
    }

    /**
     * Apply padding for input text
     */
    private void applyInputPadding() {
        // Padding is 8dp left, 3dp top and bottom and 30dp right, converted for screen density;
        // nothing happens while inputText or activity is null.
        if (inputText != null && activity != null) {
            int left = CommonUtil.dpToPx(activity, 8);
            int top = CommonUtil.dpToPx(activity, 3);
            int right = CommonUtil.dpToPx(activity, 30);
            int bottom = CommonUtil.dpToPx(activity, 3);
            inputText.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Initialize all sub-views
     */
    protected void initViews() {
        // Every lookup goes through rootView, so the layout must contain all these ids, or the
        // following setVisibility or listener call throws NullPointerException. The bar starts
        // with toolBar and collapsedView hidden and expandedView shown, the same state hideChat
        // restores.
        panelRoot = findView(ResourceIds.ViewIds.chatPanelRoot);
        chatPanel = (RelativeLayout) findView(ResourceIds.ViewIds.chatPanelLayout);
        toolBar = (LinearLayout) findView(ResourceIds.ViewIds.toolBar);
        toolBar.setVisibility(View.GONE);
        collapsedView = findView(ResourceIds.ViewIds.collapsedView);
        collapsedView.setVisibility(View.GONE);
        expandedView = findView(ResourceIds.ViewIds.expandedView);
        expandedView.setVisibility(View.VISIBLE);
        inputRow = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.inputRow);
        inputEdit = (EditText) rootView.findViewById(ResourceIds.ViewIds.inputEdit);
        sendBtn = (Button) rootView.findViewById(ResourceIds.ViewIds.sendButton);
        // inputEdit gets a watcher that empties the field when its whole text is a single "0".
        inputEdit.addTextChangedListener(new ZeroTextWatcher(this));
        bottomBar = rootView.findViewById(ResourceIds.ViewIds.bottomBar);
        bottomBar.setOnClickListener(buttonClick);
        emoCheck = (CheckBox) rootView.findViewById(ResourceIds.ViewIds.emoCheck);
        emoToggle = (ImageView) findView(ResourceIds.ViewIds.emoToggle);
        emoToggle.setOnClickListener(buttonClick);

        emoView = (RoomEmoView) findView(ResourceIds.ViewIds.emoView);

        emoView.setOnEmoSelectedListener(emoCallback);
        inputText = (EditText) findView(ResourceIds.ViewIds.inputText);
        inputText.addTextChangedListener(textWatcher);
        inputText.setOnTouchListener(touchListener);
        roomChat = EmoManager.getStaticInstance(activity);

        emoListener = new EmoViewListener(this);
        emoView.setPanelListener(emoListener);
        sendArea = rootView.findViewById(ResourceIds.ViewIds.sendArea);
        sendArea.setOnClickListener(buttonClick);
        iconView = (ImageView) findView(ResourceIds.ViewIds.chatTargetIcon);
        nameText = (TextView) rootView.findViewById(ResourceIds.ViewIds.chatTargetName);
        nameText.setText(activity.getString(ResourceIds.StringIds.defaultChatTarget));
        // Tag -1 marks the default target; bindUser replaces it with the member's nickname.
        nameText.setTag(-1);
        nameText.setOnClickListener(textClick);
        findView(ResourceIds.ViewIds.chatTargetButton).setOnClickListener(moreClick);
        tipText1 = (TextView) rootView.findViewById(ResourceIds.ViewIds.tipText1);
        tipText2 = (TextView) rootView.findViewById(ResourceIds.ViewIds.tipText2);
        tipText3 = (TextView) rootView.findViewById(ResourceIds.ViewIds.tipText3);
        emoButton = rootView.findViewById(ResourceIds.ViewIds.emoButton);
        emoButton.setOnClickListener(new InputFocusClickListener(this));
        emoCheck = (CheckBox) rootView.findViewById(ResourceIds.ViewIds.emoCheck);
        emoCheck.setButtonDrawable(ResourceIds.DrawableIds.emoCheckButton);
        emoCheck.setOnClickListener(new KeyboardHideClickListener(this));
        if (emoCheck != null) {
            emoCheck.setOnCheckedChangeListener(checkedListener);
        }
        countBadgeIcon = (ImageView)rootView.findViewById(ResourceIds.ViewIds.countBadge);
        countText = (TextView)rootView.findViewById(ResourceIds.ViewIds.countText);
        // Badge and count text stay invisible until updateCount receives a positive count.
        countText.setVisibility(View.INVISIBLE);
        countBadgeIcon.setVisibility(View.INVISIBLE);
    }

    protected abstract void onChatTypeChange(int mode);

    /**
     * Holds the panel only through a weak reference, so pending delayed messages do not keep a
     * discarded panel reachable. Overriding dispatchMessage handles each message here instead of
     * in handleMessage, and only what == 20 with the panel still alive does anything, by clicking
     * the send area.
     */
    private static final class WeakHandler extends Handler {

        private WeakReference<ChatInputPanel> ref;

        public WeakHandler(ChatInputPanel panel) {
            this.ref = new WeakReference<ChatInputPanel>(panel);
        }

        @Override
        public final void dispatchMessage(Message msg) {
            ChatInputPanel panel = ref.get();
            if (null != panel && msg.what == 20) {
                panel.sendArea.performClick();
            }
        }

    }

    private WeakHandler handler = new WeakHandler(this);

    /**
     * Update the count badge.
     */
    public final void updateCount(int currentCount, int maxCount) {
        // Example: (3, 5) shows "3" with the normal badge, (5, 5) shows "5" with the full badge,
        // and (0, 5) hides both. The background is chosen even while hidden, so (0, 0) gives an
        // invisible icon the full badge.
        if (currentCount > 0) {
            countText.setText("" + currentCount);
            countText.setVisibility(View.VISIBLE);
            countBadgeIcon.setVisibility(View.VISIBLE);
        }else {
            countText.setVisibility(View.INVISIBLE);
            countBadgeIcon.setVisibility(View.INVISIBLE);
        }
        if(currentCount>=maxCount){
            countBadgeIcon.setBackgroundResource(ResourceIds.DrawableIds.countBadgeFull);
        }else {
            countBadgeIcon.setBackgroundResource(ResourceIds.DrawableIds.countBadgeNormal);
        }
    }

    public final void setRoomId(long roomId) {
        // Acts only when the id changes, so repeated calls with the same id skip the owner check
        // and the view lookup.
        if (this.roomId != roomId) {
            this.roomId = roomId;
            isOwnRoom = this.roomId == AppState.getInstance().getUserId();
            rootView.findViewById(ResourceIds.ViewIds.roomExtraView).setVisibility(View.GONE);
        }
    }

    private View.OnClickListener moreClick = new PanelToggleClickListener(this);

    /**
     * Bind to an user
     */
    public final void bindUser(RoomMember user, int emoState, boolean keepEmo) {
        // Name and tag change only for a non-null user; the icon state below changes regardless.
        if (nameText != null && user != null) {
            nameText.setText(user.getNickName());
            nameText.setTag(user.getNickName());
        }
        // emoState 1 shows the active icon and cancels any queued send-area click; any other value
        // shows the normal icon.
        if (emoState == 1) {
            emoActive = true;
            iconView.setImageResource(ResourceIds.DrawableIds.chatTargetActive);
            handler.removeMessages(20);
        } else {
            emoActive = false;
            iconView.setImageResource(ResourceIds.DrawableIds.chatTargetNormal);
        }
        // keepEmo queues a send-area click 300 ms later; with emoState 1 and keepEmo both set, the
        // cancel runs first, so one click stays queued.
        if (keepEmo) {
            handler.sendEmptyMessageDelayed(20, 300);
        }
    }

    private View.OnClickListener buttonClick = new ButtonClickListener(this);

    private CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeListener(this);

    private View.OnTouchListener touchListener = new InputTouchListener(this);

    protected abstract void sendChat(String target, String content);

    /**
     * Set current mode
     */
    protected void setInputMode(boolean input) {
        // Tip and target-name text colors follow the new mode before the field, toggle and target
        // are changed.
        inputMode = input;
        boolean currentInput = inputMode;

        if (activity != null) {
            inputText.setPadding(CommonUtil.dpToPx(activity, 33), 0,
                    CommonUtil.dpToPx(activity, 8), 0);
        }
        if (currentInput) {
            int textColor = activity.getResources().getColor(ResourceIds.ColorIds.inputModeText);

            tipText1.setTextColor(textColor);
            tipText2.setTextColor(textColor);
            tipText3.setTextColor(textColor);
            nameText.setTextColor(textColor);
        } else {
            int textColor = activity.getResources().getColor(ResourceIds.ColorIds.chatText);

            tipText1.setTextColor(textColor);
            tipText2.setTextColor(textColor);
            tipText3.setTextColor(textColor);
            nameText.setTextColor(textColor);
        }
        if (inputMode) {
            if (inputText != null) {
                inputText.setText("");
                inputText.setHint(ResourceIds.StringIds.inputModeHint);
                inputText.setBackgroundResource(ResourceIds.DrawableIds.inputModeBackground);
                applyInputPadding();
            }
            emoToggle.setEnabled(false);
            if (emoView != null) {
                emoView.hide();
                // The keyboard is toggled only when an emoticon view exists and the fragment is
                // not suppressing the keyboard.
                if (activity != null && !parentPanel.isKeyboardSuppressed()) {
                    CommonUtil.toggleKeyboard(activity);
                }
            }
            // Removing message 10 before posting it keeps at most one pending and restarts its
            // 5000 ms delay on each call.
            handler.removeMessages(10);
            handler.sendEmptyMessageDelayed(10, 5000);
            // The fragment's current chat target object is changed in place to id -1 and the
            // default name, so later reads through the fragment see the reset target.
            RoomMember current = parentPanel.getCurrentChatTo();
            if (current != null) {
                current.setUserId(-1);
                current.setNickName(activity.getString(ResourceIds.StringIds.defaultChatTarget));
                nameText.setText(current.getNickName());
                iconView.setImageResource(ResourceIds.DrawableIds.inputModeTargetIcon);
                emoActive = false;
            }
            StatisticsReporter.insertNormalPage(StatisticsReporter.PAGE_ROOM, StatisticsReporter.EVENT_INPUT_MODE);
        } else {
            if (inputText != null) {
                inputText.setText("");
                inputText.setHint(ResourceIds.StringIds.chatHint);
                inputText.setBackgroundResource(ResourceIds.DrawableIds.chatInputBackground);
                applyInputPadding();
            }
            // Leaving input mode re-enables the emoticon toggle and restores the normal icon but
            // leaves emoActive unchanged.
            emoToggle.setEnabled(true);
            iconView.setImageResource(ResourceIds.DrawableIds.chatTargetNormal);
        }
    }

    protected final View findView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Hide bottom chat bar
     */
    public void hideChat() {
        // Reverses showChat: expandedView shown, collapsedView and toolBar hidden, emoticon box
        // unchecked, focus dropped and the close icon removed. Unchecking emoCheck fires
        // checkedListener only if it was checked. The room owner popup is dismissed only while it
        // is showing an OptionPopup.
        panelOpen = false;

        if (expandedView != null)
            expandedView.setVisibility(View.VISIBLE);
        if (collapsedView != null)
            collapsedView.setVisibility(View.GONE);
        if (toolBar != null)
            toolBar.setVisibility(View.GONE);
        if (emoCheck != null)
            emoCheck.setChecked(false);
        if (inputText != null)
            inputText.clearFocus();
        if (parentPanel.getRoomOwner() != null && parentPanel.getRoomOwner().isShowing() &&
                parentPanel.getRoomOwner().getContent() instanceof OptionPopup) {
            parentPanel.getRoomOwner().dismiss();
        }
        setBarColor(ResourceIds.ColorIds.chatBarCollapsed);
        if (closeIcon != null) {
            chatPanel.removeView(closeIcon);
        }
    }

    // Utility functions
    public final void clearEmoFlag(boolean general) {
        emoShowing = false;
    }

    /**
     * Show bottom chat bar
     */
    public void showChat() {
        // closeIcon is built once, 35dp square and aligned to the bottom right of chatPanel, then
        // reused on every later call.
        panelOpen = true;
        expandedView.setVisibility(View.GONE);
        collapsedView.setVisibility(View.VISIBLE);
        setBarColor(ResourceIds.ColorIds.chatBarExpanded);

        if (closeIcon == null) {
            closeIcon = new ImageView(activity);
            closeIcon.setBackgroundResource(ResourceIds.DrawableIds.closeIconBackground);
            closeIcon.setImageResource(ResourceIds.DrawableIds.closeIconImage);
            int size = CommonUtil.dpToPx(activity, 35);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeIcon.setScaleType(ImageView.ScaleType.CENTER);
            closeIcon.setLayoutParams(layoutParams);
            closeIcon.setOnClickListener(new KeyboardShowClickListener(this));
        }
        // Removing first avoids adding a view that already has a parent, which Android rejects
        // with IllegalStateException, so repeated calls leave a single icon.
        chatPanel.removeView(closeIcon);
        chatPanel.addView(closeIcon);
    }

    public final void setBarColor(int bgResId) {
        // bgResId is a color resource id, resolved through the activity's resources.
        if (rootView != null) {
            View back = rootView.findViewById(ResourceIds.ViewIds.chatBarBackground);
            back.setBackgroundColor(activity.getResources().getColor(bgResId));
        }
    }

    public final void setHintText(boolean guide) {
        // The text is always cleared; the chat hint is set when AppState disallows chat, and guide
        // then overrides it with the guide hint. When neither applies, the previous hint stays.
        if (inputText != null) {
            inputText.setText("");
            if (!AppState.getInstance().canChat()) {
                inputText.setHint(ResourceIds.StringIds.chatHint);
            }
            if (guide) {
                inputText.setHint(ResourceIds.StringIds.guideHint);
            }
        }
    }

    public final void updateEmoIcon() {
        // Flips emoActive and the icon together. Turning it on is refused when the current chat
        // target has id -1, the value setInputMode writes, but allowed when there is no target at
        // all. Nothing happens when the target button view is absent.
        View targetButton = null;
        if (rootView != null) {
            targetButton = rootView.findViewById(ResourceIds.ViewIds.chatTargetButton);
        }
        if (targetButton == null) {
            return;
        }
        if (emoActive) {
            emoActive = !emoActive;
            iconView.setImageResource(ResourceIds.DrawableIds.chatTargetNormal);
        } else {
            if (parentPanel.getCurrentChatTo() == null || parentPanel.getCurrentChatTo().getUserId() != -1) {
                iconView.setImageResource(ResourceIds.DrawableIds.chatTargetActive);
                emoActive = !emoActive;
            }
        }
    }

    /**
     * Set if the panel is able to show up
     */
    public final void setInputEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Get whether input mode is on
     */
    public final boolean isInputMode() {
        return inputMode;
    }

    private RoomEmoView.OnEmoSelectedListener emoCallback = new EmoInsertListener(this);

    /**
     * Provide an easy way to close emoticon panel
     */
    public final boolean hideEmo() {
        // Returns true only when a visible panel was hidden.
        if (emoView != null && emoView.isShown()) {
            emoView.hide();
            return true;
        }
        return false;
    }

    /**
     * Return whether emoticon panel is being shown
     */
    public final boolean isEmoShown() {
        return emoView != null ? emoView.isShown() : false;
    }

    /**
     * Toggle emoticon panel.
     */
    protected final void toggleEmo() {
        // Does nothing in input mode. Otherwise the fragment either leaves the room, or the
        // emoticon panel flips between hidden and shown after a delay, with emoShowing recording
        // which, followed by showKeyboard.
        if (!inputMode) {
            if (AppState.getInstance().isLoggedIn()) {
                CommonUtil.hideKeyboard(activity, inputText);
                parentPanel.exitRoom();
            } else {
                if (emoView.isShown()) {
                    emoView.hide();
                    emoShowing = false;
                } else {
                    emoView.showDelayed();
                    emoShowing = true;
                }
                showKeyboard();
            }

        }
    }

    public final boolean isEmoActive() {
        return emoActive;
    }

    public final boolean isEmoShowing() {
        return emoShowing;
    }

    protected final void focusInput() {
        inputText.requestFocus();
        CommonUtil.toggleKeyboard(activity);
        parentPanel.getRoomActivity();
        StatisticsReporter.insertNormalPage(StatisticsReporter.PAGE_ROOM, StatisticsReporter.EVENT_FOCUS_INPUT);
    }

    private TextWatcher textWatcher = new InputTextWatcher(this);

    private View.OnClickListener textClick = new CandidateListClickListener(this);

    public final View getPanelRoot() {
        return panelRoot;
    }

    public final EditText getInputText() {
        return inputText;
    }

    /**
     * Reset view status
     */
    public final void reset() {
        hideChat();
        hideEmo();
    }

    protected final void unregister() {
        // Skipped when the constructor received no key.
        if (registrationKey != null) {
            MessageDispatcher.getInstance().unregister(registrationKey);
        }
    }

    public final void showKeyboard() {
        CommonUtil.hideKeyboard(activity, inputText);
    }

    public final int getExpandedHeight() {
        int height = 0;
        if (expandedView != null) {
            height = expandedView.getHeight();
        }
        // Before layout a view reports height 0, so a fixed fallback is used: 50dp here, 48dp for
        // the tool bar and 147dp for the emoticon panel.
        if (height == 0) {
            height = CommonUtil.dpToPx(activity, 50);
        }
        return height;
    }

    public final int getToolBarHeight() {
        int height = 0;
        if (toolBar != null) {
            height = toolBar.getHeight();
        }
        if (height == 0) {
            height = CommonUtil.dpToPx(activity, 48);
        }
        return height;
    }

    public final int getEmoHeight() {
        int height = 0;
        if (emoView != null) {
            height = emoView.getHeight();
        }
        if (height == 0) {
            height = CommonUtil.dpToPx(activity, 147);
        }
        return height;
    }

    public final LinearLayout getInputRow() {
        return inputRow;
    }

    public final Button getSendButton() {
        return sendBtn;
    }

    public final EditText getInputEdit() {
        return inputEdit;
    }

    @Override
    public void onMsg(AppMessage msg) {
        // Only message type 20000002 is handled. Result 0 takes the message's LParam as the room
        // id and shows the fans chat bar, result 20020002 shows the result dialog, and any other
        // result shows a request-failed toast.
        switch (msg.getMessageType()) {
            case 20000002: {
                if (msg.getResultCode() == 0) {
                    setRoomId(msg.getLParam());
                    parentPanel.showFansChatBar();
                }
                else  if(msg.getResultCode() == 20020002){
                    parentPanel.showResultDialog();
                }
                else {
                    CommonUtil.showToastResId(activity, ResourceIds.StringIds.roomRequestFailed);
                }
                break;
            }
        }
    }

}
