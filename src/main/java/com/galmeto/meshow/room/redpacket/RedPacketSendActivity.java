/*
 * A form for sending a red packet: the user picks a gift, a gift count, a packet count and a
 * delay, and the activity shows the total and checks the input. Available gifts live in the static
 * giftList under dataLock; setGiftList fills it and posts code 1. loadGifts either builds picker
 * labels from a list that is already filled, or sends a gift-list request through the current room
 * fragment and schedules code 2 after the timeout. Watchers and click listeners built on this
 * activity drive updateTotal, checkInput and showNotEnoughMoneyDialog.
 */
package com.galmeto.meshow.room.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.message.RoomMessageBuilder;
import com.galmeto.meshow.util.RechargeDialog;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.widget.AlertDialogBuilder;
import com.galmeto.meshow.widget.SegmentedRadioGroup.OnSegmentCheckedListener;
import com.galmeto.meshow.widget.SegmentedRadioGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class RedPacketSendActivity extends Activity{
	final static String TAG = RedPacketSendActivity.class.getSimpleName();
	EditText packetNumEdit;
	TextView giftSelectView;
	EditText giftCountEdit;
	private ProgressBar progressBar;
	View delayLine;
	TextView delayTimeView;
	TextView totalView;
	Button sendButton;
	NumberPicker giftPicker;
	NumberPicker timePicker;
	Animation fadeIn;
	Animation fadeOut;
	String[] giftTypes;
	String[][] giftNames;
	String[][] giftDelays;
	int pickerIndex;
	int pickerRange;
	private final int maxLength = 400;
	/**
	 * 20 × 1000 = 20000 ms, the delay of the code-2 message that loadGifts schedules after
	 * requesting the gift list.
	 */
	private final long timeoutMillis = 20 * 1000;
	/**
	 * Each value becomes one delay label, the number followed by the kk_room_chat_online_time_m
	 * string, for example "3" plus that text.
	 */
	int[] delayValues = {3, 5, 10};
	Gift selectedGift;
	int selectedGiftIndex;
	final static Object dataLock = new Object();
	private static Handler handler;
	static ArrayList giftList = new ArrayList();
	private SegmentedRadioGroup segmentGroup;

	private TextWatcher packetNumWatcher = new PacketNumWatcher(this);
	private TextWatcher giftNumWatcher = new GiftNumWatcher(this);
	private OnSegmentCheckedListener segmentListener = new SegmentCheckedListener(this);
	private View.OnClickListener giftSelectListener = new GiftSelectClickListener(this);
	private View.OnClickListener delayClickListener = new DelayClickListener(this);
	private View.OnClickListener sendClickListener = new SendClickListener(this);

	public static void clearData() {
		synchronized (dataLock) {
			Logger.info(TAG,"RedPacket RedPacketSendActivity clearData");
			if (giftList != null)
				giftList.clear();
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
		}
	}

	public static void setGiftList(ArrayList giftTypeList) {
		synchronized (dataLock) {
			// Null or empty input keeps the current list and posts nothing.
			if (giftTypeList == null || giftTypeList.size() == 0 || giftList == null)return;
			giftList.clear();
			giftList.addAll(giftTypeList);
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(1);
			if(!handler.hasMessages(msg.what)) {
				handler.sendMessage(msg);
			}
		}
	}

	static void updateTotal(RedPacketSendActivity activity) {
		synchronized (dataLock) {
			// With no gifts or no selected gift, sending stays disabled and the total text is left
			// unchanged.
			if (giftList == null || giftList.size() == 0 || activity.selectedGift == null) {
				activity.sendButton.setEnabled(false);
				return;
			}
		}
		if (TextUtils.isEmpty(activity.packetNumEdit.getText().toString())) {
			activity.sendButton.setEnabled(false);
		} else if (TextUtils.isEmpty(activity.giftCountEdit.getText().toString())) {
			activity.totalView.setText(activity.getString(R.string.kk_task_sign_in_money, Integer.valueOf(0)));
			activity.sendButton.setEnabled(false);
		} else {
			// For example, a count of 5 with a price of 2000 shows 10000 and enables sending,
			// while a count of 0 shows 0 and disables it; text that is not a number makes
			// Double.valueOf throw NumberFormatException.
			double giftCount = Double.valueOf(activity.giftCountEdit.getText().toString());
			if (activity.selectedGift.getPrice() != 0L && giftCount != 0.0) {
				activity.totalView.setText(activity.getString(R.string.kk_task_sign_in_money,
						AppUtils.formatNumber(giftCount * Double.valueOf(activity.selectedGift.getPrice()).doubleValue())));
				activity.sendButton.setEnabled(true);
			} else {
				activity.totalView.setText(activity.getString(R.string.kk_task_sign_in_money, Integer.valueOf(0)));
				activity.sendButton.setEnabled(false);
			}
		}
	}

	private void loadGifts() {
		// These defaults give one empty gift type, no gift names, and a single row of three delay
		// labels.
		giftTypes = new String[]{""};
		giftNames = new String[0][];
		giftDelays = new String[1][3];
		for (int i = 0; i < delayValues.length; i++) {
			giftDelays[0][i] = String.valueOf(delayValues[i])
					+ this.getString(R.string.kk_room_chat_online_time_m);
		}
		// The first delay label is shown until the user picks another.
		delayTimeView.setText(giftDelays[0][0]);
		synchronized (dataLock) {
			if (giftList == null) {
				giftList = new ArrayList();
			}
			// When gifts are already cached, labels are built at once and no request is sent.
			if (giftList.size() > 0){
				buildGiftNames();
				return;
			}
		}
		// Without a current fragment, no request is sent and no timeout is scheduled, so the
		// loading state stays.
		if (AbstractRoomFragment.currentFragment != null) {
			String msg = RoomMessageBuilder.getRedPacketGiftListMsg();
			Logger.info(TAG,"RedPacket get GiftList msg = " + msg);
			AbstractRoomFragment.currentFragment.getSocketSender().setSocketUrl(msg);
			// The handler must already exist here; onCreate creates it just before calling
			// loadGifts.
			handler.sendEmptyMessageDelayed(2, timeoutMillis);
		}
	}

	@SuppressWarnings("unchecked")
	final void buildGiftNames() {
		ArrayList list;
		synchronized (dataLock) {
			// The loop runs from the end so that removing index i does not shift entries it has
			// not yet visited.
			for (int i = giftList.size() - 1; i >= 0; i--) {
				Gift gift = (Gift) giftList.get(i);
				if (TextUtils.isEmpty(gift.getName()) || gift.getPrice() == 0) {
					Logger.warn(TAG, "RedPacket GiftList a Gift have no name!");
					giftList.remove(i);
				}
			}
			list = (ArrayList<Gift>) giftList.clone();
		}
		progressBar.setVisibility(View.GONE);
		giftSelectView.setText(null);
		// With 3 gifts this is a 1×3 array; with none it has no rows, and no name is shown.
		giftNames = new String[list.size() > 0 ? 1 : 0][list.size()];
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.isEmpty(((Gift) list.get(i)).getName())
					|| ((Gift) list.get(i)).getPrice() == 0) {
				Logger.warn(TAG, "RedPacket GiftList a Gift have no name!");
				continue;
			}
			// Each label is the gift name followed by its price, formatted through
			// kk_task_sign_in_money, inside parentheses.
			giftNames[0][i] = ((Gift) list.get(i)).getName()
					+ "("
					+ this.getString(R.string.kk_task_sign_in_money,
							String.valueOf(((Gift) list.get(i)).getPrice()))
					+ ")";
		}
		if (giftNames.length > 0) {
			giftSelectView.setText(giftNames[0][0]);
		}
		// The first remaining gift becomes the selection, with index 0.
		selectedGift = list.size() > 0 ? (Gift) list.get(0) : null;
		selectedGiftIndex = 0;
	}

	static boolean checkInput(RedPacketSendActivity activity) {
		boolean valid = false;
		// The input is valid only when both fields are filled, the gift count is not below the
		// packet count, and count × price is at least 10000. For example, 10 gifts at 500 gives
		// 5000, shows the second tip and returns false, while 10 at 1000 gives 10000 and passes.
		// selectedGift must be non-null when this runs.
		if (activity.giftCountEdit.length() != 0 && activity.packetNumEdit.length() != 0
				&& !(Double.valueOf(activity.giftCountEdit.getText().toString())
						< Double.valueOf(activity.packetNumEdit.getText().toString()))) {
			if (Double.valueOf(activity.giftCountEdit.getText().toString())
					* Double.valueOf(activity.selectedGift.getPrice()) < 10000.0) {
				AppUtils.showToast(activity, R.string.kk_send_redpacket_error_tip2);
			} else {
				valid = true;
			}
		} else {
			AppUtils.showToast(activity, R.string.kk_send_redpacket_error_tip);
		}
		return valid;
	}

	/**
	 * With login type 0 the recharge dialog is shown instead of the not-enough-money dialog.
	 */
	static void showNotEnoughMoneyDialog(RedPacketSendActivity activity) {
		boolean prompted;
		if (UserSession.getInstance().getLoginType() == 0) {
			// A finishing activity shows no dialog at all, yet prompted is still set, so the alert
			// below is skipped as well.
			if (!activity.isFinishing()) {
				new RechargeDialog(activity, UserSession.getInstance().getUserId()).show();
			}
			prompted = true;
		} else {
			prompted = false;
		}
		if (!prompted) {
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.setTitle(activity.getString(R.string.app_name))
					.setMessage(activity.getString(R.string.kk_not_enough_money))
					.setPositiveButton(R.string.kk_give_money, new GiveMoneyClickListener(activity))
					.setNegativeButton(R.string.kk_cancel, null);
			builder.setCancelable(Boolean.valueOf(false));
			builder.setOnCancelListener(new NotEnoughMoneyCancelListener(activity));
			builder.create().show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_redpacket_send_acty);
		TextView title = (TextView)findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_send_redpacket);
		ImageView imageView = (ImageView)findViewById(R.id.left_bt);
		imageView.setImageResource(R.drawable.kk_title_back);
		imageView.setOnClickListener(new RedPacketSendBackClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		packetNumEdit = (EditText) findViewById(R.id.send_packet_num);
		giftCountEdit = (EditText) findViewById(R.id.send_gift_num);
		giftSelectView = (TextView) findViewById(R.id.gift_select);
		// This placeholder stays until buildGiftNames clears the view.
		giftSelectView.setText("      " + this.getString(R.string.kk_gift_list_load));
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		delayLine = findViewById(R.id.delay_line);
		delayTimeView = (TextView) findViewById(R.id.delay_time);
		delayLine.setVisibility(View.GONE);
		totalView = (TextView) findViewById(R.id.total_num);
		totalView.setText(this.getString(R.string.kk_task_sign_in_money,
				Integer.valueOf(0)));

		sendButton = (Button)findViewById(R.id.sendbtn);
		sendButton.setOnClickListener(sendClickListener);
		// Sending stays disabled until updateTotal sees a gift, both counts and a non-zero total.
		sendButton.setEnabled(false);
		giftSelectView.setOnClickListener(giftSelectListener);
		delayTimeView.setOnClickListener(delayClickListener);

		segmentGroup = (SegmentedRadioGroup)findViewById(R.id.segment);
		segmentGroup.setOnSegmentCheckedListener(segmentListener);

		packetNumEdit.addTextChangedListener(packetNumWatcher);
		giftCountEdit.addTextChangedListener(giftNumWatcher);

		// The handler is created before loadGifts because loadGifts may schedule the timeout
		// message on it.
		handler = new RedPacketSendHandler(this);
		loadGifts();

		fadeIn = AnimationUtils.loadAnimation(this, R.anim.kk_fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.kk_fade_out);
		
		fadeOut.setDuration(400L);
		fadeIn.setDuration(400L);
		// Only the fade-out animation has a listener; fade-in ends without a callback.
		fadeOut.setAnimationListener(new RedPacketSendFadeOutListener(this));
	}

	@Override
	protected void onDestroy() {
		// The handler is cleared only if it still belongs to this activity, so a newer instance
		// keeps its own handler.
		if (handler != null && ((RedPacketSendHandler) handler).activity == this) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
