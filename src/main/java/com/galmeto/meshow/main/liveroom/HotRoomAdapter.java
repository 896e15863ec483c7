/*
 * Shows game rooms in pages of 20. refresh requests offset 0 with refreshing set, getView requests
 * the next page as the user nears the end, and HotRoomLoadCallback feeds each response into
 * appendRooms. Rows are room cards plus one trailing load-more row that exists only while
 * endReached is false. Each card sizes its poster by room source, loads the poster and avatar
 * through the two image loaders, and builds clickable category pills. Row taps go to the host's
 * listener, avatar taps to RoomCardClickListener and pill taps to CateClickListener.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.game.room.widget.ImageIndicatorView;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.request.GameRoomTypePageRequest;
import com.galmeto.meshow.main.PosterCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a paginated list of game rooms.
 */
public class HotRoomAdapter extends RoomAdapterBase {

	/**
	 * Log tag, also used by HotRoomLoadCallback.
	 */
	final String roomListAdapter = HotRoomAdapter.class.getSimpleName();

	/**
	 * Package-visible so the click listeners can start activities from it.
	 */
	Context context;
	/**
	 * Rooms in display order; appendRooms skips entries the list already contains, using
	 * GameRoomNode equality.
	 */
	private List<GameRoomNode> rooms = new ArrayList<GameRoomNode>();
	/**
	 * Set by the host through setHandler and dereferenced by HotRoomLoadCallback, so it must be
	 * set before any page load completes.
	 */
	Handler handler;
	private ListView listView;
	/**
	 * Total reported by the server; it is only logged here.
	 */
	private int totalCount;
	/**
	 * Set by refresh, so the next non-empty page replaces the list instead of extending it.
	 */
	private boolean refreshing;
	/**
	 * Keeps getView from requesting the next page again while one is in flight; appendRooms clears
	 * it.
	 */
	private boolean loadingMore;
	/**
	 * Starts true, so no load-more row shows and getView starts no paging until a page of 20
	 * arrives.
	 */
	private boolean endReached = true;

	/**
	 * Guards release.
	 */
	private Object lock = new Object();
	private OnClickListener itemClickListener;
	private SizedImageLoader avatarLoader;
	private SizedImageLoader posterLoader;
	private ImageIndicatorView indicatorView;

	/** Screen width for poster sizing */
	private int screenWidth = 0;
	/** Poster height for 16:9 ratio */
	private int posterHeight = 0;

	/** Poster width for 4:3 ratio */
	private int fullWidth = 0;
	/** Poster height for 4:3 ratio */
	private int fullHeight = 0;

	/**
	 * Shown while a poster loads or when a room has no big thumb; this is PosterCache's 4:3
	 * poster, used for source-1 rooms.
	 */
	private Bitmap landscapePlaceholder = null;
	/**
	 * PosterCache's 16:9 poster, used for rooms of every other source.
	 */
	private Bitmap portraitPlaceholder = null;

	// --- Item view types ---
	private final int typeItem = 0;
	/**
	 * Returned only for the position just past the last room while more pages remain.
	 */
	private final int typeLoadMore = 1;

	/** Category pill click listener — opens GameCateActivity */
	private OnClickListener cateClickListener = new CateClickListener(this);

	/** Avatar click listener — opens NameCard */
	private OnClickListener cardClickListener = new RoomCardClickListener(this);

	/**
	 * @param context    activity context
	 * @param avatarLoader avatar image loader
	 * @param posterLoader poster image loader
	 */
	public HotRoomAdapter(Context context, SizedImageLoader avatarLoader, SizedImageLoader posterLoader) {
		this.context = context;
		this.avatarLoader = avatarLoader;
		this.posterLoader = posterLoader;

		// Example: a 1080-pixel short side gives a 16:9 poster of 1080×607 (integer division drops
		// the .5) and a 4:3 poster of 1080×810.
		this.screenWidth = StoragePaths.screenShortSide;
		this.posterHeight = (this.screenWidth * 9) / 16;
		this.fullWidth = StoragePaths.screenShortSide;
		this.fullHeight = (this.screenWidth * 3) / 4;
		this.landscapePlaceholder = PosterCache.getInstance(this.context).getPoster43();
		this.portraitPlaceholder = PosterCache.getInstance(this.context).getPoster169();
	}

	/** Requests a page of 20 rooms starting at the given offset. */
	private void loadRooms(int cursor) {
		// Page size 20 is also the number appendRooms compares against to detect the last page.
		TaskManager.getInstance().addTask(new GameRoomTypePageRequest(cursor, 20, new HotRoomLoadCallback(this)));
	}

	/**
	 * Returns null for any position outside the list, including the load-more position, so getItem
	 * never throws.
	 */
	private GameRoomNode roomAt(int index) {
		if (index < 0 || index >= this.rooms.size()) {
			return null;
		}
		return this.rooms.get(index);
	}

