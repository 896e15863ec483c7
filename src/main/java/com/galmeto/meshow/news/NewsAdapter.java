/*
 * Feeds a ListView of news records, each row showing a title, time, unread flag, optional image
 * and message text. Pages arrive through appendItems, which can reserve one extra position that
 * getItemViewType turns into a load-more row. Binding that row sends message 12 or 13 to the
 * handler passed in, chosen by mLoadMode. mIsLoadingMore blocks a second request until appendItems
 * or setLoadMoreFailed clears it. Click listeners are set from outside and attached per row
 * according to the page type.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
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
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.AnnouncementMessage;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter implements ActionCallback
{
	private final String TAG = NewsAdapter.class.getSimpleName();
	
	/**
	 * Page type; 40, 50 and 60 change which row listeners are attached and whether the view-more
	 * marker shows.
	 */
	private int mPageType = -1;
    private Context mContext;
    private ListView mListView;
    private Handler mHandler;
    
    private ImageCache.ImageCacheConfig mImageCache;
    private SizedImageLoader mImageLoader;

    private int mImageWidth = 0;
    private int mImageHeight = 0;
    
    private ArrayList<BaseRecord> mItems;
    
    /**
     * View type ids; they must stay within 0 to getViewTypeCount() - 1.
     */
    private final int mItemViewType = 0;
    private final int mLoadMoreViewType = 1;
    private boolean mIsLoadingMore;
    private boolean mLoadMoreFailed;    //加载更多失败.通知刷新位置
    /**
     * Positions reported to the ListView; this can be one more than mItems.size() when the
     * load-more row is reserved.
     */
    private int mCount;							//总数
    private boolean mHasMore;					//是否有加载更多的项
    private int mLoadMode;						//加载方式
    private boolean mNeedReset;				//是否需要刷新

    private View.OnClickListener mItemClickListener;
    private View.OnLongClickListener mItemLongClickListener;
    private View.OnLongClickListener mContentLongClickListener;
    
    public NewsAdapter(Context context, int pageType, ListView listView, Handler handler)
    {   	
        mContext = context;
        mPageType = pageType;
        
        mListView = listView;
        // With a null list or context, the transparent 11 dp divider and 11 dp top padding are not
        // set.
        if (mListView != null && context != null) {
        	mListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        	mListView.setDividerHeight(CommonUtil.dpToPx(context, 11.0F));
            mListView.setPadding(0, CommonUtil.dpToPx(context, 11.0F), 0, 0);
		}
        mHandler = handler;
        
        // Images span the short screen side less 20 dp, at a 600:230 ratio. With a 1080 px short
        // side and density 3, the width is 1080 - 60 = 1020 and the height 1020 * 230 / 600 = 391,
        // because the multiplication runs before the integer division.
        mImageWidth = (int) (StoragePaths.screenShortSide - 20.0F * StoragePaths.density);
        mImageHeight = mImageWidth * 230/600;
        
        mImageCache = new ImageCache.ImageCacheConfig("picture");
        mImageCache.cacheDir = DiskCache.getCacheDir(mContext);
        mImageLoader = new ImageLoader(mContext, mImageWidth, mImageHeight);
        mImageLoader.setLoadingImage(R.drawable.kk_match_default_bg);
		
		mItems = new ArrayList<BaseRecord>();
    }
    

    public final int getItemCount()
    {
        return mItems.size();
    }

    
    /**
     * Does not call notifyDataSetChanged; the caller must redraw or append a page that does.
     */
    public final void clear()
    {
        mItems.clear();
        mCount = 0;
    }
   
    /**
     * mCount drops by one as well, so a reserved load-more row stays last; an index outside mItems
     * makes ArrayList.remove throw.
     */
    public final void removeItem(int position)
    {
        mItems.remove(position);
        mCount--;
        notifyDataSetChanged();
    }

    /**
     * Adds one page of records. A null or empty page only clears mIsLoadingMore and mNeedReset,
     * and leaves the count and the view unchanged.
     */
    public final void appendItems(ArrayList<BaseRecord> items, int loadMode, boolean hasMore)
    {
        if (items != null && items.size() != 0) {
            mHasMore = hasMore;
            mLoadMode = loadMode;
            mIsLoadingMore = false;
            mLoadMoreFailed = false;
            // When a reset is pending, the new page replaces the old items instead of following
            // them.
            if (mNeedReset) {
                mItems.clear();
            }
            int oldSize = mItems.size();
            int addSize = items.size();
            DebugLog.logVerbose(TAG, "appendRooms->" + oldSize + " + " + addSize);
            mItems.addAll(items);
            int newSize = mItems.size();
            // a full page means more may follow, so reserve the load-more row
            if (addSize >= 20) {
                // For example, 15 old items plus 20 new ones with hasMore give mCount 36:
                // positions 0 to 34 are records and 35 is the load-more row.
                mCount = newSize;
                if (mHasMore) {
                    mCount++;
                }
            } else if (addSize != 0) {
                // A page shorter than 20 sets mCount to the item count alone, with no extra
                // position even when hasMore is true.
                mCount = newSize;
            } else {
                DebugLog.logWarn(TAG, "get news data size 0");
            }
            DebugLog.logVerbose(TAG, "count = " + mCount);
            notifyDataSetChanged();
        } else {
            mIsLoadingMore = false;
            mNeedReset = false;
        }
    }
    
    public int getCount()
    {
       	return mCount;
    }

    
    /**
     * Rows are read through getNewsItem instead; this returns null for every position, and
     * getItemId returns 0.
     */
    public Object getItem(int position)
    {
       return null;
    }

    public long getItemId(int position)
    {
        return 0L;
    }

    /**
     * With mHasMore set, position mCount - 1 gets the load-more type and every other position the
     * item type; without it, every position is an item row.
     */
    public int getItemViewType(int position)
    {
    	int type = this.mItemViewType;
    	if (mHasMore) {
			if (position == mCount - 1)
				type = this.mLoadMoreViewType;
			DebugLog.logVerbose(TAG, "getItemViewType_" + position + " = " + type);
		}
        return type;
    }

    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        
        // The ListView recycles a convertView only into rows of the same type, so a reused view's
        // tag holds a holder with the matching fields.
        if (convertView == null)
        {
            holder = new ViewHolder();

            switch (type) {
                case mItemViewType :
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.kk_news_notify_item, null);
                    
                    holder.rootView = convertView.findViewById(R.id.root_view);
                    holder.viewMore = convertView.findViewById(R.id.news_viewmore);
                    holder.titleView = (TextView)convertView.findViewById(R.id.news_title);
                    holder.readFlagView = (ImageView)convertView.findViewById(R.id.news_readflag); 
                    holder.timeView = (TextView)convertView.findViewById(R.id.news_time);
                    holder.imageView = (ImageView)convertView.findViewById(R.id.news_image);
                    holder.messageView = (TextView)convertView.findViewById(R.id.news_message);

                    break;
                case mLoadMoreViewType :
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.kk_room_list_loadmore, null);

                    holder.loadMoreProgress = (ProgressBar)convertView.findViewById(R.id.loading_more_progress);
                    holder.loadMoreInfo = (TextView)convertView.findViewById(R.id.loading_more_info);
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

    if (type == mLoadMoreViewType) {
        DebugLog.logVerbose(TAG, "mIsLoadingMore = " + mIsLoadingMore + " , mIsLoadingMoreFailed = " + mLoadMoreFailed);
        // Binding the load-more row is what starts the next request; while one is running,
        // rebinding the row sends nothing more.
        if(!mIsLoadingMore){	
			if (mLoadMoreFailed) {
				holder.loadMoreProgress.setVisibility(View.GONE);
				holder.loadMoreInfo.setVisibility(View.VISIBLE);
				holder.loadMoreInfo.setText(R.string.kk_load_failed);
				
				// The failure text is shown once and the flag cleared, so the next bind of this
				// row sends a new request.
				mLoadMoreFailed = false;
			} else {
				mIsLoadingMore = true;
				holder.loadMoreProgress.setVisibility(View.VISIBLE);
				holder.loadMoreInfo.setVisibility(View.VISIBLE);
				holder.loadMoreInfo.setText(R.string.kk_loading);

				int posN = 0;		//请求位置
				posN =  mItems.size(); 
				
				if (mHasMore) {
					// Modes 12 and 13 are forwarded as the same message codes. Any other mode
					// sends nothing but leaves mIsLoadingMore set.
					switch (mLoadMode)
					{
					case 12:
						mHandler.sendMessage(mHandler.obtainMessage(12));
						break;
					case 13:
						mHandler.sendMessage(mHandler.obtainMessage(13));
						break;
					default:
						break;
					}
				}
			}
		}
    } else {
    	// 获取消息
		BaseRecord item; 
		item = mItems.get(position);
        if(null != item) {      
          DebugLog.logVerbose(TAG, "msgnode = " + item);
          
          // Visibility and tags are set on every bind because recycled views keep the state of the
          // row they showed before.
          holder.viewMore.setVisibility(View.VISIBLE);
          holder.viewMore.setTag(R.string.kk_news_idx_tag, item);
          // rootView carries the record and its position as tags; NewsItemLongClickListener reads
          // both, and NewsItemClickListener reads the record.
          holder.rootView.setTag(R.string.kk_news_idx_tag, item);
          holder.rootView.setTag(R.string.kk_news_position_tag, position);
          holder.titleView.setText(item.getAvatar());
          
          // A count of 1 hides the unread flag; NewsItemClickListener sets the count to 1 when a
          // row is opened for some news types.
          if (item.getCount() == 1) {
            holder.readFlagView.setVisibility(View.INVISIBLE);
          } else {
            holder.readFlagView.setVisibility(View.VISIBLE);
          }
        
          holder.timeView.setText(RoomDialogUtil.formatTimeAgo(this.mContext, item.getCreateTime()));
          // getName is used as the image URL. The image view is forced to the computed size, and
          // the cast requires its parent to be a LinearLayout.
          if (item.getName() != null) {
        	String url = item.getName();
            holder.imageView.setVisibility(View.VISIBLE);
        	mImageLoader.loadImage(url , holder.imageView);
      	    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
      	    param.height = mImageHeight;
      	    param.width = mImageWidth;
      	    holder.imageView.setLayoutParams(param);
          } else {
            holder.imageView.setVisibility(View.GONE);
          }
          
          if (item.getSignature() != null) {
		      holder.messageView.setText(item.getSignature());
			  // From Honeycomb on, the message text itself is made selectable. On older versions
			  // the text is stored as the view's tag for the content long-click listener.
			  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                holder.messageView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	                holder.messageView.setTextIsSelectable(true);
	              } else {      
	            	 holder.messageView.setTag(holder.messageView.getText());
               	     holder.messageView.setOnLongClickListener(mContentLongClickListener);
	         }
          } else {
              holder.messageView.setText("");
          }
          
         if(holder.rootView != null){
        	 
        	 // Page 60 attaches the item click only to AnnouncementMessage rows and other pages
        	 // attach it to all rows; pages 40 and 60 get no long-click menu.
        	 if (mPageType == 60 && item instanceof AnnouncementMessage) {        		 
        		 holder.rootView.setOnClickListener(mItemClickListener);
        	 }
        	 
        	 if( mPageType != 60){        		 
				 holder.rootView.setOnClickListener(mItemClickListener);
        	 }
        	 
        	 if(mPageType != 40 && mPageType != 60){
    			 holder.rootView.setOnLongClickListener(mItemLongClickListener);
    		 }
        	 
         }
         // On page 60, an announcement without an activity URL hides the view-more marker; page 50
         // hides it for every row.
         if(mPageType == 60 && item instanceof AnnouncementMessage){
        	 if( TextUtils.isEmpty(((AnnouncementMessage)item).getActivityUrl())){
        		holder.viewMore.setVisibility(View.GONE);
        	 }
         }
        
        if (mPageType == 50) {
    		holder.viewMore.setVisibility(View.GONE);
		}

        }
    }

    return convertView;
  }

    public int getViewTypeCount()
    {
        return 2;
    }

    public final void setItemClickListener(View.OnClickListener l)
    {
        mItemClickListener = l;
    }

    public final void setContentLongClickListener(View.OnLongClickListener l){
        mContentLongClickListener = l;
    }
    
    /**
     * Called when a load-more request fails; the redraw shows the failure text on the load-more
     * row.
     */
    public final void setLoadMoreFailed(){
        mIsLoadingMore = false;
        mLoadMoreFailed = true;
        notifyDataSetChanged();
    }

    public final boolean isLoadingMore() {
    	return mIsLoadingMore;
    }
    
    public final void setItemLongClickListener(View.OnLongClickListener l)
    {
    	mItemLongClickListener = l;
    }
    
    private final class ViewHolder {
    	View rootView;
    	View viewMore;
    	TextView titleView;
    	ImageView readFlagView;
        TextView timeView;
        ImageView imageView;
        TextView messageView;
  
        ProgressBar loadMoreProgress;
        TextView loadMoreInfo;
    }

	@Override
	public final void onHide() {
		
	}
	
	/**
	 * Drops the image loader and context and detaches the adapter from its list, so the adapter
	 * must not be bound again afterwards.
	 */
	@Override
	public final void release() {
		if (mImageLoader!=null) {
			mImageLoader = null;
		}
		mContext = null;
		mListView.setAdapter(null);
		mCount = 0;
		mItems.clear();
	}
	
	
	@Override
	public final void onShow() {
		notifyDataSetChanged();
		
	}
	
	/**
	 * Returns the record at position, or null when position is negative or past the last record,
	 * such as the load-more position.
	 */
	public final BaseRecord getNewsItem(int position) {
		if (position < mItems.size() && position >= 0) {			
			return mItems.get(position);
		}
		else
			return null;
	}
}
