/*
 * List screen that pages through RoomNode entries for one user. It fetches them with enqueueMyFans
 * when functionTag is 10003004, or with enqueueFollow when it is 10003003; both values come from
 * the launching intent. FansAdapter reports one extra load-more row while pages remain, and
 * rendering that row enqueues the next page on the static roomConnector. Replies come back through
 * MessageDispatcher into onMsg, which appends pages to the adapter or sends empty and error states
 * to FansOrFollowsHandler. The static functionTag and userId are shared by the activity and
 * adapter and are overwritten by onNewIntent.
 */
package com.galmeto.game.main;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.game.room.ResourceIds.LayoutRes;
import com.galmeto.game.room.ResourceIds.StringRes;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.ImageWorker;

import java.util.ArrayList;

public class FansOrFollows extends ListActivity implements MessageDispatcher.AppMessageListener {

	private final static String TAG = "FansOrFollows";
	private Handler handler;
	private String requestId;

	/**
	 * Static, so one loader serves every instance; getView re-creates it through initImageLoaders
	 * after onDestroy or release has set it to null.
	 */
	private static ImageWorker imageLoader;
	private static ImageCache.ImageCacheConfig pictureCache;

	/**
	 * Static queue for every page request, so all instances share it.
	 */
	static RequestQueue roomConnector = new RequestQueue();

	/**
	 * Paging adapter whose getCount returns count, which is fans.size() plus one while pageIndex <
	 * maxPage; that extra last position renders as the load-more row.
	 */
	public static class FansAdapter extends BaseAdapter implements ActionCallback {
		protected boolean stopped;
		public Context context;
		public ArrayList<RoomNode> fans;

		/**
		 * True from the moment getView requests a page until appendFans or cancelLoading; onMsg
		 * uses it to tell a later page from the first one.
		 */
		protected boolean loading;
		/**
		 * Pages appended so far; the next request asks for pageIndex + 1.
		 */
		protected int pageIndex = 0;
		protected int count;
		/**
		 * Page total that onMsg takes from the reply's LParam.
		 */
		protected int maxPage;

		private Bitmap placeholder;

		public FansAdapter(Context ctx) {
			this.context = ctx;
			fans = new ArrayList<RoomNode>();

			placeholder = ((BitmapDrawable) context.getResources().getDrawable(
					RoomDialogUtil.getDefaultHeadRes())).getBitmap();

			initImageLoaders(this.context);
		}

		/**
		 * Assigns the static imageLoader and pictureCache; the loader gets 50 scaled by
		 * StoragePaths.density, e.g. 100 at density 2.0.
		 */
		private static void initImageLoaders(Context ctx) {
			imageLoader = new ImageLoader(ctx, (int) (50 * StoragePaths.density));

			pictureCache = new ImageCache.ImageCacheConfig("picture");
			pictureCache.diskCache = DiskCache.create(ctx);

			imageLoader.setImageFadeIn(false);
		}

		final class ViewHolder {
			ImageView avatar;
			TextView roomName;
			ImageView liveIcon;
			View loadMoreView;
			TextView loadMoreText;
			ProgressBar loadingBar;
		}

		/**
		 * A null or empty page only sets emptyResult and leaves pageIndex and count alone.
		 * Example: maxPage 3, 20 items held, 20 more arrive, so pageIndex becomes 2 and count 41
		 * (40 items plus load-more). After the third page, count equals fans.size() and the row
		 * disappears.
		 */
		protected final void appendFans(ArrayList<RoomNode> additionalFans) {
			if (additionalFans == null || additionalFans.size() == 0) {
				emptyResult = true;
			} else {
				fans.addAll(additionalFans);
				pageIndex++;

				DebugLog.logInfo(TAG, "pageIdx=" + pageIndex + ",maxPage=" + maxPage);
				if (pageIndex >= maxPage) {
					count = fans.size();
				} else {
					count = fans.size() + 1; // one item for "load more"
				}
				DebugLog.logInfo(TAG, "mCount=" + count + ",mFans.size=" + fans.size());
			}

			this.loading = false;

			notifyDataSetChanged();
		}

		/**
		 * @return whether a page is being loaded
		 */
		final boolean isLoading() {
			return loading;
		}

		/**
		 * The load-more row exists only while pages remain, and then it sits at position
		 * fans.size(), one past the last item.
		 */
		public final boolean isLoadMoreItem(int position) {
			return pageIndex < maxPage && position == fans.size();
		}

		/**
		 * @return the number of pages loaded
		 */
		final int getPageIndex() {
			return pageIndex;
		}

		/**
		 * @param maxPage
		 *            the number of pages available
		 */
		public final void setMaxPage(int maxPage) {
			this.maxPage = maxPage;
		}

		final void cancelLoading() {
			this.loading = false;
			notifyDataSetChanged();
		}

