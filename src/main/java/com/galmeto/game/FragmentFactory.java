/*
 * Builds the room fragment for a room type, with one method for the horizontal layout and one for
 * the vertical layout, and returns null for any type it has no case for. The constructor stores
 * the room in a static field, and every nested fragment class returns that field from getRoom. All
 * fragments therefore see the room of the most recently built factory, and they see null after
 * release. Each nested class fixes a fragment type and a page type on top of its base fragment.
 * getLastOrientationType merges a room type and a feature into one value.
 */
package com.galmeto.game;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.game.room.bang.hori.BangHoriFragment;
import com.galmeto.game.room.bang.vert.BangVertBaseFragment;
import com.galmeto.game.room.bang.vert.BangVertFragment;
import com.galmeto.game.room.vr.VRHoriFragment;
import com.galmeto.game.room.vr.VrVertFragment;
import com.galmeto.kkcommon.IFragmentFactory;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.util.DebugLog;

public class FragmentFactory implements IFragmentFactory {
    
    /**
     * Static, so building a second factory changes the room seen by fragments made by the first,
     * and release clears it for all of them.
     */
    private static BaseKKRoom mParent;
    
    public FragmentFactory(BaseKKRoom parent) {
        mParent = parent;
    }
    
    @Override
    public BaseKKFragment newHoriFragment(int roomType, int roomFeature) {
        // Only roomType picks the class and roomFeature is unused: types 1 and 2 both give
        // HoriTypeOneFragment, 12 gives HoriTypeTwelveFragment, and a type such as 5 returns null.
        RoomFragment roomFragment = null;
        switch (roomType) {
            case 1:
            case 2:
                roomFragment = new HoriTypeOneFragment();
                break;
            case 12:
                roomFragment = new HoriTypeTwelveFragment();
                break;
        }
        return roomFragment;
    }
    
    @Override
    public BaseKKFragment newVertFragment(int roomType, int roomFeature) {
        BangVertFragment roomFragment = null;
        // Logs both arguments, but as in the horizontal case only roomType selects the fragment;
        // types 1 and 2, 10 and 11, and 12 each share a class, and others return null.
        DebugLog.logDebug("newVertFragment ", "newVertFragment " + roomType + " , " + roomFeature);
        switch (roomType) {
            case 1:
            case 2:
                roomFragment = new VertTypeOneFragment();
                break;
            case 10:
            case 11:
                roomFragment = new VertTypeTenFragment();
                break;
            case 12:
                roomFragment = new VertTypeTwelveFragment();
                break;
        }
        return roomFragment;
    }

    @Override
    public void release() {
        // After this, getRoom on every nested fragment returns null until another factory is
        // constructed.
        if (mParent != null) {
            mParent = null;
        }
    }

    /**
     * Vertical fragment for room types 1 and 2; it ignores the orientation argument and reports
     * fragment type 1 and page type 16.
     */
    public static class VertTypeOneFragment extends BangVertBaseFragment {

        @Override
        public int getFragmentType(int orientation) {
            return 1;
        }

        @Override
        public BaseKKRoom getRoom() {
            return mParent;
        }

        @Override
        public int getPageType() {
            return 16;
        }
    }

    /**
     * Vertical fragment for room types 10 and 11, with the same fragment and page types as
     * VertTypeOneFragment but a different base class.
     */
    public static class VertTypeTenFragment extends BangVertFragment {

        @Override
        public int getFragmentType(int orientation) {
            return 1;
        }

        @Override
        public BaseKKRoom getRoom() {
            return mParent;
        }

        @Override
        public int getPageType() {
            return 16;
        }
    }

    /**
     * Horizontal fragment for room types 1 and 2, reporting fragment type 2 and page type 34.
     */
    public static class HoriTypeOneFragment extends BangHoriFragment {
        @Override
        public BaseKKRoom getRoom() {
            return mParent;
        }

        @Override
        public int getFragmentType(int orientation) {
            return 2;
        }

        @Override
        public int getPageType() {
            return 34;
        }
    }

    /**
     * Vertical fragment for room type 12, reporting fragment type 0 and page type 64.
     */
    public static class VertTypeTwelveFragment extends VrVertFragment {
        @Override
        public int getFragmentType(int orientation) {
            return 0;
        }

        @Override
        public BaseKKRoom getRoom() {
            return mParent;
        }

        @Override
        public int getPageType() {
            return 64;
        }
    }

    /**
     * Horizontal fragment for room type 12, reporting fragment type 3 and page type 130.
     */
    public static class HoriTypeTwelveFragment extends VRHoriFragment {
        @Override
        public int getFragmentType(int orientation) {
            return 3;
        }

        @Override
        public BaseKKRoom getRoom() {
            return mParent;
        }

        @Override
        public int getPageType() {
            return 130;
        }
    }
    
    //两个参数相同时或上0x0001
    public static int getLastOrientationType(int roomType, int roomFeature) {
        int roomFinalType = roomType;
        // Example: type 12 with feature 12 gives 12 | 1 = 13; type 13 with feature 13 stays 13
        // because bit 0 is already set; type 12 with feature 4 returns 12 unchanged.
        if (roomFeature == roomType) {
            roomFinalType = roomFinalType | 1;
        }
        
        return roomFinalType;
    }
    
}
