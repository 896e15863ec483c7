/*
 * Shows a room's members in one ListView with two sections: the mic-order list first, then the
 * fetched viewers followed by one load-more or end row. RoomPanel calls update the shared lists
 * and counters under lock and post what 1 (viewers) or 2 (mic order) to RefreshHandler. The
 * handler copies viewer details onto matching mic entries and pushes snapshots into MemberAdapter,
 * and binding the load-more row requests the next page. refreshPanel must run first, since it
 * creates the list view, adapter, lists and handler. While a full reload from setOffset is
 * pending, incremental updates are ignored until showUserList delivers it.
 */
package com.galmeto.meshow.room.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.RoomPanel;
import com.galmeto.meshow.room.mic.MicManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * getPanelView returns the layout itself, and the list, header, progress bar and adapter are bound
 * lazily by refreshPanel from the inflated children with ids listview and frprogress_bar.
 */
public class MeShowRoomMemLayout extends RelativeLayout implements RoomPanel{
	private ProgressBar progressBar;

	private View headerView = null;
	/**
	 * Shows the mic-order count through room_follow_relation_count_format; refreshPanel resets it
	 * to 0 on every call and the mic refresh path rewrites it.
	 */
	private TextView headerCountView = null;
	private ListView listView;

	/**
	 * 已获取的观众列表
	 */
	private ArrayList<RoomMember> tempMembers;
	/**
	 * Rows the viewer section needs: the fetched viewers plus one trailing row, either load-more
	 * while viewers remain or the end row once all non-guests are fetched and guests exist.
	 * Example: total 50, guests 20, fetched 10 gives 30 non-guests; 10 < 30, so 11 rows.
	 */
	private int tempItemCount;
	/**
	 * totalMemberCount includes guests, so totalMemberCount - guestCount is the number of viewers
	 * that can be fetched as members.
	 */
	private int totalMemberCount;
	private int guestCount;

	/**
	 * 麦序列表
	 */
	ArrayList<RoomMember> memberList;
	/**
	 * Set by MemberAdapter.getView when it sends a page request and cleared by showUserList or
	 * onDone, so a load-more row bound repeatedly sends only one request at a time.
	 */
	private boolean loadingMore;
    /**
     * True from the moment setOffset sends a full range request until showUserList receives it;
     * setPosition, setSize, showUserMenu and showUserMenuAt do nothing while it is set.
     */
    public boolean loading; 

	private Context context;

	RoomPanel.ItemSelectListener memberListener;
	NameClickListener roomFlyway;

	private int pendingCount = 0;
	private int extraCount = 0;

	/**
	 * Built by the first refreshPanel; handler messages and several RoomPanel methods dereference
	 * it directly, so they depend on refreshPanel having run.
	 */
	MemberAdapter adapter;

	/**
	 * 用于线程同步标示
	 */
    final Object lock;

	private ProgressDialog progressDialog;
	private View.OnClickListener clickListener;

	/**
	 * Created in refreshPanel with the Looper of the calling thread, so every list refresh posted
	 * through it runs on that thread.
	 */
	RefreshHandler handler;
	/**
	 * Receives range requests built by SocketMessages.buildRangeMessage: the 0..length reload from
	 * setOffset and the pages of up to 10 requested by the adapter.
	 */
	private RoomPlayer roomRequester;

	private PanelCallback memberCountListener;

	/**
	 * Assigned by the MemberAdapter constructor, so it stays null until refreshPanel first builds
	 * the adapter.
	 */
	private UrlImageLoader imageLoader;

	/**
	 * Each constructor only stores the context and creates the lock; views, lists and the handler
	 * are built later by refreshPanel.
	 */
	public MeShowRoomMemLayout(Context context) {
		super(context);
		this.context = context;
		lock = new Object();
	}

