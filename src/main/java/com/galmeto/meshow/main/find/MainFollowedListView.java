/*
 * Controls the followed room list on the discover page. It wires a pull-to-refresh
 * ExpandableListView to FollowedListAdapter and the helper listeners, and requests room data with
 * a GameListRequest. It also stores the lists, sizes and flags that the adapter reads. setData
 * replaces both room lists and expands every group. A ScrollPager asks RoomUpdateListener for room
 * ids over ranges of list positions through getRoomIdAt, and the loaded results update online
 * counts. As the image cache's TagChecker, it decides whether a poster bitmap may be recycled by
 * checking the rows now on screen.
 */
package com.galmeto.meshow.main.find;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.util.image.TagChecker;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.mode.GameRoomListData;
import com.galmeto.meshow.game.mode.RecommentRoomNode;
import com.galmeto.meshow.game.request.GameListRequest;
import com.galmeto.meshow.main.PosterCache;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.main.liveroom.ScrollPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现-关注-主播房间列表
 */
public class MainFollowedListView implements TagChecker {
    private final String tag = MainFollowedListView.class.getSimpleName();

    Context context;
    PullToRefresh refreshView;
    ExpandableListView listView;

    /**
     * Followed rooms, shown as group 0; after setData receives none, this list holds a single
     * NoDataRoomNode.
     */
    List<GameRoomNode> gameRooms = new ArrayList<GameRoomNode>();
    /**
     * Recommended rooms, shown as group 1 only when the list is non-empty.
     */
    List<RecommentRoomNode> recommendRooms = new ArrayList<RecommentRoomNode>();

    SizedImageLoader portraitLoader;
    SizedImageLoader posterLoader;

    /**
     * Poster box sizes in pixels, all set in the constructor from the shared cell size.
     */
    int bigWidth = 0;
    int bigHeight = 0;
    int smallWidth = 0;
    int smallHeight = 0;
    int mediumWidth = 0;
    int mediumHeight = 0;
    Bitmap bigDefaultPoster = null;
    Bitmap smallDefaultPoster = null;
    Bitmap mediumDefaultPoster = null;
    private Handler handler = new Handler();
    /**
     * While true, the adapter shows one empty group with a full-screen placeholder.
     */
    boolean loading = false;
    ScrollPager scrollHelper;
    /**
     * Field initializers all run before the constructor body, so itemClickListener and
     * roomUpdateListener, declared further down, are already set when the constructor passes them
     * on.
     */
    View.OnClickListener cateClickListener = new CateClickListener(this);
    BaseExpandableListAdapter adapter = new FollowedListAdapter(this);

    public MainFollowedListView(PullToRefresh mRefreshView, Context ctx) {

        refreshView = mRefreshView;
        listView = (ExpandableListView) refreshView.findViewById(R.id.listView);
        context = ctx;

        bigDefaultPoster = PosterCache.getInstance(context).getPoster11();
        smallDefaultPoster = PosterCache.getInstance(context).getPoster43();
        mediumDefaultPoster = PosterCache.getInstance(context).getPoster169();
        portraitLoader = PosterCache.getInstance(context).getSmallLoader();
        posterLoader = PosterCache.getInstance(context).getLargeLoader();
        bigHeight = PosterCache.getInstance(context).getCellHeight();
        bigWidth = PosterCache.getInstance(context).getCellWidth();
        mediumWidth = bigWidth;
        // Medium is 16:9 and small is 4:3 of the cell width; for example, a width of 480 gives
        // heights of 270 and 360.
        mediumHeight = mediumWidth * 9 / 16;
        smallWidth = bigWidth;
        smallHeight = smallWidth * 3 / 4;

        refreshView.setOnRefreshListener(new FollowedRefreshListener(this));
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnGroupClickListener(new FollowedGroupClickListener(this));
        listView.setOnScrollListener(new FollowedScrollListener(this));
        scrollHelper = new ScrollPager(listView);
        scrollHelper.setCallback(roomUpdateListener);
    }

    static public void reset() {

    }

