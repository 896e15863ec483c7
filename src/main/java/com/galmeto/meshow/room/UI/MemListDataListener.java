/*
 * Applies microphone list callbacks to the member layout. Each change updates layout.memberList or
 * a seated member's state under layout.lock, then usually posts message 2 to the layout handler.
 * Removal and closing write state 1, opening writes state 2, and each is copied to the temp member
 * with the same user id.
 */
package com.galmeto.meshow.room.UI;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.meshow.room.mic.MicManager.MicListCallback;

import java.util.List;

final class MemListDataListener implements MicListCallback {

    final MeShowRoomMemLayout layout;

    MemListDataListener(MeShowRoomMemLayout roomLayout) {
        this.layout = roomLayout;
    }

    @Override
    public final int getMicCount() {
        int count = 0;

        synchronized (layout.lock) {
            // A null list counts as 0.
            count = null == layout.memberList ? 0 : layout.memberList.size();
        }

        return count;
    }

    @Override
    public final void onMicRemoved(int sort) {
        // Returns early when the layout has no lock. Otherwise this update runs under the
        // lock.
        if (null == layout.lock) {
            return;
        }

        synchronized (layout.lock) {
            RoomMember member = layout.findMemberBySeat(sort);
            if (null != member) {
                member.state = 1;

                RoomMember tmp = layout.findTempMemberById(member.getUserId());
                if (null != tmp) {
                    tmp.state = 1;
                }
            }

            // Posted even when no member sits at that seat.
            layout.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void onMicUpdated(int seat1, int seat2, int userId) {
        synchronized (layout.lock) {
            // No message is posted here directly.
            MeShowRoomMemLayout.swapSeats(layout, userId, seat1, seat2);
        }
    }

    @Override
    public final void onMicAdded(RoomMember member) {
        synchronized (layout.lock) {
            // A null member is ignored and nothing is posted.
            if (member != null) {
                layout.memberList.add(member);
                layout.handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public final void onMicListLoaded(List<RoomMember> memberList) {
        synchronized (layout.lock) {
            // A null or empty list leaves the current members in place rather than clearing them.
            if (memberList == null || memberList.size() == 0) {
                return;
            }

            layout.memberList.clear();
            layout.memberList.addAll(memberList);
            layout.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void onMicOpened(int sort) {
        if (null == layout.lock) {
            return;
        }

        synchronized (layout.lock) {
            RoomMember member = layout.findMemberBySeat(sort);
            if (null != member) {
                member.state = 2;

                RoomMember tmp = layout.findTempMemberById(member.getUserId());
                if (null != tmp) {
                    tmp.state = 2;
                }
            }

            layout.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void onMicClosed(int sort) {
        synchronized (layout.lock) {
            RoomMember member = layout.findMemberBySeat(sort);

            if (null != member) {
                member.state = 1;

                RoomMember tmp = layout.findTempMemberById(member.getUserId());
                if (null != tmp) {
                    tmp.state = 1;
                }

                // Unlike onMicRemoved and onMicOpened, this posts only when a member was found.
                layout.handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public final void onMicKicked(int sort) {
        synchronized (layout.lock) {
            RoomMember member = layout.findMemberBySeat(sort);

            if (null != member) {
                MeShowRoomMemLayout.removeOnLiveMember(layout, member);
            }
        }
    }

    @Override
    public final RoomMember getMic(int sort) {
        // Reads without taking layout.lock.
        return layout.findMemberBySeat(sort);
    }
}
