/*
 * Shows a room's member list in a ListView, keeping one loaded page of members plus total and
 * guest counts that server replies and join/leave events update. The layout-side methods
 * (requestMemList, addMembers, onUserIn, onUserOut, onGuestIn, onGuestOut) change the member list
 * and counts under one shared lock, work out how many rows the list should show, and post a
 * refresh message to a Handler instead of touching the adapter themselves. MemberAdapter draws
 * rows from its own copy of that data, given through updateMembers: loaded members first, then at
 * most one trailing row that either requests the next page or shows the guest count. init must run
 * before every other method, because it creates the adapter, the member list and the handler that
 * the rest use without null checks; onActivityPaused, onActivityResume and onActivityDestroy reset
 * or tear down that state.
 */
package com.galmeto.meshow.room;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.b.c.MemberRequestBuilder;
import com.galmeto.meshow.b.c.MemberRequester;
import com.galmeto.meshow.model.MedalInfo;
import com.galmeto.meshow.room.chat.ChatCallback;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.util.NetworkUtil;
import com.galmeto.meshow.util.image.CacheDirUtil;
import com.galmeto.meshow.util.image.DefaultImageLoader;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.SizedImageLoader;

import java.util.ArrayList;

public class RoomMemLayout extends RelativeLayout{
    private final String tag = "RoomMemLayout";
    /**
     * Monitor shared by the layout and its inner adapter; it guards the member list, the counts,
     * tempItemCount and the adapter's own copy, so an update and a getView pass never see
     * half-changed values.
     */
    final Object lock;
    /**
     * True from the moment requestMemList sends a full-list request until addMembers receives a
     * reply; while it is true, onUserIn, onUserOut, onGuestIn and onGuestOut drop their events. It
     * is read outside the lock in those methods.
     */
    public boolean isLoading;
    private ListView memList;
    /**
     * Layout-side list of loaded members in display order; the adapter keeps a separate copy.
     * Membership and duplicate checks use ChatCallback.equals, so that method decides what counts
     * as the same member.
     */
    ArrayList<ChatCallback> members;
    ProgressBar progressBar;
    /**
     * Guests in the room; totalNum includes them, so totalNum - guestNum is the number of
     * registered members the list can hold.
     */
    int guestNum;
    int totalNum;
    /**
     * Compared with each row's userId so the actor level icon appears only when the first row is
     * this user.
     */
    private long userId;
    /**
     * The what code of the refresh message; it is posted only when none is already pending, so a
     * burst of events produces a single refresh.
     */
    private final int refreshMsg = 1;
    /**
     * Set by getView when the load-more row sends a page request and cleared when addMembers
     * handles the reply or state is reset, so binding the same row again does not send a second
     * request.
     */
    private boolean loadingMore;
    /**
     * Put on every row's family medal view; the view's tag carries the family id at click time.
     */
    private OnClickListener itemClickListener;
    /**
     * Created by the MemberAdapter constructor, resumed in init and closed and dropped in
     * onActivityDestroy.
     */
    private SizedImageLoader imageLoader;
    private ImageCache.ImageCacheBuilder imageConfig;
    /**
     * Sends list requests; while it is null requestMemList sends nothing and leaves isLoading
     * false.
     */
    private MemberRequester memberRequester;
    private Context context;
    MemberActionListener listener;
    MemberAdapter adapter;
    Handler handler;
    /**
     * Number of rows the list should show: the loaded members plus, when there is one, a trailing
     * load-more or guest row. It keeps its old value when the counts contradict the loaded list in
     * addMembers, onGuestIn and onGuestOut.
     */
    int tempItemCount;

