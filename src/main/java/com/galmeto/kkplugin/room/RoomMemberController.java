/*
 * Wires the member panel of a room screen. It finds the panel in the given layout, sets up the
 * info view, the horizontal member strip, a full member grid and a member list panel, and attaches
 * listeners that call back into this object. Updates from elsewhere go through a
 * RoomMemberHandler: message codes 3 (user count), 4 (room info) and 5 (income value), or posted
 * runnables that change the member views. The context comes from the panel view, and the listeners
 * cast it to ChatRoom.
 */
package com.galmeto.kkplugin.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.game.room.bang.vert.BangRankPanel;
import com.galmeto.game.room.bang.vert.RoomMemberHlist;
import com.galmeto.game.room.bang.vert.VertMemberGrid;
import com.galmeto.game.room.bang.vert.VertfullInfoView;
import com.galmeto.game.room.parser2.FansListParser;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources.ViewIds;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.message.ChatMessenger;

public class RoomMemberController {

    /**
     * ViewTouchListener calls this for touches on the panel root that do not come from the avatar
     * image.
     */
    public interface OutsideTouchListener {
        public void onOutsideTouch();
    }

    private static final String logTag = RoomMemberController.class.getSimpleName();

    @SuppressWarnings("unused")
    private boolean enabled = false;

    /**
     * Built during construction, so the handler binds to the looper of the thread that creates the
     * controller; every post and message below runs there.
     */
    private Handler handler = new RoomMemberHandler(RoomMemberController.this);

    private View rootView;

    /**
     * Package-private fields are read directly by the listener and runnable classes in this
     * package.
     */
    Context context;
    long roomId;
    UserProfile currentUser;
    ChatMessenger chatMessenger;
    OutsideTouchListener outsideTouchListener;

    ImageView avatarImage;
    VertfullInfoView infoView;
    RoomMemberHlist memberHList;
    VertMemberGrid memberGrid;
    BangRankPanel memberList;

    /**
     * The layout must hold member_panel, and that panel must hold the avatar image, info view and
     * member strip with the expected types, or the lookups and casts below fail.
     */
    public RoomMemberController(View layout, long roomId) {
        rootView = layout.findViewById(ViewIds.member_panel);

        this.roomId = roomId;

        context = rootView.getContext();

        rootView.setClickable(true);
        rootView.setOnTouchListener(new ViewTouchListener(RoomMemberController.this));

        avatarImage = (ImageView) rootView.findViewById(ViewIds.avatar_image);

        infoView = (VertfullInfoView) rootView.findViewById(ViewIds.info_view);
        infoView.initData(2, roomId);
        infoView.setShow(true);
        infoView.setVisibility(View.VISIBLE);

        memberGrid = new VertMemberGrid(context);
        memberGrid.setRoomId(roomId);
        memberGrid.setListener(new MemberActionListener(RoomMemberController.this));

        memberList = new BangRankPanel(context);
        memberList.setUserId(roomId);
        memberList.setUserId(PluginManager.getInstance().getUserId());
        memberList.setListener(new MemberDialogListener(RoomMemberController.this));
        infoView.setListener(new VertfullInfoListener(RoomMemberController.this));

        memberHList = (RoomMemberHlist) rootView.findViewById(ViewIds.member_hlist);
        memberHList.setOnTouchListener(null);
        memberHList.setRoomId(roomId);
        memberHList.setListener(new RoomMemberListener(RoomMemberController.this));

        // State 19 matches neither case in onLiveStateChanged, so this first call logs nothing.
        onLiveStateChanged(19);
    }

    public final View getView() {
        return rootView;
    }

    /**
     * Only logs. States 20 and 17 are logged when the viewer is a guest or does not own the room.
     * Other states, and the owner viewing their own room, produce nothing.
     */
    public final void onLiveStateChanged(int liveState) {
        if (PluginManager.getInstance().isGuest() || PluginManager.getInstance().getUserId() != roomId) {
            switch (liveState) {
                case 20:
                    DebugLog.logDebug("OFFLINE_TIME", "LIVE_STATE_UNLIVE");
                    break;
                case 17:
                    // Room 50000 gets a different log line from every other room.
                    if (roomId == 50000) {
                        DebugLog.logDebug("OFFLINE_TIME", "LIVE_STATE_LIVE");
                    } else {
                        DebugLog.logDebug("OFFLINE_TIME", "LIVE_STATE_LIVE not self");
                    }
                    break;
            }
        }
    }

    /**
     * The value is boxed into msg.obj, and case 5 of RoomMemberHandler passes it to
     * infoView.onIncomeRefresh.
     */
    public final void postRoomId(long roomId) {
        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = roomId;
        handler.sendMessage(msg);
    }

    public final void postMemberListUpdate(RoomMemParser parser) {
        handler.post(new UpdateMemberListRunnable(RoomMemberController.this, parser));
    }

    public final void postSelfRemoval(FansListParser parser) {
        handler.post(new RemoveSelfFromListRunnable(RoomMemberController.this, parser));
    }

    /**
     * A null member is dropped here, so AddMemberRunnable never passes null to addMember.
     */
    public final void postMemberAdd(RoomMember mem) {
        if (mem != null) {
            handler.post(new AddMemberRunnable(RoomMemberController.this, mem));
        }
    }

    /**
     * A null member or a negative position is ignored; the upper bound of pos is not checked here.
     */
    public final void postMemberUpdate(RoomMember mem, int pos) {
        if (mem != null && pos >= 0) {
            handler.post(new UpdateMemberRunnable(RoomMemberController.this, mem, pos));
        }
    }

    /**
     * The user is stored at once. With requireUpdate, message 4 refreshes the info view 100 ms
     * later, using whatever currentUser holds at that moment.
     */
    public final void setCurrentUser(UserProfile user, boolean requireUpdate) {
        currentUser = user;

        if (requireUpdate) {
            handler.sendEmptyMessageDelayed(4, 100);
        }
    }

    /**
     * A null messenger keeps the previous one, so this setter cannot clear it.
     */
    public final void setChatMessenger(ChatMessenger messenger) {
        if (messenger != null) {
            chatMessenger = messenger;
        }
    }

    public final void setOutsideTouchListener(OutsideTouchListener l) {
        outsideTouchListener = l;
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
        }
    }

    public final void bringToFront() {
        rootView.bringToFront();
    }

    /**
     * The count reaches infoView.onUserCount through handler case 3.
     */
    public final void postInfoViewMode(int count) {
        Message msg = handler.obtainMessage();
        msg.what = 3;
        msg.arg1 = count;

        handler.sendMessage(msg);
    }

    public final void hideAvatarImage(boolean animate) {
        // GONE also removes the avatar from layout, not just from view.
        avatarImage.setVisibility(View.GONE);
    }

    public final void releaseHandler() {
        Handler h = handler;
    }
}
