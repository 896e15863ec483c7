/*
 * Horizontal member strip backed by a UserListAdapter created in the constructor. Add, insert,
 * replace-all and update are posted as tasks to the view's queue instead of being applied
 * directly, so they run in call order on the UI thread after the current code returns. Null
 * members or lists are ignored. Item taps go to MemberItemClickListener, and the
 * MemberListListener set here is kept in a package field for it.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.kkcommon.model.RoomMember;

import java.util.ArrayList;

public class RoomMemberHlist extends com.galmeto.game.room.widget.HorizontalListView {
    private android.content.Context context;
    UserListAdapter adapter;
    MemberListListener listener;
    private long roomId;

    public interface MemberListListener {
        void onAction();

        void onMemberClick(RoomMember member);
    }

    public RoomMemberHlist(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.adapter = new UserListAdapter(this.context);
        setAdapter(this.adapter);
        setOnItemClickListener(new MemberItemClickListener(this));
    }

    /**
     * Unlike the other changes this runs at once, so tasks posted before the call still apply
     * afterwards.
     */
    public final void clear() {
        if (this.adapter != null) {
            this.adapter.clearUsers();
        }
    }

    /**
     * The room id is passed to the adapter as its current user id.
     */
    public final void setRoomId(long roomId) {
        this.roomId = roomId;

        if (this.adapter != null) {
            this.adapter.setCurrentUserId(this.roomId);
        }
    }

    public final void setListener(MemberListListener l) {
        this.listener = l;
    }

    public final void addMember(RoomMember member) {
        if (this.adapter == null) {
            return;
        }
        if (member == null) {
            return;
        }
        post(new SingleMemberTask(this, member));
    }

    /**
     * The index goes to InsertMemberTask unchecked.
     */
    public final void insertMember(RoomMember member, int index) {
        if (this.adapter == null) {
            return;
        }
        if (member == null) {
            return;
        }
        post(new InsertMemberTask(this, member, index));
    }

    public final void setMembers(ArrayList<RoomMember> memberList) {
        if (this.adapter == null) {
            return;
        }
        if (memberList == null) {
            return;
        }
        post(new ListUpdateTask(this, memberList));
    }

    public final void updateMember(RoomMember member, int index) {
        if (this.adapter == null) {
            return;
        }
        if (member == null) {
            return;
        }
        // The old entry is taken out and the updated member put back at index.
        post(new RemoveMemberTask(this, member, index));
        // Both tasks use the same queue, so the insert always runs after the remove.
        post(new InsertMemberTask(this, member, index));
    }
}
