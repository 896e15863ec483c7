/*
 * Drives the hot rooms strip, made of a header with a "more" link and a grid laid out as a single
 * row. loadHot queues a ranking request whose callback calls updateRooms. updateRooms copies the
 * rooms, reveals the section once it has any, sizes the grid to one column per room and refreshes
 * the adapter. The section starts hidden and stays hidden until a non-empty result arrives. The
 * adapter, the click listeners and the callback reach back into the package-private fields rooms,
 * context, imageLoader, placeholder and tabListener.
 */
package com.galmeto.meshow.main.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.meshow.game.mode.RoomItemGroup;
import com.galmeto.meshow.game.mode.LiveRoomItem;
import com.galmeto.meshow.game.request.GameRankRequest;
import com.galmeto.meshow.main.PosterCache;

import java.util.ArrayList;
import java.util.List;

public final class HotRoomSection {
  Context context;

  private TitleMoreView header;
  private KKGridView gridView;
  SizedImageLoader imageLoader;
  List<LiveRoomItem> rooms = new ArrayList<LiveRoomItem>();
  Bitmap placeholder;

  private AdapterView.OnItemClickListener itemClickListener = new HotRoomItemClickListener(this); // 热门

  private TitleMoreView.MoreClickListener moreClickListener = new HotMoreClickListener(this);

  FindFragment.LoadStepListener tabListener;

  BaseAdapter adapter = new HotRoomAdapter(this);
  

  public HotRoomSection(Context context, TitleMoreView header,
      KKGridView gridView, SizedImageLoader imageLoader) {
    this.context = context;
    this.header = header;
    this.gridView = gridView;
    this.imageLoader = imageLoader;
    // This shared placeholder bitmap is shown while portraits load.
    this.placeholder = PosterCache.getInstance(context).getPoster230();

    // Hides the header and the grid container before any data arrives. This dereferences header
    // and gridView, so both must be non-null here.
    setSectionVisible(false);

    if (header != null) {
      header.setTitle(R.string.kk_main_find_hot);
      header.setOnMoreClickListener(moreClickListener);
    }

    if (gridView != null) {
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(itemClickListener);
    }

  }

  synchronized void updateRooms(
      RoomItemGroup gameHomeData) {
    // Clear and addAll run under the section's lock, so the synchronized getRoomCount cannot run
    // between them.
    rooms.clear();
    rooms.addAll(gameHomeData
        .getItems());
    // An empty result leaves visibility as it was; this method never hides the section again.
    if (rooms.size() > 0) {
      setSectionVisible(true);
    }
    // The source group's item list is emptied after copying, so the caller's holder no longer
    // holds these rooms.
    gameHomeData.getItems().clear();
    updateGridWidth();
    adapter.notifyDataSetChanged();
  }

  /**
   * 每列显示60dp
   */
  @SuppressLint("NewApi")
  private synchronized void updateGridWidth() {
    int roomCount = rooms.size();

    ViewGroup.LayoutParams gridLp = gridView.getLayoutParams();

    // One column per room keeps every room in a single row.
    gridView.setNumColumns(roomCount);
    // Example: density 2.0, 3 rooms and 10 px spacing give 2*60*3 + 2*10 = 380 px. With 0 rooms
    // the width is 0.
    gridLp.width = (int) (StoragePaths.density * 60.0f * roomCount)
        + Math.max(roomCount - 1, 0) * gridView.getHorizontalSpacing();
    gridView.setLayoutParams(gridLp);
  }

  private void setSectionVisible(boolean visible) {
    int newVisible = visible ? View.VISIBLE : View.GONE;
    header.setVisibility(newVisible);

    // hot grid and its margin parent
    View gridMargin = (View) gridView.getParent().getParent();

    // The grid must already sit two levels deep in the hierarchy, because getParent returns null
    // for a detached view.
    gridMargin.setVisibility(newVisible);
  }

  final class HotRoomHolder {
    TextView nameView;
    ImageView thumbnail;
  }

  final synchronized int getRoomCount() {
    return rooms.size();
  }

  public final void loadHot() {

    // The request is queued on the shared TaskManager, and its reply arrives in HotDataCallback.
    GameRankRequest request = new GameRankRequest(new HotDataCallback(this), 0, 20);
    TaskManager.getInstance().addTask(request);
  }

  public final void setTabListener(FindFragment.LoadStepListener listener) {
    this.tabListener = listener;
  }

  /**
   * Returns false when any visible grid cell's thumbnail tag equals the given portrait, and true
   * otherwise, including for a null portrait. Only attached children are checked, not every room
   * in the list. Example: with visible tags "a" and "b", portrait "b" gives false and "c" gives
   * true.
   */
  public final boolean containsPortrait(String portrait) {
    if (portrait == null) {
      return true;
    }
    int childCount = gridView.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = gridView.getChildAt(i);
      ImageView thumbnail = (ImageView) child
          .findViewById(R.id.thumbnail);
      if (thumbnail != null) {
        String tag = (String) thumbnail.getTag();
        if (tag != null && tag.equals(portrait)) {
          return false;
        }
      }
    }
    return true;
  }

}
