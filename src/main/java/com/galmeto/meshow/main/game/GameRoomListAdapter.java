/*
 * Feeds a ListView with rooms plus an optional trailing load-more row, and keeps follow buttons in
 * step with follow results delivered by MessageDispatcher. appendRooms grows the list and decides
 * whether a load-more row follows. When getView draws that row, it asks the GameCateListener for
 * the next page once; appendRooms or onLoadMoreFailed then resets the loading flags. The
 * constructor registers with MessageDispatcher and installs the item click listener, so release
 * must be called to unregister. The follow button's tag holds the RoomNode for
 * AttentionClickListener, and the avatar's tag holds the user id that updateAttention matches.
 */
package com.galmeto.meshow.main.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GameRoomListAdapter extends BaseAdapter implements MessageDispatcher.AppMessageListener{

	private final String TAG = GameRoomListAdapter.class.getSimpleName();
	
	private final int TYPE_NORMAL = 0;
	private final int TYPE_LOADING = 1;
	/**
	 * Set as the loader's own default image, while defaultBitmap is passed with each avatar load.
	 */
	private final int defaultImageRes = R.drawable.kk_default_img;
	
	private View.OnClickListener attentionClickListener;
	private ArrayList<RoomNode> rooms;
	private Activity activity;	
	private SizedImageLoader imageLoader;
	private ListView listView;
	/**
	 * Package-visible so RoomItemClickListener can reach it.
	 */
	GameCateListener listener;
	
	/**
	 * True when the last appendRooms reported more pages, which adds one extra row at the end.
	 */
	private boolean hasLoadMore;
	/**
	 * Row count given to the ListView: rooms.size() plus one when hasLoadMore, recomputed only in
	 * appendRooms and clear.
	 */
	private int itemCount;
	/**
	 * Set when the load-more row requests the next page, so redraws of that row do not call
	 * onLoadMore again; cleared by appendRooms, clear and onLoadMoreFailed.
	 */
	private boolean isLoadingMore;
	/**
	 * Makes the next draw of the load-more row show the failure text; getView clears it after that
	 * one draw, so the following draw requests again.
	 */
	private boolean isLoadingMoreFailed;
	/**
	 * Key returned by MessageDispatcher.register; null once release has unregistered.
	 */
	private String subscriptionKey;
	private Bitmap defaultBitmap;
	
	/**
	 * Child views of one row, kept as the row's tag. Room rows fill the first five fields;
	 * load-more rows fill only loadingProgress and loadingInfo.
	 */
	static final class ViewHolder {
		CircleImageView avatar;
		TextView title;
		TextView nickname;
		ImageView live;
		Button attentionButton;
		ProgressBar loadingProgress;
		TextView loadingInfo;
	}

	public GameRoomListAdapter(Activity context, ListView lv) {
		super();
		
		rooms = new ArrayList<RoomNode>();
		attentionClickListener = new AttentionClickListener(this);
		this.activity = context;
		this.listView = lv;
		// The cast requires the default head drawable to be a BitmapDrawable.
		defaultBitmap = ((BitmapDrawable) context.getResources().getDrawable(RoomDialogUtil.getDefaultHeadRes())).getBitmap();
		// Thumbnails are sized for a 115 by 66 dp target, converted to pixels for this screen.
		imageLoader = new ImageLoader(context,
				CommonUtil.dpToPx(context, 115.0F),
				CommonUtil.dpToPx(context, 66.0F));
		imageLoader.setFadeIn(false);
		imageLoader.setDefaultImage(defaultImageRes);
		
		listView.setOnItemClickListener(new RoomItemClickListener(this));
		// From here onMsg receives every dispatched message until release unregisters.
		subscriptionKey = MessageDispatcher.getInstance().register(this);
	}
	
	/**
	 * Looks for the visible row whose avatar tag equals targetUID and sets its follow button
	 * image. Rows off screen get their image from GameSettings in getView instead. Rows without a
	 * holder or avatar, such as the load-more row, are skipped.
	 */
	private void updateAttention(boolean follow, long targetUID) {
		int visibleCount = listView.getChildCount();
		ViewHolder holder = null;
		View child;
		for (int i = 0; i < visibleCount; ++i) {
			child = listView.getChildAt(i);
			holder = (ViewHolder) child.getTag();
			if (holder == null || holder.avatar == null) {
				holder = null;
				continue;
			}
			// The avatar tag is the boxed user id set in getView; unboxing makes this a numeric
			// comparison.
			if ((Long) holder.avatar.getTag() == targetUID) {
				break;
			}
			// Reset on each miss so that, when no row matches, the loop ends with holder null and
			// nothing is changed.
			holder = null;
		}
		if (holder != null) {
			if (follow) {
				holder.attentionButton.setBackgroundResource(R.drawable.icon_search_attentioned);
			} else {
				holder.attentionButton.setBackgroundResource(R.drawable.icon_search_attention);
			}
		}
	}
	
	public final RoomNode getRoom(int position) {
		// Returns null for the load-more position, which is one past the last room.
		return position < rooms.size() ? rooms.get(position) : null;
	}
	
	public final void clear() {
		DebugLog.logVerbose(TAG, "clear");
		itemCount = 0;
		rooms.clear();
		hasLoadMore = false;
		isLoadingMore = false;
		isLoadingMoreFailed = false;
		notifyDataSetChanged();
	}
	
	public final void setListener(GameCateListener l) {
		listener = l;
	}
	
	/**
	 * Adds roomList (null adds nothing) and recomputes the count. Example: with 20 rooms held,
	 * appending 10 with isLoadMore true gives 30 rooms and itemCount 31, and row 30 is the
	 * load-more row.
	 */
	public final void appendRooms(List<RoomNode> roomList, boolean isLoadMore) {
		DebugLog.logVerbose(TAG, "appendRooms:" + isLoadMore + "," + roomList);
		if (roomList != null) {
			rooms.addAll(roomList);
		}
		hasLoadMore = isLoadMore;
		// A delivered page ends any pending or failed load-more state.
		isLoadingMore = false;
		isLoadingMoreFailed = false;
		
		if (hasLoadMore) {
			itemCount = rooms.size() + 1;
		} else {
			itemCount = rooms.size();
		}
		DebugLog.logVerbose(TAG, "count = " + itemCount);
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list and unregisters; a second call only clears again, because the key is
	 * already null.
	 */
	public final void release() {
		clear();
		if (subscriptionKey != null) {
			MessageDispatcher.getInstance().unregister(subscriptionKey);
			subscriptionKey = null;
		}
	}
	
	/**
	 * loadmore已有的情况下加载更多失败
	 */
	public final void onLoadMoreFailed() {
		// notifyDataSetChanged redraws the load-more row so that it shows the failure text.
		isLoadingMore = false;
		isLoadingMoreFailed = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public int getItemViewType(int position) {
		int viewType = TYPE_NORMAL;
		// Only the last row, and only while hasLoadMore, is the loading type. Example: with
		// itemCount 31, position 30 is loading.
		if (hasLoadMore && position == itemCount - 1) {
			viewType = TYPE_LOADING;
		}
		DebugLog.logVerbose(TAG, "getItemViewType_" + position + " = " + viewType);
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the ListView recycle room rows and load-more rows separately, so a
		// convertView always carries the holder fields its type needs.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int itemType = getItemViewType(position);
		ViewHolder holder;
		DebugLog.logDebug(TAG,"getView"+position+" ==>itemType="+itemType);
		// A new view gets a holder built for its type; a recycled view reuses the holder from its
		// tag.
		if (view == null) {
			holder = new ViewHolder();
			switch (itemType) {
			case TYPE_NORMAL:
				view = LayoutInflater.from(activity).inflate(R.layout.kk_gamelist_item, null);
				holder.avatar = (CircleImageView) view.findViewById(R.id.search_avator);
				holder.title = (TextView) view.findViewById(R.id.search_title);
				holder.nickname = (TextView) view.findViewById(R.id.search_nickname);
				holder.live = (ImageView) view.findViewById(R.id.search_live);
				holder.attentionButton = (Button) view.findViewById(R.id.btn_search_attention);
				// One shared listener serves every row; it reads the room from the button's tag
				// set below.
				holder.attentionButton.setOnClickListener(attentionClickListener);
				break;				
			case TYPE_LOADING:
				view = LayoutInflater.from(activity).inflate(R.layout.kk_room_list_loadmore, null);
				holder.loadingProgress = (ProgressBar) view.findViewById(R.id.loading_more_progress);
				holder.loadingInfo = (TextView) view.findViewById(R.id.loading_more_info);
				break;
			default:
				break;				
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		switch (itemType) {
		case TYPE_NORMAL:
			RoomNode room = getRoom(position);
			// A null room means the position is past the list, and the row is left as it was.
			if (room == null) {
				break;
			}
			// Rows without an avatar URL start no image load.
			if (!TextUtils.isEmpty(room.getAvatar())) {
				imageLoader.load(room.getAvatar(), defaultBitmap, holder.avatar);
			}
			holder.avatar.setTag(room.getUserId());
			holder.nickname.setText(room.getRoomNick());
			holder.title.setText(room.getRoomName());
			// Any non-zero play state shows the live marker.
			if (room.getPlayState() != 0) {
				holder.live.setVisibility(View.VISIBLE);
			} else {
				holder.live.setVisibility(View.GONE);
			}
			holder.attentionButton.setTag(room);
			long userId = room.getUserId();
			if (GameSettings.getInstance().isFollowing(userId)) {
				holder.attentionButton.setBackgroundResource(R.drawable.icon_search_attentioned);
			} else {
				holder.attentionButton.setBackgroundResource(R.drawable.icon_search_attention);
			}
			break;
		case TYPE_LOADING:
			DebugLog.logVerbose(TAG, "isLoadingMore = "+isLoadingMore+" , isLoadingMoreFailed = "+isLoadingMoreFailed);
			// More is requested only when no request is pending. After a failure the row shows the
			// failure text once and clears the flag. Example: after onLoadMoreFailed, the first
			// draw shows the text; the next draw sets isLoadingMore and calls
			// onLoadMore(position).
			if (!isLoadingMore) {
				if (isLoadingMoreFailed) {
					holder.loadingProgress.setVisibility(View.GONE);
					holder.loadingInfo.setVisibility(View.VISIBLE);
					holder.loadingInfo.setText(R.string.kk_load_failed);
					isLoadingMoreFailed = false;
					break;
				} 
				
				// Set before calling the listener so that a redraw during the request does not ask
				// a second time.
				isLoadingMore = true;
				holder.loadingProgress.setVisibility(View.VISIBLE);
				holder.loadingInfo.setVisibility(View.VISIBLE);
				holder.loadingInfo.setText(R.string.kk_loading);
				if (listener != null) {
					listener.onLoadMore(position);
				}
			}
			break;
		default:
			break;
		}
		
		return view;
	}

	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logInfo(TAG, "onMsg->" + msg);
		if (msg.getResultCode() == 30001005) {
			RoomDialogUtil.showConfirmDialog(activity, ResourceHelper.getAppName()
					, activity.getString(R.string.kk_error_http_invalid_token), false);
			return;
		}
		switch (msg.getMessageType()) {
		// 关注
		case 10003001:
			int follow_ret = msg.getResultCode();
			if (follow_ret == 0) {
				DebugLog.logInfo(TAG, "follow success");
				// The success toast appears only while KKCommonApplication reports isStopped as
				// true.
				if (KKCommonApplication.getInstance().isStopped()) {
                    CommonUtil.showToastResId(activity, R.string.kk_follow_success);
                }

			} else {
                // 处理异常
                int resStringId = ErrorCodeMapper.getErrorStringId(follow_ret);
                CommonUtil.showToast(activity, activity.getString(resStringId));
                // On failure this break skips updateAttention, so the row keeps the image
                // AttentionClickListener last set.
                break;
            }
            // The message's LParamStr carries the user id as text. Long.valueOf throws
            // NumberFormatException if it is not a number.
            updateAttention(true, Long.valueOf(msg.getLParamStr()));
            break;

		// 取消关注
		case 10003002:
			int cancel_ret = msg.getResultCode();
			if (cancel_ret == 0) {
				CommonUtil.showToastResId(activity, R.string.kk_cancel_attention);
				// Only a zero result reverts the visible row's button to the not-following image.
				updateAttention(false, Long.valueOf(msg.getLParamStr()));
			} else {
                // 处理异常
                int resStringId = ErrorCodeMapper.getErrorStringId(cancel_ret);
                CommonUtil.showToast(activity, activity.getString(resStringId));
			}
			break;
		
		default:
			break;
		}
	}

}
