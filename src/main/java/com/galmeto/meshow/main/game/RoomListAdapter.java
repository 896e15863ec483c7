/*
 * Lays out rooms two per row for a ListView, with an optional trailing row that fetches the next
 * page when it is drawn. appendRooms fills pairs left first, then right, so only the last pair can
 * lack a right room. It sets hasMore by comparing the room count with the total it is given.
 * Drawing the load-more row calls the listener's onLoadMore with the current room count as the
 * offset, and isLoadingMore blocks repeat calls until appendRooms, clear or onLoadMoreFailed runs.
 * Room cells carry their RoomNode as a tag for RoomClickListener.
 */
package com.galmeto.meshow.main.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends BaseAdapter {
	private final String TAG = RoomListAdapter.class.getSimpleName();
	private Context context;

	private ArrayList<RoomPair> entries = new ArrayList<RoomPair>();
	/**
	 * True while more rooms exist than are loaded; when true, it adds the load-more row as the
	 * last position.
	 */
	private boolean hasMore;
	/**
	 * Set when a load-more request is issued and cleared by appendRooms, clear and
	 * onLoadMoreFailed, so redrawing the row does not send the same request twice.
	 */
	private boolean isLoadingMore;
	/**
	 * Makes the next draw of the load-more row show the failure text. That draw resets the flag,
	 * so the draw after it starts a new request.
	 */
	private boolean isLoadingMoreFailed;
	GameCateListener loadMoreListener;

	private final int TYPE_ROOM = 0;
	private final int TYPE_LOAD_MORE = 1;
	private final int defaultPoster = R.drawable.default_poster_4_3;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private View.OnClickListener clickListener = new RoomClickListener(this);
	private SizedImageLoader imageLoader;

	public RoomListAdapter(Context context) {
		this.context = context;
		// Two cells share the screen's short side minus 15dp, and each poster is 4:3. E.g. a 720px
		// short side with 15dp = 45px gives (720-45)/2 = 337 wide and 337*3/4 = 252 high, by
		// integer division.
		this.itemWidth = (StoragePaths.screenShortSide - CommonUtil
				.dpToPx(this.context, 15.0F)) / 2;
		this.itemHeight = itemWidth * 3 / 4;
		this.imageLoader = new ImageLoader(this.context, itemWidth, itemHeight);
		imageLoader.setLoadingImage(R.drawable.default_poster_4_3);
	}

	private RoomPair getEntry(int position) {
		return position < entries.size() ? entries.get(position) : null;
	}

	/**
	 * The pool's layout params are cast to LinearLayout.LayoutParams, so its parent must be a
	 * LinearLayout.
	 */
	private void applyCellSize(RelativeLayout cellPool) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cellPool.getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;
		cellPool.setLayoutParams(params);
	}

	private void bindRoom(RoomNode rn, ImageView poster, TextView persons, TextView title,
            TextView nick, LinearLayout container) {
		// A null room hides its half with INVISIBLE rather than GONE, so the empty half keeps its
		// space in the row.
		if (rn != null) {
			container.setVisibility(View.VISIBLE);
			container.setTag(rn);
			// A room without a big thumbnail gets the default poster directly, which also replaces
			// any image left over in a recycled cell.
			if (!TextUtils.isEmpty(rn.getRoomBigThumb())) {
				imageLoader.loadImage(rn.getRoomBigThumb(), poster);
			} else {
				poster.setImageResource(defaultPoster);
			}
			persons.setText(String.valueOf(rn.getCurMembers()));
			title.setText(rn.getRoomName());
			nick.setText(rn.getRoomNick());
		} else {
			container.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Counts rooms, not rows: each pair holds two rooms except an unfilled last pair. E.g. 3 pairs
	 * with the last right slot empty give 3*2-1 = 5.
	 */
	private int getSlotCount() {
		if (entries != null && entries.size() != 0) {
			if (entries.get(entries.size() - 1).right != null) {
				return entries.size() * 2;
			}
			return entries.size() * 2 - 1;
		}
		return 0;
	}

	/**
	 * The rooms in list order; a last pair without a right room adds only its left one.
	 */
	public final ArrayList<RoomNode> getRooms() {
		ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
		for (RoomPair pair : entries) {
			rooms.add(pair.left);
			// The last pair has no right room when the count is odd.
			if (pair.right != null) {
				rooms.add(pair.right);
			}
		}
		return rooms;
	}

	public final void setLoadMoreListener(GameCateListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public final void appendRooms(List<RoomNode> rooms, int count) {
		DebugLog.logVerbose(TAG, "appendRooms:" + hasMore + "," + rooms);
		isLoadingMore = false;
		isLoadingMoreFailed = false;
		RoomPair pair;
		for (RoomNode rn : rooms) {
			// Each room first fills the empty right slot of the last pair, if there is one, and
			// otherwise starts a new pair. E.g. appending 3 rooms to 5 (3 pairs) fills pair 3,
			// then fills both slots of a new pair 4, giving 8 rooms.
			if (entries != null && entries.size() > 0
					&& entries.get(entries.size() - 1).right == null) {
				entries.get(entries.size() - 1).right = rn;

			} else {
				pair = new RoomPair();
				pair.left = rn;
				entries.add(pair);
			}
		}
		// count is compared with the room total after appending; e.g. 8 rooms against a count of
		// 20 keeps the load-more row, while a count of 8 drops it.
		hasMore = getSlotCount() < count;
		notifyDataSetChanged();
	}

	public final void clear() {
		DebugLog.logVerbose(TAG, "clear");
		this.entries.clear();
		this.hasMore = false;
		isLoadingMore = false;
		isLoadingMoreFailed = false;
		notifyDataSetChanged();
	}

	public final void onLoadMoreFailed() {
		isLoadingMore = false;
		isLoadingMoreFailed = true;
		notifyDataSetChanged();
	}

	/**
	 * 用于保存显示在屏幕上的两个推荐主播对象
	 * */
	final class RoomPair {
		RoomNode left;
		RoomNode right;
	}

	/**
	 * 该类配合系统回收机制，每个convertView都有一个ViewHolder，包含了内部按钮和图片引用，避免频繁寻找
	 * */
	final class ViewHolder {
		LinearLayout leftContainer;
		RelativeLayout leftPoolLayout;
		ImageView leftPoster;
		TextView leftPersonNum;
		TextView leftNickname;
		TextView leftTitle;
		LinearLayout rightContainer;
		RelativeLayout rightPoolLayout;
		ImageView rightPoster;
		TextView rightPersonNum;
		TextView rightNickname;
		TextView rightTitle;
		ProgressBar loadingProgress;
		TextView loadingInfo;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (entries != null) {
			count = entries.size();
		}
		// One row per pair, plus the load-more row when hasMore is true.
		return hasMore ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_ROOM;
		// The load-more row is the index just past the last pair.
		if (hasMore && position == entries.size()) {
			type = TYPE_LOAD_MORE;
		} 
		DebugLog.logVerbose(TAG, "getItemViewType_" + position + " = " + type);
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Views are inflated per type, and getViewTypeCount returns 2, so the ListView hands back
		// a convertView of the matching type.
		int itemType = getItemViewType(position);
		DebugLog.logDebug(TAG, "getView" + position + " ==>itemType="
				+ itemType);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (itemType) {
			case TYPE_LOAD_MORE:
				view = LayoutInflater.from(context).inflate(
						R.layout.kk_room_list_loadmore, null);
				holder.loadingProgress = (ProgressBar) view
						.findViewById(R.id.loading_more_progress);
				holder.loadingInfo = (TextView) view
						.findViewById(R.id.loading_more_info);
				break;
			case TYPE_ROOM:
				view = LayoutInflater.from(context).inflate(
						R.layout.kk_game_cate_item, null);
				holder.leftPoolLayout = (RelativeLayout) view
						.findViewById(R.id.poster_pool_left);
				holder.leftPoster = (ImageView) view
						.findViewById(R.id.cate_poster_left);
				holder.leftContainer = (LinearLayout) view
						.findViewById(R.id.cate_main_left);
				holder.rightContainer = (LinearLayout) view
						.findViewById(R.id.cate_main_right);
				holder.leftPersonNum = (TextView) view
						.findViewById(R.id.cate_person_num_left);
				holder.leftNickname = (TextView) view
						.findViewById(R.id.cate_nickname_left);
				holder.leftTitle = (TextView) view
						.findViewById(R.id.cate_title_left);
				// 右边
				holder.rightPoolLayout = (RelativeLayout) view
						.findViewById(R.id.poster_pool_right);
				holder.rightPoster = (ImageView) view
						.findViewById(R.id.cate_poster_right);
				holder.rightPersonNum = (TextView) view
						.findViewById(R.id.cate_person_num_right);
				holder.rightNickname = (TextView) view
						.findViewById(R.id.cate_nickname_right);
				holder.rightTitle = (TextView) view
						.findViewById(R.id.cate_title_right);
				// 图片适配
				applyCellSize(holder.leftPoolLayout);
				applyCellSize(holder.rightPoolLayout);
				// 给左右布局设监听器
				holder.leftContainer.setOnClickListener(clickListener);
				holder.rightContainer.setOnClickListener(clickListener);
				break;
			default:
				break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		switch (itemType) {
		case TYPE_ROOM:
			RoomPair pair = getEntry(position);
			bindRoom(pair.left, holder.leftPoster, holder.leftPersonNum,
					holder.leftTitle, holder.leftNickname, holder.leftContainer);
			bindRoom(pair.right, holder.rightPoster, holder.rightPersonNum,
					holder.rightTitle, holder.rightNickname,
					holder.rightContainer);
			break;
		case TYPE_LOAD_MORE:
			DebugLog.logVerbose(TAG, "isLoadingMore = " + isLoadingMore
					+ " , isLoadingMoreFailed = " + isLoadingMoreFailed);
			// While a request is in flight, the row is left as it is. A recorded failure shows its
			// text once; otherwise the row starts a request with the room count as the offset.
			if (!isLoadingMore) {
				if (isLoadingMoreFailed) {
					holder.loadingProgress.setVisibility(View.GONE);
					holder.loadingInfo.setVisibility(View.VISIBLE);
					holder.loadingInfo.setText(R.string.kk_load_failed);
					isLoadingMoreFailed = false;
				} else {
					isLoadingMore = true;
					holder.loadingProgress.setVisibility(View.VISIBLE);
					holder.loadingInfo.setVisibility(View.VISIBLE);
					holder.loadingInfo.setText(R.string.kk_loading);
					if (loadMoreListener != null) {
						loadMoreListener.onLoadMore(getSlotCount());
					}
				}
			}
			break;
		}
		return view;
	}

}
