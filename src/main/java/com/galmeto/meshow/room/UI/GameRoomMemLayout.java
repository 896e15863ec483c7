/*
 * Shows a room's member list as a scrolling panel, fetching members in ranges and keeping the row
 * count in step with live join and leave events. The event methods setPosition, setSize,
 * showUserMenu, showUserMenuAt and showUserList update a shared member list and counts under one
 * lock, work out how many rows to show, and post a refresh message. RefreshHandler then copies
 * that state into MemberListAdapter, which binds the rows and, when it binds the load-more row,
 * asks the RoomPlayer for the next range of up to ten members. refreshPanel must run before the
 * other paths, since it finds the views and creates the adapter, the member list and the handler
 * they use. setOffset sends the first request and sets loading, which makes the live-event methods
 * ignore input until showUserList delivers a result.
 */
package com.galmeto.meshow.room.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.CategoryItem;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.UI.base.RoomPanel;
import com.galmeto.meshow.room.mic.MicManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Counting model used throughout: totalMemberCount includes guests, so totalMemberCount minus
 * guestCount is the number of listable members, and itemCount is the number of list rows, which
 * can be one more than the members held when a load-more or guest-footer row follows them.
 */
public class GameRoomMemLayout extends RelativeLayout implements RoomPanel {

    /**
     * Attached to every row's location text in getView; that view's tag is set to the location's
     * sort value when a location is shown.
     */
    private View.OnClickListener clickListener;
    /**
     * Receives every range request through setSocketUrl: the first one from setOffset and the
     * later load-more ones from the adapter.
     */
    private RoomPlayer memberRequester;

    private ListView memberList;
    private ProgressBar loadingBar;
    /**
     * Members fetched so far, in display order; null until refreshPanel creates it, so the event
     * methods and onDone need refreshPanel to have run first.
     */
    private ArrayList<RoomMember> members;

    /**
     * Created in refreshPanel and kept across later calls; it holds its own copy of the list,
     * refreshed only through RefreshHandler.
     */
    MemberListAdapter adapter;
    private UrlImageLoader imageLoader;
    private Context context;
    private int spareFlag = 0;

    private int spareCount = 0;

    /**
     * Guest count from the latest event; passed to the adapter as its loadedCount argument.
     */
    private int guestCount;
    private int totalMemberCount;
    /**
     * Row count handed to the adapter as its getCount value on the next refresh.
     */
    private int itemCount;
    /**
     * Set by the adapter when it sends a load-more request and cleared by showUserList and onDone,
     * so one request is in flight at a time.
     */
    private boolean loadingMore;
    /**
     * One monitor shared by the layout, its adapter and RefreshHandler, so counts and the member
     * list are always read and written together.
     */
    final Object lock;
    /**
     * Set by setRoomId and compared with member user ids to decide whether row 0 shows the rank
     * badge.
     */
    private long focusUserId;

    /**
     * True from setOffset's request until showUserList runs; while set, setPosition, setSize,
     * showUserMenu and showUserMenuAt return at once.
     */
    public boolean loading;

    public GameRoomMemLayout(Context context) {
        super(context);
        this.context = context;
        lock = new Object();
    }

