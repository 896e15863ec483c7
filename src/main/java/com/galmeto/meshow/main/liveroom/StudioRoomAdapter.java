/*
 * Backs a ListView of game rooms, with an optional banner row on top and a loading footer while
 * more pages may exist. refresh asks for the ad configuration and the first room page through
 * listener objects built with this adapter; appendAds and appendRooms take the data in, and
 * getView requests the next page once a row within ten of the end is drawn. Rooms live in three
 * structures that change together: roomMap keyed by id for de-duplication, roomIds for order, and
 * roomNodes parallel to roomIds. Row positions shift by one whenever any ad is present, since all
 * ads share a single banner row.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.game.room.widget.ImageIndicatorView;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.ContactCard;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.net.request.PlatformConfigRequest;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.request.GameRoomPageRequest;
import com.galmeto.meshow.main.PosterCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudioRoomAdapter extends RoomAdapterBase {

    final String tag = StudioRoomAdapter.class.getSimpleName();

    Context context;

    // data sources
	private ArrayList<ContactCard> adList;
    // use map to avoid loaded data (for pagination usage)
    HashMap<Long, GameRoomNode> roomMap;
    // coordinate with array to provide view using position
    private List<Long> roomIds;
    /**
     * Same order and length as roomIds; entry i is the node for roomIds.get(i).
     */
    private List<GameRoomNode> roomNodes;
    /**
     * Set when a next-page request is sent and cleared by appendRooms, so drawing more rows does
     * not send the same request twice.
     */
    private boolean loadingMore;
    /**
     * Tells appendRooms to drop the existing rooms before adding the first page of a refresh.
     */
    private boolean refreshing;
    /**
     * Starts true so no footer row shows before the first page arrives; any page shorter than 20
     * sets it again.
     */
    private boolean noMore = true;
    /**
     * Guards adList and the banner view between appendAds and release.
     */
    private Object adLock = new Object();
    private int totalCount;
    private boolean adLoaded;

    // image loader
    private SizedImageLoader avatarLoader;
	private SizedImageLoader posterLoader;
	// poster place holder
    private Bitmap placeholderBitmap;
    
    // used for view size
    private int itemWidth = 0, itemHeight = 0;

	private int screenWidth = 0, bannerHeight = 0;

    // view reference
	private ListView listView;
	Handler handler;
	ScrollPager scrollHelper;
	private View.OnClickListener itemClickListener;
    private ImageIndicatorView indicatorView;
	private SizedImageLoader bannerLoader;
	// view type
	private final int viewTypeAd = 0;
	/**
	 * These are constant variables, so getView can switch on them, and they run 0 to 3 to match
	 * getViewTypeCount.
	 */
	private final int viewTypeRoom = 1;
	private final int viewTypeLoadMore = 2;
	private final int viewTypeNote = 3;
    
    // view listeners
	View.OnClickListener clickListener = new ActivityBannerClickListener(this);
	private View.OnClickListener avatarClickListener = new RoomNodeCardClickListener(this);
	private ScrollPager.PageCallback scrollCallback = new RoomOnlineCountUpdater(this);

	public StudioRoomAdapter(Context context, SizedImageLoader avatarLoader, SizedImageLoader coverLoader) {
		this.context = context;
		this.avatarLoader = avatarLoader;
		this.posterLoader = coverLoader;

		this.adList = new ArrayList<ContactCard>();
		this.roomMap = new HashMap<Long, GameRoomNode>();
	    this.roomIds = new ArrayList<Long>();
	    this.roomNodes = new ArrayList<GameRoomNode>();
		this.placeholderBitmap = PosterCache.getInstance(this.context).getPoster11();
		// card view length scale
		this.itemWidth = StoragePaths.screenShortSide;
		// Posters are square, as wide as the screen's short side.
		this.itemHeight = itemWidth;

		this.screenWidth = StoragePaths.screenShortSide;
        // The banner keeps a 720:320 ratio in integer math; a 1080-pixel short side gives 480.
        this.bannerHeight = screenWidth * 320 / 720;

		this.bannerLoader = new ImageLoader(this.context, screenWidth, bannerHeight);

	}

    /**
     * With no connection only a toast is shown and nothing is requested; otherwise ads and the
     * first page are requested together.
     */
    public final void refresh(){
        DebugLog.logInfo(this.tag, "refresh");
        // check network
        if (CommonUtil.getConnectionType(context) == 0){
            CommonUtil.showToastResId(context, R.string.kk_error_no_network);
        }
        else {
            DebugLog.logInfo(tag, "refresh");
            adLoaded = false;
            // query ad list
            TaskManager.getInstance().addTask(new PlatformConfigRequest(CommonUtil.getVersionCode(context), new RoomListResultListener(this)));
            // query room list
            refreshing = true;
            // Offset 0 with refreshing set makes the result replace the whole list.
            requestRooms(0);
        }
    }

    private void requestRooms(int offset){
        // Pages hold 20 rooms; appendRooms uses the same 20 to decide whether more exist.
        TaskManager.getInstance().addTask(new GameRoomPageRequest(offset, 20, new HotRoomResultListener(this)));
    }

    /**
     * All ads share one banner row, so this is 1 for any nonempty adList and 0 otherwise.
     */
    private int getAdCount() {
        if (adList != null && adList.size() > 0){
            return 1;
        }
        return 0;
    }

    public final void setTotalCount(int total) {
        this.totalCount = total;
    }
    
    @Override
    final void setHandler(Handler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void setItemClickListener(View.OnClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    
    @Override
    public final void bindListView(ListView listView){
        this.listView = listView;
        // The ad row built in getView hands this same listView to the banner.
        this.scrollHelper = new ScrollPager(listView);
        this.scrollHelper.setCallback(this.scrollCallback);
    }
    
    private GameRoomNode getRoomAt(int pos){
        Long roomId = getRoomIdAt(pos);
        return roomId != null ? this.roomMap.get(roomId):null;
    }

    final Long getRoomIdAt(int pos){
        // adjust for ad
        pos -= getAdCount();
        // Positions outside the rooms, such as the banner and the footer, give null; with one ad,
        // position 0 becomes -1 and position 1 maps to roomIds index 0.
        return pos < 0 || pos >= this.roomIds.size() ? null : this.roomIds.get(pos);
    }

    public final void appendRooms(ArrayList<GameRoomNode> roomList){
        DebugLog.logInfo(tag, "getHotLiveRoomList start appendRooms");
        // A missing or empty page ends paging: the flags are cleared and noMore is set, and
        // notifyDataSetChanged is not called on this path.
        if (roomList == null || roomList.size() == 0)
        {
            DebugLog.logError(tag, "append Room Data is null ");
            loadingMore = false;
            refreshing = false;
            noMore = true;
            return ;
        }
        else 
        {
            // reset
            if (refreshing){
                roomMap.clear();
                roomIds.clear();
                roomNodes.clear();
            }

            // new added nodes
            DebugLog.logInfo(tag, "append Room Data for adapter, size = " + roomList.size() + " , total = " + totalCount);
            
            loadingMore = false;
            refreshing = false;

            for (int i = 0; i < roomList.size(); i++) {
            	GameRoomNode node = roomList.get(i);
                Long roomId = node.getRoomId();
                // A new id is appended to the order; a repeated id keeps its place and only its
                // node is replaced, so overlapping pages add no duplicate rows.
                if (!roomMap.containsKey(roomId)) {
                    roomIds.add(roomId);
                    roomNodes.add(node);
                } else {
                    roomNodes.set(roomIds.indexOf(roomId), node);
                }
                this.roomMap.put(roomId, node);
            }
        }
        
        // A page of 20 or more means another may follow: 20 rooms leave noMore false and add a
        // footer row, 12 rooms set it true.
        this.noMore = !(roomList.size() >= 20);
        notifyDataSetChanged();
    }
    
    public final ArrayList<RoomNode> getRoomNodes(){
        // Returns a new list, so callers can change it without affecting the adapter's order.
        return new ArrayList<RoomNode>(this.roomNodes);
    }
    
    
    public final void appendAds(ArrayList<ContactCard> contactList)
    {
    	synchronized (adLock) {
            if (contactList == null)
            {
                DebugLog.logInfo(tag, "append AdData is null ");
            }
            else 
            {
                DebugLog.logInfo(tag, "append AdData for adapter ");
                
                // A null list keeps the previous ads; otherwise the whole set is replaced. The
                // list view is not notified here.
                this.adList.clear();
                this.adList.addAll(contactList);

                adLoaded = true;
            }
		}
	}

    @Override
    public final void onShow()
    {
        // Banner autoplay runs only between onShow and onHide.
        if (indicatorView != null)
            indicatorView.setAutoPlayPaused(false);
    }

    @Override
    public final void onHide()
    {
        if (indicatorView != null)
            indicatorView.setAutoPlayPaused(true);
    }
    
    @Override
    public int getCount()
    {	
        // Rooms, plus one footer while more pages may exist, plus one banner row: 25 rooms, noMore
        // false and 3 ads give 27.
        int count = 0;
        // add room count
        if (this.roomIds != null) {
            count += this.roomIds.size();
        }
        if (!this.noMore){
        	count ++;
        }
        // add ad count
        count += getAdCount();
        
		return count;
	}

	@Override
	public Object getItem(int pos) {
		return getRoomAt(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Positions double as ids, so an id names a row slot, not a room.
		return pos;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int pos) {
	    // The banner is always the first row when present.
	    if (this.adList != null && this.adList.size() > 0 && pos == 0) {
	    	return this.viewTypeAd;
		}
        int total = this.roomIds != null ? this.roomIds.size() : 0;
        // The row right after the last room is the footer.
        if (pos - getAdCount() == total) {
        	if (noMore){
        		return this.viewTypeNote;
        	}
        	return this.viewTypeLoadMore;
        }
		return this.viewTypeRoom;
	}
	
	/**
	 * Only the fields for a row's own view type are set; the rest stay null.
	 */
	private final class ViewHolder {
		LinearLayout layoutMain;
		ImageView poster;
		TextView title;
		CircleImageView avatar;
		TextView nickname;
		RelativeLayout posterLayout;
		TextView tag;
		TextView personNum;
		TextView location;
		LinearLayout cataLayout;

        ProgressBar loadingProgress;
        TextView loadingInfo;

        ImageIndicatorView indicator;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
        int type = this.getItemViewType(position);

		// ListView recycles a view only into a row of the same view type, so the holder read from
		// the tag matches type.
		if (null == view) {
			holder = new ViewHolder();
            switch (type){
                case viewTypeAd:
                    view = LayoutInflater.from(context).inflate(R.layout.kk_liveroom_viewpager, null);
                    holder.indicator = (ImageIndicatorView) view.findViewById(R.id.indicate_view);
                    // The last banner view built is kept so onShow, onHide and release can reach
                    // it.
                    indicatorView = holder.indicator;
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.indicator.getLayoutParams();
                    layoutParam.width = screenWidth;
                    layoutParam.height = bannerHeight;
                    holder.indicator.setLayoutParams(layoutParam);
                    holder.indicator.setImageLoader(bannerLoader);
                    holder.indicator.bindListView(listView);
                    holder.indicator.setClickListener(new IndicatorClickListener(this));
                    view.setTag(holder);
                    break;
                case viewTypeRoom:
                    view = LayoutInflater.from(context).inflate(R.layout.kk_studio_room_item, viewGroup, false);
                    holder.layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
                    holder.poster = (ImageView) view.findViewById(R.id.main_poster);
                    holder.title = (TextView) view.findViewById(R.id.main_title);
                    holder.avatar = (CircleImageView) view.findViewById(R.id.main_avator);
                    holder.nickname = (TextView) view.findViewById(R.id.main_nickname);
                    holder.posterLayout = (RelativeLayout) view.findViewById(R.id.layout_main_poster);
                    holder.tag = (TextView) view.findViewById(R.id.main_tag);
                    holder.personNum = (TextView) view.findViewById(R.id.main_person_num);
                    holder.location = (TextView) view.findViewById(R.id.main_location);
                    holder.cataLayout = (LinearLayout) view.findViewById(R.id.layout_cata);

                    // Every room row shares the same click, avatar and touch listeners; the room
                    // each row shows is carried by the tags set below.
                    holder.layoutMain.setOnClickListener(itemClickListener);
                    holder.avatar.setOnClickListener(avatarClickListener);
                    holder.layoutMain.setOnTouchListener(touchListener);

                    // gone tag
                    holder.cataLayout.setVisibility(View.GONE);

                    LinearLayout.LayoutParams posterParams = (LinearLayout.LayoutParams) holder.posterLayout
                            .getLayoutParams();
                    posterParams.height = itemHeight;
                    posterParams.width = itemWidth;
                    holder.posterLayout.setLayoutParams(posterParams);
                    view.setTag(holder);
                    break;
                case viewTypeLoadMore:
                    view = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, null);
                    holder.loadingProgress = (ProgressBar) view.findViewById(R.id.loading_more_progress);
                    holder.loadingInfo = (TextView) view.findViewById(R.id.loading_more_info);
                    view.setTag(holder);
                    break;
                case viewTypeNote:
                    view = LayoutInflater.from(context).inflate(R.layout.kk_studio_room_note, null);
                    view.setTag(holder);
                    break;
                default:
                    break;
            }
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Prefetch: with 20 rooms and a footer the count is 21, so drawing position 11 or later
		// requests the next page at offset 20, the number of unique rooms held.
		if (!loadingMore && !noMore && position + 10 >= getCount()) {
            loadingMore = true;
            requestRooms(roomIds.size());
		}

        switch (type) {
            case viewTypeAd:
                if (this.adList != null && this.adList.size() > 0) {
                    view.setVisibility(View.VISIBLE);
                    holder.indicator.setImageUrls(adList);
                }else {
                    view.setVisibility(View.GONE);
                }
                break;
            case viewTypeRoom:
                GameRoomNode node = getRoomAt(position);

                if (node != null) {
                    view.setVisibility(View.VISIBLE);
                    // item
                    holder.layoutMain.setTag(node);
                    holder.avatar.setTag(node);

                    // Recycled rows are cleared first so old text or an old avatar does not stay
                    // while new images load or when a field is empty.
                    holder.title.setText(null);
                    holder.nickname.setText(null);
                    holder.personNum.setText(null);
                    holder.avatar.setImageDrawable(null);

                    // room thumbnail as poster
                    if (!TextUtils.isEmpty(node.getRoomBigThumb())){
                        DebugLog.logDebug(tag, "getPoster > " + node.getRoomBigThumb());
                        // The placeholder shows until the poster loads, and alone when the room
                        // has no thumbnail.
                        posterLoader.loadImage(node.getRoomBigThumb(), placeholderBitmap,
                                holder.poster);
                    } else {
                        holder.poster.setImageBitmap(placeholderBitmap);
                    }

                    if (!TextUtils.isEmpty(node.getPortrait())) {
                        avatarLoader.loadImage(node.getPortrait(), RoomDialogUtil.getDefaultHeadRes(),
                                holder.avatar);
                    }
                    if (!TextUtils.isEmpty(node.getRoomTheme())) {
                        holder.title.setVisibility(View.VISIBLE);
                        holder.title.setText(node.getRoomTheme());
                    } else {
                        holder.title.setVisibility(View.GONE);
                    }

                    holder.nickname.setText(node.getNickName());

                    holder.personNum.setText(context.getString(R.string.main_person_num, node.getOnlineCount()));

                    holder.tag.setVisibility(View.GONE);

                    holder.location.setText(node.getCityName());
                }else {
                    // A room position with no node is hidden rather than drawn blank.
                    view.setVisibility(View.GONE);
                }
                break;

            // The footer always shows the loading text; the request itself is sent by the prefetch
            // check above.
            case viewTypeLoadMore:
                holder.loadingProgress.setVisibility(View.VISIBLE);
                holder.loadingInfo.setVisibility(View.VISIBLE);
                holder.loadingInfo.setText(R.string.kk_loading);
                break;
            default:
                break;
        }

		return view;
	}

    @Override
    public final void release()
    {
    	// Holding adLock keeps appendAds from changing ads while the banner is torn down;
    	// detaching the adapter stops the list from asking it for more rows.
    	synchronized (adLock)
    	{
    		if (listView != null)
                listView.setAdapter(null);
            if (bannerLoader != null) {
                bannerLoader = null;
            }
            if (indicatorView != null)
                indicatorView.destroy();
    	}
    }
}
