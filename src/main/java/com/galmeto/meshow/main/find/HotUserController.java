/*
 * Drives the hot-users list. It binds HotUserAdapter to the ListView inside the pull-to-refresh
 * view and pages rank data 20 at a time through GameRankRequest. It keeps users, offset, loading
 * and allLoaded as state that the adapter and the callbacks read. HotLoadCallback feeds each page
 * into appendPage, and the adapter's footer row calls loadNextPage. The controller also listens on
 * MessageDispatcher for follow and unfollow results, showing toasts and redrawing when the
 * affected user is on screen. release must be called to unregister it.
 */
package com.galmeto.meshow.main.find;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.meshow.game.mode.RoomItemGroup;
import com.galmeto.meshow.game.mode.RoomItem;
import com.galmeto.meshow.game.request.GameRankRequest;
import com.galmeto.meshow.main.PosterCache;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

import java.util.ArrayList;
import java.util.List;

public final class HotUserController implements MessageDispatcher.AppMessageListener
{
	/**
	 * When true, the adapter drops its footer row and stops requesting pages.
	 */
	boolean allLoaded = false;
	boolean loading = false;
	List<RoomItem> users = new ArrayList<RoomItem>();
	/**
	 * Start index of the next page; advanced by each page's item count and reset to 0 by reload.
	 */
	private int offset = 0;

	Activity activity;

	PullToRefresh refreshView;

	private ListView listView;

	Bitmap defaultHead = null;

	private String callbackId;

	BaseAdapter adapter = new HotUserAdapter(this);

	SizedImageLoader imageLoader;

	View.OnClickListener followClickListener = new FollowClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new HotItemClickListener(this);

	public HotUserController(Activity activity, PullToRefresh refreshView)
	{
		this.activity = activity;
		this.refreshView = refreshView;
		this.listView = (ListView) refreshView.findViewById(R.id.listView);
		defaultHead = PosterCache.getInstance(activity).getPoster230();
		// The returned id is kept so release can unregister this listener.
		callbackId = MessageDispatcher.getInstance().register(this);
		imageLoader = PosterCache.getInstance(activity).getSmallLoader();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		refreshView.setOnRefreshListener(new HotRefreshListener(this));
		// The first page is requested as soon as the list is wired up.
		reload();
	}

	final class LoadMoreHolder
	{
		ProgressBar progressBar;
		TextView infoText;
	}

	final class HotItemHolder
	{
		ImageView head;
		TextView beanText;
		TextView levelText;
		TextView nameText;
		TextView orderText;
		TextView giftText;
		ImageView followedIcon;
		ImageView levelIcon;
		ImageView livingIcon;
		View orderLayout;
	}

	/**
	 * Redraws only when a visible row shows the given room. Rows off screen read the follow state
	 * again from GameSettings when they are next bound.
	 */
	private void refreshItem(long userId)
	{
		boolean invalidated = false;
		final int count = listView.getChildCount();
		HotItemHolder holder = null;
		for (int i = 0; i < count; i++)
		{
			// the load-more row at the end carries a LoadMoreHolder
			Object tag = listView.getChildAt(i).getTag();
			holder = tag instanceof HotItemHolder ? (HotItemHolder) tag : null;
			// The head tag holds the boxed room id set by HotUserAdapter.
			if (holder != null && (Long) holder.head.getTag() == userId)
			{
				invalidated = true;
				break;
			}
		}
		if (invalidated)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts the category in once, followed by a blank RoomItem that the adapter draws as a gap at
	 * position 1. The page's sections are cleared after copying so they are not appended again.
	 */
	synchronized void appendPage(RoomItemGroup gameHome)
	{
		if (gameHome.getOwner() != null && !users.contains(gameHome.getOwner()))
		{
			users.add(gameHome.getOwner());
			users.add(new RoomItem());
		}
		// For a page of 15 items with total 15, offset grows by 15 and allLoaded becomes true.
		// With total 40, allLoaded stays false.
		offset += gameHome.getItems().size();
		allLoaded = gameHome.getItems().size() == gameHome.getTotal();
		users.addAll(gameHome.getItems());
		gameHome.getItems().clear();
		adapter.notifyDataSetChanged();
	}

	final void loadNextPage()
	{
		// Set before the request is queued, so the adapter's footer does not start a second one
		// while this flag is set.
		loading = true;
		TaskManager.getInstance().addTask(new GameRankRequest(new HotLoadCallback(this), offset, 20));
	}

	public final void release()
	{
		if (imageLoader != null)
		{
			imageLoader.getRequestQueue().cancelAll();
		}
		if (callbackId != null)
		{
			// Clearing the id means a second release call does not unregister again.
			MessageDispatcher.getInstance().unregister(callbackId);
			callbackId = null;
		}
	}

	public final synchronized void reload()
	{
		// The list is emptied and the adapter notified before the offset is reset and the first
		// page is requested.
		this.users.clear();
		adapter.notifyDataSetChanged();
		offset = 0;
		loadNextPage();
	}

	@Override
	public final void onMsg(AppMessage message)
	{
		// invalid token
		if (message.getResultCode() == 30001005)
		{
			RoomDialogUtil.showConfirmDialog(activity, ResourceHelper.getAppName(),
					activity.getString(R.string.kk_error_http_invalid_token), false);
			return;
		}

		switch (message.getMessageType())
		{
		// follow result
		case 10003001:
			int result = message.getResultCode();
			if (result != 0)
			{
				CommonUtil.showToast(activity, activity.getString(ErrorCodeMapper.getErrorStringId(result)));
			}
			else
			{
				// The success toast appears only when the application reports isStopped(); the row
				// refresh below happens either way.
				if (KKCommonApplication.getInstance().isStopped())
				{
					CommonUtil.showToastResId(activity, R.string.kk_follow_success);
				}
				// The lParam string must hold a decimal room id, because Long.valueOf throws
				// NumberFormatException otherwise.
				refreshItem(Long.valueOf(message.getLParamStr()));
			} // END ELSE
			break;

		// unfollow result
		case 10003002:
			result = message.getResultCode();
			if (result == 0)
			{
				CommonUtil.showToastResId(activity, R.string.kk_cancel_attention);
				refreshItem(Long.valueOf(message.getLParamStr()));
			}
			else
			{
				CommonUtil.showToast(activity, activity.getString(ErrorCodeMapper.getErrorStringId(result)));
			} // END ELSE
			break;
		} // END SWITCH
	}
}
