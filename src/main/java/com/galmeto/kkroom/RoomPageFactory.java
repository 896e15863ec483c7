/*
 * Builds room pages as inner fragments whose getRoomActivity returns the factory's room field, so
 * reassigning that field affects pages already built. Each page fixes a layout code, whether it
 * handles back, and an extra-height value. Four pages derive that value for one code from the last
 * saved orientation: a fixed value when none is saved (negative), otherwise combineBits of a base
 * type and the orientation. Other codes on those pages are left to the superclass, while the
 * bang-list and vertical pages return constants.
 */
package com.galmeto.kkroom;

import com.galmeto.game.room.BaseGiftRoomActivity;
import com.galmeto.game.room.GameRoomFragment;
import com.galmeto.game.room.bang.overlay.BangRoomFragment;
import com.galmeto.game.room.bang.vert.VertRoomFragment;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.meshow.room.UI.PreciousBoxFragment;
import com.galmeto.meshow.room.UI.RoomTabFragment;

public final class RoomPageFactory {
    /**
     * Reassigned by KKRoomActivity before each page is built.
     */
    BaseKKRoom room;

    public RoomPageFactory(BaseKKRoom room) {
        this.room = room;
    }

    public final class GameRoomPage extends GameRoomFragment {
        @Override
        public final BaseKKRoom getRoomActivity() {
            return room;
        }

        @Override
        public final boolean shouldHandleBack() {
            return true;
        }

        @Override
        public final int getExtraHeight(int which) {
            int orientation = CommonSetting.getInstance().getLastOrientation();
            // Negative means no saved orientation; code 1 then gets 2, the same as combineBits(2,
            // o) for any o other than 2.
            if (orientation < 0) {
                if (which == 1) {
                    return 2;
                }
            } else {
                if (which == 1) {
                    // E.g. orientation 2 gives 3 and orientation 1 gives 2.
                    return combineBits(2, orientation);
                }
            }
            return super.getExtraHeight(which);
        }
    }

    // sets the lowest bit when the orientation equals the type
    public static int combineBits(int type, int orientation) {
        // E.g. combineBits(0, 0) is 1 and combineBits(0, 1) is 0; an odd type already has the
        // lowest bit set, so it comes back unchanged.
        return (orientation == type ? 1 : 0) | type;
    }

    /**
     * Uses the same values as GameRoomPage, but answers for code 2 and does not handle back.
     */
    public final class BangPage extends BaseGiftRoomActivity {
        @Override
        public final int getLayoutId() {
            return 2;
        }

        @Override
        public final BaseKKRoom getRoomActivity() {
            return room;
        }

        @Override
        public final boolean shouldHandleBack() {
            return false;
        }

        @Override
        public final int getExtraHeight(int which) {
            int orientation = CommonSetting.getInstance().getLastOrientation();
            if (orientation < 0) {
                if (which == 2) {
                    return 2;
                }
            } else {
                if (which == 2) {
                    return combineBits(2, orientation);
                }
            }
            return super.getExtraHeight(which);
        }
    }

    public final class MeshowRoomPage extends PreciousBoxFragment {
        @Override
        public final int getLayoutId() {
            return 1;
        }

        @Override
        public final BaseKKRoom getRoomActivity() {
            return room;
        }

        @Override
        public final boolean shouldHandleBack() {
            return false;
        }

        @Override
        public final int getExtraHeight(int which) {
            int orientation = CommonSetting.getInstance().getLastOrientation();
            // Base type 0 here, so no saved orientation gives 1, equal to combineBits(0, 0).
            if (orientation < 0) {
                if (which == 2) {
                    return 1;
                }
            } else {
                if (which == 2) {
                    // Orientation 0 gives 1; any other orientation gives 0.
                    return combineBits(0, orientation);
                }
            }
            return super.getExtraHeight(which);
        }
    }

    public final class MeshowRoomVariantPage extends RoomTabFragment {
        @Override
        public final int getLayoutId() {
            return 1;
        }

        @Override
        public final BaseKKRoom getRoomActivity() {
            return room;
        }

        @Override
        public final boolean shouldHandleBack() {
            return true;
        }

        @Override
        public final int getExtraHeight(int which) {
            int orientation = CommonSetting.getInstance().getLastOrientation();
            if (orientation < 0) {
                // Same values as MeshowRoomPage, but keyed to code 1 and with back handled.
                if (which == 1) {
                    return 1;
                }
            } else {
                if (which == 1) {
                    return combineBits(0, orientation);
                }
            }
            return super.getExtraHeight(which);
        }
    }

    public final class BangListPage extends BangRoomFragment {

        @Override
        public final int getLayoutId() {
            return 8;
        }

        @Override
        public final BaseKKRoom getRoomActivity() {
            return room;
        }

        @Override
        public final boolean shouldHandleBack() {
            return false;
        }

        @Override
        public final int getExtraHeight(int which) {
            // Same value for every code and orientation.
            return 3;
        }
    }

    public final class BangVertPage extends VertRoomFragment {
        @Override
        public final int getLayoutId() {
            return 4;
        }

        @Override
        public final BaseKKRoom getRoomActivity() {
            return room;
        }

        @Override
        public final boolean shouldHandleBack() {
            return false;
        }

        @Override
        public final int getExtraHeight(int which) {
            // Constant 1 for every code, unlike the orientation-based pages.
            return 1;
        }
    }
}