	@Override
	public void refresh() {
		DebugLog.logInfo(roomListAdapter, "refresh");
		// Without a connection only a toast is shown, and refreshing keeps its value.
		if (CommonUtil.getConnectionType(context) == 0) {
			CommonUtil.showToastResId(context, R.string.kk_error_no_network);
		} else {
			DebugLog.logInfo(roomListAdapter, "refresh");
			// Set before the request; the old rooms stay visible until a non-empty response
			// replaces them.
			refreshing = true;
			loadRooms(0);
		}
	}

	public void setTotalCount(int total) {
		totalCount = total;
	}

	@Override
	void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void setItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void bindListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Appends a page of fetched rooms. Clears the list when refreshing.
	 * Sets endReached when fewer items than a full page are returned.
	 */
	public void appendRooms(ArrayList<GameRoomNode> newRooms) {
		DebugLog.logInfo(roomListAdapter, "getHotLiveRoomList start appendRooms");
		// A null or empty page ends paging: the flags are reset and endReached is set, but the
		// list is not cleared, even during a refresh, and no change is notified.
		if (newRooms != null && newRooms.size() != 0) {
			if (refreshing) {
				rooms.clear();
			}
			DebugLog.logInfo(roomListAdapter, "append Room Data for adapter, size = " + newRooms.size() + " , total = " + totalCount);
			loadingMore = false;
			refreshing = false;
			for (int i = 0; i < newRooms.size(); i++) {
				if (!rooms.contains(newRooms.get(i))) {
					rooms.add(newRooms.get(i));
				}
			}
			// Example: a page of 20 leaves endReached false and keeps the load-more row; a page of
			// 13 sets it true and removes that row.
			endReached = newRooms.size() < 20;
			notifyDataSetChanged();
		} else {
			DebugLog.logError(roomListAdapter, "append Room Data is null ");
			loadingMore = false;
			refreshing = false;
			endReached = true;
		}
	}

	@Override
	final ArrayList<RoomNode> getRoomNodes() {
		// Returns a copy, so callers can hold it while the adapter's own list changes.
		return new ArrayList<RoomNode>(rooms);
	}

	@Override
	public void onShow() {
		if (indicatorView != null) {
			indicatorView.setAutoPlayPaused(false);
		}
	}

	@Override
	public void onHide() {
		if (indicatorView != null) {
			indicatorView.setAutoPlayPaused(true);
		}
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns only 0 or 1, both below this count, as ListView requires.
		return 3;
	}

	@Override
	public int getCount() {
		if (rooms == null) {
			return 0;
		}
		// Example: 40 rooms with more pages gives 41 positions, the last being the load-more row;
		// once endReached is set it gives 40.
		int extra = endReached ? 0 : 1;
		return rooms.size() + extra;
	}