	public MeShowRoomMemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		lock = new Object();
	}

	public MeShowRoomMemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		lock = new Object();
	}

	/**
	 * 根据选手座位号查找选手对象
	 * @param index 
	 * @return 成功查找返回对象，否则返回null
	 */
	RoomMember findMemberBySeat(int index) {
		// Linear scan of the mic-order list by sortIndex that returns the first match or null; it
		// runs without taking lock.
		for (RoomMember m : memberList) {
			if (m.sortIndex == index)
				return m;
		}
		return null;
	}

	/**
	 * 交换两个座位号上的选手并重新排序麦序列表
	 */
	static void swapSeats(MeShowRoomMemLayout layout, int position, int fromSeat, int toSeat) {
		// Seat numbers are swapped only when both seats are occupied, but the list is re-sorted
		// and a mic-order refresh (what 2) is posted either way.
		RoomMember fromMember = layout.findMemberBySeat(fromSeat);
		RoomMember toMember = layout.findMemberBySeat(toSeat);
		if (fromMember != null && toMember != null) {
			fromMember.sortIndex = toSeat;
			toMember.sortIndex = fromSeat;
		}
		synchronized (layout.lock) {
			// The order comes from MemOrderComparator; sorting under lock keeps syncMemberInfo and
			// the adapter's copy from reading memberList mid-sort.
			Collections.sort(layout.memberList, new MemOrderComparator(layout));
			if (layout.handler != null) {
				layout.handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 从麦序列表移除用户，并重置观众列表中对应用户的状态
	 */
	static void removeOnLiveMember(MeShowRoomMemLayout layout, RoomMember member) {
		if (member != null) {
			synchronized (layout.lock) {
				// Removal from memberList uses RoomMember equality, while the viewer copy is
				// matched by user id and has its state set to -1.
				layout.memberList.remove(member);
				RoomMember tempMember = layout.findTempMemberById(member.getUserId());
				if (tempMember != null) {
					tempMember.state = -1;
				}
				if (layout.handler != null) {
					layout.handler.sendEmptyMessage(2);
				}
			}
		}
	}
	
	/**
	 * Searches the fetched viewers by user id; removeOnLiveMember calls it while holding lock.
	 */
	final RoomMember findTempMemberById(long uid){
		for (RoomMember m : tempMembers) {
			if (m.getUserId() == uid)
				return m;
		}
		return null;
	}

	/**
	 * 用观众列表中的用户信息更新麦序列表中的同一用户
	 */
	static void syncMemberInfo(MeShowRoomMemLayout layout) {
		// Copies profile fields from each fetched viewer onto the mic-order entry with the same
		// user id, so mic rows show the same details as the viewer row. Both lists are snapshotted
		// first, and the nested scan costs mic size times viewer size. Any match triggers a
		// mic-order adapter refresh; both handler messages call this before updating the adapter.
		synchronized (layout.lock) {
			ArrayList<RoomMember> tempList = new ArrayList<RoomMember>(layout.tempMembers);
			ArrayList<RoomMember> memList = new ArrayList<RoomMember>(layout.memberList);
			boolean isRefresh = false;
			for (int j = 0; j < memList.size(); j++) {
				for (int i = 0; i < tempList.size(); i++) {
					if (memList.get(j) != null && tempList.get(i) != null && memList.get(j).getUserId() == tempList.get(i).getUserId()) {
						RoomMember listMember = tempList.get(i);
						RoomMember mod = memList.get(j);
						if (listMember.getUserId() == mod.getUserId()) {
							mod.setNickName(listMember.getNickName());
							mod.setPortraitUrl(listMember.getPortraitUrl());
							mod.setSex(listMember.getSex());
							mod.setActorLevel(listMember.getActorLevel());
							mod.setRichLevel(listMember.getRichLevel());
							mod.setBadges(listMember.getBadges());
							mod.identity = listMember.identity;
							mod.setPropList(listMember.getPropList());
							mod.setLuckyId(listMember.getLuckyId());
							mod.setLuckyNewIdType(listMember.getLuckyNewIdType());
							mod.setLuckyIdType(listMember.getLuckyIdType());
							mod.setLuckyFlag(listMember.getLuckyFlag());
							mod.platform = listMember.platform;
							mod.setAnonymous(listMember.isAnonymous());
						}
						// Removing and re-adding mod at index j leaves order and size unchanged,
						// so later indexes taken from the snapshot still line up with memberList.
						layout.memberList.remove(j);
						layout.memberList.add(j, mod);
						isRefresh = true;
					}
				}
			}
			// Only a shared user id pushes memberList into the adapter; otherwise the mic section
			// is left as it was.
			if (layout.adapter != null && isRefresh) {
				DebugLog.logDebug(TAG, ">>>>>SeparateMembersList---isRefresh");
				layout.adapter.notifyOnLiveDataSetChanged(layout.memberList);
			}
		}
	}
	
	/**
	 * When it is 1, notifyOnLiveDataSetChanged shows only the current user and mic entries whose
	 * state is non-zero; any other value shows the whole mic list.
	 */
	private int filterMode = 0;

	@Override
	public final void onDone() {
		// Clears viewer data and counters, and through the adapter the mic-order lists too, so the
		// adapter count drops to 0. It leaves loading as it is, so a pending full reload still
		// holds back incremental updates.
		synchronized (lock) {
            DebugLog.logVerbose("RoomMemLayout", "==>onActivityResume");
            guestCount = totalMemberCount = 0;
            tempMembers.clear();
            tempItemCount = 0;
            loadingMore = false;
			if (adapter != null) {
				adapter.onDone();
			}
		}
	}

	@Override
	public final void setPosition(int totalCount, int guestCount) {

		// Applies new total and guest counts without touching the fetched viewers, recomputes
		// tempItemCount and posts a viewer refresh; the same branch rules are used by setSize,
		// showUserMenu, showUserMenuAt and showUserList.
		if (!loading) {
			synchronized (lock) {
				totalMemberCount = totalCount;
				this.guestCount = guestCount;

				int gettedMemberCount = tempMembers.size();

				DebugLog.logDebug("RoomMemLayout", ">>>onGuestIn:nowMemSize = "
						+ gettedMemberCount + "  " + this.guestCount + "/"
                        + totalMemberCount);

				int guestInMemberCount = totalMemberCount - this.guestCount;

				if (gettedMemberCount < guestInMemberCount) {
					tempItemCount = gettedMemberCount + 1;
				} else if (gettedMemberCount == guestInMemberCount) {
					DebugLog.logVerbose("RoomMemLayout",
							"all members is loaded:" + gettedMemberCount);
					// Example: total 30, guests 20, fetched 10 gives 10 non-guests, equal to
					// fetched; with guests > 0 the count is 11, the last row being the end row
					// showing the guest count. With 0 guests it would be 10.
					tempItemCount = this.guestCount > 0 ? (1 + gettedMemberCount)
							: gettedMemberCount;
				} else {
					// When more viewers are fetched than the counts allow, tempItemCount keeps its
					// previous value here, unlike showUserMenu and showUserMenuAt, which recompute
					// it and correct totalMemberCount.
					DebugLog.logError("RoomMemLayout",
							"!!!onGuestIn, gettedMemberCount=" + gettedMemberCount
									+ " > totalMemberCount=" + guestInMemberCount);
				}
				DebugLog.logVerbose("RoomMemLayout",
						"onGuestIn,set mTempItemCount = " + tempItemCount);

				// At most one what-1 message stays queued; the handler reads the fields only when
				// it runs, so a refresh that is already pending picks up these new counts.
				if (!handler.hasMessages(1)){
					handler.obtainMessage(1)
							.sendToTarget();
				}else{
					DebugLog.logError(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
				}
			}
		}
	}

	@Override
	public final void setRoomId(long roomId){
			// Stored as ownerId; getView compares it with user ids to mark the owner's row with
			// the level and owner identity icons.
			ownerId = roomId;
	}

	private long ownerId;
	@Override
	public final void setClickListener(OnClickListener clickMode) {
		// Attached to each row's tag view when the row is first inflated in getView, so rows
		// inflated earlier keep the listener they got then.
		clickListener = clickMode;
	}

	private final static String TAG = "RoomMemLayout";

	@Override
	public final void showUserMenu(RoomMember user, int memNum, int guestNum) {
		// Handles a user leaving. The counts are always taken; the user is dropped from the
		// fetched viewers if present by equality and a viewer refresh is posted. An unknown user
		// only logs, and nothing is refreshed.
		if (user != null &&!loading) {
			synchronized (lock) {
				DebugLog.logDebug(TAG, ">>>onUserOut:" + user.getNickName()+" "+guestNum +"/" + memNum);

				totalMemberCount = memNum;
				this.guestCount = guestNum;

				if (!tempMembers.contains(user)) {
					DebugLog.logError(TAG, "the user out is out of list->"
							+ user.getNickName());
				}else{
                    tempMembers.remove(user);

                    int gettedMemberCount = tempMembers.size();

                    int guestInMemberCount = totalMemberCount - this.guestCount;

                    if (gettedMemberCount < guestInMemberCount) {
                        tempItemCount = gettedMemberCount + 1;
                    } else if (gettedMemberCount == guestInMemberCount) {
                        DebugLog.logVerbose(TAG, "all members is loaded:"
                                + gettedMemberCount);
                        tempItemCount = this.guestCount > 0 ? (1 + gettedMemberCount)
                                : gettedMemberCount;
                    } else {
                        DebugLog.logError(TAG, "!!!onUserOut, gettedMemberCount="
                                + gettedMemberCount + " > totalMemberCount="
                                + guestInMemberCount);
                        tempItemCount = gettedMemberCount + 1;
                        // With more fetched viewers than non-guests, the total is rebuilt from
                        // what is held and one extra row is kept. Example: fetched 12, guests 5,
                        // total 15 gives 10 non-guests, so total becomes 17 and tempItemCount 13.
                        this.totalMemberCount = gettedMemberCount + this.guestCount;
                    }
                    // If the departing user was the pressed row, focusedMember is cleared so the
                    // adapter no longer points at them.
                    if(user.equals(adapter.focusedMember)){
                    	adapter.focusedMember = null;
                	}
                    DebugLog.logVerbose(TAG, "onUserOut,set mTempItemCount = "
                            + tempItemCount);

                    if (!handler.hasMessages(1)){
                        handler.obtainMessage(1)
                                .sendToTarget();
                    }else{
                        DebugLog.logError(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
                    }
				}
			}
		}
	}

	@Override
	public final void showUserMenuAt(RoomMember user, int position, int totalCount, int guestNum) {
        // Inserts a joining user into the fetched viewers at position, which may range from 0 to
        // the current size (size appends). Out-of-range positions only log. A user already present
        // by equality is not added again but still gets the count update and refresh. user must be
        // non-null, because its nickname is logged before any check.
        if (!loading) {
            synchronized (lock) {

            DebugLog.logDebug(TAG, ">>>onUserIn->"+ position + ":" + user.getNickName()+" "+guestNum +"/" + totalCount);

            int curMemSize = tempMembers.size();

            totalMemberCount = totalCount;
            this.guestCount = guestNum;

            DebugLog.logInfo(TAG, "curMemSize=" + curMemSize + ",mTempItemCount=" + tempItemCount);
            if (position < 0 || position > curMemSize) {
                DebugLog.logError(TAG, "onUserIn : mMembers= " + curMemSize
                        + " but userIn at idx:" + position);
            } else {
                if (!tempMembers.contains(user)) {
                    tempMembers.add(position, user);
                } else {
                    DebugLog.logError(TAG, "onUserIn but mTempMembers has contains:" + user);
                }
                int gettedMemberCount = tempMembers.size();
                DebugLog.logInfo(TAG, "after addUser,memSize=" + gettedMemberCount + "  "+ this.guestCount +"/"+ this.totalMemberCount);
                int guestInMemberCount =  totalMemberCount - this.guestCount;

                if (gettedMemberCount < guestInMemberCount) {
                    tempItemCount = gettedMemberCount + 1;
                } else if (gettedMemberCount == guestInMemberCount) {
                    DebugLog.logVerbose(TAG, "all members is loaded:"
                            + gettedMemberCount);
                    tempItemCount = this.guestCount > 0 ? (1 + gettedMemberCount)
                            : gettedMemberCount;
                } else {
                    DebugLog.logError(TAG, "!!!onUserIn, gettedMemberCount="
                            + gettedMemberCount + " > totalMemberCount="
                            + guestInMemberCount);
                    // Example: after the insert, 8 fetched against total 12 and guests 5 (7
                    // non-guests) gives tempItemCount 9 and total 13.
                    tempItemCount = gettedMemberCount + 1;
                	this.totalMemberCount = gettedMemberCount + this.guestCount;
                }

                DebugLog.logVerbose(TAG, "onUserIn,set mTempItemCount = " + tempItemCount);
                if (!handler.hasMessages(1)){
                    handler.obtainMessage(1).sendToTarget();
                }else{
                    DebugLog.logError(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
                }
            }
        }
    }
	}

	@Override
	public final void setFlywayListener(NameClickListener htmlTextViewListener) {
		roomFlyway = htmlTextViewListener;
	}

	@Override
	public final void setRoomListener(RoomPlayer roomListener) {
		roomRequester = roomListener;
	}

	@Override
	public final void setCallback(PanelCallback listener) {
        memberCountListener = listener;
	}
	@Override
	public final void setItemSelectListener(ItemSelectListener mMenu) {
		memberListener = mMenu;
	}

	@Override
	public final void showUserList(ArrayList<RoomMember> members, int totalCount, int guestNum) {
		// Receives a page or the full reload. It first posts 1800 to hide the progress bar and
		// clears loading, which re-enables incremental updates. An empty page with unchanged
		// counts returns early, with no recomputation or refresh. Otherwise the counts are taken,
		// new members are appended in order, tempItemCount is recomputed and loadingMore is
		// cleared so the load-more row can fire again.
		synchronized (lock) {
			final Message mes = handler
							.obtainMessage(1800);
			handler.sendMessage(mes);
			loading = false;

			if (members != null)
				DebugLog.logDebug(TAG, ">>>addMembers:" + members.size() + "  "
                    + guestNum + "/" + totalCount);
			if (members == null || members.size() == 0) {
				DebugLog.logError(TAG, "nima,no mems data");
				loadingMore = false;
				if ((this.totalMemberCount == totalCount)
						&& (this.guestCount == guestNum))
					return;
			}

			this.totalMemberCount = totalCount;
			this.guestCount = guestNum;

			DebugLog.logInfo(TAG,
					"begin add member:" + tempMembers.size() + " + "
							+ (members == null ? 0 : members.size()));
			if (members != null && members.size() > 0) {

				// Iterates over a copy of the caller's list, not the list itself.
				ArrayList<RoomMember> receivedMembers = new ArrayList<RoomMember>(
						members);

				for (RoomMember m : receivedMembers) {
					// contains uses RoomMember.equals, so a user already held, for example one
					// inserted by a join event, is skipped rather than listed twice.
					if (!tempMembers.contains(m)) {
						tempMembers.add(m);
					} else {
						DebugLog.logError(TAG,
								"addMembers,but duplicate RoomMember:" + m);
					}
				}
			}

			int gettedMemberCount = tempMembers.size();

			DebugLog.logInfo(TAG, "after memberAdded:" + gettedMemberCount
					+ "  " + this.guestCount + "/" + this.totalMemberCount);

			int guestInMemberCount = this.totalMemberCount - this.guestCount;

			if (gettedMemberCount < guestInMemberCount) {
				tempItemCount = gettedMemberCount + 1;
			} else if (gettedMemberCount == guestInMemberCount) {
				DebugLog.logVerbose(TAG, "all members is loaded:"
						+ gettedMemberCount);
				tempItemCount = this.guestCount > 0 ? (1 + gettedMemberCount)
						: gettedMemberCount;
			} else {
				// As in setPosition, tempItemCount is left unchanged in this case.
				DebugLog.logError(TAG, "!!!addMembers, gettedMemberCount="
						+ gettedMemberCount + " > totalMemberCount="
						+ guestInMemberCount);
			}
			
			DebugLog.logVerbose(TAG, "addMembers,set mTempItemCount = "
					+ tempItemCount);

			loadingMore = false;

			if (!handler.hasMessages(1)){
				handler.obtainMessage(1)
						.sendToTarget();
			}else{
				DebugLog.logError(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
			}
		}
	}
	
	@Override
	public final View getPanelView() {
		return this;
	}
	
	@Override
	public final RoomMember findUser(long uid) {
		// Looks only in the mic-order list, not among the fetched viewers, returns null when the
		// user is not there, and runs without lock.
		RoomMember u = null;
		for (RoomMember m : memberList) {
			if (m.getUserId() == uid) {
				u = m;
				break;
			}
		}
		return u;
	}

    @Override
    public final void setSize(int totalNum, int guestNum) {
        // Works the same way as setPosition: it takes the new counts, recomputes tempItemCount and
        // posts a coalesced viewer refresh, and does nothing while loading.
        if (!loading) {
            synchronized (lock) {
                totalMemberCount = totalNum;
                this.guestCount = guestNum;

                int gettedMemberCount = tempMembers.size();

                DebugLog.logDebug(TAG, ">>>onGuestOut:nowMemSize = "
                        + gettedMemberCount + "  " + this.guestCount + "/"
                        + totalMemberCount);

                int guestInMemberCount = totalMemberCount - this.guestCount;

                if (gettedMemberCount < guestInMemberCount) {
                    tempItemCount = gettedMemberCount + 1;
                } else if (gettedMemberCount == guestInMemberCount) {
                    DebugLog.logVerbose(TAG, "all members is loaded:" + gettedMemberCount);
                    tempItemCount = this.guestCount > 0 ? (1 + gettedMemberCount) : gettedMemberCount;
                } else {
                    DebugLog.logError(TAG, "!!!onGuestOut, gettedMemberCount="
                            + gettedMemberCount + " > totalMemberCount=" + guestInMemberCount);
                }
                DebugLog.logVerbose(TAG, "onGuestOut,set mTempItemCount = " + tempItemCount);

                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    DebugLog.logError(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
                }
            }
        }
	}

	@Override
	public final void refreshPanel() {
		// The first call builds everything the other methods rely on: the list view with its
		// header, the progress bar, the adapter, both member lists and the handler. Later calls
		// only reset the header count to 0 and keep the existing lists and adapter.
		if (listView == null) {
			listView =  ((ListView) findViewById(R.id.listview));
			
			headerView = LayoutInflater.from(this.context).inflate(R.layout.meshow_room_member_list_header, null, false);
			if (headerView != null) {
				headerCountView = (TextView) headerView.findViewById(R.id.relation_count_view);
				headerCountView.setText(this.context.getString(R.string.room_follow_relation_count_format, 0));
			}
            // The header is added before setAdapter, the order ListView requires on older platform
            // versions.
            listView.addHeaderView(headerView);
            progressBar = (ProgressBar) findViewById(R.id.frprogress_bar);

			if (adapter == null) {
				adapter = new MemberAdapter(listView, this.context);
			} else {
				adapter.resetAdapter();
			}
			
			if (listView.getAdapter() == null)
				listView.setAdapter(adapter);

			// Created only here, together with the handler; every method that locks and touches
			// these lists depends on this having run.
			tempMembers = new ArrayList<RoomMember>();
			memberList = new ArrayList<RoomMember>();
			handler = new RefreshHandler(this);
		} else {// 并非第一次进入
			if (headerCountView != null) {
				headerCountView.setText(this.context.getString(R.string.room_follow_relation_count_format, 0));
			}
		}

		handler.removeMessages(0);
	}
	
    @Override
    public final void setOffset(int offset, int length) {
		// Shows the progress bar (1798) only when no viewers are held yet and otherwise posts 1800
		// to keep it hidden. It then asks for members 0 through length and sets loading so
		// incremental updates wait for the answer. adapter must already exist.
		if(adapter.getGettedCount() >0){
        	final Message mes = handler
					.obtainMessage(1800);
			handler.sendMessage(mes);
        }else{ 
        	final Message mes = handler
					.obtainMessage(1798);
			handler.sendMessage(mes);
        }

		synchronized (lock) {
			DebugLog.logVerbose(TAG, "==>getMemList");
            if (null != roomRequester) {
                loading = true;
                // Without a roomRequester nothing is sent and loading stays false, but the
                // progress message has already been posted.
                roomRequester.setSocketUrl(SocketMessages.buildRangeMessage(0, length));
            }
        }
	}

	@Override
	public final MicManager.MicListCallback getPanelModel() {
		// Returns a new MemListDataListener bound to this layout on each call.
		return new MemListDataListener(this);
	}

	@Override
	public final void dismissPanel() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 列表适配器
	 */
	final class MemberAdapter extends BaseAdapter implements DoneCallback {

		final MeShowRoomMemLayout layout = MeShowRoomMemLayout.this;

		/**按住用户节点*/
		RoomMember focusedMember;

		/**
		 * 观众列表项目数
		 */
		private int itemCount;

		/**
		 * Adapter copies of the layout's counts, set by notifyViewersDataSetChanged. getView reads
		 * these, not the layout's fields, so they change only when a what-1 refresh runs.
		 */
		private int guestCount;
		private int totalMemberCount;

		private final String tag = "RoomMemLayout";
		int selectedPosition = -1;
		private final int grayColor = Color.parseColor("#A4A4A4");
		private final int orangeColor = Color.parseColor("#FF9001");
		private final int redColor = 0xFFFF0000;
		private final int darkColor = Color.parseColor("#130f30");
		private View.OnClickListener memberClickListener = new MemTagClickListener(this);

		private Context context;
		private ListView listView;

        /**
         * 已获取的观众列表
         */
        ArrayList<RoomMember> viewerList;
		/**麦序列表*/
		ArrayList<RoomMember> modifyMembers;

		/**
		 * Also installs the list's item click listener and creates the layout's shared
		 * imageLoader, sized to 40 dp using StoragePaths.density.
		 */
		MemberAdapter(ListView listView, Context context) {
			this.context = context;
			this.listView = listView;
			viewerList = new ArrayList<RoomMember>();
			modifyMembers = new ArrayList<RoomMember>();
            
			this.listView.setOnItemClickListener(new MemItemClickListener(this,MeShowRoomMemLayout.this));

			imageLoader = new ImageLoader(this.context,
                    (int) (40 * StoragePaths.density));
            
		}

		/**
		 * 获取指定选手
		 * @param pos 根据position查找
		 * @return
		 */
		public final RoomMember getMemberAt(int pos){
			// Maps an adapter position onto the two sections. Positions below the mic count index
			// modifyMembers, the next viewerList.size() positions index viewerList, and anything
			// else, including the trailing row or a negative position, gives null. Example: with 3
			// mic entries and 10 viewers, position 5 gives viewer 2 and position 13 gives null.
			synchronized (lock) {
				if(pos >= 0 && pos<modifyMembers.size())
					return modifyMembers.get(pos);
				else if(pos >= modifyMembers.size()&&(pos-modifyMembers.size())< viewerList.size())
					return viewerList.get(pos-modifyMembers.size());
				else
					return null;
			}
		}

		@Override
		public final void onDone() {
			// Zeroes the counts so getCount becomes 0 and clears the mic lists of both adapter and
			// layout; viewerList keeps its entries until the next notifyViewersDataSetChanged.
			synchronized (lock) {
				itemCount = guestCount = totalMemberCount = 0;
                
                MeShowRoomMemLayout.this.memberList.clear();
				modifyMembers.clear();
				
                notifyDataSetChanged();
			}
		}
		/**刷新观众列表
		 * @param count 观众总数
		 * @param guestInCount 游客数
		 * @param ItemCount 项目总数
		 * @param gottenMembers 已获取到的用户列表
		*/
		public final void notifyViewersDataSetChanged(int count, int guestInCount, int ItemCount, ArrayList<RoomMember> gottenMembers) {
			// Replaces viewerList with a copy of gottenMembers, so later edits to the layout's
			// tempMembers reach the adapter only through another refresh. ItemCount is the number
			// of viewer-section rows, trailing row included.
			synchronized (lock) {
				DebugLog.logDebug(TAG, ">>>>>notifyViewersDataSetChanged:" + guestInCount+"/"+count +"  itemCount="+ ItemCount +" memSize:"+gottenMembers.size());
				totalMemberCount = count;
				this.guestCount = guestInCount;
				itemCount = ItemCount;
		
				this.viewerList.clear();
				this.viewerList.addAll(gottenMembers);

				super.notifyDataSetChanged();
			}
		}
		/**刷新麦序列表
		 * @param onLineMembers 麦序列表用户
		*/
		public final void notifyOnLiveDataSetChanged(ArrayList<RoomMember> onLineMembers) {
			// Copies the given mic list into modifyMembers, filtered when filterMode is 1, then
			// writes the copied count to the header; this value replaces the unfiltered count that
			// RefreshHandler case 2 writes just before.
			synchronized (lock) {
				DebugLog.logDebug(TAG, ">>>>>notifyOnLiveDataSerChanged");
				if(filterMode == 1){
					ArrayList<RoomMember> onLiveMembers = new ArrayList<RoomMember>();
					for (RoomMember m : onLineMembers) {
						if(m.getUserId() == AppState.getInstance().getUserId() || m.state != 0){
							onLiveMembers.add(m);
						}
					}
					modifyMembers.clear();
					modifyMembers.addAll(onLiveMembers);
				}else {
					modifyMembers.clear();
					modifyMembers.addAll(onLineMembers);
				}
				if (headerCountView != null) {
					headerCountView.setText(context.getString(R.string.room_follow_relation_count_format, modifyMembers.size()));
				}
				super.notifyDataSetChanged();
			}
		}

        /**
         * setOffset uses this to decide whether to show the progress bar.
         */
        public final int getGettedCount() {
            return viewerList.size();
        }

        /**
         * Clears viewer data, counts and the pressed row, but keeps modifyMembers and does not
         * notify the list.
         */
        public final void resetAdapter() {
            synchronized (lock) {
            	itemCount = 0;
            	if(viewerList != null)
            		viewerList.clear();
                itemCount = guestCount = totalMemberCount = 0;
                focusedMember = null;
            }
        }

		@Override 
		public final int getCount() {
			synchronized (lock) {
				// Mic entries plus viewer-section rows, where itemCount already includes the
				// trailing load-more or end row. Example: 2 mic entries and itemCount 11 give 13
				// rows.
				return itemCount + modifyMembers.size();
			}
		}

		@Override
		public final Object getItem(int pos) {
			return getMemberAt(pos);
		}

		@Override
		public final long getItemId(int position) {
			// Every row reports id 0, so use getMemberAt to find a row's member.
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Binds one of three row kinds from the same inflated layout by toggling visibility: a
			// member row, the load-more row or the end row. Runs under lock because it reads both
			// member lists and the counts that refreshes replace.
			synchronized (lock) {
				DebugLog.logDebug(TAG, "[memAdapter] getView->" + position);
				MemberViewHolder holder;
	
				if (convertView == null) {
					DebugLog.logVerbose(TAG, "[memAdapter] " + position + "->convertView null");
					holder = new MemberViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.meshow_room_member_item, parent, false);
					holder.contentView = convertView.findViewById(R.id.content_view);
					holder.loadMoreView = convertView.findViewById(R.id.load_more_view);
					holder.endView = convertView.findViewById(R.id.end_view);
					holder.endText = (TextView) holder.endView.findViewById(R.id.end_warn_text);
					holder.headerText = (TextView) holder.contentView.findViewById(R.id.member_header_view);
					holder.avatarImage = (ImageView) holder.contentView.findViewById(R.id.item_iv_icon);
					holder.levelIcon = (ImageView) holder.contentView.findViewById(R.id.item_iv_level);
					holder.hostIcon = (ImageView) holder.contentView.findViewById(R.id.item_iv_host);
					holder.extraText = (TextView) holder.contentView.findViewById(R.id.item_tv_extra);
					holder.nameText = (TextView) holder.contentView.findViewById(R.id.item_tv_name);
					holder.labelIcon = (ImageView) holder.contentView.findViewById(R.id.item_iv_concern);
					holder.tagText = (TextView) holder.contentView.findViewById(R.id.member_tag_view);
					holder.badgeIcon = (ImageView) holder.contentView.findViewById(R.id.badge_img);
					holder.numberIcon = (ImageView) holder.contentView.findViewById(R.id.item_show_iv_pretty);
					holder.avatarFrame = (ImageView) holder.contentView.findViewById(R.id.avatar_frame_img);
					holder.roleIcon = (ImageView) holder.contentView.findViewById(R.id.role_img);
					holder.identityIcon = (ImageView) holder.contentView.findViewById(R.id.identity_img);
					holder.tagText.setOnClickListener(clickListener);
					
					convertView.setTag(holder);
				} else {
					holder = (MemberViewHolder) convertView.getTag();
				}
	
				// Index modifyMembers.size() is the first viewer-section row, so it carries the
				// section header with the total member count; recycled rows at other positions
				// hide it again.
				if (position == modifyMembers.size()) {// 玩家分割符
					holder.headerText.setVisibility(View.VISIBLE);
					holder.headerText.setText(context.getString(
							R.string.room_mem_concern_header_format, totalMemberCount));
				} else {
					holder.headerText.setVisibility(View.GONE);
				}
				
				// memberIndex stays -1 for mic rows and is otherwise the index within the viewer
				// section; since gettedMemberSize is never negative, mic rows never match the
				// load-more or end checks.
				int memberIndex = -1;
				
				if(position >= modifyMembers.size()){
					memberIndex = position - modifyMembers.size();
				}
	
				int nonGuestSize = totalMemberCount - guestCount;
				int gettedMemberSize = viewerList.size();
				DebugLog.logVerbose(TAG, "[memAdapter] gettedMemberSize=" + gettedMemberSize+" "+guestCount+"/"+totalMemberCount);
	
				// The load-more row is the one just past the fetched viewers, shown only while
				// fewer viewers are fetched than non-guests exist. Example: with 30 non-guests and
				// 10 fetched, viewer row 10 becomes load-more and requests members 10 through 20.
				if ((nonGuestSize > gettedMemberSize) && (memberIndex == gettedMemberSize)) {
					holder.contentView.setVisibility(View.GONE);
					holder.loadMoreView.setVisibility(View.VISIBLE);
					holder.endView.setVisibility(View.GONE);
	
					DebugLog.logVerbose(TAG, "[adapter getview] LoadMoreView   loading?==>  " + loadingMore);
	
					// loadingMore stops a rebind of this row from sending the same request again;
					// showUserList clears it when the page arrives.
					if (!loadingMore) {
						loadingMore = true;
						// 每次最多加载10个
						int gettedMember = (nonGuestSize > gettedMemberSize) ? ((nonGuestSize - gettedMemberSize > 10) ? 10
								: (nonGuestSize - gettedMemberSize)) : 0;
	
						// gettedMember is min(10, non-guests - fetched): 25 remaining asks for 10
						// and 4 remaining asks for 4, giving the range fetched to fetched +
						// gettedMember.
						if (gettedMember > 0) {
							DebugLog.logVerbose(TAG, "[adapter getview] add loadMore task:"+ gettedMemberSize+"->"+(gettedMemberSize + gettedMember));
							roomRequester.setSocketUrl(SocketMessages.
									buildRangeMessage(gettedMemberSize, gettedMemberSize + gettedMember));
						} else {
							DebugLog.logError(TAG, "[adapter getview] TYPE_LOADMORE but totalMemberCount = "+ nonGuestSize + ",gettedCount = "+ gettedMemberSize);
						}
					} else {
						DebugLog.logVerbose(TAG, "mLoadingMore is true...");
					}
				} else if (memberIndex == gettedMemberSize) {
					holder.contentView.setVisibility(View.GONE);
					holder.loadMoreView.setVisibility(View.GONE);
					holder.endView.setVisibility(View.VISIBLE);
					holder.endText.setText(context.getString(
							R.string.room_tv_member_warn_tag, guestCount + ""));
				} else {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.loadMoreView.setVisibility(View.GONE);
					holder.endView.setVisibility(View.GONE);
	
					RoomMember node = null;
					// Viewer rows are looked up by memberIndex; a mic row (memberIndex -1) falls
					// through to modifyMembers by its raw position.
					if(memberIndex >= 0 && memberIndex < viewerList.size()){
						node = viewerList.get(memberIndex);
					}
					else if(position >= 0 && position < modifyMembers.size()){
						node = modifyMembers.get(position);
					}
					if (node != null) {
						DebugLog.logVerbose(TAG, "node==>" + node);
	
						if (node.state == 2) {
							holder.hostIcon.setVisibility(View.VISIBLE);
						} else {
							holder.hostIcon.setVisibility(View.GONE);
						}
						holder.nameText.setText(node.getNickName());

						DebugLog.logVerbose(TAG, "prettyNum==>"+node.getLuckyId());
						// Anonymous users get a fixed info icon in place of any lucky-number icon,
						// whatever their lucky id.
						if(node.isAnonymous()){
							holder.numberIcon.setVisibility(View.VISIBLE);
							holder.numberIcon.setImageResource(R.drawable.kk_im_system_info_icon);
						}
						else if(node.getLuckyId() > 0){
							int color = grayColor;
							int pretty_rcsource = 0;
				            switch (node.getLuckyIdType()) {
				                case 2:
				                	pretty_rcsource = (node.getLuckyFlag() == 1)?R.drawable.kk_pretty_month_icon:R.drawable.kk_pretty_year_icon;
				                	break;
				                case 1:
				                case 3:
				                case 4:
									pretty_rcsource = R.drawable.kk_pretty_number_icon;
				        			color = orangeColor;
				                    break;
								case 40:
								case 41:
								case 42:
								case 43:
								case 44:
								case 45:
									pretty_rcsource = R.drawable.kk_gold_iv_icon;
									break;
				                default:
				                    break;
				            }
							holder.numberIcon.setVisibility(View.VISIBLE);
							holder.numberIcon.setImageResource(pretty_rcsource);
						}else{
							holder.numberIcon.setVisibility(View.GONE);
						}
						// The rich level maps to a label drawable, with -1 meaning none; anonymous
						// users always show a fixed label instead.
						int emotionIcon = CommonUtil.getLabelRes(node.getRichLevel());
						if(node.isAnonymous()) {
							holder.labelIcon.setVisibility(View.VISIBLE);
							holder.labelIcon.setImageResource(R.drawable.kk_im_system_info_label);
						}else {
							if (emotionIcon != -1) {
								holder.labelIcon.setVisibility(View.VISIBLE);
								holder.labelIcon.setImageResource(emotionIcon);
							} else
								holder.labelIcon.setVisibility(View.GONE);
						}
						
						int resId = CommonUtil.getIconRes(node.getActorLevel());
						// The actor-level icon, widened to 30 dp, appears only on the first viewer
						// row when that member is not anonymous and matches the owner id; it then
						// replaces the label icon. Otherwise the label visibility is applied
						// again, since a recycled row may have hidden it.
						if (!node.isAnonymous() && resId != -1 && memberIndex == 0 && ownerId == node.getUserId()) {
							LinearLayout.LayoutParams levelIconLp = (LinearLayout.LayoutParams) holder.levelIcon.getLayoutParams();
							levelIconLp.width = (int) (30 * StoragePaths.density);
							holder.levelIcon.setLayoutParams(levelIconLp);
							holder.levelIcon.setVisibility(View.VISIBLE);
							holder.levelIcon.setImageResource(resId);
	
							holder.labelIcon.setVisibility(View.GONE);
						} else {
							holder.levelIcon.setVisibility(View.GONE);
	
							if (node.isAnonymous() || emotionIcon != -1)
								holder.labelIcon.setVisibility(View.VISIBLE);
						}
						// Category code 1 supplies the tag text, with its sort value stored as the
						// view's tag. Code 2 supplies the avatar frame, which needs both an image
						// URL and a name.
						if(node.getCategoryList()!= null){
							CategoryItem label = CategoryItem.findByCode(node.getCategoryList(), 1);
							if(label != null){
								holder.tagText.setVisibility(View.VISIBLE);
								holder.tagText.setText(label.getName());
								holder.tagText.setTag(label.getSort());
							}else{
								holder.tagText.setVisibility(View.GONE);
							}
							
							String headFrameUrl = null;
							CategoryItem headframe = CategoryItem.findByCode(node.getCategoryList(), 2);
							if(headframe != null)
								headFrameUrl = headframe.getImageUrl();
							if (TextUtils.isEmpty(headFrameUrl) || TextUtils.isEmpty(headframe.getName())) {
								holder.avatarFrame.setVisibility(View.GONE);
							}
							else{
								// A cached frame is looked up under pictureCacheDir by the URL's
								// hashCode; when the file exists it is shown from disk, otherwise
								// the loader fetches it with a loading placeholder.
								String path = StoragePaths.pictureCacheDir + headFrameUrl.hashCode();
								if (new File(path).exists()){
									holder.avatarFrame.setImageURI(Uri.parse(path));
								}
								else{
									imageLoader.loadImage(headFrameUrl, R.drawable.kk_img_loading_pic, holder.avatarFrame);
								}
								holder.avatarFrame.setVisibility(View.VISIBLE);
							}
							// The current user's own tag is hidden when the app label switch is 0.
							if(node.getUserId() == AppState.getInstance().getUserId() 
									&& (AppState.getInstance().getLabelSwitch() == 0)){
								holder.tagText.setVisibility(View.GONE);
							}
						}else{
							holder.tagText.setVisibility(View.GONE);
							holder.avatarFrame.setVisibility(View.GONE);
						}

						// Medal ids 100001 to 100004 each map to one drawable; any other positive
						// id hides the badge.
						if (node.getMedalId() > 0){
							holder.badgeIcon.setVisibility(View.VISIBLE);
							switch(node.getMedalId()){
								case 100001:holder.badgeIcon.setImageResource(R.drawable.kk_medal_family);break;
								case 100002:holder.badgeIcon.setImageResource(R.drawable.kk_medal_honor);break;
								case 100003:holder.badgeIcon.setImageResource(R.drawable.kk_medal_talent);break;
								case 100004:holder.badgeIcon.setImageResource(R.drawable.kk_medal_receive_golden);break;
								default:holder.badgeIcon.setVisibility(View.GONE);break;
							}
						}else{
							holder.badgeIcon.setVisibility(View.GONE);
						}
						// platform values 2, 3 and 4 choose the role icon; any other value hides
						// it.
						switch (node.platform){
							case 2:
								holder.roleIcon.setVisibility(View.VISIBLE);
								holder.roleIcon.setImageResource(R.drawable.kk_role_img_default_state);
								break;
							case 3:
								holder.roleIcon.setVisibility(View.VISIBLE);
								holder.roleIcon.setImageResource(R.drawable.kk_role_noble);
								break;
							case 4:
								holder.roleIcon.setVisibility(View.VISIBLE);
								holder.roleIcon.setImageResource(R.drawable.kk_role_privilege);
								break;
							default:
								holder.roleIcon.setVisibility(View.GONE);
								break;
						}
						// Each listed identity value has its own icon; for any other value, a
						// match with the owner id shows the owner identity icon, and otherwise the
						// icon is hidden.
						switch (node.identity){
							case 2:
								holder.identityIcon.setVisibility(View.VISIBLE);
								holder.identityIcon.setImageResource(R.drawable.kk_img_background_fxphone_b);
								break;
							case 4:
								holder.identityIcon.setVisibility(View.VISIBLE);
								holder.identityIcon.setImageResource(R.drawable.kk_room_user_identity_dj);
								break;
							case 5:
								holder.identityIcon.setVisibility(View.VISIBLE);
								holder.identityIcon.setImageResource(R.drawable.kk_room_user_identity_tsc);
								break;
							case 7:
								holder.identityIcon.setVisibility(View.VISIBLE);
								holder.identityIcon.setImageResource(R.drawable.kk_room_user_identity_tsjc);
								break;
							case 8:
								holder.identityIcon.setVisibility(View.VISIBLE);
								holder.identityIcon.setImageResource(R.drawable.kk_room_user_identity_zjbz);
								break;
							case 9:
								holder.identityIcon.setVisibility(View.VISIBLE);
								holder.identityIcon.setImageResource(R.drawable.kk_room_user_identity_ysc);
								break;
							case 10:
								holder.identityIcon.setVisibility(View.VISIBLE);
								holder.identityIcon.setImageResource(R.drawable.kk_room_user_identity_yscdz);
								break;
							default:
								if (ownerId == node.getUserId()) {
									holder.identityIcon.setVisibility(View.VISIBLE);
									holder.identityIcon.setImageResource(R.drawable.kk_room_user_identity_talent_show_owner);
								} else {
									holder.identityIcon.setVisibility(View.GONE);
								}
								break;
						}

						// Picks the default avatar by sex, looked up by drawable name: 1 chooses
						// the men drawable and any other value the women drawable.
						int headID;
						if (node.getSex() == 1){
							headID = ResourceHelper.getDrawableId("kk_head_avatar_men");
						}else {
							headID = ResourceHelper.getDrawableId("kk_head_avatar_women");
						}

						// Anonymous users always get the online placeholder. With a portrait URL,
						// the default is set as the background so it shows until the loaded image
						// covers it.
						if (node.isAnonymous()) {
							holder.avatarImage.setImageResource(R.drawable.kk_head_avatar_online);
						} else if (TextUtils.isEmpty(node.getPortraitUrl())) {
							holder.avatarImage.setImageResource(headID);
						} else {
							holder.avatarImage.setBackgroundResource(headID);
							imageLoader.loadImage(node.getPortraitUrl(), holder.avatarImage);
						}
						// A new MemNameClickListener on each bind ties the row to the member shown
						// now, so a recycled row does not report its previous member.
						holder.contentView.setOnClickListener(new MemNameClickListener(this,node));
					}
				}
			}
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById; getView stores it as the
		 * row's tag.
		 */
		final class MemberViewHolder {
			TextView extraText;
			TextView headerText;
			ImageView badgeIcon;
			ImageView numberIcon;
			ImageView avatarFrame;
			ImageView avatarImage;
			TextView nameText;
			ImageView levelIcon;
			ImageView labelIcon;
			ImageView hostIcon;
			TextView tagText;
			ImageView roleIcon;
			ImageView identityIcon;
			View endView;
			TextView endText;
			View loadMoreView;
			View contentView;
		}
	}
    /**
     * 刷新用户列表
     *
     */
    static final class RefreshHandler extends Handler {

        /**
         * The weak reference lets queued messages outlive the layout without keeping it alive;
         * messages that arrive after it is collected are dropped.
         */
        private WeakReference<MeShowRoomMemLayout> layoutRef;

        public RefreshHandler(MeShowRoomMemLayout memLayout) {
        	layoutRef = new WeakReference<MeShowRoomMemLayout>(memLayout);
        }

        /**
         * dispatchMessage is overridden instead of handleMessage, so every message, including any
         * posted Runnable, goes only through this switch.
         */
        @Override
        public final void dispatchMessage(Message msg) {
        	MeShowRoomMemLayout layout = layoutRef.get();
        	if (null == layout){
        		return;
        	}

            switch (msg.what) {
                // Viewer refresh: it first syncs mic entries from the viewers, then gives the
                // adapter the current counts, tempItemCount and tempMembers, which the adapter
                // copies.
                case 1:{
                    DebugLog.logDebug(TAG,
                            "MSG_REFRESH_LIST----刷新观众列表");
                    syncMemberInfo(layout);
                    layout.adapter.notifyViewersDataSetChanged(layout.totalMemberCount, layout.guestCount, layout.tempItemCount, layout.tempMembers);
                }
                break;
                // Mic-order refresh: after syncing, it writes the unfiltered mic count to the
                // header, then lets the adapter apply its filter and write the header again.
                case 2:{
                    DebugLog.logDebug(TAG,
                            "MSG_REFRESH_ONLIVE_LIST----刷新麦序列表");
                    syncMemberInfo(layout);
                    if (layout.headerCountView != null) {
                        layout.headerCountView.setText(layout.context.getString(R.string.room_follow_relation_count_format, layout.memberList.size()));
                    }

                    layout.adapter.notifyOnLiveDataSetChanged(layout.memberList);
                    if (layout.memberCountListener != null) {
                    	PanelCallback callback = layout.memberCountListener;
                    }
                }
                break;
                // 1798 and 1800 show and hide the progress bar; setOffset posts one of them and
                // showUserList posts 1800.
                case 1798:
                {
                	layout.progressBar.setVisibility(VISIBLE);
                }
                break;
                case 1800:
                {
                	layout.progressBar.setVisibility(INVISIBLE);
                }
                break;
                default:
                	break;
            }
        }

    }
}
