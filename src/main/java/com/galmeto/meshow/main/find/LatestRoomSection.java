/*
 * Keeps a periodically refreshed grid of the latest rooms. The constructor posts message 1 to a
 * main-looper handler, which calls requestRooms to queue a GameConfigRequest. LatestDataCallback
 * applies the reply, clears loading and posts message 1 again after refreshIntervalMs, so polling
 * repeats after every reply. New rooms reach the screen on the first load, and later only when
 * shuffleAndNotify redraws the grid. loadMoreIfNeeded can start an extra request while showing the
 * footer.
 */
package com.galmeto.meshow.main.find;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.meshow.game.mode.GameCategory;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.request.GameConfigRequest;
import com.galmeto.meshow.main.PosterCache;

import java.util.ArrayList;
import java.util.Random;

public final class LatestRoomSection {
  Context context;

  private TitleMoreView header;
  private KKGridView gridView;
  SizedImageLoader imageLoader;
  private View footer;
  private ProgressBar loadingProgress;
  private TextView loadingInfo;

  ArrayList<GameRoomNode> rooms = new ArrayList<GameRoomNode>();

  Bitmap placeholder;

  /**
   * requestRooms sets this flag and the callback clears it; loadMoreIfNeeded checks it so it
   * doesn't start a second request while one is pending.
   */
  boolean loading = false;
  /**
   * Holds the server-reported total. It stays 0 until the first reply, so loadMoreIfNeeded does
   * nothing before then.
   */
  private int totalCount = 0;

  Handler handler;
  /**
   * Holds the delay between refreshes in ms, 60000 by default. Each reply overwrites it, and it is
   * also passed along with each request.
   */
  int refreshIntervalMs = 60000;

  private AdapterView.OnItemClickListener itemClickListener = new LatestItemClickListener(this);

  private BaseAdapter adapter = new LatestRoomAdapter(this);


  FindFragment.LoadStepListener tabListener;
  private FindFragment.FindEventListener refreshListener;

  public LatestRoomSection(Context context, TitleMoreView header,
      KKGridView gridView, SizedImageLoader imageLoader, View footer) {
    this.context = context;
    this.header = header;
    this.gridView = gridView;
    this.imageLoader = imageLoader;
    this.footer = footer;
    this.placeholder = PosterCache.getInstance(context).getPoster230();

    if (header != null) {
      header.setTitle(R.string.kk_main_find_last);
    }

    if (gridView != null) {
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(itemClickListener);
    }

    if (footer != null) {
      loadingProgress = (ProgressBar) footer
          .findViewById(R.id.loading_more_progress);
      loadingInfo = (TextView) footer.findViewById(R.id.loading_more_info);
    }

    if (handler == null) {
      handler = new LatestRefreshHandler(this, Looper.getMainLooper());
    }
    // Fires the first request right away through the main looper.
    handler.sendEmptyMessage(1);
  }

  synchronized void applyRooms(GameCategory newData) {
    // Only a previously empty list triggers a redraw here; later replies replace the data silently
    // until a shuffle notifies the adapter.
    boolean autoRefresh = rooms.size() == 0;
    // The reply's category id is used as seconds, so a value of 30 sets a 30000 ms interval.
    refreshIntervalMs = newData.getCateId() * 1000;
    rooms.clear();
    rooms.addAll(newData.getRoomList());
    totalCount = newData.getRoomTotal();
    // The reply's own room list is emptied after copying.
    newData.getRoomList().clear();

    if (autoRefresh) { // first
      adapter.notifyDataSetChanged();
    }
  }

  void setFooterVisible(boolean visible) {
    int newVisibility = visible ? View.VISIBLE : View.GONE;
    if (loadingProgress != null) {
      loadingProgress.setVisibility(newVisibility);
    }
    if (loadingInfo != null) {
      loadingInfo.setVisibility(newVisibility);
    }
  }

  private synchronized void shuffleRooms() {
    if (rooms.size() == 0) {
      return;
    }

    int iterations = rooms.size();
    int rightIndex = 0;
    Random gen = new Random();
    // Runs size/2 times, each time swapping a random index with its mirror. For example, with 5
    // rooms, picking 1 swaps positions 1 and 3, while picking 2 swaps the middle room with itself.
    for (int j = 0; j < iterations / 2; j++) {
      int aim = gen.nextInt(iterations);
      rightIndex = iterations - 1 - aim;
      if (aim < rooms.size() && rightIndex < rooms.size()) {
        GameRoomNode r = rooms.get(aim);
        rooms.set(aim, rooms.get(rightIndex));
        rooms.set(rightIndex, r);
      }
    }

    adapter.notifyDataSetChanged();

  }

  /**
   * Shuffles and redraws the grid, then reports part 4 to the tab listener.
   */
  public final void shuffleAndNotify() {
    shuffleRooms();
    if (tabListener != null) {
      tabListener.onPartLoaded(4);
    }
  }

  final void requestRooms() {
    // The flag is set before queuing, so a load-more check made during the request is skipped.
    loading = true;
    GameConfigRequest request = new GameConfigRequest(new LatestDataCallback(this),
        refreshIntervalMs);
    TaskManager.getInstance().addTask(request);

  }

  public final void setRefreshListener(FindFragment.FindEventListener listener) {
    this.refreshListener = listener;
  }

  public final void setTabListener(FindFragment.LoadStepListener listener) {
    this.tabListener = listener;
  }

  final class LatestRoomHolder {
    GameRoomNode room;
    ImageView thumbnail;
    String portrait;
  }

  final synchronized int getRoomCount() {
    return rooms.size();
  }

  public final void loadMoreIfNeeded() {
    // More rooms are requested only while the server total exceeds the grid's item count and no
    // request is pending.
    if (totalCount > gridView.getCount()) {
      if (!loading) {
        setFooterVisible(true);
        requestRooms();
      }
    }
  }

}