		/**
		 * Set by an empty reply page; getView then shows "no more" or asks again, depending on the
		 * spinner and the network.
		 */
		protected boolean emptyResult;

		/**
		 * Returns to the state before any page was loaded; onNewIntent calls it before showing a
		 * new list.
		 */
		final void reset() {
			if (fans != null)
				fans.clear();
			this.count = 0;
			this.maxPage = 0;
			this.pageIndex = 0;
			this.loading = false;
			this.emptyResult = false;
		}

		/**
		 * Requests page pageIndex + 1 of userId with the call that matches the static functionTag;
		 * any other tag enqueues nothing.
		 */
		protected void requestNextPage() {

			ServerTask st = null;
			if (FansOrFollows.functionTag == 10003004) {
				st = HttpManager.getInstance().enqueueMyFans(
						FansOrFollows.userId, this.pageIndex + 1);

				if (st != null)
					roomConnector.enqueue(st);
			} else if (FansOrFollows.functionTag == 10003003) {
				st = HttpManager.getInstance()
						.enqueueFollow(FansOrFollows.userId, this.pageIndex + 1, false);

				if (st != null)
					roomConnector.enqueue(st);
			}
		}

		@Override
		public final void onShow() {
			this.stopped = false;
			notifyDataSetChanged();
		}

		@Override
		public final void onHide() {
			this.stopped = true;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return fans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(LayoutRes.fans_or_follows_item, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(IdRes.avatar);
				holder.roomName = (TextView) convertView.findViewById(IdRes.room_name);
				holder.loadMoreView = convertView.findViewById(IdRes.load_more);
				holder.liveIcon = (ImageView) convertView.findViewById(IdRes.live_icon);
				holder.liveIcon.setImageResource(ResourceHelper
						.getDrawableId("icon_game_live_search"));

				holder.loadMoreView.setOnClickListener(new LoadMoreClickListener(this));
				holder.loadMoreText = (TextView) convertView.findViewById(IdRes.load_more_text);
				holder.loadingBar = (ProgressBar) convertView.findViewById(IdRes.load_more_progress);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions at or past fans.size() can only be the load-more row, because count
			// exceeds fans.size() by at most one.
			if (position >= this.fans.size()) {
				holder.avatar.setVisibility(View.GONE);
				holder.roomName.setVisibility(View.GONE);
				holder.liveIcon.setVisibility(View.GONE);

				holder.loadMoreView.setVisibility(View.VISIBLE);
				holder.loadMoreText.setVisibility(View.VISIBLE);;

				// After an empty page, a visible spinner means the request just finished, so "no
				// more" replaces it. With a connection (type > 0) the flag is cleared and the page
				// is requested again; without one, the no-network text shows.
				if (emptyResult) {
					if (holder.loadingBar.getVisibility() == View.VISIBLE) {
						holder.loadingBar.setVisibility(View.GONE);
						holder.loadMoreText.setText(StringRes.kk_no_more);
					} else if (CommonUtil.getConnectionType(context) > 0) {
						this.emptyResult = false;
						this.loading = true;

						holder.loadingBar.setVisibility(View.VISIBLE);
						holder.loadMoreText.setText(StringRes.kk_loading_more);

						requestNextPage();
					} else {
						holder.loadingBar.setVisibility(View.GONE);
						holder.loadMoreText.setText(StringRes.kk_error_no_network);
					}
				} else if (loading) {
					holder.loadingBar.setVisibility(View.VISIBLE);
					holder.loadMoreText.setText(StringRes.kk_loading_more);
				} else {
					if (CommonUtil.getConnectionType(context) > 0) {
						holder.loadingBar.setVisibility(View.VISIBLE);
						holder.loadMoreText
								.setText(StringRes.kk_loading_more);
						this.loading = true;

						requestNextPage();
					} else {
						holder.loadingBar.setVisibility(View.GONE);
						holder.loadMoreText.setText(StringRes.kk_error_no_network);
					}
				}

			} else {
				holder.loadMoreView.setVisibility(View.GONE);

				holder.avatar.setVisibility(View.VISIBLE);
				holder.roomName.setVisibility(View.VISIBLE);

				RoomNode room = this.fans.get(position);
				holder.roomName.setText(room.getRoomName());

				String avatarUrl = room.getAvatar();
				// An earlier onDestroy or release may have cleared the static loader.
				if (imageLoader == null) {
					initImageLoaders(context);
				}
				// Rows without an avatar URL show the default head bitmap; the others load the URL
				// with that bitmap as placeholder.
				if (TextUtils.isEmpty(avatarUrl))
					holder.avatar.setImageBitmap(placeholder);
				else
					imageLoader.loadImage(avatarUrl, placeholder, holder.avatar);
				
				
				int playState = room.getPlayState();
			
				// Play states 1 and 2 show the live icon; any other value hides it.
				if(playState == 1 || playState == 2) {
					holder.liveIcon.setVisibility(View.VISIBLE);
				} else {
					holder.liveIcon.setVisibility(View.GONE);
				}
				
				holder.avatar.setOnClickListener(new UserClickListener(this, room));
				
			}

			return convertView;
		}

		/**
		 * Drops the list, the count, the context and the static imageLoader; onDestroy calls it.
		 */
		@Override
		public void release() {
			this.stopped = true;
			if (fans != null)
				fans.clear();
			fans = null;
			count = 0;
			context = null;
			imageLoader = null;
		}
	}

