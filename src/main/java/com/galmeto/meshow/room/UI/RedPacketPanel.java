/*
 * Adds a free red packet option to the room chat input panel, made of a check button, a tip with
 * the remaining count and a cost text. A 10006060 message sets pendingCount, each change of chat
 * type to MODE_PRIVATE spends one packet, and refreshState redraws from the count. The selected
 * flag set there decides which mode sendChat passes on. The panel layout appears with input mode
 * and the tool bar disappears, and the reverse.
 */
package com.galmeto.meshow.room.UI;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.meshow.room.UI.base.ChatInputPanel;
import com.galmeto.meshow.room.model.TimeRange;

import java.util.ArrayList;

public final class RedPacketPanel extends ChatInputPanel {
	private boolean dialogShown = false;
	/**
	 * These fields are package-private so that PanelToggleListener can redraw them and flip
	 * selected.
	 */
	ImageView redPacketButton;
	TextView amountText;
	boolean selected = false;
	private TextView tipText;
	/**
	 * Holds the free packets left; refreshState treats 0 as none and any other value as available.
	 */
	private int pendingCount = 0;
	private LinearLayout redPacketLayout;

	public RedPacketPanel(
			com.galmeto.meshow.room.UI.base.AbstractRoomFragment fragment,
			View parentView) {
		super(fragment, parentView);
	}