    public GameRoomMemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        lock = new Object();
    }

    public GameRoomMemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        lock = new Object();
    }

    @Override
    public final void onDone() {
        // Resets all counts and the fetched list under the lock but posts no refresh, so the rows
        // on screen are not rebuilt here.
        synchronized (lock) {
            DebugLog.logVerbose("RoomMemLayout", "==>onActivityResume");
            this.guestCount = 0;
            this.totalMemberCount = 0;
            this.members.clear();
            this.itemCount = 0;
            this.loadingMore = false;
            if (adapter != null) {
                // Zeroes the adapter's counts, so getCount reports 0 from now on; the adapter's
                // own member copy is left as it was.
                this.adapter.onDone();
            }
        }
    }

    @Override
    public final void setPosition(int totalCount, int guests) {
        // Ignored during the initial fetch; showUserList will supply fresh totals when it arrives.
        if (!loading) {
            synchronized (lock) {
                this.totalMemberCount = totalCount;
                this.guestCount = guests;
                int gettedMemberCount = members.size();
                DebugLog.logDebug("RoomMemLayout", ">>>onGuestIn:nowMemSize = " + gettedMemberCount + "  "
                        + guestCount + "/" + totalMemberCount);
                // one extra row for the load-more or guest footer
                if (gettedMemberCount < totalMemberCount - guestCount) {
                    itemCount = gettedMemberCount + 1;
                } else if (gettedMemberCount == totalMemberCount - guestCount) {
                    DebugLog.logVerbose("RoomMemLayout", "all members is loaded:" + gettedMemberCount);
                    // Example: total 20 with 5 guests leaves 15 listable; holding 10 gives 11 rows
                    // with row 10 as load-more, holding all 15 gives 16 rows with row 15 as the
                    // guest footer, and with 0 guests and 20 held the list ends at 20 rows.
                    if (guestCount > 0)
                        itemCount = gettedMemberCount + 1;
                    else
                        itemCount = gettedMemberCount;
                } else {
                    // Holding more than the counts allow leaves itemCount at its previous value
                    // here, unlike showUserMenu and showUserMenuAt, which raise totalMemberCount
                    // to match.
                    DebugLog.logError("RoomMemLayout", "!!!onGuestIn, gettedMemberCount=" + gettedMemberCount
                            + " > totalMemberCount=" + (totalMemberCount - guestCount));
                }
                DebugLog.logVerbose("RoomMemLayout", "onGuestIn,set mTempItemCount = " + itemCount);
                // One queued refresh is enough: the handler reads the fields when it dispatches,
                // so it picks up every change made before it runs.
                if (!handler.hasMessages(RefreshHandler.MSG_REFRESH_LIST)) {
                    handler.obtainMessage(RefreshHandler.MSG_REFRESH_LIST).sendToTarget();
                } else {
                    DebugLog.logError("RoomMemLayout", "mHandler hasMessages:MSG_REFRESH_LIST");
                }
            }
        }
    }

    @Override
    public final void setRoomId(long roomId) {
        // Whatever id is passed is stored as focusUserId and only matters for the rank badge on
        // row 0.
        this.focusUserId = roomId;
    }

    @Override
    public final void setFlywayListener(NameClickListener flywayListener) {
    }

    @Override
    public final void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void setRoomListener(RoomPlayer room) {
        this.memberRequester = room;
    }

    @Override
    public final void setCallback(PanelCallback callback) {
    }

    @Override
    public final void showUserMenu(RoomMember user, int totalCount, int guests) {

        // Handles a member leaving; a null user or an event during the initial fetch is ignored.
        if (user == null || loading)
            return;
        synchronized (lock) {
            DebugLog.logDebug("RoomMemLayout", ">>>onUserOut:" + user.getNickname() + " "
                    + guests + "/" + totalCount);
            this.totalMemberCount = totalCount;
            this.guestCount = guests;
            // For a user not in the list, the new totals are already stored but itemCount is kept
            // and no refresh is posted.
            if (!members.contains(user)) {
                DebugLog.logError("RoomMemLayout", "the user out is out of list->" + user.getNickname());
                return;
            }
            // Removal, like contains, matches by RoomMember.equals.
            members.remove(user);
            int gettedMemberCount = members.size();

            if (gettedMemberCount < totalMemberCount - guestCount) {
                itemCount = gettedMemberCount + 1;
            } else if (gettedMemberCount == totalMemberCount - guestCount) {
                DebugLog.logVerbose("RoomMemLayout", "all members is loaded:" + gettedMemberCount);
                if (guestCount > 0)
                    itemCount = gettedMemberCount + 1;
                else
                    itemCount = gettedMemberCount;
            } else {
                DebugLog.logError("RoomMemLayout", "!!!onUserOut, gettedMemberCount=" + gettedMemberCount
                        + " > totalMemberCount=" + (totalMemberCount - guestCount));
                // Example: 16 held with total 20 and 5 guests gives 16 > 15, so totalMemberCount
                // becomes 21; in the adapter 21 - 5 = 16 is not greater than 16, so row 16 becomes
                // the guest footer rather than a load-more row.
                itemCount = gettedMemberCount + 1;
                this.totalMemberCount = gettedMemberCount + guestCount;
            }

            // Drops the selection when the selected member leaves, so its highlight cannot move
            // onto another member.
            if (user.equals(adapter.selectedMember))
                adapter.selectedMember = null;

            DebugLog.logVerbose("RoomMemLayout", "onUserOut,set mTempItemCount = " + itemCount);
            if (!handler.hasMessages(RefreshHandler.MSG_REFRESH_LIST)) {
                handler.obtainMessage(RefreshHandler.MSG_REFRESH_LIST).sendToTarget();
            } else {
                DebugLog.logError("RoomMemLayout", "mHandler hasMessages:MSG_REFRESH_LIST");
            }
        }
    }

    @Override
    public final void showUserMenuAt(RoomMember user, int index, int totalCount, int guests) {

        // Handles a member joining at a given index; skipped during the initial fetch.
        if (loading) {
            return;
        }
        synchronized (lock) {

            DebugLog.logDebug("RoomMemLayout", ">>>onUserIn->" + index + ":" + user.getNickname()
                    + " " + guests + "/" + totalCount);
            int lastGettedMemberCount = members.size();
            this.totalMemberCount = totalCount;
            this.guestCount = guests;
            DebugLog.logInfo("RoomMemLayout", "curMemSize=" + lastGettedMemberCount
                    + ",mTempItemCount=" + itemCount);

            // index may equal the list size, which appends; with 8 held, 0 to 8 are accepted and 9
            // is rejected with the totals stored and no refresh posted.
            if (index < 0 || index > lastGettedMemberCount) {
                DebugLog.logError("RoomMemLayout", "onUserIn : mMembers= "
                        + lastGettedMemberCount + " but userIn at idx:" + index);
                return;
            }

            // A user already in the list keeps its old position, but counts are still recomputed
            // and a refresh is posted.
            if (!members.contains(user)) {
                members.add(index, user);
            } else {
                DebugLog.logError("RoomMemLayout", "onUserIn but mTempMembers has contains:" + user);
            }

            lastGettedMemberCount = members.size();
            DebugLog.logInfo("RoomMemLayout", "after addUser,memSize=" + lastGettedMemberCount + "  "
                    + guestCount + "/" + totalMemberCount);
            if (lastGettedMemberCount < totalMemberCount - guestCount) {
                itemCount = lastGettedMemberCount + 1;
            } else if (lastGettedMemberCount == totalMemberCount - guestCount) {
                DebugLog.logVerbose("RoomMemLayout", "all members is loaded:" + lastGettedMemberCount);
                if (guestCount > 0)
                    itemCount = lastGettedMemberCount + 1;
                else
                    itemCount = lastGettedMemberCount;
            } else {
                DebugLog.logError("RoomMemLayout", "!!!onUserIn, gettedMemberCount=" + lastGettedMemberCount
                        + " > totalMemberCount=" + (totalMemberCount - guestCount));
                itemCount = lastGettedMemberCount + 1;
                // Same clamp as in showUserMenu: totalMemberCount is raised so the held members
                // count as all listable ones.
                this.totalMemberCount = lastGettedMemberCount + guestCount;
            }

            DebugLog.logVerbose("RoomMemLayout", "onUserIn,set mTempItemCount = " + itemCount);
            if (!handler.hasMessages(RefreshHandler.MSG_REFRESH_LIST)) {
                handler.obtainMessage(RefreshHandler.MSG_REFRESH_LIST).sendToTarget();
            } else {
                DebugLog.logError("RoomMemLayout", "mHandler hasMessages:MSG_REFRESH_LIST");
            }
        }

    }

    /**
     * Receives the result of a range request, either the first fetch or a load-more, and appends
     * it.
     */
    @Override
    public final void showUserList(ArrayList<RoomMember> user, int totalCount,
                                   int guests) {
        synchronized (lock) {
            // The loading bar is hidden through the handler so the view change runs on the
            // handler's thread.
            Message hide = handler.obtainMessage(RefreshHandler.MSG_HIDE_LOADING);
            handler.sendMessage(hide);
            // Clearing loading re-enables the live-event methods from this point.
            loading = false;
            if (user != null)
                DebugLog.logDebug("RoomMemLayout", ">>>addMembers:" + user.size() + "  " + guests
                        + "/" + totalCount);
            if (user == null || user.size() == 0) {
                DebugLog.logError("RoomMemLayout", "nima,no mems data");
                // An empty result with unchanged totals changes nothing shown, so only loadingMore
                // is cleared and no refresh is posted; the next bind of the load-more row can then
                // ask again.
                if (this.totalMemberCount == totalCount && guestCount == guests) {
                    loadingMore = false;
                    return;
                }
            }
            this.totalMemberCount = totalCount;
            this.guestCount = guests;

            if (user != null && user.size() > 0) {

                DebugLog.logInfo("RoomMemLayout", "begin add member:" + members.size()
                        + " + " + user.size());

                // Iterates over a copy, so changes to the caller's list during the loop cannot
                // disturb it.
                for (RoomMember member : new ArrayList<>(user)) {
                    // Members already held, by equals, are skipped, so overlapping ranges never
                    // add a row twice.
                    if (!members.contains(member)) {
                        members.add(member);
                    } else {
                        DebugLog.logError("RoomMemLayout", "addMembers,but duplicate RoomMember:" + member);
                    }
                }
            }

            int gettedMemberCount = members.size();

            DebugLog.logInfo("RoomMemLayout", "after memberAdded:" + gettedMemberCount + "  " + guestCount
                    + "/" + totalMemberCount);

            // Example: total 50 with 5 guests and 20 held after this batch gives 20 < 45, so 21
            // rows with row 20 as load-more.
            if (gettedMemberCount < totalMemberCount - guestCount) {
                itemCount = gettedMemberCount + 1;
            } else if (gettedMemberCount == totalMemberCount - guestCount) {
                DebugLog.logVerbose("RoomMemLayout", "all members is loaded:" + gettedMemberCount);
                if (guestCount > 0)
                    itemCount = gettedMemberCount + 1;
                else
                    itemCount = gettedMemberCount;
            } else {
                DebugLog.logError("RoomMemLayout", "!!!addMembers, gettedMemberCount=" + gettedMemberCount
                        + " > totalMemberCount=" + (totalMemberCount - guestCount));
            }

            DebugLog.logVerbose("RoomMemLayout", "addMembers,set mTempItemCount = " + itemCount);
            // Cleared only after the new members are in place, so the load-more row bound by the
            // coming refresh asks for the range after them.
            loadingMore = false;
            if (!handler.hasMessages(RefreshHandler.MSG_REFRESH_LIST)) {
                handler.obtainMessage(RefreshHandler.MSG_REFRESH_LIST).sendToTarget();
            } else {
                DebugLog.logError("RoomMemLayout", "mHandler hasMessages:MSG_REFRESH_LIST");
            }
        }
    }

    @Override
    public final void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    ItemSelectListener listener;

    /**
     * Applies queued state to the views on the thread whose Looper the handler was created on,
     * which is the thread that called refreshPanel. It holds the layout weakly so queued messages
     * never keep it alive; messages that arrive after the layout is collected are dropped. It
     * overrides dispatchMessage, so every message goes through this switch.
     */
    final static class RefreshHandler extends Handler {
        private WeakReference<GameRoomMemLayout> layoutRef;

        public RefreshHandler(GameRoomMemLayout layout) {
            layoutRef = new WeakReference<GameRoomMemLayout>(layout);
        }

        @Override
        public final void dispatchMessage(Message msg) {
            GameRoomMemLayout layout = layoutRef.get();
            if (layout != null) {
                switch (msg.what) {
                    case MSG_REFRESH_LIST:
                        DebugLog.logDebug("RoomMemLayout", "MSG_REFRESH_LIST----刷新观众列表");
                        // Copying under the lock gives the adapter counts and a list taken at the
                        // same moment, even if event methods run on other threads.
                        synchronized (layout.lock) {
                            layout.adapter.updateMembers(layout.totalMemberCount, layout.guestCount,
                                    layout.itemCount, layout.members);
                        }
                        break;
                    case MSG_HIDE_LOADING:
                        layout.loadingBar.setVisibility(View.INVISIBLE);
                        break;
                    case MSG_SHOW_LOADING:
                        layout.loadingBar.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        static final int MSG_REFRESH_LIST = 1;
        static final int MSG_HIDE_LOADING = 1800;
        static final int MSG_SHOW_LOADING = 1798;
    }

    /**
     * Created in refreshPanel; every method that posts messages needs that to have run.
     */
    RefreshHandler handler;

    @Override
    public final View getPanelView() {
        return this;
    }

    /**
     * Binds the member rows from its own copy of the list and counts, which only updateMembers
     * replaces, so rows bound between refreshes always agree with getCount. It uses the enclosing
     * layout's lock and reads its loadingMore, memberRequester and focusUserId.
     */
    final class MemberListAdapter extends BaseAdapter implements DoneCallback {

        final GameRoomMemLayout outer = GameRoomMemLayout.this;

        private final String logTag = "RoomMemLayout";

        private ListView listView;

        /**
         * The adapter's private copy; edits to the layout's list show only after the next refresh.
         */
        ArrayList<RoomMember> members;

        /**
         * count is the row total; loadedCount holds the guest count passed in by RefreshHandler;
         * totalCount is the total including guests.
         */
        private int count;
        private int loadedCount;
        private int totalCount;

        private Context context;

        /**
         * Holds the looked-up child views of one inflated row; stored as the row's tag so recycled
         * rows skip the lookups.
         */
        final class ViewHolder {
            View contentView;
            View tag5View;
            View footerView;
            TextView footerText;
            View loadMoreView;
            TextView titleText;

            ViewGroup leftGroup;
            ViewGroup rightGroup;
            ImageView avatarView;
            ImageView rankBadge;
            ImageView vipImage;
            ImageView honorIcon;
            TextView nameText;
            TextView idText;
            ImageView levelImage;
            TextView locationText;
            ImageView genderImage;
            View adminView;
            View kickView;
            View tag3View;
            View tag4View;
            TextView actionText;
            TextView muteText;
            ImageView optionIcon;
            ImageView roleIcon;
            TextView prettyNumText;
            View selectedMark;
        }

        /**
         * Registers the item click listener on the ListView and creates the image loader for 40 dp
         * avatars, storing it in the enclosing layout's imageLoader field that getView uses.
         */
        MemberListAdapter(ListView listView, Context context) {
            this.context = context;
            this.listView = listView;
            members = new ArrayList<RoomMember>();
            this.listView.setOnItemClickListener(new MemberItemClickListener(this, GameRoomMemLayout.this));
            imageLoader = new ImageLoader(this.context, (int) (40 * StoragePaths.density));
        }

        /**
         * Throws IndexOutOfBoundsException for a position past the held members, such as the
         * load-more or footer row.
         */
        public final RoomMember getMember(int position) {
            RoomMember result;
            synchronized (lock) {
                result = members.get(position);
            }
            return result;
        }

        /**
         * A row is highlighted only when its member equals selectedMember and its position equals
         * selectedPosition; the initial -1 matches no row.
         */
        RoomMember selectedMember;
        int selectedPosition = -1;

        @Override
        public final void onDone() {
            synchronized (lock) {
                count = 0;
                loadedCount = 0;
                totalCount = 0;
            }
        }

        /**
         * Called only from RefreshHandler; replaces the copy with the layout's list and counts,
         * then notifies the ListView so it rebinds with them.
         */
        public final void updateMembers(int totalCount, int loadedCount, int itemCount, ArrayList<RoomMember> members) {
            synchronized (lock) {
                DebugLog.logDebug("RoomMemLayout", ">>>>>notifyViewersDataSetChanged:" + loadedCount + "/" + totalCount
                        + "  itemCount=" + itemCount + " memSize:" + members.size());
                this.totalCount = totalCount;
                this.loadedCount = loadedCount;
                this.count = itemCount;
                this.members.clear();
                this.members.addAll(members);
                super.notifyDataSetChanged();
            }
        }

        /**
         * Reads the size without the lock; setOffset uses it only to decide whether to show the
         * loading bar.
         */
        public final int getMemberCount() {
            return members.size();
        }

        /**
         * Called by refreshPanel when an adapter already exists; resets counts, the copy and the
         * selection together.
         */
        public final void clearMembers() {
            synchronized (lock) {
                count = 0;
                if (members != null)
                    members.clear();
                loadedCount = 0;
                totalCount = 0;
                selectedMember = null;
            }
        }

        /**
         * Returns the itemCount from the last update, which can be one more than the members held.
         */
        @Override
        public final int getCount() {
            int result;
            synchronized (lock) {
                result = count;
            }
            return result;
        }

        @Override
        public final Object getItem(int position) {
            return getMember(position);
        }

        @Override
        public final long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Parsed once per adapter instead of once per bound row.
         */
        private final int grayColor = Color.parseColor("#A4A4A4");
        private final int orangeColor = Color.parseColor("#FF9001");
        private final int redColor = Color.RED;
        private final int darkColor = Color.parseColor("#130f30");

        /**
         * One layout serves three row kinds, the member content, the load-more row and the guest
         * footer, chosen by toggling visibility, so each branch must set all three. The whole bind
         * runs under the lock so the counts and list cannot change halfway through.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View result;
            ViewHolder holder;
            synchronized (lock) {

                DebugLog.logDebug(logTag, "[memAdapter] getView->" + position);

                if (convertView == null) {

                    DebugLog.logVerbose("RoomMemLayout", "[memAdapter] " + position + "->convertView null");

                    holder = new ViewHolder();

                    // Inflated against the parent without attaching, so the ListView gets correct
                    // layout params and adds the row itself.
                    result = LayoutInflater.from(context).inflate(
                            ResourceIds.LayoutIds.member_list_item, parent, false);

                    holder.contentView = result.findViewById(ResourceIds.ViewIds.member_content);
                    holder.loadMoreView = result.findViewById(ResourceIds.ViewIds.load_more_view);
                    holder.footerView = result.findViewById(ResourceIds.ViewIds.footer_view);
                    holder.footerText = (TextView) holder.footerView.findViewById(ResourceIds.ViewIds.footer_text);
                    holder.leftGroup = (ViewGroup) holder.contentView
                            .findViewById(ResourceIds.ViewIds.left_group);
                    holder.rightGroup = (ViewGroup) holder.contentView
                            .findViewById(ResourceIds.ViewIds.right_group);
                    holder.titleText = (TextView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.title_text);

                    holder.avatarView = (ImageView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.avatar);
                    holder.rankBadge = (ImageView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.rank_badge);
                    holder.vipImage = (ImageView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.vip_image);
                    holder.nameText = (TextView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.name_text);
                    holder.idText = (TextView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.id_text);
                    holder.levelImage = (ImageView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.level_image);
                    holder.locationText = (TextView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.location_text);
                    holder.genderImage = (ImageView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.gender_image);

                    holder.adminView = holder.contentView.findViewById(ResourceIds.ViewIds.admin_button);
                    holder.kickView = holder.contentView.findViewById(ResourceIds.ViewIds.kick_button);

                    holder.actionText = (TextView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.action_text);
                    holder.muteText = (TextView) holder.contentView
                            .findViewById(ResourceIds.ViewIds.mute_text);

                    holder.tag3View = holder.contentView.findViewById(ResourceIds.ViewIds.option_three);
                    holder.tag4View = holder.contentView.findViewById(ResourceIds.ViewIds.option_four);
                    holder.tag5View = holder.contentView.findViewById(ResourceIds.ViewIds.option_five);
                    holder.selectedMark = holder.contentView.findViewById(ResourceIds.ViewIds.selected_mark);
                    holder.roleIcon = (ImageView) holder.contentView.findViewById(ResourceIds.ViewIds.role_icon);
                    holder.honorIcon = (ImageView) holder.contentView.findViewById(ResourceIds.ViewIds.honor_icon);
                    holder.prettyNumText = (TextView) holder.contentView.findViewById(ResourceIds.ViewIds.pretty_num_text);
                    holder.optionIcon = (ImageView) holder.contentView.findViewById(ResourceIds.ViewIds.option_icon);

                    // Each button gets a fixed code as its plain tag, while the row position goes
                    // under the tag_position key on each bind; all of them share
                    // itemClickListener.
                    holder.adminView.setTag(1);
                    holder.kickView.setTag(2);
                    holder.actionText.setTag(6);
                    holder.tag3View.setTag(3);
                    holder.tag4View.setTag(4);
                    holder.tag5View.setTag(5);
                    holder.muteText.setTag(8);

                    holder.adminView.setOnClickListener(this.itemClickListener);
                    holder.kickView.setOnClickListener(this.itemClickListener);
                    holder.tag3View.setOnClickListener(this.itemClickListener);
                    holder.tag4View.setOnClickListener(this.itemClickListener);
                    holder.muteText.setOnClickListener(this.itemClickListener);
                    holder.tag5View.setOnClickListener(this.itemClickListener);

                    holder.locationText.setOnClickListener(clickListener);

                    result.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    result = convertView;
                }

                // The title shows only on row 0, so recycled rows must hide it again.
                if (position == 0) {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setText(context.getString(
                            ResourceIds.StringIds.member_count_title, totalCount));
                } else
                    holder.titleText.setVisibility(View.GONE);

                // Subtracting the guest count held in loadedCount gives the listable count; e.g.
                // total 50 with 5 guests and 20 held makes 45 > 20, so row 20 is the load-more
                // row.
                int totalMemberCount = this.totalCount - loadedCount;
                int gettedMemberSize = members.size();
                DebugLog.logVerbose(logTag, "[memAdapter] gettedMemberSize=" + gettedMemberSize
                        + " " + loadedCount + "/" + totalCount);
                if (totalMemberCount > gettedMemberSize && position == gettedMemberSize) {
                    // Last item, load more
                    holder.contentView.setVisibility(View.GONE);
                    holder.loadMoreView.setVisibility(View.VISIBLE);
                    holder.footerView.setVisibility(View.GONE);

                    DebugLog.logVerbose(logTag, "[adapter getview] LoadMoreView   loading?==>  "
                            + loadingMore);
                    // Rebinding the same load-more row, by scrolling or a refresh, sends nothing
                    // more until showUserList clears loadingMore.
                    if (!loadingMore) {
                        loadingMore = true;
                        // Asks for at most 10 members: with 45 listable and 40 held, loadCount is
                        // 5 and the range runs from 40 to 45; with 20 held it is 10 and the range
                        // runs from 20 to 30.
                        int loadCount = totalMemberCount > gettedMemberSize ? (totalMemberCount
                                - gettedMemberSize > 10 ? 10 : totalMemberCount - gettedMemberSize)
                                : 0;
                        if (loadCount > 0) {
                            DebugLog.logVerbose(logTag, "[adapter getview] add loadMore task:"
                                    + gettedMemberSize + "->" + (gettedMemberSize + loadCount));
                            String socketUrl = SocketMessages.buildRangeMessage(gettedMemberSize,
                                    gettedMemberSize + loadCount);
                            memberRequester.setSocketUrl(socketUrl);
                        } else {
                            DebugLog.logError(logTag, "[adapter getview] TYPE_LOADMORE but totalMemberCount = "
                                    + totalMemberCount + ",gettedCount = " + gettedMemberSize);
                        }
                    } else {
                        DebugLog.logVerbose(logTag, "mLoadingMore is true...");
                    }
                } else if (position == gettedMemberSize) {
                    holder.contentView.setVisibility(View.GONE);
                    holder.loadMoreView.setVisibility(View.GONE);
                    holder.footerView.setVisibility(View.VISIBLE);
                    holder.footerText.setText(this.context.getString(ResourceIds.StringIds.guest_count_text, "" + this.loadedCount));
                } else {
                    if (position == -1) {
                        holder.muteText.setVisibility(View.VISIBLE);
                        holder.rightGroup.setVisibility(View.GONE);
                    } else {
                        holder.muteText.setVisibility(View.GONE);
                        holder.rightGroup.setVisibility(View.VISIBLE);
                    }
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.loadMoreView.setVisibility(View.GONE);
                    holder.footerView.setVisibility(View.GONE);
                    // Positions are refreshed on every bind because recycled rows keep the tags of
                    // the row they last showed.
                    holder.adminView.setTag(ResourceIds.StringIds.tag_position, position);
                    holder.kickView.setTag(ResourceIds.StringIds.tag_position, position);
                    holder.actionText.setTag(ResourceIds.StringIds.tag_position, position);
                    holder.tag3View.setTag(ResourceIds.StringIds.tag_position, position);
                    holder.tag4View.setTag(ResourceIds.StringIds.tag_position, position);
                    holder.tag5View.setTag(ResourceIds.StringIds.tag_position, position);
                    holder.muteText.setTag(ResourceIds.StringIds.tag_position, position);

                    RoomMember aMem = null;
                    // Guards rows past the held members; those keep the content visible but bind
                    // no member data.
                    if (position >= 0 && position < members.size()) {
                        aMem = members.get(position);
                    }

                    if (aMem != null) {

                        DebugLog.logVerbose("RoomMemLayout", "node==>" + aMem);

                        if (holder.optionIcon != null)
                            holder.optionIcon.setTag(position);

                        // Shows the normal option icon for unselected members; the selected look
                        // needs the position to match too.
                        if (!aMem.equals(selectedMember)) {
                            holder.optionIcon
                                    .setImageResource(ResourceIds.DrawableIds.option_normal);
                            holder.selectedMark.setVisibility(View.GONE);
                        } else {
                            if (selectedPosition == position) {
                                holder.optionIcon
                                        .setImageResource(ResourceIds.DrawableIds.option_selected);
                                holder.selectedMark.setVisibility(View.VISIBLE);
                            }
                        }

                        // Mute state is looked up per user id in AppState on each bind, so it
                        // reflects changes at the next rebind.
                        if (AppState.getInstance().isMuted(aMem.getUserId())) {
                            holder.muteText.setText(context.getString(ResourceIds.StringIds.muted_text));
                            holder.muteText.setCompoundDrawablesWithIntrinsicBounds(0,
                                    ResourceIds.DrawableIds.muted_icon, 0, 0);
                        } else {
                            holder.muteText.setText(context.getString(ResourceIds.StringIds.unmuted_text));
                            holder.muteText.setCompoundDrawablesWithIntrinsicBounds(0,
                                    ResourceIds.DrawableIds.unmuted_icon, 0, 0);
                        }

                        holder.idText.setText(aMem.getNickname());

                        // ID line: mystery members show a masked id in gray, members with a
                        // positive lucky id show it coloured by type with an icon, and the rest
                        // show their plain user id in gray.
                        int color = grayColor;
                        DebugLog.logVerbose("RoomMemLayout", "prettyNum==>" + aMem.getLuckyId());
                        if (aMem.isMystery()) {
                            holder.prettyNumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            holder.prettyNumText.setText("ID:********");
                            holder.prettyNumText.setTextColor(grayColor);
                        } else if (aMem.getLuckyId() > 0) {
                            holder.prettyNumText.setText(" " + aMem.getLuckyId());
                            int iconId = 0;
                            // Types 1, 3 and 4 share the orange icon; type 2 is red with a variant
                            // picked by getLuckyNewIdType; 40 to 45 share the special icon; any
                            // other type keeps gray text and, with iconId 0, no icon.
                            switch (aMem.getLuckyIdType()) {
                                case 1:
                                case 3:
                                case 4:
                                    color = orangeColor;
                                    iconId = ResourceIds.DrawableIds.pretty_icon_orange;
                                    break;
                                case 2:
                                    color = redColor;
                                    if (aMem.getLuckyNewIdType() == 1) {
                                        iconId = ResourceIds.DrawableIds.pretty_icon_red_top;
                                    } else {
                                        iconId = ResourceIds.DrawableIds.pretty_icon_red;
                                    }
                                    break;
                                case 40:
                                case 41:
                                case 42:
                                case 43:
                                case 44:
                                case 45:
                                    color = redColor;
                                    iconId = ResourceIds.DrawableIds.pretty_icon_special;
                                    break;
                            }
                            holder.prettyNumText.setTextColor(color);
                            DebugLog.logVerbose("RoomMemLayout", "getDrawable kk_meshow_icon_perrty ");
                            Drawable d = iconId != 0 ? context.getResources().getDrawable(iconId) : null;
                            DebugLog.logVerbose("RoomMemLayout", "d = " + d);
                            holder.prettyNumText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                        } else {
                            holder.prettyNumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            holder.prettyNumText.setText("ID:" + aMem.getUserId());
                            holder.prettyNumText.setTextColor(grayColor);
                        }

                        // Hides the option icon on the viewer's own row, matched by user id for
                        // normal members or by mystery id for mystery members.
                        if ((!aMem.isMystery() && aMem.getUserId() == AppState.getInstance().getUserId())
                                || (aMem.isMystery() && aMem.getUserId() == AppState.getInstance()
                                .getMysteryId())) {
                            holder.optionIcon.setVisibility(View.GONE);
                        } else {
                            holder.optionIcon.setVisibility(View.VISIBLE);
                        }

                        // The rank badge appears only on row 0, when that member's user id equals
                        // focusUserId and getIconRes finds an icon; its width is set to 30 dp
                        // scaled by density.
                        int rankRes = CommonUtil.getIconRes(aMem.getActorLevel());
                        if (rankRes != -1 && position == 0
                                && focusUserId == aMem.getUserId()) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rankBadge
                                    .getLayoutParams();
                            params.width = (int) (30 * StoragePaths.density);
                            holder.rankBadge.setLayoutParams(params);
                            holder.rankBadge.setVisibility(View.VISIBLE);
                            holder.rankBadge.setImageResource(rankRes);
                        } else {
                            holder.rankBadge.setVisibility(View.GONE);
                        }

                        // Mystery members always get the mystery level icon; when no label is
                        // found the image goes INVISIBLE, so it keeps its space in the row.
                        int levelRes = CommonUtil.getLabelRes(aMem.getRichLevel());
                        if (aMem.isMystery()) {
                            holder.levelImage.setVisibility(View.VISIBLE);
                            holder.levelImage.setImageResource(ResourceIds.DrawableIds.mystery_level_icon);
                        } else if (levelRes != -1) {
                            holder.levelImage.setVisibility(View.VISIBLE);
                            holder.levelImage.setImageResource(levelRes);
                        } else {
                            holder.levelImage.setVisibility(View.INVISIBLE);
                        }

                        // The location name comes from CategoryItem.findByCode; a missing item or
                        // empty name hides the text.
                        if (aMem.getLocationCode() != null) {
                            CategoryItem cItem = CategoryItem.findByCode(
                                    aMem.getLocationCode(), 1);
                            if (cItem != null && !TextUtils.isEmpty(cItem.getName())) {
                                holder.locationText.setVisibility(View.VISIBLE);
                                holder.locationText.setText(cItem.getName());
                                holder.locationText.setTag(cItem.getSort());
                            } else
                                holder.locationText.setVisibility(View.GONE);

                            // The viewer's own location is hidden whenever AppState's showLocation
                            // setting is 0.
                            if (aMem.getUserId() == AppState.getInstance().getUserId()
                                    && AppState.getInstance().getShowLocation() == 0) {
                                holder.locationText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.locationText.setVisibility(View.GONE);
                        }

                        // Mystery members never show this badge; positive badge types other than
                        // the four listed hide it as well.
                        if (!aMem.isMystery() && aMem.getBadgeType() > 0) {
                            holder.genderImage.setVisibility(View.VISIBLE);
                            switch (aMem.getBadgeType()) {
                                case 100001:
                                    holder.genderImage.setImageResource(ResourceIds.DrawableIds.badge_first);
                                    break;
                                case 100002:
                                    holder.genderImage.setImageResource(ResourceIds.DrawableIds.badge_second);
                                    break;
                                case 100003:
                                    holder.genderImage.setImageResource(ResourceIds.DrawableIds.badge_third);
                                    break;
                                case 100004:
                                    holder.genderImage.setImageResource(ResourceIds.DrawableIds.badge_fourth);
                                    break;
                                default:
                                    holder.genderImage.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            holder.genderImage.setVisibility(View.GONE);
                        }

                        // Platform values 2, 3 and 4 choose a role icon; any other value keeps -1,
                        // which hides it below.
                        int roleRes = -1;
                        switch (aMem.platform) {
                            case 2:
                                roleRes = ResourceIds.DrawableIds.role_first_icon;
                                break;
                            case 3:
                                roleRes = ResourceIds.DrawableIds.role_second_icon;
                                break;
                            case 4:
                                roleRes = ResourceIds.DrawableIds.role_third_icon;
                                break;
                        }

                        // -1 means the platform value matched no role, so the icon is hidden.
                        switch (roleRes) {
                            case -1:
                                holder.roleIcon.setVisibility(View.GONE);
                                break;
                            default:
                                holder.roleIcon.setVisibility(View.VISIBLE);
                                holder.roleIcon.setImageResource(roleRes);
                        }

                        // Identity values 4, 5, 7, 8 and 9 choose an honor icon, with 8 and 9
                        // sharing one; other values hide it.
                        int badgeRes = -1;
                        switch (aMem.identity) {
                            case 4:
                                badgeRes = ResourceIds.DrawableIds.honor_first_icon;
                                break;
                            case 5:
                                badgeRes = ResourceIds.DrawableIds.honor_second_icon;
                                break;
                            case 7:
                                badgeRes = ResourceIds.DrawableIds.honor_third_icon;
                                break;
                            case 8:
                                badgeRes = ResourceIds.DrawableIds.honor_fourth_icon;
                                break;
                            case 9:
                                badgeRes = ResourceIds.DrawableIds.honor_fourth_icon;
                                break;
                        }

                        switch (badgeRes) {
                            case -1:
                                holder.honorIcon.setVisibility(View.GONE);
                                break;
                            default:
                                holder.honorIcon.setVisibility(View.VISIBLE);
                                holder.honorIcon.setImageResource(badgeRes);
                                break;
                        }

                        // Mystery members get a disabled action icon and no click listener; other
                        // members get the listener set again because recycled rows may come from a
                        // mystery member.
                        if (aMem.isMystery()) {
                            holder.actionText.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    getResources().getDrawable(
                                            ResourceIds.DrawableIds.action_disabled_icon), null, null);
                            holder.actionText.setOnClickListener(null);
                        } else {
                            holder.actionText.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    getResources().getDrawable(
                                            ResourceIds.DrawableIds.action_icon), null, null);
                            holder.actionText.setOnClickListener(this.itemClickListener);
                        }

                        // Default avatar chosen by sex: 1 gives the men's image and any other
                        // value the women's.
                        int imageRes;
                        if (aMem.getSex() == 1) {
                            imageRes = ResourceHelper
                                    .getDrawableId("kk_head_avatar_men");
                        } else {
                            imageRes = ResourceHelper
                                    .getDrawableId("kk_head_avatar_women");
                        }

                        // Mystery members get a fixed avatar; an empty URL uses the default as the
                        // image, while a non-empty URL uses it as the background behind the image
                        // the loader fetches.
                        if (aMem.isMystery()) {
                            holder.avatarView
                                    .setImageResource(ResourceIds.DrawableIds.mystery_avatar);
                        } else {
                            if (TextUtils.isEmpty(aMem.getAvatarUrl())) {
                                holder.avatarView.setImageResource(imageRes);
                            } else {
                                holder.avatarView.setBackgroundResource(imageRes);
                                imageLoader.loadImage(aMem.getAvatarUrl(),
                                        holder.avatarView);
                            }
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Created once per adapter and shared by the clickable views of every row.
         */
        private OnClickListener itemClickListener = new MemberViewClickListener(this);
    }

    /**
     * Same recount as setPosition: stores the new totals, recomputes itemCount from the held
     * members and posts a refresh; ignored during the initial fetch.
     */
    @Override
    public final void setSize(int totalCount, int guests) {
        if (!loading) {
            synchronized (lock) {
                this.totalMemberCount = totalCount;
                this.guestCount = guests;
                int gettedMemberCount = members.size();
                DebugLog.logDebug("RoomMemLayout", ">>>onGuestOut:nowMemSize = " + gettedMemberCount + "  "
                        + guestCount + "/" + totalMemberCount);
                if (gettedMemberCount < totalMemberCount - guestCount) {
                    itemCount = gettedMemberCount + 1;
                } else if (gettedMemberCount == totalMemberCount - guestCount) {
                    DebugLog.logVerbose("RoomMemLayout", "all members is loaded:" + gettedMemberCount);
                    if (guestCount > 0)
                        itemCount = gettedMemberCount + 1;
                    else
                        itemCount = gettedMemberCount;
                } else {
                    DebugLog.logError("RoomMemLayout", "!!!onGuestOut, gettedMemberCount=" + gettedMemberCount
                            + " > totalMemberCount=" + (totalMemberCount - guestCount));
                }
                DebugLog.logVerbose("RoomMemLayout", "onGuestOut,set mTempItemCount = " + itemCount);
                if (!handler.hasMessages(RefreshHandler.MSG_REFRESH_LIST)) {
                    handler.obtainMessage(RefreshHandler.MSG_REFRESH_LIST).sendToTarget();
                } else {
                    DebugLog.logError("RoomMemLayout", "mHandler hasMessages:MSG_REFRESH_LIST");
                }
            }
        }
    }

    @Override
    public final RoomMember findUser(long userId) {
        return null;
    }

    /**
     * The first call, while memberList is still null, finds the views, creates or clears the
     * adapter, attaches it and creates a fresh member list and handler; later calls skip all of
     * that.
     */
    @Override
    public final void refreshPanel() {
        if (memberList == null) {
            memberList = (ListView) findViewById(ResourceIds.ViewIds.member_list);
            loadingBar = (ProgressBar) findViewById(ResourceIds.ViewIds.loading_progress);
            if (adapter == null) {
                adapter = new MemberListAdapter(memberList, context);
            } else {
                adapter.clearMembers();
            }
            if (memberList.getAdapter() == null) {
                memberList.setAdapter(adapter);
            }
            // The layout list is replaced here, so members and handler both exist once the first
            // call returns.
            members = new ArrayList<RoomMember>();
            handler = new RefreshHandler(this);
        }
        handler.removeMessages(0);
    }

    @Override
    public final void setOffset(int onSeatCount, int micCount) {
        // The spinner shows only when the adapter holds no members, so a refetch over existing
        // rows keeps them visible without it.
        if (adapter.getMemberCount() > 0) {
            Message hintMessage = handler.obtainMessage(RefreshHandler.MSG_HIDE_LOADING);
            handler.sendMessage(hintMessage);
        } else {
            Message hintMessage = handler.obtainMessage(RefreshHandler.MSG_SHOW_LOADING);
            handler.sendMessage(hintMessage);
        }
        synchronized (lock) {
            DebugLog.logVerbose("RoomMemLayout", "==>getMemList");
            // Without a requester no request is sent and loading is left unchanged.
            if (memberRequester != null) {
                loading = true;
                // Asks for the range from 0 to micCount; e.g. micCount 20 asks for the first 20
                // members.
                String socketUrl = SocketMessages.buildRangeMessage(0, micCount);
                memberRequester.setSocketUrl(socketUrl);
            }
        }
    }

    @Override
    public final void dismissPanel() {
    }

    @Override
    public final MicManager.MicListCallback getPanelModel() {
        return null;
    }
}