	@Override
	public Object getItem(int position) {
		return roomAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow a room across refreshes.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (!endReached && rooms != null && position == rooms.size()) {
			return typeLoadMore;
		}
		return typeItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder viewHolder;
		// Views are built only when ListView supplies no recycled one; a recycled view reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (viewType) {
				case typeItem:
					convertView = LayoutInflater.from(context).inflate(R.layout.kk_studio_room_item, parent, false);
					viewHolder.layoutMain = (LinearLayout) convertView.findViewById(R.id.layout_main);
					viewHolder.poster = (ImageView) convertView.findViewById(R.id.main_poster);
					viewHolder.title = (TextView) convertView.findViewById(R.id.main_title);
					viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.main_avator);
					viewHolder.nickname = (TextView) convertView.findViewById(R.id.main_nickname);
					viewHolder.posterLayout = (RelativeLayout) convertView.findViewById(R.id.layout_main_poster);
					viewHolder.tagView = (TextView) convertView.findViewById(R.id.main_tag);
					viewHolder.personNum = (TextView) convertView.findViewById(R.id.main_person_num);
					viewHolder.location = (TextView) convertView.findViewById(R.id.main_location);
					viewHolder.cataLayout = (LinearLayout) convertView.findViewById(R.id.layout_cata);
					viewHolder.cataPool = (LinearLayout) convertView.findViewById(R.id.cata_pool);
					// Listeners are attached once per inflated row; per-position data reaches them
					// through the tags set at bind time.
					viewHolder.layoutMain.setOnClickListener(itemClickListener);
					viewHolder.avatar.setOnClickListener(cardClickListener);
					viewHolder.layoutMain.setOnTouchListener(touchListener);
					viewHolder.cataLayout.setVisibility(View.VISIBLE);
					convertView.setTag(viewHolder);
					break;
				case typeLoadMore:
					convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, null);
					viewHolder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.loading_more_progress);
					viewHolder.loadingInfo = (TextView) convertView.findViewById(R.id.loading_more_info);
					convertView.setTag(viewHolder);
					break;
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Trigger load-more when ~10 items from bottom
		if (!loadingMore && !endReached && position + 10 >= getCount()) {
			// Example: with 40 rooms and a count of 41, binding position 31 or later requests
			// offset 40; loadingMore then blocks repeats until appendRooms clears it.
			loadingMore = true;
			loadRooms(rooms.size());
		}

		switch (viewType) {
			case typeItem: {
				GameRoomNode roomNode = roomAt(position);
				// A missing room hides the row rather than show data left over from a recycled
				// view.
				if (roomNode != null) {
					convertView.setVisibility(View.VISIBLE);
					// The room node travels on the layoutMain and avatar tags to the item and
					// avatar click listeners.
					viewHolder.layoutMain.setTag(roomNode);
					viewHolder.avatar.setTag(roomNode);
					// Text and avatar are cleared first, so a recycled row shows nothing from its
					// previous room while new images load.
					viewHolder.title.setText(null);
					viewHolder.nickname.setText(null);
					viewHolder.personNum.setText(null);
					viewHolder.avatar.setImageDrawable(null);
					// Room source 1 uses the 4:3 poster size, others 16:9
					if (roomNode.getRoomSource() == 1) {
						// Layout params are rewritten on each bind because a recycled row may have
						// been sized for the other source.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.posterLayout.getLayoutParams();
						params.height = fullHeight;
						params.width = fullWidth;
						viewHolder.posterLayout.setLayoutParams(params);
						if (!TextUtils.isEmpty(roomNode.getRoomBigThumb())) {
							DebugLog.logDebug(roomListAdapter, "getPoster > " + roomNode.getRoomBigThumb());
							posterLoader.loadImage(roomNode.getRoomBigThumb(), landscapePlaceholder, viewHolder.poster);
						} else {
							viewHolder.poster.setImageBitmap(landscapePlaceholder);
						}
					} else {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.posterLayout.getLayoutParams();
						params.height = posterHeight;
						params.width = screenWidth;
						viewHolder.posterLayout.setLayoutParams(params);
						if (!TextUtils.isEmpty(roomNode.getRoomBigThumb())) {
							DebugLog.logDebug(roomListAdapter, "getPoster > " + roomNode.getRoomBigThumb());
							posterLoader.loadImage(roomNode.getRoomBigThumb(), portraitPlaceholder, viewHolder.poster);
						} else {
							viewHolder.poster.setImageBitmap(portraitPlaceholder);
						}
					}
					// With no portrait URL, the avatar stays empty from the reset above.
					if (!TextUtils.isEmpty(roomNode.getPortrait())) {
						avatarLoader.loadImage(roomNode.getPortrait(), viewHolder.avatar);
					}
					if (!TextUtils.isEmpty(roomNode.getRoomTheme())) {
						viewHolder.title.setVisibility(View.VISIBLE);
						viewHolder.title.setText(roomNode.getRoomTheme());
					} else {
						viewHolder.title.setVisibility(View.GONE);
					}
					viewHolder.nickname.setText(roomNode.getNickName());
					viewHolder.personNum.setText(context.getString(R.string.main_person_num, roomNode.getOnlineCount()));
					viewHolder.tagView.setVisibility(View.GONE);
					viewHolder.location.setText(roomNode.getCityName());
					// Build game category pill buttons
					if (roomNode.getRoomCataList() != null && roomNode.getRoomCataList().size() > 0) {
						viewHolder.cataLayout.setVisibility(View.VISIBLE);
						// Pills are rebuilt from scratch on every bind, so a recycled row never
						// keeps the previous room's categories.
						viewHolder.cataPool.removeAllViews();
						for (GiftCategory giftCategory : roomNode.getRoomCataList()) {
							if (giftCategory != null) {
								LinearLayout cataPool = viewHolder.cataPool;
								TextView pill = new TextView(context);
								pill.setText(giftCategory.getName());
								pill.setTextSize(13f);
								pill.setTextColor(context.getResources().getColorStateList(R.color.kk_game_cata_selector));
								pill.setGravity(Gravity.CENTER);
								// CateClickListener reads the category back from this tag.
								pill.setTag(giftCategory);
								pill.setOnClickListener(cateClickListener);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								// A 15 dp right margin separates the pills.
								lp.setMargins(0, 0, CommonUtil.dpToPx(context, 15f), 0);
								pill.setLayoutParams(lp);
								cataPool.addView(pill);
							}
						}
					} else {
						viewHolder.cataLayout.setVisibility(View.GONE);
					}
				} else {
					convertView.setVisibility(View.GONE);
				}
				break;
			}
			case typeLoadMore:
				viewHolder.loadingProgress.setVisibility(View.VISIBLE);
				viewHolder.loadingInfo.setVisibility(View.VISIBLE);
				viewHolder.loadingInfo.setText(R.string.kk_loading);
				break;
		}
		return convertView;
	}

	@Override
	public void release() {
		// Detaches from the list and destroys the indicator under the lock; the rooms and loaders
		// are left as they are.
		synchronized (lock) {
			if (listView != null) {
				listView.setAdapter(null);
			}
			if (indicatorView != null) {
				indicatorView.destroy();
			}
		}
	}

	/**
	 * Holds one row's child views; the room fields are filled only for room rows and the two
	 * loading fields only for the load-more row.
	 */
	private final class ViewHolder {
		LinearLayout layoutMain;
		ImageView poster;
		TextView title;
		CircleImageView avatar;
		TextView nickname;
		TextView tagView;
		RelativeLayout posterLayout;
		TextView personNum;
		TextView location;
		LinearLayout cataLayout;
		LinearLayout cataPool;
		ProgressBar loadingProgress;
		TextView loadingInfo;
	}
}
