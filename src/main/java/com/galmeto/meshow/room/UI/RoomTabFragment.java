/*
 * Room fragment that connects its chat area to a RedPacketPanel and its emoji area to a
 * MeShowPreciousBox, colors the tab labels, and tracks free red packet counts for three rich-level
 * tiers. The counts arrive in a 10006060 message through onMsg and are lowered by onAfterSend.
 * Both paths then post 837 to RedPacketMessageHandler, which reads the counts, hasNewPacket and
 * pendingShow to show or hide the tab dot and box slot 7. Other messages update the fans list, the
 * money balance and the game list.
 */
package com.galmeto.meshow.room.UI;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.GiftPlayerManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.UI.base.ChatInputPanel;
import com.galmeto.meshow.room.UI.base.RoomInputView;
import com.galmeto.meshow.room.model.RoomNotice;
import com.galmeto.meshow.room.model.RoomUser;
import com.galmeto.meshow.room.model.TimeRange;
import com.galmeto.meshow.room.message.RoomMessageBuilder;
import com.galmeto.meshow.room.precious.MeShowPreciousBox;
import com.galmeto.meshow.room.precious.PreciousBoxItem;
import com.galmeto.meshow.room.util.RoomDialogUtils;
import com.galmeto.meshow.room.widget.WeeklyGiftStartView;

import java.util.ArrayList;

public class RoomTabFragment extends AbstractRoomFragment {
	static final String TAG = RoomTabFragment.class.getSimpleName();
	private WeeklyGiftStartView weeklyGiftView;
	private RedPacketPanel redPacketPanel;
	private Animation slideInAnim;
	private Animation slideOutAnim;
	/**
	 * Posts message 837, which RedPacketMessageHandler uses to redraw the red packet count and dot.
	 */
	private Handler handler = new RedPacketMessageHandler(this);
	/**
	 * Free packet counts for rich levels up to 6, 7 to 11, and 12 and above. onMsg sets them, and
	 * onAfterSend lowers them without ever going below 0.
	 */
	int tier1Count = 0;
	int tier2Count = 0;
	int tier3Count = 0;
	/**
	 * Holds the result of the last 837 message; setTabDotVisible also reads it to keep the dot
	 * hidden on tab 3.
	 */
	public boolean hasNewPacket = false;
	/**
	 * When true, the next 837 message shows the dot whatever the counts are, then clears this
	 * flag.
	 */
	boolean pendingShow = false;
	/**
	 * Created in createEmoView and null before that, which is why the handler and onMsg check it.
	 */
	MeShowPreciousBox preciousBox;
	@Override
	protected final View createContentView(LayoutInflater li, ViewGroup cont) {
		// attachToRoot is false, so the returned view is not added to cont here.
		return li.inflate(com.galmeto.meshow.room.ResourceIds.LayoutIds.room_tab_fragment, cont, false);
	}

	@Override
	protected final String getGiftThumbUrl(GiftSendParser parser) {
		// A null parser gives a null URL; otherwise the gift id goes to
		// GiftCategoryManager.buildGifUrl.
		return (parser != null) ? GiftCategoryManager.getInstance()
				.buildGifUrl(parser.getGiftId()) : null;
	}

	@Override
	protected final void initViews() {
		// createChatView returns this instance, so it stays null until this method has run.
		redPacketPanel = new RedPacketPanel(this, findViewById(com.galmeto.meshow.room.ResourceIds.ViewIds.chat_panel));
		mTabAnimIcon = ((ImageView) findViewById(com.galmeto.meshow.room.ResourceIds.ViewIds.tab_anim_icon));
		mTabAnimIcon.setVisibility(View.GONE);
		mTabAnimation = ((AnimationDrawable) getResources().getDrawable(
				com.galmeto.meshow.room.ResourceIds.AnimIds.tab_anim));
		mTabAnimIcon.setImageDrawable(mTabAnimation);
		slideInAnim = AnimationUtils.loadAnimation(getRoomContext(), com.galmeto.meshow.room.ResourceIds.AnimIds.slide_in);
		slideOutAnim = AnimationUtils.loadAnimation(getRoomContext(), com.galmeto.meshow.room.ResourceIds.AnimIds.slide_out);
		weeklyGiftView = ((WeeklyGiftStartView) findViewById(com.galmeto.meshow.room.ResourceIds.ViewIds.weekly_gift_start));
	}

