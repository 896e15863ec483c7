/*
 * Shows live rooms in a ListView two to a row and pages more rooms in from the server as the list
 * is shown. Rooms accumulate in an ArrayList, while getCount reports rows, and the last row may be
 * a load-more item; drawing that item in getView queues the next page request on a RequestQueue.
 * The request used depends on roomType: 0 fetches by category, 1 fetches by category passed as a
 * long, and 2 fetches by the selected area. Callers hand fetched pages to appendRooms and report
 * failures with onLoadMoreFailed, and refresh or beginRefresh makes the next page replace the
 * list. release flushes queued requests and drops the image cache.
 */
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

public class RoomListAdapter
  extends BaseAdapter
  implements ActionCallback
{
  private static final String TAG;
  private View.OnClickListener clickListener;
  private Context context;
  private SizedImageLoader imageLoader;
  /**
   * True while a next-page request is outstanding. getView sets it when the load-more row is
   * drawn, and appendRooms, onLoadMoreFailed, refresh and beginRefresh clear it.
   */
  private boolean isLoadingMore;
  /**
   * Set by refresh or beginRefresh so that the next non-empty page passed to appendRooms replaces
   * the list; appendRooms clears it on every call.
   */
  private boolean isRefreshing;
  private ListView listView;
  /**
   * Set by onLoadMoreFailed. The load-more row shows the failure text once and clears this flag,
   * so the next draw of that row requests the page again.
   */
  private boolean loadMoreFailed;
  /**
   * Category id sent with requests for roomType 0 and 1; it also decides sorting, first-row
   * margins and the enter-from label.
   */
  private int roomCategory = 0;
  /**
   * Row count returned by getCount: half the loaded rooms rounded up, possibly plus one load-more
   * row, or remainingRoomCount when that is positive.
   */
  private int roomCount;
  private RequestQueue roomLoader;
  private ArrayList<RoomNode> rooms;
  /**
   * Selects the request method (0 uses requestRooms, 1 uses requestRoomsByLong, 2 uses
   * loadUserRooms); any other value never requests. Types 1 and 2 also get the 11 dp first-row
   * margin.
   */
  private int roomType = 0;
  /**
   * When positive, replaces the computed row count and suppresses the load-more row; it starts at
   * -1.
   */
  private int remainingRoomCount = -1;
  private final int TYPE_LOAD_MORE = 1;
  private final int TYPE_ROOM = 0;
  /**
   * Server-side total set through setTotalRoomCount; a load-more row exists only while the loaded
   * count differs from it.
   */
  private int totalRoomCount;
  private int itemWidth;
  private int itemHeight;
  
  static
  {
    TAG = RoomListAdapter.class.getSimpleName();
  }
  
  public RoomListAdapter(Context context, ListView listView, int roomCategory, int roomType)
  {
    this.roomCategory = roomCategory;
    this.roomType = roomType;
    this.context = context;
    this.listView = listView;
    this.rooms = new ArrayList<RoomNode>();
    // Each tile is half the screen's short side less 2 dp, minus 4 dp. Example: a short side of
    // 1080 px at density 3 gives (1080 − 6) / 2 − 12 = 525 px.
    this.itemWidth = ((int)((StoragePaths.screenShortSide - StoragePaths.density * 2.0F) / 2.0F - 4.0F * StoragePaths.density));
    // Keeps a 4:3 tile: 525 / 1.3333 = 393.75, truncated to 393 px.
    this.itemHeight = ((int)(this.itemWidth / 1.3333333333333333D));
    this.imageLoader = new ImageLoader(this.context, this.itemWidth, this.itemHeight);
    this.imageLoader.setLoadingImage(R.drawable.kk_live_room_bg_2);
    this.roomLoader = new RequestQueue();
  }
  
  /**
   * Fills one tile's badge, name, member count, play icon and thumbnail from a room, or hides
   * those views when room is null.
   */
  private void bindRoom(ImageView badgeIcon, ImageView thumb, ImageView levelIcon, TextView nameView, View playIcon, ImageView blackBg, TextView memberCountView, RoomNode room, int paramInt)
  {
    DebugLog.logInfo(TAG, "setRoomData->" + room);
    if (room == null)
    {
      badgeIcon.setVisibility(View.INVISIBLE);
      nameView.setVisibility(View.INVISIBLE);
      memberCountView.setVisibility(View.INVISIBLE);
      levelIcon.setVisibility(View.INVISIBLE);
      playIcon.setVisibility(View.GONE);
      blackBg.setVisibility(View.INVISIBLE);
      return;
    }
    // Icon codes 3, 6 and 9 each show their own badge drawable; any other code hides the badge.
    switch (room.getRoomIcon())
    {
    case 3: 
      badgeIcon.setVisibility(View.VISIBLE);
      badgeIcon.setImageResource(R.drawable.kk_new_beauty);
      break;
    case 6: 
      badgeIcon.setVisibility(View.VISIBLE);
      badgeIcon.setImageResource(R.drawable.kk_room_week_star);
      break;
    case 9: 
      badgeIcon.setVisibility(View.VISIBLE);
      badgeIcon.setImageResource(R.drawable.kk_room_home_hd_label);
      break;
    default: 
      badgeIcon.setVisibility(View.GONE);
      break;
    }
    nameView.setText(room.getRoomName());
    int memberCount = room.getCurMembers();
    memberCountView.setBackgroundResource(RoomDialogUtils.getMemberCountBg(memberCount));
    memberCountView.setText(" " + memberCount);
    levelIcon.setVisibility(View.GONE);
    playIcon.setVisibility(View.VISIBLE);
    memberCountView.setVisibility(View.VISIBLE);
    blackBg.setVisibility(View.VISIBLE);
    // Play state 0 shows the play icon and hides the member count; any other state shows the count
    // and hides the play icon.
    if (room.getPlayState() == 0) {
      memberCountView.setVisibility(View.GONE);
    } else {
      playIcon.setVisibility(View.GONE);
    }
    this.imageLoader.loadImage(room.getRoomNormalThumb(), thumb);
  }
  
  private void requestRooms(int offset, int pageSize)
  {
    // Queues a fetch of 20 rooms starting at offset. A null task queues nothing, and the
    // loading flag stays set.
    ServerTask task = HttpManager.getInstance().getLiveRoomList(this.roomCategory, offset, 20);
    if (task != null) {
      this.roomLoader.enqueue(task);
    }
  }
  
  /**
   * Queues a fetch of 20 rooms from getUserRoomList, passing the category id as a long; a null
   * task queues nothing.
   */
  private void requestRoomsByLong(int offset, int pageSize)
  {
    ServerTask task = HttpManager.getInstance().getUserRoomList((long)this.roomCategory, offset, 20);
    if (task != null) {
      this.roomLoader.enqueue(task);
    }
  }
  
  /**
   * Adds a fetched page and recomputes the row count. A null or empty page only clears both flags,
   * even during a refresh, so the list stays unchanged and the load-more row requests again when
   * next drawn.
   */
  public final void appendRooms(ArrayList<RoomNode> page)
  {
    if ((page == null) || (page.size() == 0))
    {
      this.isLoadingMore = false;
      this.isRefreshing = false;
      return;
    }
    // During a refresh, the new page replaces the old rooms instead of extending them.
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
    int loadedCount = this.rooms.size();
    int addedCount = page.size();
    DebugLog.logVerbose(TAG, "appendRooms->" + loadedCount + " + " + addedCount);
    this.rooms.addAll(page);
    DebugLog.logInfo(TAG, "miLiveRoomType-->" + this.roomCategory);
    // Outside categories 11 and 17, the whole list is re-sorted after every page, so rooms loaded
    // earlier can change position.
    if ((this.roomCategory != 11) && (this.roomCategory != 17))
    {
      Collections.sort(this.rooms, new PlayStateComparator());
    }
    loadedCount = this.rooms.size();
    // A full page means more rooms may follow. Example: 40 of 100 loaded gives ceil(40 / 2) = 20
    // rows plus one load-more row, 21 in all.
    if (addedCount >= 20)
    {
      this.roomCount = ((int)Math.ceil(loadedCount / 2.0D));
      // one extra row for the load-more item while more rooms are expected
      if ((this.remainingRoomCount <= 0) && (loadedCount < this.totalRoomCount)) {
        this.roomCount = (1 + this.roomCount);
      }
    }
    else if (addedCount != 0)
    {
      // A short page is taken as the last one. The count is updated only when the loaded total
      // equals totalRoomCount (45 of 45 gives 23 rows); otherwise the previous count stays.
      if (loadedCount == this.totalRoomCount) {
        this.roomCount = ((int)Math.ceil(loadedCount / 2.0D));
      } else {
        DebugLog.logError(TAG, "it's not the lastPage but get roomSize->" + addedCount);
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
  
  /**
   * Marks a refresh without queuing any request, so the next non-empty page given to appendRooms
   * replaces the list.
   */
  public final void beginRefresh()
  {
    this.isRefreshing = true;
    this.isLoadingMore = false;
  }
  
  /**
   * Empties the list, sets the row count to zero and redraws, leaving the total and the loading
   * flags untouched.
   */
  public final void clearRooms()
  {
    this.rooms.clear();
    this.roomCount = 0;
    notifyDataSetChanged();
  }
  
  /**
   * Counts rows, not rooms: each row holds two rooms, plus any load-more row.
   */
  @Override
  public int getCount()
  {
    return this.roomCount;
  }
  
  @Override
  public Object getItem(int position)
  {
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    return 0L;
  }
  
  /**
   * The last row is the load-more item only while remainingRoomCount is 0 or less and the loaded
   * count differs from totalRoomCount. Example: with 40 of 100 loaded and 21 rows, position 20 is
   * load-more; once all 100 are loaded there are 50 rows and none is load-more.
   */
  @Override
  public int getItemViewType(int position)
  {
    int viewType;
    if ((this.remainingRoomCount <= 0) && (position == this.roomCount - 1) && (this.rooms.size() != this.totalRoomCount)) {
      viewType = TYPE_LOAD_MORE;
    } else {
      viewType = TYPE_ROOM;
    }
    DebugLog.logVerbose(TAG, "getItemViewType_" + position + " = " + viewType);
    return viewType;
  }
  
  /**
   * Builds or reuses a row, sets top margins for the first row, then either fills two room tiles
   * or shows the load-more state, which itself starts the next request.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    int itemType = getItemViewType(position);
    DebugLog.logInfo(TAG, "getView" + position + " ==>itemType=" + itemType);
    ViewHolder holder;
    // A recycled view carries its ViewHolder in its plain tag; ListView recycles per view type, so
    // the holder matches the layout.
    if (convertView == null)
    {
      holder = new ViewHolder();
      switch (itemType)
      {
      case TYPE_ROOM: 
        convertView = LayoutInflater.from(this.context).inflate(R.layout.kk_room_meshow_list_item_2, parent, false);
        holder.leftRoomView = convertView.findViewById(R.id.roomitem2_1);
        holder.leftNameView = ((TextView)holder.leftRoomView.findViewById(R.id.room_name));
        holder.leftMemberCountView = ((TextView)holder.leftRoomView.findViewById(R.id.room_mem_count));
        holder.leftThumb = ((ImageView)holder.leftRoomView.findViewById(R.id.room_thumb));
        holder.leftPlayIcon = holder.leftRoomView.findViewById(R.id.room_play_icon);
        holder.leftBlackBg = ((ImageView)holder.leftRoomView.findViewById(R.id.room_black_bg));
        holder.leftLevelIcon = ((ImageView)holder.leftRoomView.findViewById(R.id.room_lv_icon));
        holder.leftNewBeautyIcon = ((ImageView)holder.leftRoomView.findViewById(R.id.new_beauty));
        // Both thumbnails share this one LayoutParams object, sized to the computed tile width and
        // height.
        ViewGroup.LayoutParams thumbParams = holder.leftThumb.getLayoutParams();
        thumbParams.width = this.itemWidth;
        thumbParams.height = this.itemHeight;
        holder.leftThumb.setLayoutParams(thumbParams);
        holder.rightRoomView = convertView.findViewById(R.id.roomitem2_2);
        holder.rightNameView = ((TextView)holder.rightRoomView.findViewById(R.id.room_name));
        holder.rightMemberCountView = ((TextView)holder.rightRoomView.findViewById(R.id.room_mem_count));
        holder.rightPlayIcon = holder.rightRoomView.findViewById(R.id.room_play_icon);
        holder.rightBlackBg = ((ImageView)holder.rightRoomView.findViewById(R.id.room_black_bg));
        holder.rightThumb = ((ImageView)holder.rightRoomView.findViewById(R.id.room_thumb));
        holder.rightLevelIcon = ((ImageView)holder.rightRoomView.findViewById(R.id.room_lv_icon));
        holder.rightNewBeautyIcon = ((ImageView)holder.rightRoomView.findViewById(R.id.new_beauty2));
        holder.rightThumb.setLayoutParams(thumbParams);
        break;
      case TYPE_LOAD_MORE: 
        convertView = LayoutInflater.from(this.context).inflate(R.layout.kk_room_list_loadmore, parent, false);
        holder.loadingProgress = ((ProgressBar)convertView.findViewById(R.id.loading_more_progress));
        holder.loadMoreInfo = ((TextView)convertView.findViewById(R.id.loading_more_info));
        break;
      default: 
        break;
      }
      // Only room rows have tiles. clickListener is read only when a row is inflated, so it must
      // be set before the rows are built.
      if (holder.leftRoomView != null) {
        holder.leftRoomView.findViewById(R.id.click_area).setOnClickListener(this.clickListener);
      }
      if (holder.rightRoomView != null) {
        holder.rightRoomView.findViewById(R.id.click_area).setOnClickListener(this.clickListener);
      }
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // For roomType 1 and 2, the first row gets an 11 dp top margin, and a recycled view reused
    // further down is reset to 3 dp if it still has 11 dp.
    if (((this.roomType == 2) || (this.roomType == 1)) && (holder.leftRoomView != null) && (holder.rightRoomView != null))
    {
      LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)holder.leftRoomView.getLayoutParams();
      LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)holder.rightRoomView.getLayoutParams();
      if (position == 0)
      {
        if ((leftParams != null) && (rightParams != null))
        {
          leftParams.topMargin = CommonUtil.dpToPx(this.context, 11.0F);
          rightParams.topMargin = CommonUtil.dpToPx(this.context, 11.0F);
          holder.leftRoomView.setLayoutParams(leftParams);
          holder.rightRoomView.setLayoutParams(rightParams);
        }
      }
      else if ((leftParams != null) && (leftParams.topMargin == CommonUtil.dpToPx(this.context, 11.0F)))
      {
        leftParams.topMargin = CommonUtil.dpToPx(this.context, 3.0F);
        rightParams.topMargin = CommonUtil.dpToPx(this.context, 3.0F);
        holder.leftRoomView.setLayoutParams(leftParams);
        holder.rightRoomView.setLayoutParams(rightParams);
      }
    }
    // Categories 24, 25, 26 and 28 use the same scheme with 7 dp. Because this block runs second,
    // its first-row margin wins when both blocks apply.
    if (((this.roomCategory == 24) || (this.roomCategory == 28) || (this.roomCategory == 25) || (this.roomCategory == 26)) && (holder.leftRoomView != null) && (holder.rightRoomView != null))
    {
      LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)holder.leftRoomView.getLayoutParams();
      LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)holder.rightRoomView.getLayoutParams();
      if (position == 0)
      {
        if ((leftParams != null) && (rightParams != null))
        {
          leftParams.topMargin = CommonUtil.dpToPx(this.context, 7.0F);
          rightParams.topMargin = CommonUtil.dpToPx(this.context, 7.0F);
          holder.leftRoomView.setLayoutParams(leftParams);
          holder.rightRoomView.setLayoutParams(rightParams);
        }
      }
      else if ((leftParams != null) && (leftParams.topMargin == CommonUtil.dpToPx(this.context, 7.0F)))
      {
        leftParams.topMargin = CommonUtil.dpToPx(this.context, 3.0F);
        rightParams.topMargin = CommonUtil.dpToPx(this.context, 3.0F);
        holder.leftRoomView.setLayoutParams(leftParams);
        holder.rightRoomView.setLayoutParams(rightParams);
      }
    }
    if (itemType == TYPE_LOAD_MORE)
    {
      DebugLog.logVerbose(TAG, "mIsLoadingMore = " + this.isLoadingMore + " , mIsLoadingMoreFailed = " + this.loadMoreFailed);
      // While a page is loading, redraws of this row queue no duplicate request.
      if (!this.isLoadingMore)
      {
        if (this.loadMoreFailed)
        {
          holder.loadingProgress.setVisibility(View.GONE);
          holder.loadMoreInfo.setVisibility(View.VISIBLE);
          holder.loadMoreInfo.setText(R.string.kk_load_failed);
          this.loadMoreFailed = false;
        }
        else
        {
          // showing the load-more row triggers the next page request
          this.isLoadingMore = true;
          holder.loadingProgress.setVisibility(View.VISIBLE);
          holder.loadMoreInfo.setVisibility(View.VISIBLE);
          holder.loadMoreInfo.setText(R.string.kk_loading);
          // The next page starts at the number of rooms already loaded, for example offset 40
          // after two pages of 20.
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
      // Row n shows rooms 2n and 2n+1; for example, row 3 shows rooms 6 and 7. With an odd total,
      // the last right tile is made invisible.
      int start = position * 2;
      int loadedCount = this.rooms.size();
      DebugLog.logInfo(TAG, "getView_" + position + ",getStart = " + start);
      RoomNode leftRoom;
      if (start < loadedCount)
      {
        leftRoom = this.rooms.get(start);
        if (leftRoom != null) {
          // The enter-from label is written onto the RoomNode itself each time it is drawn, chosen
          // by category; other categories get an empty label.
          switch (this.roomCategory)
          {
          case 24: 
            leftRoom.setEnterFrom("kktv.Find.Grade.PCrown");
            break;
          case 25: 
            leftRoom.setEnterFrom("kktv.Find.Grade.Diamond");
            break;
          case 26: 
            leftRoom.setEnterFrom("kktv.Find.Grade.RedHeart");
            break;
          case 28: 
            leftRoom.setEnterFrom("kktv.Find.Grade.Crown");
            break;
          default: 
            leftRoom.setEnterFrom("");
            break;
          }
        }
      }
      else
      {
        leftRoom = null;
      }
      // Stored under the room_node_tag key, so listeners must read it with
      // getTag(R.string.room_node_tag); null clears a stale room from an empty tile.
      holder.leftRoomView.findViewById(R.id.click_area).setTag(R.string.room_node_tag, leftRoom);
      if (leftRoom != null)
      {
        holder.leftRoomView.setVisibility(View.VISIBLE);
        bindRoom(holder.leftNewBeautyIcon, holder.leftThumb, holder.leftLevelIcon, holder.leftNameView, holder.leftPlayIcon, holder.leftBlackBg, holder.leftMemberCountView, leftRoom, 0);
      }
      else
      {
        DebugLog.logError(TAG, "mRoomList.get(" + start + ") is null ");
        holder.leftRoomView.setVisibility(View.INVISIBLE);
      }
      RoomNode rightRoom;
      if (start + 1 < loadedCount)
      {
        rightRoom = this.rooms.get(start + 1);
        if (rightRoom != null) {
          switch (this.roomCategory)
          {
          case 24: 
            rightRoom.setEnterFrom("kktv.Find.Grade.PCrown");
            break;
          case 25: 
            rightRoom.setEnterFrom("kktv.Find.Grade.Diamond");
            break;
          case 26: 
            rightRoom.setEnterFrom("kktv.Find.Grade.RedHeart");
            break;
          case 28: 
            rightRoom.setEnterFrom("kktv.Find.Grade.Crown");
            break;
          default: 
            rightRoom.setEnterFrom("");
            break;
          }
        }
      }
      else
      {
        rightRoom = null;
      }
      holder.rightRoomView.findViewById(R.id.click_area).setTag(R.string.room_node_tag, rightRoom);
      if (rightRoom != null)
      {
        holder.rightRoomView.setVisibility(View.VISIBLE);
        bindRoom(holder.rightNewBeautyIcon, holder.rightThumb, holder.rightLevelIcon, holder.rightNameView, holder.rightPlayIcon, holder.rightBlackBg, holder.rightMemberCountView, rightRoom, 0);
      }
      else
      {
        DebugLog.logError(TAG, "mRoomList.get(" + start + ") is null ");
        holder.rightRoomView.setVisibility(View.INVISIBLE);
      }
    }
    return convertView;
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
   * the given offset with a page of 20.
   */
  public final void loadUserRooms(int offset, int pageSize)
  {
    int areaState = GameSettings.getInstance().getAreaState();
    ServerTask task = HttpManager.getInstance().getRoomFollowers(areaState, offset, 20);
    if (task != null) {
      this.roomLoader.enqueue(task);
    }
  }
  
  @Override
  public final void onShow() {}
  
  @Override
  public final void onHide() {}
  
  /**
   * Flushes queued requests, clears the image cache and detaches from the ListView. context and
   * imageLoader are then null, so rows can no longer be built or bound.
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
   * Marks the failure and redraws, so the load-more row shows the failure text; the following draw
   * of that row retries.
   */
  public final void onLoadMoreFailed()
  {
    this.isLoadingMore = false;
    this.loadMoreFailed = true;
    notifyDataSetChanged();
  }
  
  /**
   * Requests the first page at offset 0 with the method for roomType and marks a refresh so that
   * this page replaces the list. For other roomType values it only sets the flags.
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
  
  public final void setItemClickListener(View.OnClickListener listener)
  {
    this.clickListener = listener;
  }
  
  /**
   * The total decides whether a load-more row is shown and whether a short page completes the
   * list.
   */
  public final void setTotalRoomCount(int totalRoomCount)
  {
    this.totalRoomCount = totalRoomCount;
  }
  
  /**
   * Holds one row's views, looked up once at inflation: the left and right tiles for room rows, or
   * the progress bar and text for load-more rows. Fields for the other kind stay null.
   */
  final class ViewHolder
  {
    TextView leftNameView;
    TextView rightNameView;
    ImageView leftLevelIcon;
    ImageView rightLevelIcon;
    ImageView leftBlackBg;
    ImageView rightBlackBg;
    ImageView leftNewBeautyIcon;
    ImageView rightNewBeautyIcon;
    ImageView leftThumb;
    ImageView rightThumb;
    TextView loadMoreInfo;
    View leftPlayIcon;
    View rightPlayIcon;
    View leftRoomView;
    View rightRoomView;
    ProgressBar loadingProgress;
    TextView leftMemberCountView;
    TextView rightMemberCountView;
    
    ViewHolder() {}
  }
}
