/*
 * Activity with two swipeable pages: one for composing a red packet and one listing the room's red
 * packet records, switched by tabs with a sliding indicator. onCreate reads roomId and roomSource
 * from the intent, inflates and wires both pages, and when roomId is non-zero queues an IdRequest
 * for the packet info and an ItemRequest for the records through TaskManager. Its fields are
 * package-visible and its helpers are static methods taking the activity. The activity itself is
 * handed to the listener, callback and handler objects it constructs. refreshSendPanel fills the
 * send page from config, and getAmount turns the typed amount into the total.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.ResourceIds.AnimIds;
import com.galmeto.kkcommon.ResourceIds.ColorIds;
import com.galmeto.kkcommon.ResourceIds.LayoutIds;
import com.galmeto.kkcommon.ResourceIds.StringIds;
import com.galmeto.kkcommon.ResourceIds.ViewIds;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.model.NetworkStats;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.net.request.IdRequest;
import com.galmeto.kkcommon.net.request.ItemRequest;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class RedPacketActivity extends FromWhereActivity{

	private static final String TAG = RedPacketActivity.class.getSimpleName();

	/**
	 * Static, so shared by every instance; getAmount adds it when bonus is on, and it appears in
	 * the per-packet and bonus send-button labels.
	 */
	static int bonusOffset = 10000;

	private static ArrayList<VideoInfo> redPackets = new ArrayList<VideoInfo>();

	private static Object lock = new Object();

	private List<View> pageViews;
	LoadingDialog progressDialog;
	private ViewPager pager;
	private TextView sendTabText;
	private TextView receiveTabText;
	private ImageView tabIndicator;
	private LinearLayout sendPanel;
	EditText amountInput;
	EditText countInput;
	TextView sendAmountText;
	TextView balanceText;
	TextView totalText;
	SwitchButton luckSwitch;
	TextView receiveAmountText;

	TextView perPacketText;
	private SwitchButton bonusSwitch;
	TextView remainText;
	TextView totalAmountText;
	Button sendButton;
	/**
	 * Red packet figures read by getAmount and refreshSendPanel; onCreate sets an empty
	 * NetworkStats before any request is sent.
	 */
	NetworkStats config;
	ListView recordsList;
	RecordAdapter recordAdapter;

	AnimProgressBar loadingBar;
	LinearLayout emptyView;
	TextView emptyText;
	
	/**
	 * Both start from the switch states read in onCreate.
	 */
	boolean luckEnabled = false;
	boolean bonusEnabled = false;
	
	/**
	 * Page under the indicator; onPageSelected ignores a selection equal to it.
	 */
	private int currentPage = 0;
	/**
	 * Indicator x positions for the send and records tabs, computed in onCreate.
	 */
	private float slideOffsetLeft = 0;
	private float slideOffsetRight = 0;

	long roomId;
	int roomSource;
	String searchText = "";

	/**
	 * Built with a reference to this activity; onCreate queues messages to it,
	 * dispatchHandlerMessage delivers to it directly, and onDestroy empties its queue.
	 */
	Handler handler = new ActivityHandler(this);

	/**
	 * The login screen is looked up by class name at runtime; if the class cannot be loaded, the
	 * error is printed and nothing starts.
	 */
	public void openLogin() {
		Intent loginIntent;
		try {
			loginIntent = new Intent(this, Class.forName("com.galmeto.meshow.account.UserLogin"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		startActivity(loginIntent);
	}

	/**
	 * The result goes to a RecordListCallback holding this activity; onCreate calls this only when
	 * roomId is non-zero.
	 */
	final void requestRecords(long roomId) {
		TaskManager.getInstance().addTask(new ItemRequest(roomId, new RecordListCallback(this)));
	}

	/**
	 * Parses the amount field, dropping commas; an empty field or a parse failure leaves input at
	 * 0. With luck on, config.getUploadBytes() is subtracted and the result floored at 0; with
	 * bonus on, bonusOffset is then added. Example: "1,500" with getUploadBytes 200, luck on and
	 * bonus off gives 1300; "100" with luck on gives 0, or 10000 with bonus also on.
	 */
	final Long getAmount() {
		long input = 0, up = 0, down = 0;
		try {
			if (amountInput.getText() == null || TextUtils.isEmpty(amountInput.getText().toString())) {
				input = 0;
			} else {
				if (amountInput.getText().toString().contains(",")) input = Long.valueOf(amountInput.getText().toString().replace(",", ""));
				else input = Long.valueOf(amountInput.getText().toString());
			}
		} catch (Exception e) {
		}

		if (luckEnabled) {
			if (input >= config.getUploadBytes()) {
				up = input - config.getUploadBytes();
			} else {
				up = 0;
			}
		} else {
			up = input;
		}
		
		if (bonusEnabled) {
			down = up + bonusOffset;
		} else {
			down = up;
		}

		return down;
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden.
	 */
	static void dismissProgress(RedPacketActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * dispatchMessage runs the handler's handleMessage at once on the calling thread instead of
	 * queueing; message 5 carries the string resource id in arg1.
	 */
	static void dispatchHandlerMessage(RedPacketActivity activity, int errorResId) {
		Message msg = activity.handler.obtainMessage(5);
		msg.arg1 = errorResId;
		activity.handler.dispatchMessage(msg);
	}

	// Fills the send page with the amounts and limits of the loaded red packet info
	static void refreshSendPanel(RedPacketActivity activity) {
		// Nothing is updated while config is null.
		if (activity.config != null) {
			activity.amountInput.setHint(activity.getResources().getString(StringIds.amount_hint, CommonUtil.formatNumber(activity.config.getUploadCount())));
			// The count hint is the two counts joined by a tilde, e.g. "1~100".
			activity.countInput.setHint(activity.config.getUploadCount() + "~" + activity.config.getDownloadCount());
			// When roomId differs from the profile user id in CommonSetting, the balance is greyed
			// with balance_not_usable appended, and the luck switch is unchecked, disabled and
			// hidden.
			if (activity.roomId != CommonSetting.getInstance().getProfileUserId()) {
				activity.balanceText.setTextColor(activity.getResources().getColor(ColorIds.text_disabled));
				activity.luckSwitch.setEnabled(false);
				activity.luckSwitch.setChecked(false);
				activity.luckSwitch.setVisibility(View.GONE);
				activity.balanceText.setText(activity.getResources().getString(StringIds.balance_format, CommonUtil.formatNumber(activity.config.getUploadBytes()))
						+ activity.getResources().getString(StringIds.balance_not_usable));
			} else {
				activity.luckSwitch.setVisibility(View.VISIBLE);
				// For the profile's own room, the luck switch is enabled and checked only when the
				// getUploadBytes value is non-zero.
				if (activity.config.getUploadBytes() == 0) {
					activity.balanceText.setTextColor(activity.getResources().getColor(ColorIds.text_disabled));
					activity.luckSwitch.setEnabled(false);
					activity.luckSwitch.setChecked(false);
				} else {
					activity.balanceText.setTextColor(activity.getResources().getColor(ColorIds.text_enabled));
					activity.luckSwitch.setEnabled(true);
					activity.luckSwitch.setChecked(true);
				}
				activity.balanceText.setText(activity.getResources().getString(StringIds.balance_format, CommonUtil.formatNumber(activity.config.getUploadBytes())));
			}
			activity.totalText.setText(activity.getResources().getString(StringIds.total_format, CommonUtil.formatNumber(activity.config.getDownloadBytes())));
			activity.sendAmountText.setText(activity.getResources().getString(StringIds.send_amount_format, CommonUtil.formatNumber(activity.config.getUploadBytes())));
			activity.receiveAmountText.setText(activity.getResources().getString(StringIds.receive_amount_format, CommonUtil.formatNumber(activity.config.getDownloadBytes())));
			activity.perPacketText.setText(activity.getResources().getString(StringIds.per_packet_format, bonusOffset));
			activity.remainText.setText(activity.getResources().getString(StringIds.remain_format, activity.config.getStartTime()));
			// Recomputed from the current input and switch flags, so the shown total includes any
			// luck deduction and bonusOffset.
			activity.totalAmountText.setText(CommonUtil.formatNumber(activity.getAmount()));
			if (activity.bonusEnabled) {
				activity.sendButton.setText(activity.getResources().getString(StringIds.send_with_bonus_format, bonusOffset));
			} else {
				activity.sendButton.setText(activity.getResources().getString(StringIds.send));
			}
			// Every refresh replaces the previous send listener with a new one.
			activity.sendButton.setOnClickListener(new SendClickListener(activity));
		}
	}

	static void showConfirmDialog(RedPacketActivity activity) {
		KkDialog.Builder builder = new KkDialog.Builder(activity);
		// setCancelable(false) is passed to the builder; OK goes to a PaymentClickListener holding
		// the activity, and cancel has no listener.
		builder.setTitle(ResourceHelper.getAppName()).setMessage(activity.getString(StringIds.confirm_message))
				.setPositiveButton(StringIds.ok, new PaymentClickListener(activity)).setNegativeButton(StringIds.cancel, null);
		builder.setCancelable(false);
		builder.setOnCancelListener(new CancelListener(activity));
		builder.create().show();
	}

	static void showProgress(RedPacketActivity activity) {
		// The dialog is created once and reused; it can be cancelled, but not by touching outside
		// it.
		if (activity.progressDialog == null) {
			activity.progressDialog = new LoadingDialog(activity);
			activity.progressDialog.setMessage(activity.getString(StringIds.loading));
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.setCancelable(true);
		}
		activity.progressDialog.show();
	}

	/**
	 * The keyboard is hidden before finishing, and overridePendingTransition has to follow
	 * finish() for the closing animation to apply.
	 */
	@Override
	public void finish() {
		if (amountInput != null)
			CommonUtil.hideKeyboard(this, amountInput);
		super.finish();
		overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.red_packet_activity);

		config = new NetworkStats();

		if (getIntent() != null) {
			// Missing extras give roomId 0, which skips both requests below, and the chat mode as
			// room source.
			roomId = getIntent().getLongExtra("roomId", 0);
			roomSource = getIntent().getIntExtra("roomSource", ChatRoomConfig.chatMode);
		}

		TextView titleView = (TextView) findViewById(ViewIds.title);
		titleView.setText(StringIds.red_packet_title);
		
		ImageView closeButton = (ImageView) findViewById(ViewIds.back);
		closeButton.setOnClickListener(new CloseClickListener(RedPacketActivity.this));

		findViewById(ViewIds.right_button).setVisibility(View.INVISIBLE);

		pager = (ViewPager) findViewById(ViewIds.view_pager);

		sendTabText = (TextView) findViewById(ViewIds.send_tab);
		receiveTabText = (TextView) findViewById(ViewIds.receive_tab);
		tabIndicator = (ImageView) findViewById(ViewIds.tab_indicator);

		sendTabText.setOnClickListener(new TabClickListener(0));
		receiveTabText.setOnClickListener(new TabClickListener(1));

		// slideOffsetLeft leaves equal gaps around a 75 dp span in the left half: with
		// screenShortSide 1080 and density 3, (540 - 225) / 2 = 157.5. slideOffsetRight = 3 *
		// 157.5 + 225 = 697.5, which is 540 + 157.5, the same spot in the right half.
		slideOffsetLeft = 75 * StoragePaths.density;
		slideOffsetLeft = (StoragePaths.screenShortSide / 2 - slideOffsetLeft) / 2;

		DebugLog.logInfo(TAG, "miXAnimationOffset==" + slideOffsetLeft);

		slideOffsetRight = slideOffsetLeft * 3 + 75 * StoragePaths.density;

		// Moves the indicator from 0 to the send tab position; fillAfter keeps it there after the
		// animation ends.
		Animation animation = new TranslateAnimation(0, slideOffsetLeft, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		tabIndicator.startAnimation(animation);

		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Page 0 is the send page and page 1 the records page; the tab listeners, onPageSelected
		// and the view lookups below depend on this order.
		pageViews.add(inflater.inflate(LayoutIds.red_packet_send_page, null));
		pageViews.add(inflater.inflate(LayoutIds.red_packet_records_page, null));

		EnvelopePagerAdapter pagerAdapter = new EnvelopePagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new PageChangeListener());

		View sendView = pageViews.get(0);
		sendPanel = (LinearLayout) sendView.findViewById(ViewIds.send_panel);
		amountInput = (EditText) sendView.findViewById(ViewIds.amount);
		countInput = (EditText) sendView.findViewById(ViewIds.count);
		balanceText = (TextView) sendView.findViewById(ViewIds.balance);
		totalText = (TextView) sendView.findViewById(ViewIds.total);
		luckSwitch = (SwitchButton) sendView.findViewById(ViewIds.luck_switch);
		sendAmountText = (TextView) sendView.findViewById(ViewIds.send_amount);
		receiveAmountText = (TextView) sendView.findViewById(ViewIds.receive_amount);

		perPacketText = (TextView) sendView.findViewById(ViewIds.per_packet);
		bonusSwitch = (SwitchButton) sendView.findViewById(ViewIds.bonus_switch);
		remainText = (TextView) sendView.findViewById(ViewIds.remain);
		totalAmountText = (TextView) sendView.findViewById(ViewIds.total_amount);
		sendButton = (Button) sendView.findViewById(ViewIds.send_button);

		sendPanel.setOnClickListener(new CopyClickListener(RedPacketActivity.this));

		luckEnabled = luckSwitch.isChecked();
		bonusEnabled = bonusSwitch.isChecked();

		amountInput.addTextChangedListener(new AmountTextWatcher(RedPacketActivity.this));
		countInput.addTextChangedListener(new CountTextWatcher(RedPacketActivity.this));
		luckSwitch.setOnCheckedChangeListener(new SplitCheckListener(RedPacketActivity.this));
		bonusSwitch.setOnCheckedChangeListener(new LuckyCheckListener(RedPacketActivity.this));

		// The send button starts disabled, and refreshSendPanel changes only its text and
		// listener.
		sendButton.setEnabled(false);

		if (null != handler) {
			// Unlike dispatchHandlerMessage, this queues message 1 to be handled later.
			handler.sendEmptyMessage(1);
		}

		View scanView = pageViews.get(1);
		recordsList = (ListView) scanView.findViewById(ViewIds.record_list);
		recordsList.setAdapter(recordAdapter = new RecordAdapter(RedPacketActivity.this));

		loadingBar = (AnimProgressBar) scanView.findViewById(ViewIds.loading_bar);
		emptyView = (LinearLayout) scanView.findViewById(ViewIds.empty_view);
		emptyText = (TextView) scanView.findViewById(ViewIds.empty_text);

		// With no connection, a dialog and a toast are shown, but the requests below are still
		// queued.
		if (CommonUtil.getConnectionType(this) == 0) {
			CommonUtil.createConfirmDialog(this, this.getString(StringIds.network_unavailable), new DismissClickListener(this), false);
			CommonUtil.showToastResId(RedPacketActivity.this, StringIds.network_unavailable);
		}

		DebugLog.logVerbose(TAG , "getActorEvelopeCoffers");
		if (roomId != 0) {
			// 获取主持人红包钱包
			TaskManager.getInstance().addTask(new IdRequest(roomId, new RedPacketInfoCallback(this)));
		}

		DebugLog.logVerbose(TAG , "getRoomRedEvelopeRecords");
		if (roomId != 0) {
			// 发送获取房间红包记录请求
			requestRecords(roomId);
			if (null != handler) {
				// Message 3 carries records_loading as arg1.
				Message msg = handler.obtainMessage(3);
				msg.arg1 = ResourceIds.StringIds.records_loading;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * As a static nested class it holds no reference to the activity beyond the given context, and
	 * it keeps its own list of VideoInfo rows.
	 */
	public static final class RecordAdapter extends BaseAdapter implements DoneCallback {
		protected Context context;
		private ArrayList<VideoInfo> items;

		public RecordAdapter(Context context) {
			this.context = context;
			this.items = new ArrayList<VideoInfo>();
		}

		@Override
		public final void onDone() {
			this.notifyDataSetChanged();
		}

		/**
		 * Copies the given rows into the adapter's own list, so later changes to the caller's list
		 * show only after another setItems; a null list throws at addAll.
		 */
		public final void setItems(ArrayList<VideoInfo> items) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The row id is the position, so ids are not stable across setItems calls.
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup group) {
			ViewHolder holder = null;
			// A fresh row inflates the layout and caches its children in a ViewHolder stored as
			// the view's tag; a recycled row reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(LayoutIds.red_packet_record_item, group, false);
				holder.container = (RelativeLayout) convertView.findViewById(ViewIds.item_container);
				holder.nameText = (TextView) convertView.findViewById(ViewIds.name);
				holder.amountText = (TextView) convertView.findViewById(ViewIds.amount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			VideoInfo info = items.get(pos);
			if (null != info) {
				// The record is stored on the container under the tag_record_item key, next to a
				// DetailClickListener built with this adapter; View.setTag with a key needs an
				// application resource id, which a string id is.
				holder.container.setTag(StringIds.tag_record_item, info);
				holder.container.setOnClickListener(new DetailClickListener(RecordAdapter.this));

				if (!TextUtils.isEmpty(info.getCoverUrl())) {
					holder.nameText.setText(context.getResources().getString(StringIds.record_name_format, info.getCoverUrl()));
				} else {
					holder.nameText.setText("");
				}

				holder.amountText.setText(context.getResources().getString(StringIds.record_amount_format, CommonUtil.formatNumber(info.getUpdatedAt())));
			} else {
				// Null rows clear the listener and both texts, because a recycled view may still
				// show an earlier record.
				holder.container.setOnClickListener(null);
				holder.nameText.setText("");
				holder.amountText.setText("");
			}
			
			return convertView;
		}

		final class ViewHolder {
			RelativeLayout container;
			TextView nameText;
			TextView amountText;
		}

	}

	/**
	 * Uses the View-parent overloads of PagerAdapter over a fixed list of pre-inflated pages, with
	 * each page view serving as its own key object.
	 */
	public final class EnvelopePagerAdapter extends PagerAdapter {
		public List<View> pages;

		public EnvelopePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		public final void destroyItem(View parent, int position, Object view) {
			((ViewPager) parent).removeView(pages.get(position));
		}

		public final void finishUpdate(View parent) {
		}

		public final int getCount() {
			return pages.size();
		}

		/**
		 * Adds the page at child index 0 and returns the view itself as the page key.
		 */
		public final Object instantiateItem(View parent, int position) {
			((ViewPager) parent).addView(pages.get(position), 0);
			return pages.get(position);
		}

		/**
		 * Despite its name, the first argument is the page view; because instantiateItem returns
		 * that same view as the key, an identity check matches them.
		 */
		public final boolean isViewFromObject(View parent, Object view) {
			return parent == view;
		}

		public final void restoreState(Parcelable parcelable, ClassLoader loader) {
		}

		/**
		 * Returns null, so no adapter state is saved.
		 */
		public final Parcelable saveState() {
			return null;
		}

		public final void startUpdate(View parent) {
		}
	}

	/**
	 * Only moves the pager; the indicator and tab colors change in
	 * PageChangeListener.onPageSelected.
	 */
	public final class TabClickListener implements View.OnClickListener {
		private int pageIndex = 0;

		public TabClickListener(int index) {
			this.pageIndex = index;
		}

		public final void onClick(View v) {
			pager.setCurrentItem(pageIndex);
		}
	}

	public final class PageChangeListener implements ViewPager.OnPageChangeListener {
		public final void onPageScrollStateChanged(int state) {
		}

		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Slides the indicator between the two tab positions over 300 ms and recolors the tabs,
		 * and moving to the records page also hides the keyboard. currentPage changes only for
		 * pages 0 and 1.
		 */
		public final void onPageSelected(int pageIndex) {
			if (pageIndex != currentPage) {

				Animation animation = null;

				switch (pageIndex) {
				case 0:
					animation = new TranslateAnimation(slideOffsetRight, slideOffsetLeft, 0, 0);
					sendTabText.setTextColor(getResources().getColor(ColorIds.tab_selected));
					receiveTabText.setTextColor(getResources().getColor(ColorIds.tab_normal));
					break;
				case 1:
					if (amountInput != null) {
						CommonUtil.hideKeyboard(RedPacketActivity.this, amountInput);
					}
					animation = new TranslateAnimation(slideOffsetLeft, slideOffsetRight, 0, 0);
					sendTabText.setTextColor(getResources().getColor(ColorIds.tab_normal));
					receiveTabText.setTextColor(getResources().getColor(ColorIds.tab_selected));
					break;
				}

				if (animation != null) {
					currentPage = pageIndex;
					animation.setFillAfter(true);
					animation.setDuration(300);
					tabIndicator.startAnimation(animation);
				}
			}

		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != handler) {
			// Drops every pending message and callback, so none runs after the activity is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