	ListView listView;

	FansAdapter adapter = null;
	
	/**
	 * Static list selector and user, read by FansAdapter.requestNextPage and onMsg and set from
	 * the intent in onCreate and onNewIntent.
	 */
	static int functionTag = 0;
	static long userId = 0;
	private final static int orangeColor = Color.parseColor("#ff6c00");

	ProgressBar progressBar = null;
	TextView emptyView = null;
	ImageView emptyImage = null;

	/**
	 * Handler codes: msgLoadPage starts the first load, msgShowError and msgShowEmpty carry a
	 * string id in arg1, and msgRefreshList follows each appended page.
	 */
	private final int msgLoadPage = 1;
	private final int msgShowError = 2;
	private final int msgShowEmpty = 3;
	private final int msgRefreshList = 4;
	private TextView titleView;
	/**
	 * Set by onPause and cleared by onResume and onNewIntent; while it is set, onMsg drops list
	 * replies and the token dialog is not shown.
	 */
	private boolean paused = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.logInfo(TAG, "fansorfollows oncreate...");
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.fans_or_follows);

		titleView = (TextView) findViewById(IdRes.title);


		ImageView back = (ImageView) findViewById(IdRes.back);
		back.setOnClickListener(new CloseClickListener(this));
		findViewById(IdRes.title_right).setVisibility(View.INVISIBLE);

		listView = getListView();

		adapter = new FansAdapter(this);
		
		this.listView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(IdRes.progress);
		emptyView = (TextView) findViewById(IdRes.empty_text);
		emptyImage = (ImageView) findViewById(IdRes.empty_image);