	/**
	 * Count 0 clears and disables the check and shows cost "10,000". Any other count selects the
	 * check, makes it clickable and shows cost "0" with the count in the tip; for example, 2
	 * formats free_count_format with "2". Each view is null-checked, so before initViews only
	 * selected changes.
	 */
	private void refreshState(int count) {
		if (count == 0) {
			selected = false;
			if (redPacketButton != null) {
				redPacketButton
						.setBackgroundResource(com.galmeto.meshow.room.ResourceIds.DrawableIds.check_disabled);
				redPacketButton.setClickable(false);
			}
			if (tipText != null) {
				tipText.setText(activity.getResources().getString(
						com.galmeto.meshow.room.ResourceIds.StringIds.free_count_empty));
				tipText.setTextColor(activity.getResources().getColor(
						com.galmeto.meshow.room.ResourceIds.ColorIds.text_disabled));
			}
			if (amountText != null) {
				amountText.setText(Html.fromHtml(activity.getResources()
						.getString(
								com.galmeto.meshow.room.ResourceIds.StringIds.cost_format,
								"10,000")));
			}
		} else {
			selected = true;
			if (redPacketButton != null) {
				redPacketButton
						.setBackgroundResource(com.galmeto.meshow.room.ResourceIds.DrawableIds.check_selected);
				redPacketButton.setClickable(true);
			}
			if (tipText != null) {
				tipText.setText(Html.fromHtml(com.galmeto.meshow.room.UI.RedPacketPanel.this.activity
						.getResources().getString(
								com.galmeto.meshow.room.ResourceIds.StringIds.free_count_format,
								String.valueOf(count))));
				tipText.setTextColor(activity.getResources().getColor(
						com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			}
			if (amountText != null) {
				amountText.setText(Html.fromHtml(activity.getResources()
						.getString(
								com.galmeto.meshow.room.ResourceIds.StringIds.cost_format,
								"0")));
			}
		}
	}

	private void showPanel() {
		if (!dialogShown) {
			dialogShown = true;
		}
		redPacketLayout.setVisibility(View.VISIBLE);
		parentPanel.onChatPanelShown();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		redPacketLayout = (LinearLayout) findView(com.galmeto.meshow.room.ResourceIds.ViewIds.free_layout);
		redPacketLayout.setVisibility(View.GONE);
		redPacketButton = (ImageView) rootView
				.findViewById(com.galmeto.meshow.room.ResourceIds.ViewIds.free_check);
		tipText = (TextView) rootView
				.findViewById(com.galmeto.meshow.room.ResourceIds.ViewIds.free_tip);
		amountText = (TextView) rootView
				.findViewById(com.galmeto.meshow.room.ResourceIds.ViewIds.free_cost);
		// The panel starts in the same disabled state that refreshState(0) draws and stays there
		// until a 10006060 message brings a count.
		selected = false;
		redPacketButton
				.setBackgroundResource(com.galmeto.meshow.room.ResourceIds.DrawableIds.check_disabled);
		tipText.setText(activity.getResources().getString(
				com.galmeto.meshow.room.ResourceIds.StringIds.free_count_empty));
		tipText.setTextColor(activity.getResources().getColor(
				com.galmeto.meshow.room.ResourceIds.ColorIds.text_disabled));
		amountText.setText(Html.fromHtml(activity.getResources().getString(
				com.galmeto.meshow.room.ResourceIds.StringIds.cost_format, "10,000")));
		redPacketButton.setOnClickListener(new PanelToggleListener(this));
		// This call must follow setOnClickListener, which makes the view clickable again;
		// refreshState enables the button once a nonzero count arrives.
		redPacketButton.setClickable(false);
	}

	@Override
	protected final void onChatTypeChange(int type) {
		long totalAssets;

		// MODE_PRIVATE spends a packet only while some are left: pendingCount 1 becomes 0 and the
		// check is disabled, and at 0 nothing changes.
		if ((type == MODE_PRIVATE) && (pendingCount > 0)) {
			--pendingCount;
			refreshState(pendingCount);
		} else if (type == MODE_PUBLIC) {
			totalAssets = com.galmeto.meshow.AppState.getInstance().getMoney();
			// The balance must be strictly greater than DEFAULT_TIMEOUT; a balance equal to it
			// gets the money_not_enough toast and stays unchanged.
			if (totalAssets > DEFAULT_TIMEOUT)
				com.galmeto.meshow.AppState.getInstance().setMoney(totalAssets - DEFAULT_TIMEOUT);
			else
				com.galmeto.kkcommon.util.CommonUtil.showToastResId(activity,
						com.galmeto.meshow.room.ResourceIds.StringIds.money_not_enough);
		}
	}

	@Override
	protected final void sendChat(String content, String extra) {
		// a selected free check sends with the free type, otherwise the paid one
		if (selected) {
			com.galmeto.meshow.room.http.HttpManager.getInstance().loginWithPassword(content, extra, MODE_PRIVATE);
		} else {
			com.galmeto.meshow.room.http.HttpManager.getInstance().loginWithPassword(content, extra, MODE_PUBLIC);
		}
	}

	@Override
	protected final void setInputMode(boolean mode) {
		super.setInputMode(mode);
		// With input mode on, the panel is revealed only if it is hidden and panelOpen is set, and
		// a visible tool bar is hidden; input mode off does the reverse.
		if (mode) {
			if ((redPacketLayout != null)
					&& (redPacketLayout.getVisibility() == View.GONE)
					&& (panelOpen))
				showPanel();
			if ((toolBar != null) && (toolBar.getVisibility() == View.VISIBLE))
				toolBar.setVisibility(View.GONE);
		} else {
			if ((redPacketLayout != null)
					&& (redPacketLayout.getVisibility() == View.VISIBLE))
				redPacketLayout.setVisibility(View.GONE);
			if ((toolBar != null) && (toolBar.getVisibility() == View.GONE)
					&& (panelOpen))
				toolBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void hideChat() {
		super.hideChat();
		if (redPacketLayout != null)
			redPacketLayout.setVisibility(View.GONE);
	}

	
	@Override
	public final void showChat() {
		super.showChat();
		// Unlike setInputMode, this shows the panel without checking panelOpen or the layout's
		// current visibility.
		if (inputMode) {
			toolBar.setVisibility(View.GONE);
			showPanel();
		} else {
			toolBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onMsg(AppMessage msg) {
		super.onMsg(msg);
		switch (msg.getMessageType()) {
		case 10006060:
			if (msg.getResultCode() == 0) {
				ArrayList<TimeRange> timeRanges = (ArrayList<TimeRange>) msg.getData();
				// Only an entry whose end time reads "100001" counts. If several match, the last
				// one wins; if none match, pendingCount keeps its previous value.
				if (timeRanges != null && timeRanges.size() > 0) {
					for (int i = 0; i < timeRanges.size(); i++) {
						if (timeRanges.get(i) != null) {
							if ("100001".equals(String.valueOf(timeRanges.get(i).getEndTime()))) {
								pendingCount = timeRanges.get(i).getCount();
							}
						}
					}
				}
				// This runs even for a null or empty list, so the views are redrawn from the
				// existing count.
				refreshState(pendingCount);
			}
			break;
		}
	}
}