	@Override
	protected final void selectTab(int id) {
		// Each of the four tab methods resets one fixed label to text_normal and then highlights
		// the label for id. Here the second label is reset and ids 0, 2 and 3 are highlighted, so
		// id 1 or any other value only resets it.
		if (mTabSecondText != null)
			mTabSecondText.setTextColor(this.getActivity().getResources()
					.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_normal));
		switch (id) {
		case 0:
			if (mTabFirstView != null)
				((TextView) mTabFirstView).setTextColor(this.getActivity()
						.getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			break;
		case 2:
			if (mTabMember != null)
				mTabMember.setTextColor(this.getActivity().getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			break;
		case 3:
			if (mTabFourthText != null)
				mTabFourthText.setTextColor(this.getActivity().getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			break;
		}
	}

	@Override
	protected final void selectThirdTab(int id) {
		// Resets mTabMember; ids 0, 1 and 3 highlight their label, and 2 or any other value only
		// resets.
		if (mTabMember != null)
			mTabMember.setTextColor(this.getActivity().getResources()
					.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_normal));
		switch (id) {
		case 0:
			if (mTabFirstView != null)
				((TextView) mTabFirstView).setTextColor(this.getActivity()
						.getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			break;
		case 1:
			if (mTabSecondText != null)
				mTabSecondText.setTextColor(this.getActivity().getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			break;
		case 3:
			if (mTabFourthText != null)
				mTabFourthText.setTextColor(this.getActivity().getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));

			break;
		}
	}

	@Override
	protected final void selectFourthTab(int id) {
		// Resets the fourth label; ids 0, 1 and 2 highlight, and 3 or any other value only resets.
		if (mTabFourthText != null)
			mTabFourthText.setTextColor(this.getActivity().getResources()
					.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_normal));
		switch (id) {
		case 0:
			if (mTabFirstView != null) {
				((TextView) mTabFirstView).setTextColor(this.getActivity()
						.getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			}
			break;
		case 1:
			if (mTabSecondText != null) {
				mTabSecondText.setTextColor(this.getActivity().getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			}
			break;
		case 2:
			if (mTabMember != null) {
				mTabMember.setTextColor(this
						.getActivity()
						.getResources()
						.getColor(
								com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			}
			break;
		}
	}

	@Override
	protected final void highlightTab(int id) {
		// Resets the first label; ids 1, 2 and 3 highlight, and 0 or any other value only resets.
		if (mTabFirstView != null)
			((TextView) mTabFirstView).setTextColor(this.getActivity()
					.getResources()
					.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_normal));
		switch (id) {
		case 1:
			if (mTabSecondText != null)
				mTabSecondText.setTextColor(this.getActivity().getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			break;
		case 2:
			if (mTabMember != null)
				mTabMember.setTextColor(this.getActivity().getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			break;
		case 3:
			if (mTabFourthText != null) {
				mTabFourthText.setTextColor(this.getActivity().getResources()
						.getColor(com.galmeto.meshow.room.ResourceIds.ColorIds.text_highlight));
			}
			break;
		}
	}

	@Override
	protected final ChatInputPanel createChatView() {
		// Returns the panel built in initViews, or null if initViews has not run.
		return redPacketPanel;
	}


	@Override
	public final void onRoomRefresh() {
	}


	@Override
	protected final RoomInputView createEmoView() {
		// Each slot below gets a listener only when the box left its listener null, so listeners
		// already set inside MeShowPreciousBox are kept; a missing slot is skipped.
		preciousBox = new MeShowPreciousBox(getRoomContext(), this, mRoomId);
		PreciousBoxItem item = preciousBox
				.getItem(1);
		if ((item != null) && (item.clickListener == null))
		{
			item.clickListener = new SdkCheckClickListener(this);
		}

		item = preciousBox
				.getItem(4);
		if ((item != null) && (item.clickListener == null))
			item.clickListener = new InviteClickListener(this);


		item = preciousBox
				.getItem(5);
		if ((item != null) && (item.clickListener == null))
			item.clickListener = new NetworkClickListener(this);


		item = preciousBox
				.getItem(7);
		if ((item != null) && (item.clickListener == null))
			item.clickListener = new LoginNetworkClickListener(this);

		item = preciousBox.getItem(11);
		if ((item != null) && (item.clickListener == null))
			item.clickListener = new RoomActionClickListener(this);

		item = preciousBox.getItem(15);
		if ((item != null) && (item.clickListener == null))
			item.clickListener = new ActionClickListener(this);

		item = preciousBox
				.getItem(17);
		if (item != null) {
			View.OnClickListener listener = item.clickListener;
		}


		item = preciousBox.getItem(20);
		if ((item != null) && (item.clickListener == null))
			item.clickListener = new MessageShowClickListener(this);

		item = preciousBox
				.getItem(19);
		if ((item != null) && (item.clickListener == null))
			item.clickListener = new ExitRoomClickListener(this);

		item = preciousBox
				.getItem(12);
		if ((item != null) && (item.clickListener == null))
			item.clickListener = new MucGroupClickListener(this);
		return preciousBox;
	}

	@Override
	public final void onSwitch() {
		super.onSwitch();
		weeklyGiftView.showGifts(this.mRoomOwner.getNickName(), this.mRoomOwner.getMembers());
		// Builds the request from RoomMessageBuilder.buildMod212Request, logs it, and sends it
		// only when mRoomBase exists.
		String stringMsg = RoomMessageBuilder.buildMod212Request();
		DebugLog.logInfo(TAG, "RedPacket listRedPackets msg = " + stringMsg);
		if (mRoomBase != null) {
			mRoomBase.setSocketUrl(stringMsg);
		}
	}

	@Override
	public final void onAfterSend() {
		if (mChoiceSongLayout != null) {
			mChoiceSongLayout.resetSelection();
			// Mode 1 spends one packet, and the else branches hold a count of 0 at 0. For example,
			// level 12 with tier3Count 1 becomes 0, and the 837 message then hides the dot unless
			// pendingShow is set.
			if (mChoiceSongLayout.getMode() == 1) {
				// one free red packet of the owner's level tier is used up
				if (mRoomOwner != null) {
					int richLevel = this.mRoomOwner.getRichLevel();
					if (richLevel <= 6) {
						if (tier1Count > 0) {
							--tier1Count;
						} else {
							tier1Count = 0;
						}
					} else if (richLevel <= 11) {
						if (tier2Count > 0) {
							--tier2Count;
						} else {
							tier2Count = 0;
						}
					} else if (tier3Count > 0) {
						--tier3Count;
					} else {
						tier3Count = 0;
					}
				}
				// This is posted even when mRoomOwner is null; the handler then clears
				// hasNewPacket and hides the dot unless pendingShow is set.
				handler.sendEmptyMessage(837);
			}
		}
		if (mHandler != null) {
			// Message 7 on the base class handler carries the message_sent string id in arg1.
			Message msg = mHandler.obtainMessage(7);
			msg.arg1 = com.galmeto.meshow.room.ResourceIds.StringIds.message_sent;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected final void onHideKeyboard() {
	}

	@Override
	public final void setTabDotVisible(int visible) {
		if (mRedPacketDot == null) {
			DebugLog.logError(TAG, "注意 mTabMoreDot is null");
		} else {
			if (visible == 0) {
				DebugLog.logInfo(TAG,
						"RedPacket setTabMoreDotVisible VISIBLE");
			} else {
				DebugLog.logInfo(TAG,
						"RedPacket setTabMoreDotVisible GONE");
			}
			// A VISIBLE request (0) becomes GONE (8) while mCurrentTab is 3 and hasNewPacket is
			// false; every other request is applied as given.
			if ((visible == 0) && (mCurrentTab == 3) && (!this.hasNewPacket)) {
				mRedPacketDot
						.setVisibility(8);
			} else {
				mRedPacketDot
						.setVisibility(visible);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Dropping queued messages and the handler reference stops any pending 837 update from
			// touching the views after destroy.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (weeklyGiftView != null) {
			weeklyGiftView.reset();
		}
		GiftPlayerManager.getInstance(getRoomContext()).releasePlayer(
				this);
	}

	@Override
	public void onMsg(AppMessage msg) {
		super.onMsg(msg);
		String m;
		switch (msg.getMessageType()) {
		case 10006060:
			if (msg.getResultCode() == 0) {
				ArrayList<TimeRange> timeRanges = (ArrayList<TimeRange>) msg.getData();
				if (timeRanges != null && timeRanges.size() > 0) {
					for (int i = 0; i < timeRanges.size(); i++) {
						if (timeRanges.get(i) != null) {
							// End time strings "100002", "100003" and "100004" map to tiers 1, 2
							// and 3. Other entries are ignored, and a tier with no entry keeps its
							// old count.
							if ("100002".equals(String.valueOf(timeRanges.get(i).getEndTime()))) {
								tier1Count = timeRanges.get(i).getCount();
							} else if ("100003".equals(String.valueOf(timeRanges.get(i).getEndTime()))) {
								tier2Count = timeRanges.get(i).getCount();
							} else if ("100004".equals(String.valueOf(timeRanges.get(i).getEndTime()))) {
								tier3Count = timeRanges.get(i).getCount();
							}
						}
					}
					// The redraw is posted only for a non-empty list, but the counts below go to
					// mChoiceSongLayout either way.
					handler.sendEmptyMessage(837);
				}
				if (mChoiceSongLayout != null) {
					mChoiceSongLayout
							.setRedPacketCounts(tier1Count, tier2Count, tier3Count);
				}
			}
			break;
		case 2041:
			// Forwards a ready request string from the message data to mRoomBase.
			m = (String) msg.getData();
			if (mRoomBase != null)
				mRoomBase.setSocketUrl(m);
			break;
		case 20031003:
			if (msg.getResultCode() == 0) {
				mFansList = (ArrayList) msg
						.getData();
				// The count comes from the message's LParam, separate from the list size.
				mFansCount = msg.getLParam();
			}
			break;
		case 20031002:
			if (msg.getResultCode() == 0) {
				if (msg.getData() != null) {
					// The data must be a Long holding the new balance; null data leaves the
					// balance alone.
					AppState.getInstance().setMoney(((Long) msg.getData()).longValue());
				}
			} else {
				mCurrentDialog = RoomDialogUtils.showErrorDialog(getRoomContext(),
						com.galmeto.meshow.room.ResourceIds.StringIds.request_failed);
			}
			break;
		case 80001001:
			if (msg.getResultCode() == 0) {
				if (preciousBox != null) {
					// Resetting first means the box holds only the newly received game list.
					preciousBox.resetGameList();
					preciousBox.setGameList(
							(ArrayList) msg
									.getData());
				}
			} else {
				DebugLog.logInfo(TAG,
						"get game list error=" + msg.getResultCode());
				if (preciousBox != null) {
					preciousBox.showGameListError();
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.logInfo(TAG, "onResume");
	}

	@Override
	public final void onStickPostsUpdate(ArrayList<RoomNotice> stickPost) {
	}

	@Override
	public final void onUserRemove(RoomUser user) {
	}

	@Override
	public final void onUserListFiltered(ArrayList<RoomUser> list, String keyword) {
	}

	@Override
	public final void onUserUpdate(RoomUser user) {
	}

	@Override
	public final void onUserListUpdate(ArrayList<RoomUser> list) {
	}

	@Override
	public final void handleIntent(Intent intent) {
		super.handleIntent(intent);
	}
}
