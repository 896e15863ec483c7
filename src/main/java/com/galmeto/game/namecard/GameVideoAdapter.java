/*
 * Backs a ListView of WorksNode videos with an optional trailing load-more row. addVideos merges a
 * page into videoList, skipping ids it already holds, and sets count to the list size plus one
 * when hasMore is true. getView draws that trailing row. When it draws it while no request is in
 * flight, it marks isLoadingMore and asks the VideoActionListener for the next page; the next
 * addVideos call clears the flag. Item clicks go through GameVideoItemClickListener, which reads
 * the package-private listener field.
 */
package com.galmeto.game.namecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.namecard.personalvideo.WorksNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class GameVideoAdapter extends BaseAdapter
{
  /**
   * Package-private so GameVideoItemClickListener can forward clicks; while it is null, clicks and
   * load-more requests are dropped.
   */
  VideoActionListener listener;
  /**
   * Rows reported to the ListView: the videoList size, plus one for the footer while hasMore is
   * true. Only addVideos and clear set it.
   */
  private int count;
  private ListView listView;
  private boolean hasMore;
  /**
   * True from the moment the footer requests a page until addVideos runs. It keeps getView from
   * requesting the same page again when the footer is redrawn.
   */
  private boolean isLoadingMore;
  /**
   * getView reads and resets it: if it is set while nothing is loading, the footer shows the
   * failure text once, and the next draw requests a page again.
   */
  private boolean isLoadingMoreFailed;
  /**
   * The row whose newId matches this shows selectedIcon; every other row hides it.
   */
  private WorksNode currentVideo;
  private Context context;
  private List<WorksNode> videoList = new ArrayList();
  private final int viewTypeVideo = 0;
  private final int viewTypeLoadMore = 1;
  private SizedImageLoader imageLoader;

  /**
   * Thumbnails load at 119x67 dp converted to pixels, with defaultVideoThumb shown while loading;
   * the constructor also takes over the given ListView's item click listener.
   */
  public GameVideoAdapter(Context context, ListView listView)
  {
    this.context = context;
    this.listView = listView;
    new ImageCache.ImageCacheConfig("picture").cacheDir = DiskCache.getCacheDir(context);
    this.imageLoader = new ImageLoader(context, CommonUtil.dpToPx(context, 119.0F), CommonUtil.dpToPx(context, 67.0F));
    this.imageLoader.setLoadingImage(ResourceIds.DrawableRes.defaultVideoThumb);
    this.listView.setOnItemClickListener(new GameVideoItemClickListener(this));
  }

  public final void clear()
  {
    DebugLog.logInfo("GameVideoAdapter", "clear");
    this.count = 0;
    this.videoList.clear();
    this.hasMore = false;
    this.isLoadingMore = false;
    this.isLoadingMoreFailed = false;
    this.context = null;
  }

  public final void setListener(VideoActionListener listener)
  {
    this.listener = listener;
  }

  /**
   * Linear scan by getNewId, so each addVideos call costs about list size times page size
   * comparisons; it drops nodes whose id is already listed.
   */
  private boolean containsVideo(WorksNode node)
  {
    for (WorksNode video : this.videoList)
      if (video.getNewId() == node.getNewId())
        return true;
    return false;
  }

  /**
   * Appends unseen nodes, then resets both loading flags so the footer can request again. Example:
   * with 20 held and a page of 10 that repeats 2, hasMore true gives 28 videos and count 29;
   * hasMore false gives count 28.
   */
  public final void addVideos(List<WorksNode> nodes, boolean hasMore)
  {
    DebugLog.logInfo("GameVideoAdapter", "NodeList =" + nodes.toString() + "has more" + hasMore);
    for (WorksNode node : nodes)
      if (!containsVideo(node))
        this.videoList.add(node);
    this.hasMore = hasMore;
    this.isLoadingMore = false;
    this.isLoadingMoreFailed = false;
    if (this.hasMore)
      this.count = (1 + this.videoList.size());
    else
      this.count = this.videoList.size();
    DebugLog.logVerbose("GameVideoAdapter", "count :" + this.count);
    notifyDataSetChanged();
  }

  @Override
  public final int getCount()
  {
    return this.count;
  }

  @Override
  public final Object getItem(int position)
  {
    if (position < this.videoList.size())
      return this.videoList.get(position);
    return null;
  }

  @Override
  public final long getItemId(int position)
  {
    // Every row reports id 0; clicks are resolved by position through getItem instead.
    return 0L;
  }

  @Override
  public final int getItemViewType(int position)
  {
    // the last row is the load-more footer while more items are available
    int viewType;
    // Example: with 28 videos and hasMore true, count is 29 and only position 28 returns 1.
    if ((this.hasMore) && (position == -1 + this.count))
      viewType = 1;
    else
      viewType = 0;
    DebugLog.logVerbose("GameVideoAdapter", "getItemViewType_" + position + " = " + viewType);
    return viewType;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    int viewType = getItemViewType(position);
    DebugLog.logDebug("GameVideoAdapter", "getView" + position + " ==>itemType=" + viewType);
    ViewHolder holder;
    // getViewTypeCount is 2, so a recycled view comes from a row of the same type, and its tagged
    // holder has the fields that type needs.
    if (convertView == null)
    {
      holder = new ViewHolder();
      switch (viewType)
      {
      case 0:
        convertView = LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes.videoItem, null);
        holder.thumbnail = ((ImageView)convertView.findViewById(ResourceIds.IdRes.videoThumbnail));
        holder.selectedIcon = ((ImageView)convertView.findViewById(ResourceIds.IdRes.videoSelected));
        holder.titleView = ((TextView)convertView.findViewById(ResourceIds.IdRes.videoTitle));
        holder.playCountView = ((TextView)convertView.findViewById(ResourceIds.IdRes.videoPlayCount));
        break;
      case 1:
        convertView = LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes.loadMoreItem, null);
        holder.progressBar = ((ProgressBar)convertView.findViewById(ResourceIds.IdRes.loadMoreProgress));
        holder.loadingText = ((TextView)convertView.findViewById(ResourceIds.IdRes.loadMoreText));
        break;
      default:
        break;
      }
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    if (viewType == 1)
    {
      DebugLog.logVerbose("GameVideoAdapter", "isLoadingMore = " + this.isLoadingMore + " , isLoadingMoreFailed = " + this.isLoadingMoreFailed);
      // Footer with no request in flight: show the failure text once if the last attempt was
      // flagged as failed, otherwise start the next page.
      if (!this.isLoadingMore)
      {
        if (this.isLoadingMoreFailed)
        {
          // 8 is View.GONE and 0 is View.VISIBLE.
          holder.progressBar.setVisibility(8);
          holder.loadingText.setVisibility(0);
          holder.loadingText.setText(ResourceIds.StringRes.loadMoreFailed);
          this.isLoadingMoreFailed = false;
        }
        else
        {
          holder.progressBar.setVisibility(0);
          holder.loadingText.setVisibility(0);
          holder.loadingText.setText(ResourceIds.StringRes.loadingMore);
          // Set before onLoadMore so a redraw during the request does not queue a second one.
          this.isLoadingMore = true;
          if (this.listener != null)
            this.listener.onLoadMore();
        }
      }
    }
    else
    {
      // getItem returns null past the end of the list, so a position with no video leaves the
      // row's views as they were.
      WorksNode node = (WorksNode)getItem(position);
      if (node != null)
      {
        this.imageLoader.loadImage(node.getImageUrl272(), holder.thumbnail);
        holder.titleView.setText(node.getTitle());
        TextView playCountView = holder.playCountView;
        int playCount = node.getViewTimes();
        String text;
        // Example: 25000 plays passes 2.5 to the playCountTenThousand format; exactly 10000 takes
        // the else branch and shows "10000".
        if (playCount > 10000)
          text = this.context.getString(ResourceIds.StringRes.playCountTenThousand, new Object[] { Double.valueOf(playCount / 10000.0D) });
        else
          text = String.valueOf(playCount);
        playCountView.setText(text);
        if ((this.currentVideo != null) && (this.currentVideo.getNewId() == node.getNewId()))
          holder.selectedIcon.setVisibility(0);
        else
          holder.selectedIcon.setVisibility(8);
      }
    }
    return convertView;
  }

  @Override
  public final int getViewTypeCount()
  {
    // Video rows and the footer; the types 0 and 1 returned by getItemViewType must stay below
    // this count.
    return 2;
  }

  /**
   * Caches a row's child views in its tag; video rows fill the first four fields and footers fill
   * the last two.
   */
  private final class ViewHolder
  {
    ImageView thumbnail;
    ImageView selectedIcon;
    TextView titleView;
    TextView playCountView;
    ProgressBar progressBar;
    TextView loadingText;

    private ViewHolder()
    {
    }
  }

  /**
   * onVideoClick receives getItem for the clicked position, which is null for the footer row;
   * getView calls onLoadMore when it draws the footer.
   */
  public static abstract interface VideoActionListener
  {
    public abstract void onVideoClick(WorksNode node);

    public abstract void onLoadMore();
  }
}