    /**
     * Copies both lists out of result and then empties result's own lists; result's recommended
     * list must not be null. notifyDataSetChanged runs before the loop so getGroupCount sees the
     * new recommendations. Each group is then expanded so that its children appear.
     */
    synchronized void setData(final GameRoomListData result) {
        gameRooms.clear();
        List<GameRoomNode> gameRoomNodes = result.getRoomList();
        if (gameRoomNodes != null && gameRoomNodes.size() > 0) {
            gameRooms.addAll(result.getRoomList());
        } else {
            // The placeholder keeps one child in group 0, so the adapter can show the no-data row.
            gameRooms.add(new NoDataRoomNode());
        }
        recommendRooms.clear();
        recommendRooms.addAll(result.getRecommendRooms());

        if (gameRoomNodes != null) {
            gameRoomNodes.clear();
        }
        result.getRecommendRooms().clear();

        adapter.notifyDataSetChanged();

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Formats the current time as HH:mm for the last-update string, then ends the refresh state of
     * the pull-to-refresh view.
     */
    void finishRefresh() {
        String time = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
        PullToRefresh refresh = refreshView;
        context.getString(R.string.last_update, time);
        refresh.finishRefresh();
    }

    /**
     * Followed rooms come first and recommended rooms after, matching list order; the no-data
     * placeholder is included when it is present.
     */
    ArrayList<GameRoomNode> getAllRooms() {
        ArrayList<GameRoomNode> list = new ArrayList<GameRoomNode>();
        list.addAll(gameRooms);
        list.addAll(recommendRooms);
        return list;
    }

    private ScrollPager.PageCallback roomUpdateListener = new RoomUpdateListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    View.OnClickListener roomClickListener = new FollowedRoomClickListener(this);
    View.OnClickListener cardClickListener = new CardClickListener(this);

    /**
     * Maps a flat list position to a room id, assuming both groups are expanded. Position 0 is the
     * first header, 1..n are the n followed rooms, n+1 is the second header, and n+2 onward are
     * the recommended rooms. For example, with 3 followed rooms, position 2 is followed child 1
     * and position 5 is recommended child 0 (5 - 3 - 2). Headers and positions past the end give
     * 0.
     */
    public final long getRoomIdAt(int position) {
        if (position == 0 || position == gameRooms.size() + 1 || adapter == null) {
            return 0;
        }
        GameRoomNode room;
        if (position <= gameRooms.size()) {
            room = (GameRoomNode) adapter.getChild(0, position - 1);
            if (room != null) {
                return room.getRoomId();
            }
        } else {
            room = (GameRoomNode) adapter.getChild(1, position - gameRooms.size()
                    - 2);
            if (room != null) {
                return room.getRoomId();
            }
        }
        return 0;
    }

    final class ChildHolder {
        LinearLayout layoutMain;
        ImageView poster;
        TextView title;
        CircleImageView avatar;
        TextView nickname;
        TextView personNum;
        TextView tag;
        TextView location;
        RelativeLayout posterLayout;
        LinearLayout cataLayout;
        LinearLayout cataPool;
        TextView noData;
    }

    final class GroupHolder {
        TextView groupName;
        TextView noDataView;
    }

    /**
     * Marker node used as the single child of group 0 when there are no followed rooms; the
     * adapter detects it by type.
     */
    class NoDataRoomNode extends GameRoomNode {
        private NoDataRoomNode() {
        }
    }

    /**
     * Called by the image cache. A poster may be recycled unless a row now on screen shows a
     * poster tagged with that URL. A null URL is always recyclable, and rows without a poster
     * view, such as headers, are skipped.
     */
    @Override
    public final boolean canRecycleBitmap(String imageUrl) {
        if (imageUrl == null) {
            return true;
        }

        if (listView != null) {
            int ccount = listView.getChildCount();
            for (int i = 0; i < ccount; i++) {
                ImageView iv = (ImageView) listView.getChildAt(i)
                        .findViewById(R.id.main_poster);
                if (iv == null) {
                    continue;
                }
                String tag = (String) iv.getTag();
                if (tag == null) {
                    continue;
                }
                if (tag.equals(imageUrl)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void loadRooms() {
        // Connection type 0 is treated as offline: a toast is shown and no request is made.
        if (CommonUtil.getConnectionType(context) == 0) {
            CommonUtil.showToastResId(context, R.string.kk_error_no_network);
        } else {
            // The request runs through the shared TaskManager and reports back to a
            // FollowedListDataCallback bound to this view.
            TaskManager.getInstance().addTask(
                    new GameListRequest(new FollowedListDataCallback(this)));
        }
    }
}