    /**
     * Stores only the context and creates the lock; child views are looked up later in init, once
     * they exist.
     */
    public RoomMemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        lock = new Object();
    }

    /**
     * The first call looks up the list and progress bar, creates the adapter, the member list and
     * the MemListHandler; later calls skip that block and only do the last two steps.
     */
    public final void init(){
        if(memList == null) {
            memList = (ListView) findViewById(R.id.mem_list);
            progressBar = (ProgressBar) findViewById(R.id.roommempro);

            // Reusing an existing adapter after emptying it avoids building a second image loader,
            // which the adapter constructor always creates.
            if(adapter == null)
                adapter = new MemberAdapter(memList, context);
            else{
                adapter.clearData();
            }

            // The adapter is attached only once, so repeated calls do not reset the list's scroll
            // state.
            if(memList.getAdapter() == null)
                memList.setAdapter(adapter);

            members = new ArrayList<ChatCallback>();

            handler = new MemListHandler(this);
        }

        // Removes pending messages whose what is 0 and lets the image worker resume work in case
        // it had been paused.
        handler.removeMessages(0);
        if(imageLoader != null)
            imageLoader.getImageWorker().setPauseWork(false);
    }

    /**
     * Posts message 1800 when the adapter already holds members and 1798 when it holds none, then
     * asks for the list starting at index 0 with guestNum passed unchanged as the second bound.
     */
    public final void requestMemList(int guestNum){
        if (adapter.getMemberSize() > 0) {
            Message msg = handler.obtainMessage(1800);
            handler.sendMessage(msg);
        } else {
            Message msg = handler.obtainMessage(1798);
            handler.sendMessage(msg);
        }

        // isLoading is set only when a requester exists, so without one the join/leave methods
        // keep applying their changes.
        synchronized (lock) {
            AppLog.debug(tag, "==>getMemList");
            if (memberRequester != null) {
                isLoading = true;

                //get member list
                String param = MemberRequestBuilder.buildMemberListRequest(0, guestNum);
                memberRequester.sendRequest(param);
            }
        }
    }

    /**
     * Only the counts change here; the member list is untouched, and the row count is recomputed
     * against the new counts before a refresh is posted. Nothing happens while a full-list request
     * is in flight.
     */
    public final void onGuestIn(int totalNum, int guestNum){
        if (!isLoading) {
            synchronized (lock) {
                this.totalNum = totalNum;
                this.guestNum = guestNum;
                int nowMemSize = members.size();
                AppLog.info(tag, ">>>onGuestIn:nowMemSize = " + nowMemSize + "  " + this.guestNum + "/" + this.totalNum);

                // Row rule shared by every mutator: with totalNum 25 and guestNum 5 there are 20
                // members; 12 loaded gives 13 rows (12 plus load-more), 20 loaded gives 21 rows
                // (20 plus the guest row), and 20 loaded with guestNum 0 gives exactly 20.
                int curMemSize = this.totalNum - this.guestNum;
                if (nowMemSize < curMemSize) {
                    tempItemCount = nowMemSize + 1;
                } else if (nowMemSize == curMemSize) {
                    AppLog.debug(tag, "all members is loaded:" + nowMemSize);
                    if (this.guestNum > 0) {
                        tempItemCount = nowMemSize + 1;
                    } else {
                        tempItemCount = nowMemSize;
                    }
                } else {
                    // When more members are loaded than the counts allow, tempItemCount keeps its
                    // previous value here, unlike onUserIn and onUserOut, which adjust totalNum to
                    // match.
                    AppLog.warn(tag, "!!!onGuestIn, gettedMemberCount=" + nowMemSize + " > totalMemberCount=" + curMemSize);
                }

                AppLog.debug(tag, "onGuestIn,set mTempItemCount = " + tempItemCount);

                // Skips posting when a refresh is already queued; that queued refresh runs after
                // these changes and will read them.
                if (!handler.hasMessages(refreshMsg))
                    handler.obtainMessage(refreshMsg).sendToTarget();
                else
                    AppLog.warn(tag, "mHandler hasMessages:MSG_REFRESH_LIST");
            }
        }
    }

    public final void setUserId(long userId){
        this.userId = userId;
    }

    public final void setItemClickListener(OnClickListener clickListener){
        itemClickListener = clickListener;
    }

    /**
     * Must be set before requestMemList and before the adapter binds the load-more row, which uses
     * it to fetch the next page.
     */
    public final void setMemberRequester(MemberRequester requester){
        memberRequester = requester;
    }

    public final void setListener(MemberActionListener listener){
        this.listener = listener;
    }

    /**
     * Ignored when out is null or a full-list request is in flight. The new counts are stored even
     * when the user is not in the loaded list, but only a real removal recomputes the rows and
     * posts a refresh.
     */
    public final void onUserOut(ChatCallback out, int totalNum, int guestNum) {
        if(null != out && !isLoading) {
            synchronized (lock) {
                AppLog.info(tag, ">>>onUserOut:" + out.nickname + " " + guestNum + "/" + totalNum);
                this.totalNum = totalNum;
                this.guestNum = guestNum;

                // A departing member beyond the loaded page is not in the list, so only the counts
                // change for them.
                if(!members.contains(out)) {
                    AppLog.warn(tag, "the user out is out of list->" + out.nickname);
                }else{
                    members.remove(out);
                    int nowMemberSize = members.size();
                    int curMemSize = this.totalNum - this.guestNum;
                    if (nowMemberSize < curMemSize) {
                        tempItemCount = nowMemberSize + 1;
                    } else if (nowMemberSize == curMemSize) {
                        AppLog.debug(tag, "all members is loaded:" + nowMemberSize);
                        if (this.guestNum > 0) {
                            tempItemCount = nowMemberSize + 1;
                        } else {
                            tempItemCount = nowMemberSize;
                        }
                    } else {
                        AppLog.warn(tag, "!!!onUserOut, gettedMemberCount=" + nowMemberSize + " > totalMemberCount=" + curMemSize);
                        // Counts that fall short of the loaded list are replaced: totalNum 3 and
                        // guestNum 1 allow 2 members, but with 4 loaded, rows become 5 and
                        // totalNum becomes 4 + 1 = 5, so later checks agree with the list.
                        tempItemCount = nowMemberSize + 1;
                        this.totalNum = nowMemberSize + this.guestNum;
                    }

                    // Drops the adapter's expanded selection when that member leaves, so no other
                    // row inherits an open action panel.
                    if (out.equals(adapter.selectedMember)) {
                        adapter.selectedMember = null;
                    }

                    AppLog.debug(tag, "onUserOut,set mTempItemCount = " + tempItemCount);
                    if(!handler.hasMessages(refreshMsg))
                        handler.obtainMessage(refreshMsg).sendToTarget();
                    else
                        AppLog.warn(tag, "mHandler hasMessages:MSG_REFRESH_LIST");
                }
            }
        }
    }

    /**
     * in must be non-null, since its nickname is logged first. idx may run from 0 to the list
     * size, where idx equal to the size appends; any other index only logs, with the counts
     * already stored and no refresh posted.
     */
    public final void onUserIn(ChatCallback in, int idx, int totalNum, int guestNum){
        if (!isLoading) {
            synchronized (lock) {
                AppLog.info(tag, ">>>onUserIn->" + idx + ":" + in.nickname + " " + guestNum + "/" + totalNum);
                int curMemberSize = members.size();
                this.totalNum = totalNum;
                this.guestNum = guestNum;
                AppLog.verbose(tag, "curMemSize=" + curMemberSize + ",mTempItemCount=" + tempItemCount);

                if(idx < 0 || idx > curMemberSize){
                    AppLog.warn(tag, "onUserIn : mMembers= " + curMemberSize + " but userIn at idx:"+idx);
                }else{
                    // A member already in the list is not inserted twice, but the row count is
                    // still recomputed and a refresh posted for the new counts.
                    if(!members.contains(in))
                        members.add(idx, in);
                    else
                        AppLog.warn(tag, "onUserIn but mTempMembers has contains:"+in);
                    curMemberSize = members.size();
                    AppLog.verbose(tag, "after addUser,memSize=" + curMemberSize + "  " + this.guestNum + "/" + this.totalNum);
                    int curMemSize = this.totalNum - this.guestNum;
                    if (curMemberSize < curMemSize) {
                        tempItemCount = curMemberSize + 1;
                    } else if (curMemberSize == curMemSize) {
                        AppLog.debug(tag, "all members is loaded:" + curMemberSize);
                        if (this.guestNum > 0) {
                            tempItemCount = curMemberSize + 1;
                        } else {
                            tempItemCount = curMemberSize;
                        }
                    } else {
                        AppLog.warn(tag, "!!!onUserIn, gettedMemberCount=" + curMemberSize + " > totalMemberCount=" + curMemSize);
                        tempItemCount = curMemberSize + 1;
                        // Same adjustment as in onUserOut: totalNum is rebuilt from the loaded
                        // members plus guests when the counts fall short.
                        this.totalNum = curMemberSize + this.guestNum;
                    }
                    AppLog.debug(tag, "onUserIn,set mTempItemCount = " + tempItemCount);

                    if(!handler.hasMessages(refreshMsg))
                        handler.obtainMessage(refreshMsg).sendToTarget();
                    else
                        AppLog.warn(tag, "mHandler hasMessages:MSG_REFRESH_LIST");
                }
            }
        }
    }

    /**
     * Handles the reply to a list request, whether the first page or a load-more page. Message
     * 1800 is posted first, and isLoading is cleared even for an empty reply, so join/leave events
     * apply again from here on.
     */
    public final void addMembers(ArrayList<ChatCallback> list, int totalNum, int guestNum){
        synchronized (lock){
            Message msg = handler.obtainMessage(1800);
            handler.sendMessage(msg);
            isLoading = false;

            if(null != list)
                AppLog.info(tag, ">>>addMembers:" + list.size() + "  " +guestNum + "/" + totalNum);

            // An empty reply with unchanged counts ends here, clearing only loadingMore, with no
            // recount and no refresh; an empty reply with new counts falls through so the rows
            // follow the new counts.
            if (list == null || list.size() == 0) {
                AppLog.warn(tag, "nima,no mems data");
                if (this.totalNum == totalNum && this.guestNum == guestNum) {
                    loadingMore = false;
                    return;
                }
            }

            this.totalNum = totalNum;
            this.guestNum = guestNum;
            AppLog.verbose(tag, "begin add member:" + members.size() +" + "+(list == null ? 0 : list.size()));
            if(list != null && list.size() > 0) {
                // Walks a copy of the caller's list and appends each member not already present,
                // so pages that overlap earlier events add no duplicate rows.
                ArrayList<ChatCallback> tempList = new ArrayList<ChatCallback>(list);
                for (ChatCallback member : tempList) {
                    if (!members.contains(member)) {
                        members.add(member);
                    } else {
                        AppLog.warn(tag, "addMembers,but duplicate RoomMember:" + member);
                    }
                }
            }

            int nowMemberSize = members.size();
            AppLog.verbose(tag, "after memberAdded:" + nowMemberSize + "  " + this.guestNum + "/" + this.totalNum);
            int curMemSize = this.totalNum - this.guestNum;
            if (nowMemberSize < curMemSize) {
                tempItemCount = nowMemberSize + 1;
            } else if (nowMemberSize == curMemSize) {
                AppLog.debug(tag, "all members is loaded:" + nowMemberSize);
                if (this.guestNum > 0) {
                    tempItemCount = nowMemberSize + 1;
                } else {
                    tempItemCount = nowMemberSize;
                }
            } else {
                AppLog.warn(tag, "!!!addMembers, gettedMemberCount=" + nowMemberSize + " > totalMemberCount=" + curMemSize);
            }
            AppLog.debug(tag, "addMembers,set mTempItemCount = " + tempItemCount);
            // Cleared only after the rows are recomputed, so the next bind of the load-more row
            // may request the following page.
            loadingMore = false;

            if(!handler.hasMessages(refreshMsg))
                handler.obtainMessage(refreshMsg).sendToTarget();
            else
                AppLog.warn(tag, "mHandler hasMessages:MSG_REFRESH_LIST");
        }
    }

    /**
     * Empties the layout's data and zeroes the adapter's counts, so getCount returns 0, while the
     * adapter's member copy and selection stay until the next updateMembers. The pending messages
     * and isLoading are left as they are.
     */
    public final void onActivityResume(){
        synchronized (lock) {
            AppLog.debug(tag, "==>onActivityResume");
            totalNum = guestNum = 0;
            members.clear();
            tempItemCount = 0;
            loadingMore = false;

            if(adapter != null) {
                adapter.resetCounts();
            }
        }
    }
    public final void onGuestOut(int totalNum, int guestNum) {
        if(!isLoading) {
            synchronized (lock){
                this.totalNum = totalNum;
                this.guestNum = guestNum;
                int nowMemSize = members.size();
                AppLog.info(tag, ">>>onGuestOut:nowMemSize = " + nowMemSize + "  " + this.guestNum + "/" + this.totalNum);

                int curMemSize = this.totalNum - this.guestNum;
                if (nowMemSize < curMemSize) {
                    tempItemCount = nowMemSize + 1;
                } else if (nowMemSize == curMemSize) {
                    AppLog.debug(tag, "all members is loaded:" + nowMemSize);
                    if (this.guestNum > 0) {
                        tempItemCount = nowMemSize + 1;
                    } else {
                        tempItemCount = nowMemSize;
                    }
                } else {
                    AppLog.warn(tag, "!!!onGuestOut, gettedMemberCount=" + nowMemSize + " > totalMemberCount=" + curMemSize);
                }

                AppLog.debug(tag, "onGuestOut,set mTempItemCount = " + tempItemCount);

                if (!handler.hasMessages(refreshMsg))
                    handler.obtainMessage(refreshMsg).sendToTarget();
                else
                    AppLog.warn(tag, "mHandler hasMessages:MSG_REFRESH_LIST");
            }
        }
    }

    /**
     * Like onActivityResume but also empties the adapter's copy and clears its selection through
     * clearData.
     */
    public final void onActivityPaused(){
        synchronized (lock) {
            AppLog.debug(tag, "==>onActivityPaused");
            totalNum = guestNum = 0;
            members.clear();
            tempItemCount = 0;
            loadingMore = false;
            if (adapter != null) {
                adapter.clearData();
            }
        }
    }

    /**
     * Drops the listener, closes the image worker, then resets all data through onActivityPaused,
     * which takes the same lock again; Java monitors are re-entrant, so the nested call does not
     * block. The list is then detached from the adapter, any queued refresh removed and all child
     * views taken out of the layout.
     */
    public final void onActivityDestroy(){
        synchronized (lock) {
            AppLog.debug(tag, "==>onActivityDestroy");
            listener = null;

            if(imageLoader != null) {
                imageLoader.getImageWorker().close();
                imageLoader = null;
            }
            isLoading = false;

            onActivityPaused();
            if (memList != null)
                memList.setAdapter(null);

            if (handler != null) {
                handler.removeMessages(refreshMsg);
            }

            removeAllViews();
        }
    }

    /**
     * Reads only its own snapshot of members and counts, set by updateMembers, and shows itemCount
     * rows: members by index, then a trailing load-more or guest row chosen in getView.
     */
    final class MemberAdapter extends BaseAdapter {
        private final String tag = "RoomMemLayout";
        private ListView listView;
        private Context context;
        private int totalCount;
        private int guestCount;
        private int itemCount;
        ChatCallback selectedMember;
        ArrayList<ChatCallback> members;
        /**
         * Gray for plain IDs and masked stealth IDs; the next two colors mark pretty numbers of
         * type 1 and type 2.
         */
        private final int guestTextColor = Color.parseColor("#A4A4A4");
        private final int perrtyColor = Color.parseColor("#FF9001");
        private final int redColor = 0xffff0000;
        private final int darkColor = Color.parseColor("#130f30");
        /**
         * One listener shared by every action button; the buttons are told apart by the action
         * code and position stored in their tags in getView.
         */
        private OnClickListener clickListener = new MemberActionClickListener(this);

        /**
         * Wires row clicks to MemberItemClickListener and builds the avatar loader sized 40 *
         * AppConfig.density pixels, backed by an ImageCache named "picture" in CacheDirUtil's
         * directory. It writes the outer layout's imageLoader and imageConfig fields, not fields
         * of the adapter.
         */
        MemberAdapter(ListView view, Context context){
            this.context = context;
            listView = view;
            members = new ArrayList<ChatCallback>();

            listView.setOnItemClickListener(new MemberItemClickListener(this, RoomMemLayout.this));

            imageLoader = new DefaultImageLoader(this.context, (int) (40 * AppConfig.density));
            imageConfig = new ImageCache.ImageCacheBuilder("picture");
            imageConfig.diskCacheDir = CacheDirUtil.getCacheDir(this.context);
            imageLoader.setImageCache(new ImageCache(this.context, imageConfig));
        }

        /**
         * Reads the size without taking the lock, unlike getMember.
         */
        public final int getMemberSize(){
            return members.size();
        }

        /**
         * Returns null for any index outside the snapshot, which includes the trailing load-more
         * or guest row.
         */
        public final ChatCallback getMember(int i) {
            synchronized (lock) {
                if (i >= 0 && i < members.size())
                    return members.get(i);
                return null;
            }
        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * are not seen until the next call; size becomes the value getCount returns.
         */
        public final void updateMembers(int totalCount, int guestCount, int size, ArrayList<ChatCallback> members) {
            synchronized (lock) {
                AppLog.debug(tag, ">>>>>notifyDataSetChanged:" + guestCount + "/" + totalCount + "  itemCount=" + size + " memSize:" + members.size());
                this.totalCount = totalCount;
                this.guestCount = guestCount;
                this.itemCount = size;
                this.members.clear();
                this.members.addAll(members);
                super.notifyDataSetChanged();
            }
        }

        /**
         * Zeroes only the counts; the member copy and selectedMember are kept.
         */
        public final void resetCounts(){
            synchronized (lock) {
                itemCount = 0;
                totalCount = 0;
                guestCount = 0;
            }
        }

        /**
         * Zeroes the counts and also empties the member copy and clears the selection.
         */
        public final void clearData(){
            synchronized (lock) {
                itemCount = 0;
                if (members != null) {
                    members.clear();
                }
                totalCount = 0;
                guestCount = 0;
                selectedMember = null;
            }
        }

        @Override
        public int getCount() {
            synchronized (lock) {
                return itemCount;
            }
        }

        @Override
        public Object getItem(int i) {
            return getMember(i);
        }

        /**
         * Every row reports id 0; the adapter offers no stable ids.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Picks one of three row kinds by index against the snapshot: the load-more row, the guest
         * row, or a member row. Each kind sets the visibility of all three sub-views, because a
         * recycled view still shows what its previous row left behind.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            synchronized (lock){
                AppLog.info(tag, "[memAdapter] getView->" + i);
                View hookview;
                if(convertView == null){
                    AppLog.debug(tag,"[memAdapter] "+i+"->convertView null");
                    holder = new ViewHolder();
                    // Inflated without a parent, so the item layout's root layout params are not
                    // applied.
                    hookview = LayoutInflater.from(context).inflate(R.layout.kk_room_mem_item, null);
                    holder.userView = hookview.findViewById(R.id.room_mem_userview);
                    holder.loadMoreView = hookview.findViewById(R.id.room_mem_loadmoreview);
                    holder.guestView = hookview.findViewById(R.id.room_mem_guestview);
                    holder.guestName = (TextView)holder.guestView.findViewById(R.id.name);



                    holder.infoOneLayout = (ViewGroup) holder.userView.findViewById(R.id.user_list_info_one);
                    holder.infoTwoLayout = (ViewGroup) holder.userView.findViewById(R.id.user_list_info_two);
                    holder.avatarView = (ImageView) holder.userView.findViewById(R.id.avatar);
                    holder.levelIcon = (ImageView) holder.userView.findViewById(R.id.a_lv);
                    holder.onLiveView = (TextView) holder.userView.findViewById(R.id.on_live);
                    holder.nameView = (TextView) holder.userView.findViewById(R.id.name);
                    holder.rankIcon = (ImageView) holder.userView.findViewById(R.id.r_lv);
                    holder.familyMedalView = (TextView) holder.userView.findViewById(R.id.family_medal_icon);

                    holder.vipIcon = (ImageView) holder.userView.findViewById(R.id.vip_icon);
                    holder.chatView = holder.userView.findViewById(R.id.chat_view);
                    holder.giftView = holder.userView.findViewById(R.id.gift_view);
                    holder.userInfoView = holder.userView.findViewById(R.id.user_info);
                    holder.userInfoIcon = (ImageView) holder.userView.findViewById(R.id.user_info_icon);
                    holder.kickoutView = holder.userView.findViewById(R.id.kickout_view);
                    holder.kickoutMinuteView = holder.userView.findViewById(R.id.kickout_minute_view);
                    holder.shutupView = holder.userView.findViewById(R.id.shutup_view);
                    holder.reportView = holder.userView.findViewById(R.id.report_view);
                    holder.actionLayout = holder.userView.findViewById(R.id.mem_action_layout);
                    holder.platformIcon = (ImageView) holder.userView.findViewById(R.id.platform_icon);
                    holder.identityIcon = (ImageView) holder.userView.findViewById(R.id.identity_icon);
                    holder.userIdView = (TextView) holder.userView.findViewById(R.id.userid);
                    holder.arrowIcon = (ImageView) holder.userView.findViewById(R.id.arrow_icon);

                    // Only when the context is a ChatRoom whose user is a manager, the action
                    // buttons are rearranged into two rows of four equal-weight slots (width 0,
                    // weight 1), replacing whatever those two layouts held before.
                    if(RoomMemLayout.this.context instanceof ChatRoom){
                        ChatRoom chatRoom = (ChatRoom)context;
                        if(chatRoom != null && chatRoom.isManager()){
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.weight = 1.0f;

                            holder.infoOneLayout.removeAllViews();
                            holder.infoTwoLayout.removeAllViews();
                            holder.infoOneLayout.addView(holder.userInfoView, params);
                            holder.infoOneLayout.addView(holder.kickoutMinuteView, params);
                            holder.infoOneLayout.addView(holder.kickoutView, params);
                            holder.infoOneLayout.addView(holder.shutupView, params);
                            // Three empty views fill the second row, so the report button takes a
                            // quarter of the width like each button in the first row.
                            holder.extraView1 = new View(context);
                            holder.extraView2 = new View(context);
                            holder.extraView3 = new View(context);

                            holder.infoTwoLayout.addView(holder.reportView, params);
                            holder.infoTwoLayout.addView(holder.extraView1, params);
                            holder.infoTwoLayout.addView(holder.extraView2, params);
                            holder.infoTwoLayout.addView(holder.extraView3, params);

                        }
                    }
                    // action codes passed on by the click listener
                    holder.chatView.setTag(1);
                    holder.giftView.setTag(2);
                    holder.userInfoView.setTag(6);
                    holder.kickoutView.setTag(3);
                    holder.kickoutMinuteView.setTag(7);
                    holder.shutupView.setTag(4);
                    holder.reportView.setTag(5);


                    // userInfoView gets its listener later, per bound row, because stealth rows
                    // must clear it.
                    holder.chatView.setOnClickListener(clickListener);
                    holder.giftView.setOnClickListener(clickListener);
                    holder.kickoutView.setOnClickListener(clickListener);
                    holder.kickoutMinuteView.setOnClickListener(clickListener);
                    holder.shutupView.setOnClickListener(clickListener);
                    holder.reportView.setOnClickListener(clickListener);
                    // Family medal clicks go to the layout's itemClickListener instead of the
                    // shared action listener.
                    holder.familyMedalView.setOnClickListener(itemClickListener);

                    hookview.setTag(holder);
                }else{
                    hookview = convertView;
                    holder = (ViewHolder)hookview.getTag();
                }

                // Members the room holds versus members in the snapshot; their comparison decides
                // the trailing row kind.
                int totalMemberCount = totalCount - guestCount;
                int gettedMemberCount = members.size();

                AppLog.debug(tag, "[memAdapter] gettedMemberSize=" + gettedMemberCount + " " + guestCount + "/" + totalCount);
                // Load-more row: with 20 members in the room and 12 in the snapshot, index 12
                // becomes this row, and binding it fetches the next page.
                if(totalMemberCount > gettedMemberCount && i == gettedMemberCount){
                    holder.userView.setVisibility(View.GONE);
                    holder.loadMoreView.setVisibility(View.VISIBLE);
                    holder.guestView.setVisibility(View.GONE);

                    AppLog.debug(tag, "[adapter getview] LoadMoreView   loading?==>  " + loadingMore);
                    if(!loadingMore){
                        loadingMore = true;

                        // Pages hold at most 10 members: with 20 members and 5 loaded the request
                        // asks for 5 to 15; with 12 loaded, for 12 to 20. The else branch is not
                        // reached here, since the outer test already ensures more members remain.
                        int loadCount = 0;
                        if (totalMemberCount > gettedMemberCount) {
                            if ((totalMemberCount - gettedMemberCount) > 10) {
                                loadCount = 10;
                            } else {
                                loadCount = totalMemberCount - gettedMemberCount;
                            }
                        }

                        if (loadCount > 0) {
                            AppLog.debug(tag, "[adapter getview] add loadMore task:" + gettedMemberCount + "->" + (gettedMemberCount + loadCount));
                            String param = MemberRequestBuilder.buildMemberListRequest(gettedMemberCount, gettedMemberCount + loadCount);
                            memberRequester.sendRequest(param);
                        } else {
                            AppLog.warn(tag, "[adapter getview] TYPE_LOADMORE but totalMemberCount = " + totalMemberCount + ",gettedCount = " + gettedMemberCount);
                        }
                    }else{
                        AppLog.debug(tag, "mLoadingMore is true...");
                    }
                } else if(i == gettedMemberCount){
                    holder.userView.setVisibility(View.GONE);
                    holder.loadMoreView.setVisibility(View.GONE);
                    holder.guestView.setVisibility(View.VISIBLE);
                    holder.guestName.setText(context.getString(R.string.kk_guest, "" + guestCount));
                }else{
                    holder.userView.setVisibility(View.VISIBLE);
                    holder.loadMoreView.setVisibility(View.GONE);
                    holder.guestView.setVisibility(View.GONE);

                    holder.chatView.setTag(R.string.kk_room_men_pos_tag, i);
                    holder.giftView.setTag(R.string.kk_room_men_pos_tag, i);
                    holder.userInfoView.setTag(R.string.kk_room_men_pos_tag, i);
                    holder.kickoutView.setTag(R.string.kk_room_men_pos_tag, i);
                    holder.kickoutMinuteView.setTag(R.string.kk_room_men_pos_tag, i);
                    holder.shutupView.setTag(R.string.kk_room_men_pos_tag, i);
                    holder.reportView.setTag(R.string.kk_room_men_pos_tag, i);

                    ChatCallback node = getMember(i);
                    if(node != null){
                        AppLog.debug(tag, "node==>" + node);
                        if (holder.arrowIcon != null) {
                            holder.arrowIcon.setTag(i);
                        }

                        // Only the row equal to selectedMember shows its action panel and the
                        // pressed arrow; every other row is collapsed.
                        if (!node.equals(selectedMember)) {
                            holder.arrowIcon.setImageResource(R.drawable.kk_room_mem_arrow_normal);
                            holder.actionLayout.setVisibility(View.GONE);
                        } else {
                            holder.arrowIcon.setImageResource(R.drawable.kk_room_mem_arrow_pressed);
                            holder.actionLayout.setVisibility(View.VISIBLE);
                        }

                        holder.nameView.setText(node.nickname);

                        if(node.isOnLive){
                            holder.onLiveView.setVisibility(View.VISIBLE);
                        }else{
                            holder.onLiveView.setVisibility(View.GONE);
                        }

                        AppLog.debug(tag, "prettyNum==>" + node.prettyNum);
                        // Stealth members show a masked ID with no icon; otherwise a pretty number
                        // is shown if one is set, else the plain user id.
                        if (node.isStealth) {
                            holder.userIdView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            holder.userIdView.setText("ID:********");
                            holder.userIdView.setTextColor(guestTextColor);
                        } else {
                            if (node.prettyNum > 0) {
                                holder.userIdView.setText(" " + node.prettyNum);
                                int color = guestTextColor;
                                int icon = 0;
                                // Type 1 uses the orange color with kk_icon_perrty; type 2 uses
                                // red with kk_icon_zun when prettyState is 1 and the disabled icon
                                // otherwise; any other type stays gray with no icon.
                                switch (node.prettyType){
                                    case 1:
                                        color = perrtyColor;
                                        icon = R.drawable.kk_icon_perrty;
                                        break;
                                    case 2:
                                        color = redColor;
                                        icon = (node.prettyState == 1) ? R.drawable.kk_icon_zun : R.drawable.kk_icon_zun_disabled;
                                        break;
                                }
                                holder.userIdView.setTextColor(color);

                                AppLog.debug(tag, "getDrawable kk_icon_perrty ");
                                Drawable d = icon != 0 ? context.getResources().getDrawable(icon) : null;
                                AppLog.debug(tag, "d = " + d);
                                holder.userIdView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                            } else {
                                holder.userIdView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                holder.userIdView.setText("ID:" + node.userId);
                                holder.userIdView.setTextColor(guestTextColor);
                            }
                        }

                        // The arrow is hidden on the signed-in user's own row, matched by user id
                        // for a normal member and by the stealth user id for a stealth one.
                        if (((!node.isStealth) && node.userId == AppSettings.getInstance().getUserId()) ||
                                (node.isStealth && node.userId == AppSettings.getInstance().getStealthUserId())) {
                            holder.arrowIcon.setVisibility(View.GONE);
                        } else {
                            holder.arrowIcon.setVisibility(View.VISIBLE);
                        }

                        int level = NetworkUtil.getActorLevelIcon(node.actorLevel);
                        // The level icon shows only on the first row when it is the user set
                        // through setUserId and getActorLevelIcon returns something other than -1;
                        // its width is then set to 30 * density pixels.
                        if(level != -1 && i == 0 && userId == node.userId) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.levelIcon.getLayoutParams();
                            params.width = (int) (30 * AppConfig.density);
                            holder.levelIcon.setLayoutParams(params);
                            holder.levelIcon.setVisibility(View.VISIBLE);
                            holder.levelIcon.setImageResource(level);
                        }else{
                            holder.levelIcon.setVisibility(View.GONE);
                        }

                        int rank = NetworkUtil.getRichLevelIcon(node.richLevel);
                        // Stealth rows always show the stealth badge; otherwise the rich-level
                        // icon, or an invisible placeholder that keeps its space when
                        // getRichLevelIcon returns -1.
                        if (node.isStealth) {
                            holder.rankIcon.setVisibility(View.VISIBLE);
                            holder.rankIcon.setImageResource(R.drawable.kk_room_stealth_v_icon);
                        } else if (rank != -1) {
                            holder.rankIcon.setVisibility(View.VISIBLE);
                            holder.rankIcon.setImageResource(rank);
                        } else {
                            holder.rankIcon.setVisibility(View.INVISIBLE);
                        }

                        // The medal shows only when parsing yields a non-empty name, and its tag
                        // holds the family id for the click listener. On the signed-in user's own
                        // row it is hidden again when the family medal flag is 0.
                        if (node.familyMedal != null) {
                            MedalInfo badge= MedalInfo.parse(node.familyMedal);
                            if(badge != null && !TextUtils.isEmpty(badge.getName())) {
                                holder.familyMedalView.setVisibility(View.VISIBLE);
                                holder.familyMedalView.setText(badge.getName());
                                holder.familyMedalView.setTag(badge.getFamilyId());
                            }else
                                holder.familyMedalView.setVisibility(View.GONE);
                            if (node.userId == AppSettings.getInstance().getUserId() && AppSettings.getInstance().getFamilyMedalFlag() == 0)
                                holder.familyMedalView.setVisibility(View.GONE);
                        } else
                            holder.familyMedalView.setVisibility(View.GONE);

                        // Only codes 100001 and 100002 map to a VIP icon; any other positive code,
                        // and every stealth row, hides it.
                        if (!node.isStealth && node.vipType > 0) {
                            holder.vipIcon.setVisibility(View.VISIBLE);
                            switch (node.vipType)
                            {
                                case 100001:
                                    holder.vipIcon.setImageResource(R.drawable.kk_senior_vip_icon);
                                    break;
                                case 100002:
                                    holder.vipIcon.setImageResource(R.drawable.kk_common_vip_icon);
                                    break;
                                default:
                                    holder.vipIcon.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            holder.vipIcon.setVisibility(View.GONE);
                        }

                        // Platform 2, 3 and 4 show the android, iphone and ipad icons; any other
                        // value hides the icon.
                        switch (node.platform)
                        {
                            case 2: {
                                holder.platformIcon.setVisibility(View.VISIBLE);
                                holder.platformIcon.setImageResource(R.drawable.kk_client_icon_android);
                            }
                            break;
                            case 3:{
                                holder.platformIcon.setVisibility(View.VISIBLE);
                                holder.platformIcon.setImageResource(R.drawable.kk_client_icon_iphone);
                            }
                            break;
                            case 4:{
                                holder.platformIcon.setVisibility(View.VISIBLE);
                                holder.platformIcon.setImageResource(R.drawable.kk_client_icon_ipad);
                            }
                            break;
                            default:{
                                holder.platformIcon.setVisibility(View.GONE);
                            }
                        }

                        // Identities 4, 5, 7, 8 and 9 each map to their own icon; any other value
                        // hides it.
                        switch (node.identity)
                        {
                            case 4:{
                                holder.identityIcon.setVisibility(View.VISIBLE);
                                holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_offial);
                            }
                            break;
                            case 5:{
                                holder.identityIcon.setVisibility(View.VISIBLE);
                                holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_agency);
                            }
                            break;
                            case 7:{
                                holder.identityIcon.setVisibility(View.VISIBLE);
                                holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_inspector);
                            }
                            break;
                            case 8:{
                                holder.identityIcon.setVisibility(View.VISIBLE);
                                holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_training);
                            }
                            break;
                            case 9:{
                                holder.identityIcon.setVisibility(View.VISIBLE);
                                holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_operating);
                            }
                            break;
                            default:{
                                holder.identityIcon.setVisibility(View.GONE);
                            }
                        }

                        // For stealth rows the info button shows a disabled icon and loses its
                        // listener, so tapping it does nothing.
                        if(node.isStealth){
                            holder.userInfoIcon.setImageResource(R.drawable.kk_room_mem_info_icon_disable);
                            holder.userInfoView.setOnClickListener(null);
                        }else{
                            holder.userInfoIcon.setImageResource(R.drawable.kk_room_mem_info_selector);
                            holder.userInfoView.setOnClickListener(clickListener);
                        }


                        int defaultIconId = R.drawable.kk_default_avatar_small_men;
                        // sex 1 picks the men default, and any other value picks the women
                        // default.
                        if (node.sex == 1) {
                            defaultIconId = R.drawable.kk_default_avatar_small_men;
                        } else {
                            defaultIconId = R.drawable.kk_default_avatar_small_women;
                        }

                        if (node.isStealth) {
                            holder.avatarView.setImageResource(R.drawable.kk_room_stealth_head);
                        } else {
                            if(TextUtils.isEmpty(node.avatarUrl)){
                                holder.avatarView.setImageResource(defaultIconId);
                            }else {
                                // The default avatar goes in as background, so it shows behind the
                                // view until the loader sets the downloaded image.
                                holder.avatarView.setBackgroundResource(defaultIconId);
                                imageLoader.loadImage(node.avatarUrl, holder.avatarView);
                            }
                        }
                    }
                }
            }
            return hookview;
        }

        /**
         * Caches each row's child views after the first inflate, so recycled rows skip the
         * findViewById lookups.
         */
        final class ViewHolder {
            View userView;
            View loadMoreView;
            View guestView;
            TextView guestName;

            ViewGroup infoOneLayout;
            ViewGroup infoTwoLayout;
            ImageView avatarView;
            ImageView levelIcon;
            TextView onLiveView;
            TextView nameView;
            ImageView rankIcon;
            TextView familyMedalView;
            ImageView vipIcon;

            View chatView;
            View giftView;
            View userInfoView;
            ImageView userInfoIcon;
            View kickoutView;
            View kickoutMinuteView;
            View shutupView;
            View reportView;
            ImageView platformIcon;
            ImageView identityIcon;
            TextView userIdView;
            ImageView arrowIcon;

            /**
             * Used only in the manager layout, as empty fillers in the second action row.
             */
            private View extraView1;
            private View extraView2;
            private View extraView3;
            View actionLayout;
        }
    }

    /**
     * Gets an action code and the member it applies to.
     */
    interface MemberActionListener {
        void onMemberAction(int action, ChatCallback member);
    }
}
