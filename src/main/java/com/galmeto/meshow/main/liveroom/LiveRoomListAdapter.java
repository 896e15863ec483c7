/*
 * Feeds a ListView whose first row is an ad banner and whose other rows are section title bars or
 * rows of two rooms side by side. Ads arrive through appendAdData, the living-room list through
 * appendLivingData and grouped room lists through appendYmxkData, possibly on other threads, so
 * shared lists and flags sit behind one lock. Living and grouped rows are built into pendingItems
 * and copied to listItems, with a refresh, only once both have arrived since the last reloadData.
 * onShow, onHide and release drive the banner's autoplay and teardown.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.main.ActionCallback;
import com.galmeto.game.room.giftdata.GiftTabInfo;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.widget.ImageIndicatorView;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.ContactCard;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.net.request.PlatformConfigRequest;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;

import java.util.ArrayList;

public class LiveRoomListAdapter extends BaseAdapter implements ActionCallback {
	
	private static final String TAG = LiveRoomListAdapter.class.getSimpleName();
	/**
	 * Row count given to the ListView: listItems.size() plus one for the banner row, set only when
	 * rows are published, and reset to 0 by release.
	 */
	private int listCount = 0;
	/*cache data*/
    private ArrayList<ContactCard> adList = new ArrayList<ContactCard>();//广告列表广告的信息
    /*cache data*/
	private ArrayList<ListItem> listItems = new ArrayList<ListItem>();//显示列表
	/**
	 * Rows built before both lists have arrived; living rows are inserted at the front, so they
	 * come before the grouped sections in either arrival order.
	 */
	private ArrayList<ListItem> pendingItems = new ArrayList<ListItem>();//缓存列表
	private Context context;
	private SizedImageLoader imageLoader;
	private int thumbWidth;//图片宽度
	private int thumbHeight;//图片高度
	private int screenWidth;//屏幕宽度
	private int bannerHeight;//广告条高度
	/**
	 * Guards adList, listItems, pendingItems, listCount and the arrival flags, which the append
	 * methods may write from other threads while getView reads them.
	 */
	private Object lock = new Object();
	/**
	 * Package-private so BannerClickForwarder can read it at click time.
	 */
	View.OnClickListener bannerClickListener;
	/**
	 * Banner from the most recently inflated banner row, kept for onHide, onShow and release; null
	 * until the first banner row is built.
	 */
	private ImageIndicatorView indicatorView;
	
	private int thumbHeight4x3;		//4:3的封面高度
	
	/*数据到达标志，用于异步时的判断*/
	private boolean ymxkReceived; // 分组列表数据
	private boolean livingReceived; // 正在直播数据
	private boolean adReceived; // 广告数据
	
	private ListView listView;
	/**
	 * Holds the request tasks queued by reloadData; flushed in release.
	 */
	private RequestQueue roomCache;

	public LiveRoomListAdapter(Context context,ListView lv) {
		this.context = context;
		this.listView = lv;
		this.roomCache = new RequestQueue();
		// Two thumbnails share the short screen side less margins, e.g. 720 px at density 2 gives
		// (720 - 4) / 2 - 8 = 350 wide, 196 high at 16:9 and 262 high at 4:3.
		thumbWidth = (int) ((StoragePaths.screenShortSide - 2 * StoragePaths.density) / 2 - 4 * StoragePaths.density);
		thumbHeight = (int) (thumbWidth / (16.0 / 9.0));
		thumbHeight4x3 = (int) (thumbWidth / (4.0 / 3.0));
		screenWidth = StoragePaths.screenShortSide;
		// Banner keeps a 720:320 ratio, e.g. a 1080 px short side gives a 480 px banner.
		bannerHeight = screenWidth * 320 / 720;
		imageLoader = new ImageLoader(this.context,0,0);
		imageLoader.setDefaultImage(R.drawable.kk_default_img);
	}
	
	/**
	 * 设置Root 事件
	 * @param listener 点击事件
	 */
	private View.OnClickListener rootClickListener;
	/**
	 * Applied only when a title row is first inflated, so set it before rows are shown; recycled
	 * rows keep the listener they were built with.
	 */
	public final void setRootClickListener(View.OnClickListener listener){
		this.rootClickListener = listener;
	}

	/**
	 * 设置房间点击事件
	 */
	private View.OnClickListener roomClickListener;
	/**
	 * Attached to each room's click area when a pair row is inflated, so it must be set before
	 * rows are shown; it reads the part id and room from that area's tags.
	 */
	public final void setRoomClickListener(View.OnClickListener listener){
		this.roomClickListener = listener;
	}

	/**
	 * 广告点击事件
	 */
	public final void setBannerClickListener(View.OnClickListener listener){
		// BannerClickForwarder reads this on every click, so it may be set or changed at any time.
		this.bannerClickListener = listener;
	}

	public final boolean isYmxkReceived() {
		return ymxkReceived;
	}
	
	public final boolean isLivingReceived(){
		return livingReceived;
	}
	
	/** 
	 * This method will modify visible content and it modify from multi thread 
	 * so this method should be synchronized
	 */
	public final void appendAdData(ArrayList<ContactCard> list){
		// A null list leaves the previous ads in place. This method does not notify, so new ads
		// appear on the next getView, e.g. after onShow.
		synchronized (lock) {
			if(null==list){
				DebugLog.logInfo(TAG,"append AdData is null ");
				return ;
			}
			DebugLog.logInfo(TAG,"append AdData for adapter ");
			// The new list replaces all earlier ads rather than adding to them.
			adList.clear();
			adList.addAll(list);
			adReceived = true;
		}
	}
	
	/** 
	 * This method will modify visible content and it modify from multi thread 
	 * so this method should be synchronized
	 */
	public final void appendLivingData(int count,ArrayList<RoomNode> list) {
		synchronized (lock) {
			DebugLog.logVerbose(TAG, "appendLivingData:"+count+" , "+list);
			// Marked received even for an empty list, so an empty living result still lets the
			// grouped rows be published.
			livingReceived = true;
			// Fewer than two rooms produce no rows; otherwise rooms are paired and an odd last
			// room is left out, e.g. 5 rooms give a title at index 0 and pairs (0,1) and (2,3) at
			// indexes 1 and 2.
			if (null != list && list.size() > 1) {

				ListItem item = new ListItem();
				item.type = 1; // 标题条
				// Style 1 makes getView draw the living icon on this title bar.
				item.columnStyle = 1;
				// Part 46 marks the living section; the click area tags carry it to
				// roomClickListener.
				item.partId = 46;
				item.columnCount = count;
				item.columnTitle = context.getString(R.string.kk_live_title_living);
				pendingItems.add(0, item);
				
				for (int j = 0; j < list.size() / 2; j++) {
					item = new ListItem();
					item.type = 2; // 2列房间
					item.partId = 46;
					item.leftRoom = list.get(j * 2);
					item.rightRoom = list.get(j * 2 + 1);
					pendingItems.add(j+1, item);
				}	
							
				// Publish only when the grouped list has also arrived; otherwise appendYmxkData
				// publishes when it comes.
				if(ymxkReceived){
					DebugLog.logVerbose(TAG, "listReceived and reset list , notifyDataSetChanged");
					listItems.clear();
					if(!listItems.containsAll(pendingItems)){
						listItems.addAll(pendingItems);
					}
					// The extra row is the banner at position 0, e.g. a title and two pair rows
					// give 4.
					listCount = listItems.size() + 1;
					DebugLog.logVerbose(TAG, "listCount = " +listCount);
					notifyDataSetChanged();
				}else{
					DebugLog.logVerbose(TAG, "waitting for listReceived ...");
				}
			}else{
				DebugLog.logError(TAG, "appendLivingData Data is null ");
				// With no living rows the grouped rows alone are published, provided they have
				// arrived.
				if(ymxkReceived){
					listItems.clear();
					listItems.addAll(pendingItems);
					listCount = listItems.size() + 1;
					notifyDataSetChanged();
				}
			}
		}
	}
	/** 
	 * This method will modify visible content and it modify from multi thread 
	 * so this method should be synchronized
	 */
	public final void appendYmxkData(ArrayList<GiftTabInfo> homeList) {
		// Incremented before each shown group, so the first group gets style 2 and style 1 stays
		// reserved for the living section.
		int type = 1;
		synchronized (lock) {
			DebugLog.logVerbose(TAG, "appendYMXKData : " + homeList);
			ymxkReceived = true;
			if (null == homeList || homeList.size()== 0) {
				DebugLog.logError(TAG, "append ymxk Data is null ");
				// An empty grouped list still publishes whatever living rows are pending, if the
				// living list has arrived.
				if(livingReceived){
					listItems.clear();
					listItems.addAll(pendingItems);
					listCount = listItems.size() + 1;
					notifyDataSetChanged();
				}
				return;
			}
			for (int i = 0; i < homeList.size(); i++) {
				// Groups without items add no rows and take no style number.
				if(null != homeList && null == homeList.get(i).getItems()
						|| homeList.get(i).getItems().size() <= 0){
					continue;
				}
				type++;
				ListItem item = new ListItem();
				item.type = 1; // 标题条
				item.partId = homeList.get(i).getType();
				item.columnTitle = homeList.get(i).getTitle();
				item.columnStyle = type;
				item.columnCount = homeList.get(i).getCount();
				// Appended after any living rows already at the front.
				pendingItems.add(item);

				// Items are paired like the living list, e.g. 3 items give one pair row and the
				// third is left out.
				for (int j = 0; j < homeList.get(i).getItems().size() / 2; j++) {
					item = new ListItem();
					item.type = 2; // 2列房间
					item.partId = homeList.get(i).getType();
					item.leftRoom = homeList.get(i).getItems().get(j * 2);
					item.rightRoom = homeList.get(i).getItems().get(j * 2 + 1);
					pendingItems.add(item);
				}
			}
			// Publish only when the living list has also arrived; otherwise appendLivingData
			// publishes when it comes.
			if(livingReceived){
				DebugLog.logVerbose(TAG, "livingReceived and reset list , notifyDataSetChanged");
				listItems.clear();
				if(!listItems.containsAll(pendingItems)){
					listItems.addAll(pendingItems);
				}
				listCount = listItems.size() + 1;
				DebugLog.logVerbose(TAG, "listCount = " + listCount);
				notifyDataSetChanged();
			}else{
				DebugLog.logVerbose(TAG, "waitting for livingReceived ...");
			}
		}
	}

	

	@Override
	public int getCount() {
		// Read under the lock because the append methods change listCount.
		synchronized (lock) {
			return listCount;
		}
	}

	@Override
	public Object getItem(int position) {
		// Row data reach click listeners through view tags set in getView, not through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Types are 0 for the banner, 1 for a title bar and 2 for a room pair, so a recycled
		// convertView always has the layout of its own type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		synchronized (lock) {
			// Position 0 is always the banner; later positions map to listItems shifted by one.
			if (position == 0)
				return 0; // 广告条
			else
				return listItems.get(position - 1).type;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized (lock) {
			ViewHolder holder = null;
			View layout = null;
	
			int itemType = this.getItemViewType(position);
			DebugLog.logInfo(TAG, "getView position=" + position + ",itemType=" + itemType);
			// Inflate and cache sub-views in a ViewHolder tag on first use; a recycled view of the
			// same type reuses that holder.
			if (null == convertView) {
				holder = new ViewHolder();
				switch (itemType) {
					case 1://标题条
						layout = LayoutInflater.from(context).inflate(R.layout.kk_liveroom_column_poptitle, null);
						holder.columnTitle =(TextView) layout.findViewById(R.id.column_title);
						holder.columnNum = (TextView) layout.findViewById(R.id.column_num);
						holder.columnIcon = (ImageView) layout.findViewById(R.id.column_icon);
						View rootView = layout.findViewById(R.id.root);
						rootView.setOnClickListener(rootClickListener);
						break;
					case 2://2列房间
						layout = LayoutInflater.from(context).inflate(R.layout.kk_room_list_item_2, null);
						holder.separator = layout.findViewById(R.id.separatline);
						/*房间左*/
						holder.leftRoomItemView = layout.findViewById(R.id.roomitem2_1);
						holder.leftRoomName = (TextView) holder.leftRoomItemView.findViewById(R.id.room_name);
						holder.leftRoomNick = (TextView) holder.leftRoomItemView.findViewById(R.id.room_nick);
						holder.leftMemCount = (TextView) holder.leftRoomItemView.findViewById(R.id.room_mem_count);
						holder.leftRoomThumb = (ImageView) holder.leftRoomItemView.findViewById(R.id.room_thumb);
						holder.leftNewBeauty = (ImageView) holder.leftRoomItemView.findViewById(R.id.new_beauty);
						holder.leftGender = (ImageView) holder.leftRoomItemView.findViewById(R.id.room_gender);
						// Both thumbnails start at the 16:9 size; bindRoomView adjusts the height
						// per part on each bind.
						ViewGroup.LayoutParams roomThumbLayoutParams = holder.leftRoomThumb.getLayoutParams();
						roomThumbLayoutParams.width = thumbWidth;
						roomThumbLayoutParams.height = thumbHeight;
						holder.leftRoomThumb.setLayoutParams(roomThumbLayoutParams);
						/*房间右*/
						holder.rightRoomItemView = layout.findViewById(R.id.roomitem2_2);
						holder.rightRoomName = (TextView) holder.rightRoomItemView.findViewById(R.id.room_name);
						holder.rightRoomNick = (TextView) holder.rightRoomItemView.findViewById(R.id.room_nick);
						holder.rightMemCount = (TextView) holder.rightRoomItemView.findViewById(R.id.room_mem_count);
						holder.rightRoomThumb = (ImageView) holder.rightRoomItemView.findViewById(R.id.room_thumb);
						holder.rightNewBeauty = (ImageView) holder.rightRoomItemView.findViewById(R.id.new_beauty2);
						holder.rightGender = (ImageView) holder.rightRoomItemView.findViewById(R.id.room_gender);
						holder.rightRoomThumb.setLayoutParams(roomThumbLayoutParams);
						
						holder.leftRoomItemView.findViewById(R.id.click_area).setOnClickListener(roomClickListener);
						holder.rightRoomItemView.findViewById(R.id.click_area).setOnClickListener(roomClickListener);

						break;
					case 0://广告条
						layout = LayoutInflater.from(context).inflate(R.layout.kk_liveroom_viewpager, null);
						holder.banner = (ImageIndicatorView) layout.findViewById(R.id.indicate_view);
						// Only the latest banner is remembered for the lifecycle methods.
						indicatorView = holder.banner;
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.banner.getLayoutParams();
						params.width = screenWidth;
						params.height = bannerHeight;
						holder.banner.setLayoutParams(params);						
						holder.banner.setImageLoader(imageLoader);
						holder.banner.bindListView(listView);
						holder.banner.setClickListener(new BannerClickForwarder(this));
						break;
				}
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}
			
			/*ListItem 信息*/
			ListItem item = null;
			ListItem nextItem = null;
			
			switch (itemType) {
				case 1:
					item = listItems.get(position - 1);
					if (null != item) {
						View rootView = layout.findViewById(R.id.root);	//Root 即分列
						// The title's root is tagged with its ListItem for rootClickListener.
						rootView.setTag(item);
						if(!TextUtils.isEmpty(item.columnTitle)){
							holder.columnTitle.setText(item.columnTitle);
						}
						holder.columnTitle.setTextColor(context.getResources().getColor(R.color.kk_text_black));
						// Only the living section (style 1) gets the living icon; every grouped
						// section uses the plain icon.
						switch (item.columnStyle) {
						case 1:		//正在直播 绘制状态图
							holder.columnIcon.setImageResource(R.drawable.kk_column_icon_living);
							break;
						default:
							holder.columnIcon.setImageResource(R.drawable.kk_column_icon);
							break;
					}
					
					// The room count is shown only when positive.
					if(listItems.get(position - 1).columnCount>0){
						holder.columnNum.setVisibility(View.VISIBLE);
						String str = context.getString(R.string.tab_hall_cloumn_str, String.valueOf(item.columnCount));
						holder.columnNum.setText(str);
					}else{
						holder.columnNum.setVisibility(View.GONE);
					}
					}


					break;
				case 2:
					item = listItems.get(position-1);
					// Part 81 hides both room names, and bindRoomView gives its thumbnails the 4:3
					// height.
					if(item.partId == 81){
						holder.leftRoomName.setVisibility(View.GONE);
						holder.rightRoomName.setVisibility(View.GONE);
					}else{
						holder.leftRoomName.setVisibility(View.VISIBLE);
						holder.rightRoomName.setVisibility(View.VISIBLE);
					}
					
					RoomNode leftRoom = null;
					if (null != item && null != item.leftRoom)
						leftRoom = item.leftRoom;
					/*PartID，由点击房间事件处理使用*/
					holder.leftRoomItemView.findViewById(R.id.click_area).setTag(R.string.room_node_id, item.partId);
					holder.leftRoomItemView.findViewById(R.id.click_area).setTag(R.string.room_node_tag, leftRoom);
					// An empty side is made INVISIBLE rather than GONE so the other room keeps its
					// half of the row.
					if (leftRoom != null) {							
						holder.leftRoomItemView.setVisibility(View.VISIBLE);
						bindRoomView(holder.leftNewBeauty,holder.leftRoomThumb, holder.leftRoomName,holder.leftRoomNick, holder.leftMemCount, holder.leftGender, leftRoom,2,item.partId);
					}else{
						DebugLog.logError(TAG, "mList.get("+position+") node is null ");
						holder.leftRoomItemView.setVisibility(View.INVISIBLE);
					}
					
					RoomNode rightRoom = null;
					if (null != item && null != item.rightRoom)
						rightRoom = item.rightRoom;
					holder.rightRoomItemView.findViewById(R.id.click_area).setTag(R.string.room_node_tag, rightRoom);
					holder.rightRoomItemView.findViewById(R.id.click_area).setTag(R.string.room_node_id, item.partId);
					if (rightRoom != null) {
						holder.rightRoomItemView.setVisibility(View.VISIBLE);
						bindRoomView(holder.rightNewBeauty,holder.rightRoomThumb, holder.rightRoomName, holder.rightRoomNick,holder.rightMemCount, holder.rightGender, rightRoom,2,item.partId);
					}else{
						DebugLog.logError(TAG, "mList.get("+position+") node2 is null ");
						holder.rightRoomItemView.setVisibility(View.INVISIBLE);
					}
					
					nextItem = null;
					// This row is listItems[position - 1], so listItems[position] is the next row,
					// e.g. position 3 reads item 2 and next item 3; on the last row position
					// equals the size and nextItem stays null.
					if (position >= 0 && position < listItems.size()) {
						nextItem = listItems.get(position);
					}
					DebugLog.logInfo(TAG, "thisitem = " + item);
					DebugLog.logInfo(TAG, "nextItem = " + nextItem);
					// 设置分割条,item1为此行，item2是下一行。
					if (null == item || null == nextItem || nextItem.type == item.type){
						holder.separator.setVisibility(View.GONE);
					}else{
						holder.separator.setVisibility(View.VISIBLE);
					}

					break;
				case 0:	//设置广告
					/*设置 AD 如果空 则不显示*/
					if(null != adList && adList.size() > 0){
						layout.setVisibility(View.VISIBLE);
						holder.banner.setImageUrls(adList);
					}else{
						layout.setVisibility(View.GONE);
					}
					break;
			}
			
			return layout;
		}
	}
	
	/**
	 * Fills one room cell from its RoomNode, including the thumbnail height chosen by partId.
	 */
	private void bindRoomView(ImageView newBeauty,ImageView roomThumb, TextView roomName,TextView roomNick, TextView memCount,  ImageView gender,
			RoomNode roomNode,int part,int partId) {		
		DebugLog.logInfo(TAG, "setRoomData->" + roomNode);
		
		roomNick.setText(roomNode.getRoomNick());
		roomName.setText(roomNode.getRoomName());
		int roomPeopleNum = roomNode.getCurMembers();
		// Counts above 10000 are shown in ten-thousands with one truncated decimal, e.g. 23456 /
		// 1000 = 23, then 23 / 10.0 = 2.3, formatted by tab_hall_room_count; exactly 10000 shows
		// as plain digits.
		if(roomPeopleNum > 10000){
			double temp = (roomPeopleNum/1000)/10.0;
			memCount.setText(context.getString(R.string.tab_hall_room_count, temp));
		}else{
			memCount.setText(String.valueOf(roomPeopleNum));
		}
		memCount.setVisibility(View.VISIBLE);
		imageLoader.loadImage(roomNode.getRoomNormalThumb(), roomThumb);
		ViewGroup.LayoutParams roomThumbLayoutParams = roomThumb.getLayoutParams();
		// 分区81使用4:3的封面高度
		if(partId == 81){
			roomThumbLayoutParams.height =  thumbHeight4x3;			
		}else{
			roomThumbLayoutParams.height =  thumbHeight;			
		}
		roomThumb.setLayoutParams(roomThumbLayoutParams);
		// Sex 1 shows the male icon; any other value shows the female icon.
		gender.setImageResource(roomNode.getSex() == 1 ? R.drawable.kk_male : R.drawable.kk_female);
		// Room icon codes 3, 6 and 9 each show a badge; any other code hides it.
		switch (roomNode.getRoomIcon()) {
			case 3:
				newBeauty.setVisibility(View.VISIBLE);
				newBeauty.setImageResource(R.drawable.kk_new_beauty);
				break;
			case 6:
				newBeauty.setVisibility(View.VISIBLE);
				newBeauty.setImageResource(R.drawable.kk_room_week_star);
				break;
			case 9:
				newBeauty.setVisibility(View.VISIBLE);
				newBeauty.setImageResource(R.drawable.kk_room_home_hd_label);
				break;
			default:
				newBeauty.setVisibility(View.GONE);
				break;
		}
	}
	
	private final class ViewHolder {
		ImageIndicatorView banner;
		View leftRoomItemView;
		View rightRoomItemView;
		TextView leftRoomName;
		TextView leftRoomNick;
		TextView rightRoomName;
		TextView rightRoomNick;
		ImageView leftRoomThumb;
		ImageView rightRoomThumb;
		TextView leftMemCount;
		TextView rightMemCount;
		ImageView leftGender;
		ImageView rightGender;
		ImageView leftNewBeauty;
		ImageView rightNewBeauty;
		TextView columnTitle;
		ImageView columnIcon;
		TextView columnNum;
		View separator;
	}
	
	/**
	 * A row after the banner: type 1 is a section title using columnTitle, columnCount and
	 * columnStyle, type 2 a pair of rooms in leftRoom and rightRoom, and partId names the section
	 * in both.
	 */
	public final class ListItem {
		int type;
		int partId;
		int columnStyle; // 1. 正在直播，其余按分组顺序递增
		String columnTitle; // 分组名称
		int columnCount; // 房间数
		RoomNode leftRoom;
		RoomNode rightRoom;

		/**
		 * Compares only partId, so contains and containsAll treat any two rows of the same section
		 * as equal.
		 */
		@Override
		public boolean equals(Object o) {
			//判断 是否已经存在
			return (o instanceof ListItem && ((ListItem)o).partId == partId);
		}
		
		@Override
		public String toString() {
			return "ListItem[partId:"+partId+"]";
		}
	}

	@Override
	public final void onHide() {		//暂停广告自动播放
		// Null until a banner row has been inflated.
		if(null != indicatorView){
			indicatorView.setAutoPlayPaused(true);
		}
	}

	@Override
	public final void onShow() {		//恢复广告自动播放并刷新
		if(null!=indicatorView){
			indicatorView.setAutoPlayPaused(false);
		}
		// Refreshes so ads stored by appendAdData, which does not notify, get drawn.
		this.notifyDataSetChanged();
	}

	@Override
	public final void release() {
		DebugLog.logInfo(TAG, "onActivityDestroy");
		synchronized (lock) {
			// getCount reports 0 from here on; pendingItems and the arrival flags are left for
			// reloadData to reset.
			listCount = 0;			
			if (null != listItems)
				listItems.clear();
			if(null!=indicatorView){			//销毁广告栏
				indicatorView.destroy();
			}
			// Flushes the request tasks queued by reloadData.
			roomCache.flush();
		}
	}

	/**
	 * 重新加载数据
	 */
	public final void reloadData() {
		synchronized (lock) {
			// Everything hinges on the grouped-list task: if it is null, no request is queued and
			// the flags keep their values, though pendingItems is still cleared.
			ServerTask task = HttpManager.getInstance().enqueueLiveRoomListYmxk();
			if (null != task) {
				// Cleared before results can arrive, so the append methods wait for a fresh
				// grouped list.
				ymxkReceived = false;
				roomCache.enqueue(task);
				// The ad request reports through AdDataCallback into appendAdData.
				TaskManager.getInstance().addTask(new PlatformConfigRequest(CommonUtil.getVersionCode(context),new AdDataCallback(this)));
				adReceived = false;
				// If this task is null, livingReceived keeps its earlier value, so an earlier true
				// lets the grouped data publish alone.
				task = HttpManager.getInstance().enqueueLivingRoomSimpleList();
				if(null != task){
					livingReceived = false;
					roomCache.enqueue(task);
				}
			}
			// Pending rows are cleared so fresh results don't stack onto old ones; listItems stay
			// on screen until both lists arrive again.
			pendingItems.clear();
		}
	}

}
