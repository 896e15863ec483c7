/*
 * Shows one room's gift ranking in a panel that is built on first use. bindRoom, or the first
 * VISIBLE setVisibility, inflates the views and calls loadRank. loadRank checks connectivity,
 * posts a loading state and queues a getGiftPackage request in an EventBuffer. The result arrives
 * through onRankResult, which copies the items into giftList and switches to the list, an empty
 * message or an error. View-state changes go through RankHandler: loading and loaded are queued
 * with sendMessage, while errors are dispatched at once. Closing calls the Refreshable listener,
 * and release clears the cache, pending messages and the request buffer.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.model.GiftRankItem;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.Refreshable;
import com.galmeto.meshow.room.http.EventBuffer;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.util.RoomDialogUtils;
import com.galmeto.kkcommon.task.ErrorCodeMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RoomStarRankLayout extends RelativeLayout implements DoneCallback {

	/**
	 * Each constructor only keeps the context; no views exist until bindRoom or setVisibility
	 * builds them.
	 */
	public RoomStarRankLayout(Context context) {
		super(context);
		this.context = context;
	}

	public RoomStarRankLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RoomStarRankLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private View contentView;
	
	private View emptyView;

	private ProgressBar progressBar;

	private TextView messageView;

	private Context context;

	private ListView listView;

	/**
	 * Data for StarRankAdapter. It is null before initViews and after release, and setRoomId uses
	 * that to decide whether to reload.
	 */
	private ArrayList<GiftRankItem> giftList;

	private UrlImageLoader imageLoader;

	/**
	 * Defaults to 0; a negative value keeps the panel hidden and unbuilt.
	 */
	private long roomId;

	/**
	 * STATE_LOADING (1) and STATE_ERROR (3) double as RankHandler message codes; the loaded state
	 * is sent as the literal 2.
	 */
	private final int STATE_IDLE = 0;

	private final int STATE_LOADING = 1;

	private final int STATE_EMPTY = 2;

	private final int STATE_ERROR = 3;

	private final int STATE_LOADED = 4;

	private final int STATE_DONE = 5;

	private StarRankAdapter adapter;

	private RankHandler handler;

	private Refreshable listener;

	static final String TAG = RoomStarRankLayout.class.getSimpleName();

	/**
	 * Holds the server tasks started by loadRank; release flushes it.
	 */
	private EventBuffer loader = new EventBuffer();

	/**
	 * Holds the layout weakly, so a message handled after the layout is collected is dropped
	 * instead of keeping the layout alive.
	 */
	final static class RankHandler extends Handler {

		private WeakReference<RoomStarRankLayout> adapterReference;

		public RankHandler(RoomStarRankLayout adapter) {
			adapterReference = new WeakReference<RoomStarRankLayout>(adapter);
		}

		// message codes: 1 = loading, 2 = loaded, 3 = error
		@Override
		public final void dispatchMessage(Message msg) {
			RoomStarRankLayout adapter = adapterReference.get();
			if (adapter != null) {
				switch (msg.what) {
				// msg.arg1 is a string resource id, shown beside the spinner.
				case 1:
					adapter.emptyView.setVisibility(View.VISIBLE);
					adapter.progressBar.setVisibility(View.VISIBLE);
					adapter.messageView.setVisibility(View.VISIBLE);
					adapter.messageView.setText(msg.arg1);
					break;

				case 2:
					adapter.emptyView.setVisibility(View.GONE);
					adapter.listView.setVisibility(View.VISIBLE);
					break;

				case 3:
					adapter.listView.setVisibility(View.GONE);
					adapter.emptyView.setVisibility(View.VISIBLE);
					adapter.progressBar.setVisibility(View.GONE);
					adapter.messageView.setVisibility(View.VISIBLE);
					String spannableString = adapter.context.getString(R.string.kk_reload);

					// The error text is the arg1 message followed by the reload string. The
					// clickable StarRankLinkSpan runs from the offset that
					// RoomDialogUtils.adjustForLanguage gives for the total length to the end.
					// LinkMovementMethod is what lets the span receive taps.
					SpannableString ss = new SpannableString(adapter.context.getString(msg.arg1) + spannableString);
					int length = ss.length();
					DebugLog.logInfo(TAG, "length=" + length);
					ss.setSpan(new StarRankLinkSpan(this, adapter), RoomDialogUtils.adjustForLanguage(adapter.context, ss.length()), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					adapter.messageView.setText(ss);
					adapter.messageView.setMovementMethod(LinkMovementMethod.getInstance());
					break;

				default:
					DebugLog.logError(TAG, "undefine msg type->" + msg.what);
					break;
				}
			}
		}
	}

	/**
	 * Calls dispatchMessage directly, so the error view updates at once on the calling thread
	 * instead of being queued; that makes this a UI-thread-only call.
	 */
	private void postErrorMessage(int resId) {
		Message msg = handler.obtainMessage(STATE_ERROR);
		msg.what = STATE_ERROR;
		msg.arg1 = resId;
		handler.dispatchMessage(msg);
	}

	/**
	 * Content must be inflated and added before findViewById can find children, and the handler is
	 * created last, just before loadRank uses it.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.kk_room_star_rank, null);
		addView(contentView);
		
		ImageView closeBtn = (ImageView) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new StarRankCloseListener(this));

		if (roomId < 0) {
			throw new NullPointerException();
		}
		imageLoader = new ImageLoader(context, (int) (50 * com.galmeto.kkcommon.StoragePaths.density));
		giftList = new ArrayList<GiftRankItem>();
		listView = (ListView) findViewById(R.id.giftlist);
		adapter = new StarRankAdapter();
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);
		emptyView = findViewById(R.id.giftemptylt);
		emptyView.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) emptyView.findViewById(R.id.progressBar1);
		messageView = (TextView) emptyView.findViewById(R.id.message0);
		handler = new RankHandler(this);
		loadRank();
	}
	
	final void onClose() {
		if(listener != null) {
			listener.refresh();
		}
	}

	/**
	 * A non-positive connection type stops here with the network-settings error, and no request is
	 * made. roomSource defaults to 1 and comes from the context when that is a BaseKKRoom; the
	 * adapter uses the same rule for badges.
	 */
	final void loadRank() {
		int connState = CommonUtil.getConnectionType(context);
		if (connState <= 0) {
			postErrorMessage(R.string.kk_comm_setting_network);
			return;
		}
		Message msg = handler.obtainMessage(STATE_LOADING);
		msg.arg1 = R.string.kk_loading_star_rank;
		handler.sendMessage(msg);
		int roomSource = 1;
		if(context instanceof BaseKKRoom) {
			roomSource = ((BaseKKRoom)context).getRoomSource();
		}
		ServerTask task = HttpManager.getInstance().getGiftPackage(roomId, roomSource);
		loader.add(task);
	}

	@Override
	public final void onDone() {
	}

	/**
	 * getItem returns the position, not the GiftRankItem.
	 */
	private final class StarRankAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return giftList.size();
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.kk_room_star_rank_item, parent, false);
				holder = new ViewHolder();
				holder.avatarView = (ImageView) convertView.findViewById(R.id.room_rank_ph);
				holder.levelBadge = (ImageView) convertView.findViewById(R.id.list_item_star);
				holder.nameView = (TextView) convertView.findViewById(R.id.room_rank_name);
				holder.infoView = (TextView) convertView.findViewById(R.id.list_item_introduce);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The gift icon shows as the avatar and the gift name as the info text. The ranking acts
			// both as the badge flag and as an appended number. giftLevel picks the badge, and count
			// and needMore fill the rank line.
			GiftRankItem gift = giftList.get(position);
			if (gift != null) {
				// The loading image is set before each load, so the placeholder shows while the
				// icon is fetched; an empty icon URL uses the same drawable directly.
				if (!TextUtils.isEmpty(gift.getGiftIcon())) {
					imageLoader.setLoadingImage(R.drawable.kk_head_avatar_men);
					imageLoader.loadImage(gift.getGiftIcon(), holder.avatarView);
				} else {
					holder.avatarView.setImageResource(R.drawable.kk_head_avatar_men);
				}
				
				int roomSource = 1;
				if(context instanceof BaseKKRoom) {
					roomSource = ((BaseKKRoom)context).getRoomSource();
				}
				// Badges appear only for room source 1 with ranking 1. giftLevel 0 to 5 picks
				// diamond1 to diamond6, and any other level falls back to diamond1.
				if(roomSource == 1 && gift.getRanking() == 1) {
					holder.levelBadge.setVisibility(VISIBLE);
					switch (gift.getGiftLevel()) {
					case 0:
						holder.levelBadge.setImageResource(R.drawable.kk_face_diamond1);
						break;
					case 1:
						holder.levelBadge.setImageResource(R.drawable.kk_face_diamond2);
						break;
					case 2:
						holder.levelBadge.setImageResource(R.drawable.kk_face_diamond3);
						break;
					case 3:
						holder.levelBadge.setImageResource(R.drawable.kk_face_diamond4);
						break;
					case 4:
						holder.levelBadge.setImageResource(R.drawable.kk_face_diamond5);
						break;
					case 5:
						holder.levelBadge.setImageResource(R.drawable.kk_face_diamond6);
						break;
					default:
						holder.levelBadge.setImageResource(R.drawable.kk_face_diamond1);
						break;
					}
				} else {
					holder.levelBadge.setVisibility(GONE);
				}
				String info = "";
				if (!TextUtils.isEmpty(gift.getGiftName())) {
					info = gift.getGiftName();
				}
				// A gift named "Rose" with ranking 3 shows "Rose", then the kk_rank_height text,
				// then "3". Ranking 0 or below shows the name alone, and a missing name leaves
				// only the rank part.
				if (gift.getRanking() > 0) {
					info = info + context.getString(R.string.kk_rank_height) + gift.getRanking();
				}
				holder.infoView.setText(info);
				// '@' marks the ends of the highlighted parts and is removed before display
				String pattern = "@";
				if (gift.getCount() > 0) {
					if (gift.getNeedMore() > 0) {
						String num = String.format(getResources().getString(R.string.kk_room_rank_worth), gift.getCount(), gift.getNeedMore());
						int beginIndex = num.indexOf(pattern);
						// Removing '@' shifts later text left by one for each earlier marker, so
						// the second marker's index drops by 1 and the last by 2. With
						// "xx@12@yy@3", the second span runs from 4 to 6 and covers "yy" in
						// "xx12yy3".
						int secondBeginIndex = num.indexOf(pattern, beginIndex + 1) - 1;
						int endIndex = num.lastIndexOf(pattern) - 2;
						num = num.replaceAll(pattern, "");
						SpannableString sp = new SpannableString(num);
						// This span starts at the fixed offset 5 and ends at the first marker, so
						// the formatted string must place its first '@' at index 5 or later.
						sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_room_rank_friendstar_img)), 5, beginIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_room_rank_people_green)), secondBeginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.nameView.setText(sp);
					} else {
						String num = String.format(getResources().getString(R.string.kk_room_rank_worth_nostar), gift.getCount());
						int beginIndex = num.indexOf(pattern);
						num = num.replaceAll(pattern, "");
						SpannableString sp = new SpannableString(num);
						sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_room_rank_friendstar_img)), 5, beginIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.nameView.setText(sp);
					}
				} else {
					// Clearing the text also removes what a recycled row showed before.
					holder.nameView.setText("");
				}
			}
			return convertView;

		}

		final class ViewHolder {

			ImageView avatarView;

			ImageView levelBadge;

			TextView nameView;

			TextView infoView;
		}
	}

	/**
	 * Before initViews or after release, giftList is null and only the id is stored; otherwise the
	 * list is emptied on screen and loaded again for the new room.
	 */
	public final void setRoomId(long roomId) {
		this.roomId = roomId;
		if (giftList != null) {
			giftList.clear();
			adapter.notifyDataSetChanged();
			loadRank();
		}
	}

	/**
	 * Only the two listed message types are handled. A successful result with no items keeps the
	 * previous giftList, so an earlier list stays on screen; the "no rank" text shows only when
	 * giftList is empty. The incoming list is cleared after copying, and error codes map to text
	 * through ErrorCodeMapper.
	 */
	public final void onRankResult(AppMessage msg) {
		if (msg.getMessageType() == 10005025 || msg.getMessageType() == 20080003) {
			int resultCode = msg.getResultCode();
			if (resultCode == 0) {
				ArrayList<GiftRankItem> more = (ArrayList<GiftRankItem>) msg.getData();
				if (more != null && more.size() > 0) {
					giftList.clear();
					giftList.addAll(more);
					adapter.notifyDataSetChanged();
					more.clear();
				}
				if (giftList != null && giftList.size() > 0) {
					handler.sendEmptyMessage(2);
				} else {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					messageView.setVisibility(View.VISIBLE);
					messageView.setText(R.string.kk_room_rank_none);
				}
			} else {
				DebugLog.logError(TAG, "load mGiftList error->" + resultCode);
				postErrorMessage(ErrorCodeMapper.getErrorStringId(resultCode));
			}
		}
	}
	
	public final void setListener(Refreshable listener) {
		this.listener = listener;
	}
	
	/**
	 * Acts only when the panel is built and shown, so repeated calls reach the listener once.
	 */
	public final void hide() {
		if(contentView != null && isShown()) {
			setVisibility(GONE);
			onClose();
		}
	}
	
	/**
	 * A negative id hides the panel through super.setVisibility. Otherwise the views are built
	 * once, and an already built panel is not reloaded here; setRoomId does that.
	 */
	public final void bindRoom(long roomId) {
		this.roomId = roomId;
		if(this.roomId < 0) {
			super.setVisibility(GONE);
		} else {
			if(contentView == null) {
				initViews();
			}
		}
	}

	/**
	 * Pending messages are removed before the handler is dropped, because the layout is still
	 * alive and queued messages would otherwise reach the nulled views.
	 */
	public final void release() {

		if (imageLoader != null) {
			if (imageLoader.getImageCache() != null) {
				imageLoader.getImageCache().clearCache();
			}
			imageLoader = null;
		}
		if (listView != null) {
			listView.setAdapter(null);
		}
		if (giftList != null) {
			giftList.clear();
			giftList = null;
		}
		listView = null;
		adapter = null;
		emptyView = null;
		progressBar = null;
		messageView = null;
		context = null;
		if (handler != null) {
			handler.removeMessages(STATE_LOADING);
			handler.removeMessages(STATE_ERROR);
			handler.removeMessages(2);
			handler = null;
		}
		
		loader.flush();
	}
	
	/**
	 * Becoming visible with a non-negative id builds the views on first use and scrolls the list
	 * back to the top each time.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == VISIBLE && roomId >= 0) {
			if(contentView == null) {
				initViews();
			}
			if(listView != null) {
				listView.setSelection(0);
			}
		}
	}

}
