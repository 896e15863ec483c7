package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.main.ActionCallback;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.game.GameSettings;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows rooms two per row, plus an optional last row that fetches the next page of 20 when it is
 * bound. getCount returns rows, not rooms.
 */
public class RoomListAdapter
  extends BaseAdapter
  implements ActionCallback
{
  private static final String TAG;
  private View.OnClickListener clickListener;
  private Context context;
  private SizedImageLoader imageLoader;
  private boolean isLoadingMore;
  private boolean isRefreshing;
  private ListView listView;
  private boolean loadMoreFailed;
  private int roomCategory = 0;
  /**
   * Rows in the list: ceil(rooms / 2), plus one while the load-more row is shown.
   */
  private int roomCount;
  private RequestQueue roomLoader;
  private ArrayList<RoomNode> rooms;
  private int roomType = 0;
  /**
   * When positive, this replaces the computed row count and turns off the load-more row.
   */
  private int remainingRoomCount = -1;
  private final int TYPE_LOAD_MORE = 1;
  private final int TYPE_ROOM = 0;
  private int totalRoomCount;
  private int itemWidth;
  private int itemHeight;
  
  static
  {
    TAG = RoomListAdapter.class.getSimpleName();
  }
  
  public RoomListAdapter(Context paramContext, ListView paramListView, int paramInt1, int paramInt2)
  {
    this.roomCategory = paramInt1;
    this.roomType = paramInt2;
    this.context = paramContext;
    this.listView = paramListView;
    this.rooms = new ArrayList<RoomNode>();
    // Width of one of two columns. Example: short side 1080, density 3 gives (1080 - 6) / 2 - 12 =
    // 525. The height is a 4:3 ratio, so 525 / 1.333 gives 393.
    this.itemWidth = ((int)((StoragePaths.screenShortSide - StoragePaths.density * 2.0F) / 2.0F - 4.0F * StoragePaths.density));
    this.itemHeight = ((int)(this.itemWidth / 1.3333333333333333D));
    this.imageLoader = new ImageLoader(this.context, this.itemWidth, this.itemHeight);
    this.imageLoader.setLoadingImage(R.drawable.kk_live_room_bg_2);
    this.roomLoader = new RequestQueue();
  }
  
  /**
   * Argument order matters: badge, thumbnail, level icon, name, play icon, dark background, member
   * count. A null room hides the cell's parts. Play state 0 hides the member count; any other
   * state hides the play icon.
   */
  private void bindRoom(ImageView paramImageView1, ImageView paramImageView2, ImageView paramImageView3, TextView paramTextView1, View paramView, ImageView paramImageView4, TextView paramTextView2, RoomNode paramRoomNode, int paramInt)
  {
    DebugLog.logInfo(TAG, "setRoomData->" + paramRoomNode);
    if (paramRoomNode == null)
    {
      paramImageView1.setVisibility(4);
      paramTextView1.setVisibility(4);
      paramTextView2.setVisibility(4);
      paramImageView3.setVisibility(4);
      paramView.setVisibility(8);
      paramImageView4.setVisibility(4);
      return;
    }
    // Only icon codes 3, 6 and 9 show a badge; every other code hides it.
    switch (paramRoomNode.getRoomIcon())
    {
    case 3: 
      paramImageView1.setVisibility(0);
      paramImageView1.setImageResource(R.drawable.kk_new_beauty);
      break;
    case 6: 
      paramImageView1.setVisibility(0);
      paramImageView1.setImageResource(R.drawable.kk_room_week_star);
      break;
    case 9: 
      paramImageView1.setVisibility(0);
      paramImageView1.setImageResource(R.drawable.kk_room_home_hd_label);
      break;
    default: 
      paramImageView1.setVisibility(8);
      break;
    }
    paramTextView1.setText(paramRoomNode.getRoomName());
    int i = paramRoomNode.getCurMembers();
    paramTextView2.setBackgroundResource(RoomDialogUtils.getMemberCountBg(i));
    paramTextView2.setText(" " + i);
    paramImageView3.setVisibility(8);
    paramView.setVisibility(0);
    paramTextView2.setVisibility(0);
    paramImageView4.setVisibility(0);
    if (paramRoomNode.getPlayState() == 0) {
      paramTextView2.setVisibility(8);
    } else {
      paramView.setVisibility(8);
    }
    this.imageLoader.loadImage(paramRoomNode.getRoomNormalThumb(), paramImageView2);
  }
  
  private void requestRooms(int paramInt1, int paramInt2)
  {
    // Queues a fetch of 20 rooms starting at offset paramInt1. A null task queues nothing, and the
    // loading flag stays set.
    ServerTask localHttpTask = HttpManager.getInstance().getLiveRoomList(this.roomCategory, paramInt1, 20);
    if (localHttpTask != null) {
      this.roomLoader.enqueue(localHttpTask);
    }
  }
  
  private void requestRoomsByLong(int paramInt1, int paramInt2)
  {
    ServerTask localHttpTask = HttpManager.getInstance().getUserRoomList((long)this.roomCategory, paramInt1, 20);
    if (localHttpTask != null) {
      this.roomLoader.enqueue(localHttpTask);
    }
  }
  
  /**
   * A null or empty page clears both flags and leaves the list and row count unchanged.
   */
  public final void appendRooms(ArrayList<RoomNode> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.size() == 0))
    {
      this.isLoadingMore = false;
      this.isRefreshing = false;
      return;
    }
    // During a refresh the old rooms are dropped first, so page one replaces the list rather than
    // extending it.
    if (this.isRefreshing) {
      this.rooms.clear();
    }
    this.isRefreshing = false;
    this.isLoadingMore = false;
    if ((this.isLoadingMore) && (this.isRefreshing))
    {
      DebugLog.logError(TAG, "mIsLoadingMore but mIsRefreshing");
      this.isLoadingMore = false;
      return;
    }
    int i = this.rooms.size();
    int j = paramArrayList.size();
    DebugLog.logVerbose(TAG, "appendRooms->" + i + " + " + j);
    this.rooms.addAll(paramArrayList);
    DebugLog.logInfo(TAG, "miLiveRoomType-->" + this.roomCategory);
    // The sort runs over every loaded room, not just the new page, except for categories 11 and
    // 17.
    if ((this.roomCategory != 11) && (this.roomCategory != 17))
    {
      PlayStateComparator localPlayStateComparator = new PlayStateComparator();
      Collections.sort(this.rooms, localPlayStateComparator);
    }
    i = this.rooms.size();
    // Full page: e.g. 40 of 55 rooms gives 20 rows, plus 1 for the load-more row, so 21.
    if (j >= 20)
    {
      this.roomCount = ((int)Math.ceil(i / 2.0D));
      // one extra row for the load-more item while more rooms are expected
      if ((this.remainingRoomCount <= 0) && (i < this.totalRoomCount)) {
        this.roomCount = (1 + this.roomCount);
      }
    }
    else if (j != 0)
    {
      // Short page: the count is recomputed only when it completes the total. For example, 45 of
      // 45 gives 23 rows, and the last row holds one room. Otherwise roomCount keeps its previous
      // value.
      if (i == this.totalRoomCount) {
        this.roomCount = ((int)Math.ceil(i / 2.0D));
      } else {
        DebugLog.logError(TAG, "it's not the lastPage but get roomSize->" + j);
      }
    }
    else
    {
      DebugLog.logError(TAG, "get room data size 0");
    }
    if (this.remainingRoomCount > 0) {
      this.roomCount = this.remainingRoomCount;
    }
    DebugLog.logVerbose(TAG, "count = " + this.roomCount);
    notifyDataSetChanged();
  }
  
  public final void beginRefresh()
  {
    this.isRefreshing = true;
    this.isLoadingMore = false;
  }
  
  public final void clearRooms()
  {
    this.rooms.clear();
    this.roomCount = 0;
    notifyDataSetChanged();
  }
  
  @Override
  public int getCount()
  {
    return this.roomCount;
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return null;
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return 0L;
  }
  
  @Override
  public int getItemViewType(int paramInt)
  {
    int i;
    // Must match the extra row added in appendRooms. The last row is the load-more row only
    // without an override and while the list is short of totalRoomCount.
    if ((this.remainingRoomCount <= 0) && (paramInt == this.roomCount - 1) && (this.rooms.size() != this.totalRoomCount)) {
      i = 1;
    } else {
      i = 0;
    }
    DebugLog.logVerbose(TAG, "getItemViewType_" + paramInt + " = " + i);
    return i;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    int i = getItemViewType(paramInt);
    DebugLog.logInfo(TAG, "getView" + paramInt + " ==>itemType=" + i);
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      switch (i)
      {
      case 0: 
        paramView = LayoutInflater.from(this.context).inflate(R.layout.kk_room_meshow_list_item_2, paramViewGroup, false);
        localViewHolder.roomView1 = paramView.findViewById(R.id.roomitem2_1);
        localViewHolder.nameView1 = ((TextView)localViewHolder.roomView1.findViewById(R.id.room_name));
        localViewHolder.memberCountView1 = ((TextView)localViewHolder.roomView1.findViewById(R.id.room_mem_count));
        localViewHolder.thumb1 = ((ImageView)localViewHolder.roomView1.findViewById(R.id.room_thumb));
        localViewHolder.playIcon1 = localViewHolder.roomView1.findViewById(R.id.room_play_icon);
        localViewHolder.blackBg1 = ((ImageView)localViewHolder.roomView1.findViewById(R.id.room_black_bg));
        localViewHolder.levelIcon1 = ((ImageView)localViewHolder.roomView1.findViewById(R.id.room_lv_icon));
        localViewHolder.newBeautyIcon1 = ((ImageView)localViewHolder.roomView1.findViewById(R.id.new_beauty));
        ViewGroup.LayoutParams localLayoutParams = localViewHolder.thumb1.getLayoutParams();
        localLayoutParams.width = this.itemWidth;
        localLayoutParams.height = this.itemHeight;
        localViewHolder.thumb1.setLayoutParams(localLayoutParams);
        localViewHolder.roomView2 = paramView.findViewById(R.id.roomitem2_2);
        localViewHolder.nameView2 = ((TextView)localViewHolder.roomView2.findViewById(R.id.room_name));
        localViewHolder.memberCountView2 = ((TextView)localViewHolder.roomView2.findViewById(R.id.room_mem_count));
        localViewHolder.playIcon2 = localViewHolder.roomView2.findViewById(R.id.room_play_icon);
        localViewHolder.blackBg2 = ((ImageView)localViewHolder.roomView2.findViewById(R.id.room_black_bg));
        localViewHolder.thumb2 = ((ImageView)localViewHolder.roomView2.findViewById(R.id.room_thumb));
        localViewHolder.levelIcon2 = ((ImageView)localViewHolder.roomView2.findViewById(R.id.room_lv_icon));
        localViewHolder.newBeautyIcon2 = ((ImageView)localViewHolder.roomView2.findViewById(R.id.new_beauty2));
        localViewHolder.thumb2.setLayoutParams(localLayoutParams);
        break;
      case 1: 
        paramView = LayoutInflater.from(this.context).inflate(R.layout.kk_room_list_loadmore, paramViewGroup, false);
        localViewHolder.loadingProgress = ((ProgressBar)paramView.findViewById(R.id.loading_more_progress));
        localViewHolder.loadMoreInfo = ((TextView)paramView.findViewById(R.id.loading_more_info));
        break;
      default: 
        break;
      }
      // The listener is attached only when a row is inflated. Calling setItemClickListener later
      // does not reach recycled rows.
      if (localViewHolder.roomView1 != null) {
        localViewHolder.roomView1.findViewById(R.id.click_area).setOnClickListener(this.clickListener);
      }
      if (localViewHolder.roomView2 != null) {
        localViewHolder.roomView2.findViewById(R.id.click_area).setOnClickListener(this.clickListener);
      }
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    // The first row gets an 11dp top margin and later rows 3dp. A recycled view is recognised by
    // its 11dp margin and reset.
    if (((this.roomType == 2) || (this.roomType == 1)) && (localViewHolder.roomView1 != null) && (localViewHolder.roomView2 != null))
    {
      LinearLayout.LayoutParams localLayoutParams1 = (LinearLayout.LayoutParams)localViewHolder.roomView1.getLayoutParams();
      LinearLayout.LayoutParams localLayoutParams4 = (LinearLayout.LayoutParams)localViewHolder.roomView2.getLayoutParams();
      if (paramInt == 0)
      {
        if ((localLayoutParams1 != null) && (localLayoutParams4 != null))
        {
          localLayoutParams1.topMargin = CommonUtil.dpToPx(this.context, 11.0F);
          localLayoutParams4.topMargin = CommonUtil.dpToPx(this.context, 11.0F);
          localViewHolder.roomView1.setLayoutParams(localLayoutParams1);
          localViewHolder.roomView2.setLayoutParams(localLayoutParams4);
        }
      }
      else if ((localLayoutParams1 != null) && (localLayoutParams1.topMargin == CommonUtil.dpToPx(this.context, 11.0F)))
      {
        localLayoutParams1.topMargin = CommonUtil.dpToPx(this.context, 3.0F);
        localLayoutParams4.topMargin = CommonUtil.dpToPx(this.context, 3.0F);
        localViewHolder.roomView1.setLayoutParams(localLayoutParams1);
        localViewHolder.roomView2.setLayoutParams(localLayoutParams4);
      }
    }
    // Same first-row margin rule with 7dp, for categories 24, 25, 26 and 28.
    if (((this.roomCategory == 24) || (this.roomCategory == 28) || (this.roomCategory == 25) || (this.roomCategory == 26)) && (localViewHolder.roomView1 != null) && (localViewHolder.roomView2 != null))
    {
      LinearLayout.LayoutParams localLayoutParams2 = (LinearLayout.LayoutParams)localViewHolder.roomView1.getLayoutParams();
      LinearLayout.LayoutParams localLayoutParams3 = (LinearLayout.LayoutParams)localViewHolder.roomView2.getLayoutParams();
      if (paramInt == 0)
      {
        if ((localLayoutParams2 != null) && (localLayoutParams3 != null))
        {
          localLayoutParams2.topMargin = CommonUtil.dpToPx(this.context, 7.0F);
          localLayoutParams3.topMargin = CommonUtil.dpToPx(this.context, 7.0F);
          localViewHolder.roomView1.setLayoutParams(localLayoutParams2);
          localViewHolder.roomView2.setLayoutParams(localLayoutParams3);
        }
      }
      else if ((localLayoutParams2 != null) && (localLayoutParams2.topMargin == CommonUtil.dpToPx(this.context, 7.0F)))
      {
        localLayoutParams2.topMargin = CommonUtil.dpToPx(this.context, 3.0F);
        localLayoutParams3.topMargin = CommonUtil.dpToPx(this.context, 3.0F);
        localViewHolder.roomView1.setLayoutParams(localLayoutParams2);
        localViewHolder.roomView2.setLayoutParams(localLayoutParams3);
      }
    }
    if (i == 1)
    {
      DebugLog.logVerbose(TAG, "mIsLoadingMore = " + this.isLoadingMore + " , mIsLoadingMoreFailed = " + this.loadMoreFailed);
      // A failure shows the failed text once and clears the flag, so the next bind retries.
      // Setting the loading flag first stops rebinding from sending a second request.
      if (!this.isLoadingMore)
      {
        if (this.loadMoreFailed)
        {
          localViewHolder.loadingProgress.setVisibility(8);
          localViewHolder.loadMoreInfo.setVisibility(0);
          localViewHolder.loadMoreInfo.setText(R.string.kk_load_failed);
          this.loadMoreFailed = false;
        }
        else
        {
          // showing the load-more row triggers the next page request
          this.isLoadingMore = true;
          localViewHolder.loadingProgress.setVisibility(0);
          localViewHolder.loadMoreInfo.setVisibility(0);
          localViewHolder.loadMoreInfo.setText(R.string.kk_loading);
          if (this.roomType == 0) {
            requestRooms(this.rooms.size(), 20);
          } else if (this.roomType == 1) {
            requestRoomsByLong(this.rooms.size(), 20);
          } else if (this.roomType == 2) {
            loadUserRooms(this.rooms.size(), 20);
          }
        }
      }
    }
    else
    {
      // Row n shows rooms 2n and 2n+1; for example, row 3 shows rooms 6 and 7. A missing room
      // leaves its cell INVISIBLE, so the row keeps its layout.
      int j = paramInt * 2;
      int k = this.rooms.size();
      DebugLog.logInfo(TAG, "getView_" + paramInt + ",getStart = " + j);
      RoomNode localRoomNode2;
      if (j < k)
      {
        localRoomNode2 = (RoomNode)this.rooms.get(j);
        if (localRoomNode2 != null) {
          // The enter source is set again on every bind and reset for all other categories.
          switch (this.roomCategory)
          {
          case 24: 
            localRoomNode2.setEnterFrom("kktv.Find.Grade.PCrown");
            break;
          case 25: 
            localRoomNode2.setEnterFrom("kktv.Find.Grade.Diamond");
            break;
          case 26: 
            localRoomNode2.setEnterFrom("kktv.Find.Grade.RedHeart");
            break;
          case 28: 
            localRoomNode2.setEnterFrom("kktv.Find.Grade.Crown");
            break;
          default: 
            localRoomNode2.setEnterFrom("");
            break;
          }
        }
      }
      else
      {
        localRoomNode2 = null;
      }
      // Stored under the room_node_tag key; null clears a cell that has no room.
      localViewHolder.roomView1.findViewById(R.id.click_area).setTag(R.string.room_node_tag, localRoomNode2);
      if (localRoomNode2 != null)
      {
        localViewHolder.roomView1.setVisibility(0);
        bindRoom(localViewHolder.newBeautyIcon1, localViewHolder.thumb1, localViewHolder.levelIcon1, localViewHolder.nameView1, localViewHolder.playIcon1, localViewHolder.blackBg1, localViewHolder.memberCountView1, localRoomNode2, 0);
      }
      else
      {
        DebugLog.logError(TAG, "mRoomList.get(" + j + ") is null ");
        localViewHolder.roomView1.setVisibility(4);
      }
      RoomNode localRoomNode1;
      if (j + 1 < k)
      {
        localRoomNode1 = (RoomNode)this.rooms.get(j + 1);
        if (localRoomNode1 != null) {
          switch (this.roomCategory)
          {
          case 24: 
            localRoomNode1.setEnterFrom("kktv.Find.Grade.PCrown");
            break;
          case 25: 
            localRoomNode1.setEnterFrom("kktv.Find.Grade.Diamond");
            break;
          case 26: 
            localRoomNode1.setEnterFrom("kktv.Find.Grade.RedHeart");
            break;
          case 28: 
            localRoomNode1.setEnterFrom("kktv.Find.Grade.Crown");
            break;
          default: 
            localRoomNode1.setEnterFrom("");
            break;
          }
        }
      }
      else
      {
        localRoomNode1 = null;
      }
      localViewHolder.roomView2.findViewById(R.id.click_area).setTag(R.string.room_node_tag, localRoomNode1);
      if (localRoomNode1 != null)
      {
        localViewHolder.roomView2.setVisibility(0);
        bindRoom(localViewHolder.newBeautyIcon2, localViewHolder.thumb2, localViewHolder.levelIcon2, localViewHolder.nameView2, localViewHolder.playIcon2, localViewHolder.blackBg2, localViewHolder.memberCountView2, localRoomNode1, 0);
      }
      else
      {
        DebugLog.logError(TAG, "mRoomList.get(" + j + ") is null ");
        localViewHolder.roomView2.setVisibility(4);
      }
    }
    return paramView;
  }
  
  @Override
  public int getViewTypeCount()
  {
    return 3;
  }
  
  public final boolean isLoadingMore()
  {
    return this.isLoadingMore;
  }
  
  public final boolean isRefreshing()
  {
    return this.isRefreshing;
  }
  
  /**
   * Fetches rooms (10002037) of the area picked in AreaSelectActivity, held in GameSettings, at
   * offset paramInt1 with a page of 20.
   */
  public final void loadUserRooms(int paramInt1, int paramInt2)
  {
    int i = GameSettings.getInstance().getAreaState();
    ServerTask localHttpTask = HttpManager.getInstance().getRoomFollowers(i, paramInt1, 20);
    if (localHttpTask != null) {
      this.roomLoader.enqueue(localHttpTask);
    }
  }
  
  @Override
  public final void onShow() {}
  
  @Override
  public final void onHide() {}
  
  /**
   * Flushes pending requests, detaches from the ListView and empties the list. The context becomes
   * null, so this adapter must not be bound again.
   */
  @Override
  public final void release()
  {
    if (this.roomLoader != null) {
      this.roomLoader.flush();
    }
    if (this.imageLoader != null)
    {
      if (this.imageLoader.getImageCache() != null) {
        this.imageLoader.getImageCache().clearCache();
      }
      this.imageLoader = null;
    }
    this.context = null;
    this.listView.setAdapter(null);
    this.roomCount = 0;
    this.rooms.clear();
  }
  
  /**
   * Redraws so the load-more row shows the failure text on its next bind.
   */
  public final void onLoadMoreFailed()
  {
    this.isLoadingMore = false;
    this.loadMoreFailed = true;
    notifyDataSetChanged();
  }
  
  /**
   * Marks refreshing so the next appendRooms replaces the list, then requests offset 0. An unknown
   * roomType sends no request, but the flag stays set.
   */
  public final void refresh()
  {
    this.isRefreshing = true;
    this.isLoadingMore = false;
    if (this.roomType == 0)
    {
      requestRooms(0, 20);
      return;
    }
    if (this.roomType == 1)
    {
      requestRoomsByLong(0, 20);
      return;
    }
    if (this.roomType == 2)
    {
      loadUserRooms(0, 20);
      return;
    }
  }
  
  public final void setItemClickListener(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
  }
  
  public final void setTotalRoomCount(int paramInt)
  {
    // Expected total; the load-more row is shown only while fewer rooms than this are loaded.
    this.totalRoomCount = paramInt;
  }
  
  final class ViewHolder
  {
    TextView nameView1;
    TextView nameView2;
    ImageView levelIcon1;
    ImageView levelIcon2;
    ImageView blackBg1;
    ImageView blackBg2;
    ImageView newBeautyIcon1;
    ImageView newBeautyIcon2;
    ImageView thumb1;
    ImageView thumb2;
    TextView loadMoreInfo;
    View playIcon1;
    View playIcon2;
    View roomView1;
    View roomView2;
    ProgressBar loadingProgress;
    TextView memberCountView1;
    TextView memberCountView2;
    
    ViewHolder() {}
  }
}
