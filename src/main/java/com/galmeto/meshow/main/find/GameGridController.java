/*
 * Runs the games grid section of the Find page. On construction it titles the header, binds
 * FollowedRoomAdapter to the grid and requests the first 20 game room types; reload repeats that
 * same request. replaceGames installs a result list, sets one column per game, widens the grid to
 * fit, then refreshes the adapter. The list and its count are read and written under the
 * controller's lock.
 */
package com.galmeto.meshow.main.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.request.GameRoomTypePageRequest;
import com.galmeto.meshow.main.PosterCache;

import java.util.ArrayList;
import java.util.List;

public final class GameGridController
{
	Context context;

	Bitmap defaultImage;

	private TitleMoreView titleView;
	private KKGridView gridView;

	ArrayList<GameRoomNode> games = new ArrayList<GameRoomNode>();

	private AdapterView.OnItemClickListener itemClickListener = new FollowedItemClickListener(this);

	FindFragment.LoadStepListener loadListener;

	private TitleMoreView.MoreClickListener titleActionListener = new FollowedMoreClickListener(this);

	SizedImageLoader imageLoader;

	BaseAdapter adapter = new FollowedRoomAdapter(this);

	public GameGridController(Context context, TitleMoreView titleView, KKGridView gridView, SizedImageLoader imageLoader)
	{
		this.context = context;
		this.titleView = titleView;
		this.gridView = gridView;
		this.imageLoader = imageLoader;
		// Placeholder bitmap taken from the shared PosterCache for grid cells without an image.
		defaultImage = PosterCache.getInstance(context).getPoster230();
		if (titleView != null)
		{
			titleView.setTitle(R.string.kk_main_find_game);
			titleView.setOnMoreClickListener(titleActionListener);
		}
		if (gridView != null)
		{
			gridView.setAdapter(adapter);

		}
		// The request starts as soon as the controller is built, before the item click listener is
		// attached.
		loadGames();
		gridView.setOnItemClickListener(itemClickListener);
	}

	synchronized void replaceGames(List<GameRoomNode> list)
	{
		games.clear();
		games.addAll(list);
		// The caller's list is cleared after copying, so the list passed in always ends up empty.
		list.clear();
		updateGridWidth();
		adapter.notifyDataSetChanged();
	}

	private void loadGames()
	{
		// Always asks for the first 20 items from offset 0; there is no paging here.
		TaskManager.getInstance().addTask(new GameRoomTypePageRequest(0, 20, new FollowedDataCallback(this)));
	}

	@SuppressLint("NewApi")
	private synchronized void updateGridWidth()
	{
		final int size = games.size();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		gridView.setNumColumns(size);
		// Each game takes 100 scaled by StoragePaths.density, plus one spacing between neighbours.
		// For example, 3 games at density 2 with 10px spacing give 600 + 20 = 620px; zero games
		// give width 0 because of the max guard.
		int width = (int) (100 * StoragePaths.density * size);
		final int padding = gridView.getHorizontalSpacing();
		params.width = width + (Math.max(size - 1, 0) * padding);
		gridView.setLayoutParams(params);
	}

	final synchronized int getGameCount()
	{
		return games.size();
	}

	final class GameItemHolder
	{
		ImageView icon;
		TextView label;
		ImageView badge;
	}

	public final void reload()
	{
		loadGames();
	}

	public final void setLoadListener(FindFragment.LoadStepListener loadStaticListener)
	{
		this.loadListener = loadStaticListener;
	}
}