		requestId = MessageDispatcher.getInstance().register(this);
		handler = new FansOrFollowsHandler(this);
		Intent it = getIntent();
		// Missing extras stay -1, which shows the parameter-error dialog and loads nothing.
		functionTag = it.getIntExtra("functionTag", -1);
		userId = it.getLongExtra("userid", -1L);
		DebugLog.logInfo(TAG, "mUserId=" + userId + " , functionTag->" + functionTag);
		if ((userId == -1) || (functionTag == -1)) {
			CommonUtil.createDialogFromRes(this, ResourceIds.StringRes.kk_param_error);
		} else {
			DebugLog.logInfo(TAG, "functionTag->" + functionTag);
			// The tag picks fans or follows wording, and comparing userId with the logged-in user
			// picks the "my" or "his" title.
			boolean isMine = (userId == GameSettings.getInstance().getUserId());
			if (functionTag == 10003004) {
				if (isMine) {
					this.titleView.setText(ResourceIds.StringRes.kk_my_fans);
				} else {
					this.titleView.setText(ResourceIds.StringRes.kk_his_fans);
				}

			} else if (functionTag == 10003003) {
				if (isMine) {
					this.titleView.setText(ResourceIds.StringRes.kk_my_follows);
				} else {
					this.titleView.setText(ResourceIds.StringRes.kk_his_follows);
				}
			}

			int message = -1;
			// Connection type 0 is the only case that skips loading; any other type posts
			// msgLoadPage.
			if (CommonUtil.getConnectionType(this) == 0) {
				// no network: show the hint instead of loading
				message = StringRes.kk_error_no_network;
			}

			if (message != -1) {
				this.listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(message);
			} else {
				handler.sendEmptyMessage(msgLoadPage);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader = null;
		MessageDispatcher.getInstance().unregister(requestId);
		requestId = null;
		if (adapter != null)
			adapter.release();
		adapter = null;
		if (listView != null)
			listView.setAdapter(null);
		listView = null;
		progressBar = null;
		emptyView = null;
		emptyImage = null;
		handler = null;
		// roomConnector is static, so this flush also reaches requests queued by any other
		// instance.
		roomConnector.flush();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Taps on the load-more row are ignored, since its position fans.size() is past the last
		// item getItem can return.
		if (adapter.isLoadMoreItem(position))
			return;

		RoomNode node = (RoomNode) adapter.getItem(position);
		// Opens the tapped room with source value 2 and the node's stream type.
		CommonUtil.enterRoomChecked(this, node.getRoomId(), 2,
				node.getStreamType(), null);
	}

	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logVerbose(TAG, "onMsg->" + msg.getMessageType());
		// Result code 30001005 on any message type shows the token-invalid dialog, unless the
		// activity is finishing or paused, and the reply goes no further.
		if (msg.getResultCode() == 30001005) {
			if (!this.isFinishing() && !this.paused)
				RoomDialogUtil.showConfirmDialog(this, ResourceHelper.getAppName(),
						getString(ResourceIds.StringRes.kk_token_invalid), false);

		} else if (!this.paused) {

			// Type 202 only redraws on success. 10003003 and 10003004 replies are processed only on
			// their own screen, and every other type is ignored.
			switch (msg.getMessageType()) {
			case 202:
				if (adapter != null && msg.getResultCode() == 0)
					adapter.notifyDataSetChanged();
				return;
			case 10003003:
				if (functionTag == 10003003)
					break;
				return;
			case 10003004:
				if (functionTag == 10003004)
					break;
				return;
			default:
				return;
			}

			if (msg.getHParamStr() != null)
				return;
			int errorCode = msg.getResultCode();
			if (errorCode == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<RoomNode> fans = (ArrayList<RoomNode>) msg.getData();

				DebugLog.logInfo(TAG, "get fans size=" + (fans == null ? 0 : fans.size()));

				// An empty reply with no later page loading is the first page, so the whole screen
				// shows the empty text; an empty later page goes to appendFans, which sets
				// emptyResult.
				if (((fans == null) || (0 == fans.size())) && !adapter.isLoading()) {
					Message emptyMsg = handler.obtainMessage(msgShowEmpty);
					emptyMsg.what = msgShowEmpty;
					if (functionTag == 10003004) {
						emptyMsg.arg1 = StringRes.kk_no_fans;
					} else if (functionTag == 10003003)
						emptyMsg.arg1 = StringRes.kk_no_follows;
					if (handler != null)
						handler.sendMessage(emptyMsg);
				} else {
					// The page total must be set before appendFans, which compares it with
					// pageIndex to decide whether a load-more row follows.
					adapter.setMaxPage(msg.getLParam());

					adapter.appendFans(fans);
					if (handler != null)
						handler.sendEmptyMessage(msgRefreshList);

					// clean cache
					if (fans != null)
						fans.clear();
				}
			} else {
				DebugLog.logError(TAG, "get fans failed->" + errorCode);

				int message = ErrorCodeMapper.getErrorStringId(errorCode);

				// A failed later page only stops the spinner and shows a toast; a failed first
				// page goes to the handler as msgShowError with the string id.
				if (adapter.isLoading()) {
					adapter.cancelLoading();

					CommonUtil.showToast(this, getString(message));

				} else {

					Message errorMsg = handler.obtainMessage(msgShowError);

					errorMsg.what = msgShowError;
					errorMsg.arg1 = message;
					if (handler != null)
						handler.sendMessage(errorMsg);
				}
			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.logInfo(TAG, "fansorfollows onNewIntent...");
		// The activity is reused, so paging state is reset and the tag and user are re-read from
		// the new intent; here "my" or "his" comes from the mine extra rather than a user-id
		// comparison.
		paused = false;
		functionTag = 0;
		if (adapter != null)
			adapter.reset();
		Intent it = intent;
		functionTag = it.getIntExtra("functionTag", -1);
		userId = it.getLongExtra("userid", -1L);
		DebugLog.logInfo(TAG, "mUserId=" + userId + " , functionTag->" + functionTag);
		if ((userId == -1) || (functionTag == -1)) {
			CommonUtil.createDialogFromRes(this, ResourceIds.StringRes.kk_param_error);
		} else {
			DebugLog.logInfo(TAG, "functionTag->" + functionTag);
			boolean mine = it.getBooleanExtra("mine", false);
			if (functionTag == 10003004) {
				if (mine) {
					this.titleView.setText(ResourceIds.StringRes.kk_my_fans);
				} else {
					this.titleView.setText(ResourceIds.StringRes.kk_his_fans);
				}

			} else if (functionTag == 10003003) {
				if (mine) {
					this.titleView.setText(ResourceIds.StringRes.kk_my_follows);
				} else {
					this.titleView.setText(ResourceIds.StringRes.kk_his_follows);
				}
			}

			int message = -1;
			if (CommonUtil.getConnectionType(this) == 0) {
				// no network: show the hint instead of loading
				message = StringRes.kk_error_no_network;
			}

			if (message != -1) {
				this.listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(message);
			} else {
				handler.sendEmptyMessage(msgLoadPage);
			}
		}

	}

	@Override
	protected void onPause() {
		this.paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.paused = false;

		if (adapter != null)
			adapter.onShow();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (adapter != null)
			adapter.onHide();
	}

}
