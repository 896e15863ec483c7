/*
 * Adds a lucky bag section to a chat input panel, showing a bag count through a button, a count
 * label and a cost tip. The count arrives with message type 10006060. Switching chat type to
 * private uses one bag, while public checks stored bag coins. Sending picks MODE_PRIVATE when bags
 * are present and MODE_PUBLIC otherwise. Pinned input with the panel open shows the bag layout and
 * hides the toolbar, unpinned does the reverse; initViews must run before showBag, which uses
 * bagLayout unchecked.
 */
package com.galmeto.meshow.room.UI;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.model.TimeRange;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.UI.base.ChatInputPanel;

import java.util.ArrayList;

public final class LuckyBagView extends ChatInputPanel {

    ImageView bagButton;
    private LinearLayout bagLayout;
    private TextView bagCountText;
    /**
     * Set by the first showBag call; nothing here resets it.
     */
    private boolean hasShown = false;
    TextView bagTipText;
    /**
     * True after updateCount saw a nonzero count; sendChat picks the mode from it.
     */
    boolean hasBags = false;
    /**
     * Set from message 10006060 and lowered by one on each switch to private chat.
     */
    private int bagCount = 0;

    public LuckyBagView(AbstractRoomFragment parent, View inflatedRoot) {
        super(parent, inflatedRoot);
    }

    /**
     * Zero disables the button and shows the none text with a cost tip of "10,000"; any other
     * value, negatives included, enables it, shows the count and a cost of "0". Each view is
     * null-checked, so this may run before initViews.
     */
    private void updateCount(int count) {
        if (count == 0) {
            hasBags = false;
            if (null != bagButton) {
                bagButton.setBackgroundResource(ResourceIds.DrawableIds.lucky_bag_disabled);
                bagButton.setClickable(false);
            }

            if (null != bagCountText) {
                bagCountText.setText(activity.getResources().getString(ResourceIds.StringIds.lucky_bag_none));
                bagCountText.setTextColor(activity.getResources().getColor(ResourceIds.ColorIds.lucky_bag_none_color));
            }

            if (null != bagTipText) {
                bagTipText.setText(Html.fromHtml(activity.getResources().getString(ResourceIds.StringIds.lucky_bag_cost, "10,000")));
            }
        } else {
            hasBags = true;
            if (null != bagButton) {
                bagButton.setBackgroundResource(ResourceIds.DrawableIds.lucky_bag_enabled);
                bagButton.setClickable(true);
            }

            if (null != bagCountText) {
                bagCountText.setText(Html.fromHtml(activity.getResources().getString(ResourceIds.StringIds.lucky_bag_count,
                        String.valueOf(count))));
                bagCountText.setTextColor(activity.getResources().getColor(ResourceIds.ColorIds.lucky_bag_count_color));
            }

            if (null != bagTipText) {
                bagTipText.setText(Html.fromHtml(activity.getResources().getString(ResourceIds.StringIds.lucky_bag_cost, "0")));
            }
        }
    }

    private void showBag() {
        if (!hasShown) {
            hasShown = true;
        }

        bagLayout.setVisibility(View.VISIBLE);
        // Prefs are reloaded on every show, not only the first.
        parentPanel.loadUserPrefs();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        bagLayout = (LinearLayout) findView(ResourceIds.ViewIds.lucky_bag_layout);
        // Starts hidden until showBag reveals it.
        bagLayout.setVisibility(View.GONE);
        bagButton = (ImageView) rootView.findViewById(ResourceIds.ViewIds.lucky_bag_button);
        bagCountText = (TextView) rootView.findViewById(ResourceIds.ViewIds.lucky_bag_count_text);
        bagTipText = (TextView) rootView.findViewById(ResourceIds.ViewIds.lucky_bag_cost_text);

        // modify the initial value of the UI
        hasBags = false;
        bagButton.setBackgroundResource(ResourceIds.DrawableIds.lucky_bag_disabled);
        bagCountText.setText(activity.getResources().getString(ResourceIds.StringIds.lucky_bag_none));
        bagCountText.setTextColor(activity.getResources().getColor(ResourceIds.ColorIds.lucky_bag_none_color));
        bagTipText.setText(Html.fromHtml(activity.getResources().getString(ResourceIds.StringIds.lucky_bag_cost, "10,000")));

        bagButton.setOnClickListener(new AmountToggleListener(this));
        // Stays unclickable until updateCount gets a nonzero count.
        bagButton.setClickable(false);
    }

    @Override
    protected final void onChatTypeChange(int mode) {
        // A private switch with no bags left does nothing, since the public branch is tested
        // separately.
        if (mode == MODE_PRIVATE && bagCount > 0) {
            bagCount -= 1;
            updateCount(bagCount);
        } else if (mode == MODE_PUBLIC) {
            long coins = AppState.getInstance().getBagCoins();
            // Example: with 150 coins and a DEFAULT_TIMEOUT of 100, 50 is passed to spendBagCoins;
            // coins equal to or below it only toast.
            if (coins > DEFAULT_TIMEOUT) {
                AppState.getInstance().spendBagCoins(coins - DEFAULT_TIMEOUT);
            } else {
                CommonUtil.showToastResId(activity, ResourceIds.StringIds.lucky_bag_not_enough);
            }
        }
    }

    @Override
    protected final void sendChat(String roomId, String text) {
        if (hasBags) {
            HttpManager.getInstance().loginWithPassword(roomId, text, MODE_PRIVATE);
        } else {
            HttpManager.getInstance().loginWithPassword(roomId, text, MODE_PUBLIC);
        }
    }

    @Override
    protected final void setInputMode(boolean pinned) {
        super.setInputMode(pinned);
        if (pinned) {
            // Revealed only while the panel is open and the layout is hidden, so repeated pinned
            // calls do not reload prefs again.
            if (null != bagLayout && bagLayout.getVisibility() == View.GONE && panelOpen) {
                showBag();
            }

            if (null != toolBar && toolBar.getVisibility() == View.VISIBLE) {
                toolBar.setVisibility(View.GONE);
            }
        } else {
            if (null != bagLayout && bagLayout.getVisibility() == View.VISIBLE) {
                bagLayout.setVisibility(View.GONE);
            }

            if (null != toolBar && toolBar.getVisibility() == View.GONE && panelOpen) {
                toolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void hideChat() {
        super.hideChat();
        if (null != bagLayout) {
            bagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showChat() {
        super.showChat();

        // Unlike setInputMode, this shows the bag without checking panelOpen.
        if (inputMode) {
            toolBar.setVisibility(View.GONE);
            showBag();
        } else {
            toolBar.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onMsg(AppMessage msg) {
        // Base handling runs first for every message.
        super.onMsg(msg);
        switch (msg.getMessageType()) {
            case 10006060:
                int result = msg.getResultCode();
                if (result == 0) {
                    ArrayList<TimeRange> timeRanges = (ArrayList<TimeRange>) msg.getData();
                    if (timeRanges != null && timeRanges.size() > 0) {
                        // Every entry is scanned; the last whose end time reads "100001" sets the
                        // count, and with no match bagCount keeps its old value.
                        for (int i = 0; i < timeRanges.size(); i++) {
                            if (timeRanges.get(i) != null
                                    && "100001".equals(String.valueOf(timeRanges.get(i)
                                            .getEndTime()))) {
                                bagCount = timeRanges.get(i).getCount();
                            }
                        }
                    }
                    // Runs for any zero result, even with null or empty data.
                    updateCount(bagCount);
                }
                break;

            default:
                break;
        }
    }
}
