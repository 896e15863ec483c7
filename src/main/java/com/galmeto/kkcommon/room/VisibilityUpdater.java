/*
 * Applies the room's current fragment type to one fragment per visit, inside the room's open
 * fragmentTransaction. It shows or hides the fragment, removes it when it falls outside the
 * current group or its back handling does not fit the room source, and then sets its visible flag.
 */
package com.galmeto.kkcommon.room;

final class VisibilityUpdater implements RoomFragmentRegistry.Visitor {
    final BaseKKRoom room;

    VisibilityUpdater(BaseKKRoom room) {
        super();
        this.room = room;
    }

    private void removeFragment(RoomFragment fragment) {
        room.fragmentTransaction.hide(fragment);
        // Unregistering here relies on forEach walking indices downward; the socket listener keyed
        // by the same layout id is dropped as well.
        RoomFragmentRegistry.getInstance().unregister(fragment.getLayoutId());
        room.socket.removeListener(fragment.getLayoutId());
        room.fragmentTransaction.remove(fragment);
    }

    @Override
    public final void visit(int fragmentId, RoomFragment fragment) {
        // The size is read on each visit, so once removals leave one fragment, any fragment
        // visited after that is only flagged visible or not.
        if(RoomFragmentRegistry.getInstance().size() > 1) {
            boolean matchesGroup, shouldRemove;
            // type 4 is kept only while type 4 is current; every other type only while it is not
            if(room.currentFragmentId == 4) {
                matchesGroup = fragmentId == 4;
            }else {
                matchesGroup = fragmentId != 4;
            }
            if(matchesGroup) {
                if(fragmentId != room.currentFragmentId) {
                    room.fragmentTransaction.hide(fragment);
                }else {
                    room.fragmentTransaction.show(fragment);
                }
                // Example: with room source 1 and a fragment that does not handle back, it is
                // removed; with source 2, the same fragment stays.
                shouldRemove = room.getRoomSource() == 1;
                if(shouldRemove) {
                    shouldRemove = !fragment.shouldHandleBack();
                }else {
                    shouldRemove = fragment.shouldHandleBack();
                }
                if(shouldRemove) {
                    removeFragment(fragment);
                }
            }else {
                removeFragment(fragment);
            }
        }
        fragment.setVisible(fragmentId != room.currentFragmentId ? false : true);
    }
}
