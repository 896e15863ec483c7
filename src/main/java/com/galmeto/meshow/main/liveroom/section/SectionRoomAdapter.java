/*
 * Backs a list of live rooms shown two per row, with an extra footer row while more pages may
 * exist. Page requests are built by HttpManager and queued on a RequestQueue. Each batch of
 * results comes back through appendRooms, which adds it to the shared list, recomputes the row
 * count and refreshes the list. Binding the footer in getView asks for the next page, and the
 * loading flag stops a second request from going out before a batch arrives. Each bound item view
 * is tagged with its RoomNode and given the shared click listener, and releaseResources flushes
 * the queue and drops the image cache.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.model.RoomInfo;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.util.List;

public final class SectionRoomAdapter extends BaseAdapter {

    /**
     * View type ids for a room row and the footer row; they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private final int typeItem = 0;
    private final int typeLoadMore = 1;
    private Context context;
    /**
     * Size of the last page requested; appendRooms compares each batch against it to decide
     * whether the footer stays.
     */
    private int pageSize;
    private boolean hasMoreData = true;
    private List<RoomNode> roomList;
    /**
     * Number of list rows, not rooms: half the room count rounded up, plus one for the footer.
     * Only appendRooms changes it, so it is 0 until the first batch.
     */
    private int itemCount = 0;
    private int sectionType;
    private RequestQueue loader;
    private boolean isCityMode = false;
    private boolean isPopMode = false;
    private int cityTab;
    private View.OnClickListener itemClickListener;
    private SizedImageLoader imageLoader;
    private boolean useCache = true;
    private RoomInfo.LineType roomSource = RoomInfo.LineType.API;
    /**
     * True from a page request until a batch arrives or setLoading(false) is called; getView
     * checks it so the footer does not send the same request twice.
     */
    private boolean loading = false;
    private int itemWidth;
    private int itemHeight;

    /**
     * The list passed in is kept and changed in place by appendRooms and reload, so the caller
     * shares it with the adapter.
     */
    public SectionRoomAdapter(Context context, List<RoomNode> roomList, int type, RoomInfo.LineType roomSource,
                              boolean useCache, int cityTab) {
        this.context = context;
        this.roomList = roomList;
        this.sectionType = type;
        this.useCache = useCache;
        this.roomSource = roomSource;
        this.loader = new RequestQueue();
        this.cityTab = cityTab;

        // Type 42 selects city mode and 17 pop mode; these flags choose the loading path, the
        // enter-from tags and the first-row margin, and they are set only here.
        if (this.sectionType == 42) {
            isCityMode = true;
        } else if (this.sectionType == 17) {
            isPopMode = true;
        } else {
            isCityMode = false;
            isPopMode = false;
        }

        // Must run after context is set, since the item size in pixels is computed from it.
        intImageCache();
    }

	/**
	 * Marks loading and records pageSize before the task is queued, so a footer bound before the
	 * reply sends nothing more and the reply can be measured against the requested count.
	 */
	private void loadRoomsPage(int sectionType, int startIndex, int number, RoomInfo.LineType lineType) {
		loading = true;
		pageSize = number;
		ServerTask task = HttpManager.getInstance().joinRoom(sectionType, startIndex, number, false, lineType, useCache);
		loader.enqueue(task);
	}

    /**
     * Sizes one item at half of the screen's short side minus 15dp, with a 4:3 thumbnail, and
     * builds an image loader for that size with a placeholder drawable.
     */
    private void intImageCache() {
        DebugLog.logInfo("SectionRoomAdapter", "intImageCache");
        itemWidth = (StoragePaths.screenShortSide - CommonUtil.dpToPx(context, 15.0f)) /2;
        // Example: short side 1080 px and 15dp = 45 px give width (1080 - 45) / 2 = 517 and height
        // 517 * 0.75 = 387.75, truncated to 387.
        itemHeight = (int)(itemWidth * 0.75f);
        imageLoader = new ImageLoader(context, itemWidth, itemHeight);
        imageLoader.setLoadingImage(R.drawable.kk_live_room_bg_3);
    }


    /**
     * Changes only the type used by later page requests and by default enter-from tags; the city
     * and pop flags keep their constructor values.
     */
    public final void setSectionType(int type) {
        this.sectionType = type;
    }

    public final void setOnItemClickListener(View.OnClickListener l) {
        itemClickListener = l;
    }

    /**
     * A null argument keeps the loader built in the constructor.
     */
    public final void setImageLoader(SizedImageLoader cache) {
        if (cache != null) {
            this.imageLoader = cache;
        }
    }

    /**
     * A null batch changes nothing. A batch at least pageSize long means more may follow, so the
     * footer stays. A shorter batch, including an empty one, removes the footer. Before any load
     * pageSize is 0, so every batch counts as full. A batch ends the load that asked for it.
     */
    public final void appendRooms(List<RoomNode> roomList) {
        if (roomList != null) {
	        if (roomList.size() >= pageSize){
	        	this.hasMoreData = true;
	        }
	        else{
	        	this.hasMoreData = false;
	        }
	        this.roomList.addAll(roomList);
	        loading = false;
            if (hasMoreData) {
                // Rows hold two rooms each, rounded up, plus the footer: 5 rooms with more to come
                // give ceil(2.5) + 1 = 4 rows, with the footer at row 3.
                itemCount = (int) Math.ceil(this.roomList.size() / 2.0f) + 1;
            } else {
                itemCount = (int) Math.ceil(this.roomList.size() / 2.0f);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clearing it lets the next footer binding send a request again.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final boolean isLoading() {
        return loading;
    }

    /**
     * Empties the shared list and requests the first page of 20. In pop mode the start index is
     * roomList.size(), which is 0 right after the clear. getCount keeps its old value until the
     * batch reaches appendRooms.
     */
    public final void reload() {
        roomList.clear();
        if (isPopMode) {
            loadPopRooms();
        }else {
			loadRoomsPage(sectionType, 0, 20, roomSource);
		}
    }

    /**
     * Pop rooms always use type 17 and a different request than loadRoomsPage. They start at the
     * current list size and ignore roomSource and useCache.
     */
    private void loadPopRooms() {
        loading = true;
        pageSize = 20;
        ServerTask task = HttpManager.getInstance().getLiveRoomList(17, roomList.size(), 20);
        loader.enqueue(task);
    }


    /**
     * After this, bindRoomItem skips thumbnails because imageLoader is null, and setImageLoader
     * can put a loader back.
     */
    public final void releaseResources() {
        DebugLog.logInfo("SectionRoomAdapter", "section destory imagecache");
        if (loader != null) {
            loader.flush();
        }
        if (imageLoader != null) {
            if (imageLoader.getImageCache() != null) {
                imageLoader.getImageCache().clearCache();
            }
            imageLoader = null;
        }
    }



    public final int getCount() {
        return itemCount;
    }

    public final Object getItem(int position) {
        return roomList.get(position);
    }

    public final long getItemId(int id) {
        return id;
    }


    /**
     * Only the last row is the footer, and only while hasMoreData is true; after a short batch
     * every row is a room row.
     */
    public final int getItemViewType(int position) {
        if (position == itemCount - 1 && hasMoreData) {
            return typeLoadMore;
        } else {
            return typeItem;
        }
    }

    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * ListView hands back a convertView of this position's type, since two types are reported. A
     * footer view therefore has null room fields and a room view has null loading fields, and the
     * null checks below rely on that.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // 两行一列的时候适配不同尺寸的手机（屏幕宽）
        if (convertView == null) {

            holder = new ViewHolder();

            switch (this.getItemViewType(position)) {
                case typeItem:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_meshow_list_item_2, parent, false);
                    holder.leftItem = convertView.findViewById(R.id.roomitem2_1);
                    holder.leftName = ((TextView) holder.leftItem.findViewById(R.id.room_name));
                    holder.leftMemCount = ((TextView) holder.leftItem.findViewById(R.id.room_mem_count));
                    holder.leftThumb = (ImageView) holder.leftItem.findViewById(R.id.room_thumb);
                    holder.leftPlayIcon = holder.leftItem.findViewById(R.id.room_play_icon);
                    holder.leftBlackBg = (ImageView) holder.leftItem.findViewById(R.id.room_black_bg);
                    holder.leftLevelIcon = (ImageView) holder.leftItem.findViewById(R.id.room_lv_icon);
                    holder.leftBeautyIcon = (ImageView) holder.leftItem.findViewById(R.id.new_beauty);
                    // This LayoutParams object is set to itemHeight and then reused for the right
                    // thumbnail, so both slots share one instance.
                    ViewGroup.LayoutParams lp = holder.leftThumb.getLayoutParams();
                    lp.height = itemHeight;
                    holder.leftThumb.setLayoutParams(lp);
                    holder.rightItem = convertView.findViewById(R.id.roomitem2_2);
                    holder.rightName = ((TextView) holder.rightItem.findViewById(R.id.room_name));
                    holder.rightMemCount = ((TextView) holder.rightItem.findViewById(R.id.room_mem_count));
                    holder.rightPlayIcon = holder.rightItem.findViewById(R.id.room_play_icon);
                    holder.rightBlackBg = (ImageView) holder.rightItem.findViewById(R.id.room_black_bg);
                    holder.rightThumb = (ImageView) holder.rightItem.findViewById(R.id.room_thumb);
                    holder.rightLevelIcon = (ImageView) holder.rightItem.findViewById(R.id.room_lv_icon);
                    holder.rightBeautyIcon = (ImageView) holder.rightItem.findViewById(R.id.new_beauty2);
                    holder.rightThumb.setLayoutParams(lp);
                    break;
                case typeLoadMore:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, parent, false);
                    holder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.loading_more_progress);
                    holder.loadingInfo = (TextView) convertView.findViewById(R.id.loading_more_info);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 调整偶数间距
        if (holder.leftItem != null && holder.rightItem != null) {
            // Only room rows reach this block. The first row gets an 11dp top margin in city or
            // pop mode and 7dp otherwise; later rows get 3dp, which resets reused views that were
            // once a first row.
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.leftItem.getLayoutParams();
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) holder.rightItem.getLayoutParams();

            if (position == 0) {
                if (leftParams != null && rightParams != null) {
                    if (isPopMode || isCityMode) {
                        leftParams.topMargin = CommonUtil.dpToPx(context, 11.0f);
                        rightParams.topMargin = CommonUtil.dpToPx(context, 11.0f);
                    } else {
                        leftParams.topMargin = CommonUtil.dpToPx(context, 7.0f);
                        rightParams.topMargin = CommonUtil.dpToPx(context, 7.0f);
                    }
                    holder.leftItem.setLayoutParams(leftParams);
                    holder.rightItem.setLayoutParams(rightParams);
                }
            } else {
                if (leftParams != null) {
                    // Skips setting layout params when the left margin is already 3dp.
                    if (leftParams.topMargin != CommonUtil.dpToPx(context, 3.0f)) {
                        leftParams.topMargin = CommonUtil.dpToPx(context, 3.0f);
                        rightParams.topMargin = CommonUtil.dpToPx(context, 3.0f);
                        holder.leftItem.setLayoutParams(leftParams);
                        holder.rightItem.setLayoutParams(rightParams);
                    }
                }
            }
        }

        // Footer views start with the progress and text hidden; the non-pop footer branch shows
        // them again.
        if (holder.loadingProgress != null && holder.loadingInfo != null) {
            holder.loadingProgress.setVisibility(View.GONE);
            holder.loadingInfo.setVisibility(View.GONE);
        }
        // Worked case: an empty first batch meets pageSize 0, so hasMoreData is true and itemCount
        // is 1. Row 0 is then a footer but returns here, hidden and without starting a load.
        if (position > roomList.size() || roomList.size() == 0) {
            return convertView;
        }
        // Binding the footer starts the next page request from the current list size, unless a
        // page is still on its way. In pop mode the progress and info views stay hidden.
        if (this.getItemViewType(position) == typeLoadMore) {
            if (isPopMode) {
                if (!loading) {
                    loadPopRooms();
                }
            } else {
				if (!loading) {
					loadRoomsPage(sectionType, roomList.size(), 20, roomSource);
				}
				holder.loadingProgress.setVisibility(View.VISIBLE);
	        	holder.loadingInfo.setVisibility(View.VISIBLE);
            }
        } else if (position * 2 + 1 == roomList.size()) {
            // The last room row of an odd count, which is above the footer while that shows.
            // INVISIBLE rather than GONE keeps the left item at half width.
            holder.rightItem.setVisibility(View.INVISIBLE);
            // Example: with 5 rooms, row 2 gives 2 * 2 + 1 = 5, so only room index 4 is bound, on
            // the left.
            RoomNode room = roomList.get(position * 2);
            if (isCityMode) {
                // cityTab values other than 0 and 1 leave the room's enter-from value as it was.
                if (cityTab == 0) {
                    room.setEnterFrom("kktv.Home.More.TheCity");
                } else if (cityTab == 1) {
                    room.setEnterFrom("kktv.Find.TheCity");
                }
            } else if (isPopMode) {
                room.setEnterFrom("kktv.Home.More.Pop");
            } else {
                applyEnterFrom(room, sectionType);
            }

            this.bindRoomItem(holder.leftBeautyIcon, holder.leftThumb, holder.leftLevelIcon, holder.leftName, holder.leftPlayIcon,
                    holder.leftBlackBg, holder.leftMemCount, room);
            // The tag carries the room to the shared listener, which receives only the clicked
            // view.
            holder.leftItem.setTag(room);
            if (itemClickListener != null) {
                holder.leftItem.setOnClickListener(itemClickListener);
                // The hidden right slot is made unclickable; setOnClickListener in the full-row
                // branch makes it clickable again when this view is reused.
                holder.rightItem.setClickable(false);
            }
        } else {
            // Restores the right slot, which a reused view may have hidden in the odd-count
            // branch.
            holder.rightItem.setVisibility(View.VISIBLE);
            RoomNode leftRoom = roomList.get(position * 2);
            RoomNode rightRoom = roomList.get(position * 2 + 1);
            if (isCityMode) {
                if (cityTab == 0) {
                    leftRoom.setEnterFrom("kktv.Home.More.TheCity");
                    rightRoom.setEnterFrom("kktv.Home.More.TheCity");
                } else if (cityTab == 1) {
                    leftRoom.setEnterFrom("kktv.Find.TheCity");
                    rightRoom.setEnterFrom("kktv.Find.TheCity");
                }
            } else if (isPopMode) {
                leftRoom.setEnterFrom("kktv.Home.More.Pop");
                rightRoom.setEnterFrom("kktv.Home.More.Pop");
            } else {
                applyEnterFrom(leftRoom, sectionType);
                applyEnterFrom(rightRoom, sectionType);
            }
            this.bindRoomItem(holder.leftBeautyIcon, holder.leftThumb, holder.leftLevelIcon, holder.leftName,
                    holder.leftPlayIcon, holder.leftBlackBg, holder.leftMemCount, leftRoom);
            this.bindRoomItem(holder.rightBeautyIcon, holder.rightThumb, holder.rightLevelIcon, holder.rightName,
                    holder.rightPlayIcon, holder.rightBlackBg, holder.rightMemCount, rightRoom);
            holder.leftItem.setTag(leftRoom);
            holder.rightItem.setTag(rightRoom);
            if (itemClickListener != null) {
                holder.leftItem.setOnClickListener(itemClickListener);
                holder.rightItem.setOnClickListener(itemClickListener);
            }
        }

        return convertView;
    }

    /**
     * Maps a section type to the enter-from tag set on a room. Unlisted types get the number
     * appended, so type 99 gives kktv.Home.More.99. A null room is left alone.
     */
    private static void applyEnterFrom(RoomNode room, int sectionType) {
        String enterFrom;
        switch(sectionType)
        {
            case 16:
                enterFrom = "kktv.Home.More.Rec";
                break;
            case 22:
                enterFrom = "kktv.Home.More.Hot";
                break;
            case 46:
                enterFrom = "kktv.Home.More.Games";
                break;
            case 31:
                enterFrom = "kktv.Home.More.Song";
                break;
            case 281:
                enterFrom = "kktv.Home.More.Cele";
                break;
            case 26:
                enterFrom = "kktv.Home.More.NewStar";
                break;
            case 156:
                enterFrom = "kktv.Home.More.Fun";
                break;
            case 120:
                enterFrom = "kktv.Home.More.Dance";
                break;
            default:
                enterFrom = "kktv.Home.More." + sectionType;
                break;
        }
        if (room != null) {
            room.setEnterFrom(enterFrom);
        }
    }

    /**
     * Fills one room slot. A null room hides its texts and icons but leaves the thumbnail as it
     * was.
     */
    private void bindRoomItem(ImageView beautyIcon, ImageView thumb, ImageView levelIcon,
                              TextView nameText, View playIcon, ImageView blackBg, TextView memCountText, RoomNode room) {
        DebugLog.logInfo("SectionRoomAdapter", "setRoomData->" + room);
        if (room == null) {
            beautyIcon.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.INVISIBLE);
            memCountText.setVisibility(View.INVISIBLE);
            levelIcon.setVisibility(View.INVISIBLE);
            playIcon.setVisibility(View.GONE);
            blackBg.setVisibility(View.INVISIBLE);
        } else {
            // Room icons 3, 6 and 9 each show a badge drawable; any other value removes the badge
            // with GONE.
            switch (room.getRoomIcon()) {
                case 3:{
                    beautyIcon.setVisibility(View.VISIBLE);
                    beautyIcon.setImageResource(R.drawable.kk_new_beauty);
                    break;
                }
                case 6:{
                    beautyIcon.setVisibility(View.VISIBLE);
                    beautyIcon.setImageResource(R.drawable.kk_room_week_star);
                    break;
                }
                case 9: {
                    beautyIcon.setVisibility(View.VISIBLE);
                    beautyIcon.setImageResource(R.drawable.kk_room_home_hd_label);
                    break;
                }
                default:
                    beautyIcon.setVisibility(View.GONE);
                    break;
            }
            nameText.setText(room.getRoomName());
            int memCount = room.getCurMembers();
            memCountText.setBackgroundResource(RoomDialogUtils.getMemberCountBg(memCount));
            memCountText.setText(" " + memCount);
            //隐藏等级
            levelIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            memCountText.setVisibility(View.VISIBLE);
            blackBg.setVisibility(View.VISIBLE);
            // Play state 0 shows the play icon and hides the member count; any other state shows
            // the count and hides the play icon.
            if (room.getPlayState() == 0) {
                memCountText.setVisibility(View.GONE);
            } else {
                playIcon.setVisibility(View.GONE);
            }
            if (imageLoader != null) {
                imageLoader.loadImage(room.getRoomNormalThumb(), thumb);
            }
        }
    }

    /**
     * Holds the child views of one row. A room row fills the left and right fields and a footer
     * row fills only loadingProgress and loadingInfo, leaving the others null.
     */
    final class ViewHolder {
        View leftItem;
        View rightItem;
        TextView leftName;
        TextView rightName;
        ImageView leftLevelIcon;
        ImageView rightLevelIcon;
        ImageView leftBlackBg;
        ImageView rightBlackBg;
        ImageView leftBeautyIcon;
        ImageView rightBeautyIcon;
        ImageView leftThumb;
        ImageView rightThumb;
        View leftPlayIcon;
        View rightPlayIcon;
        TextView leftMemCount;
        TextView rightMemCount;
        ProgressBar loadingProgress;
        TextView loadingInfo;

        ViewHolder() {
        }
    }
}
