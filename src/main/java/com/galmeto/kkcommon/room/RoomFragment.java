/*
 * Base fragment for one room page. It acts as a RoomView, answers BaseKKRoom's layout, orientation
 * and socket-listener queries, and reads the room id, source and detail back through
 * getRoomActivity. Each instance owns a RoomFragmentPresenter, and setOrientation builds a share
 * popup in the panel whose buttons route back through the two click-listener classes.
 */
package com.galmeto.kkcommon.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.popup.CompactSharePopup;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.popup.PortraitSharePopup;
import com.galmeto.kkcommon.popup.ShareSheetPopup;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;

public abstract class RoomFragment extends Fragment implements RoomView {
    public PopupController panel;

    public boolean visible;

    private boolean viewCreated = false;

    /**
     * Built at construction with this fragment passed as both arguments.
     */
    public RoomPlayer presenter = new RoomFragmentPresenter(this, this);

    protected void onRoomReady() {
    }

    public final RoomPlayer getPresenter() {
        return presenter;
    }

    public final RoomDetail getRoomInfo() {
        return getRoomActivity().getRoomInfo();
    }

    public final long getRoomId() {
        return getRoomActivity().getRoomId();
    }

    @Override
    public RelativeLayout.LayoutParams adjustLayout(RelativeLayout.LayoutParams layoutParams) {
        // Mutates and returns the same params, pinning the surface to the top of its parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return layoutParams;
    }

    /**
     * The base returns null; getRoomInfo, getRoomId, getRoomString and getRoomSource dereference
     * it, so subclasses must return their room before those run.
     */
    public BaseKKRoom getRoomActivity() {
        return null;
    }

    @Override
    public void onRoomEvent(int event, Object payload) {
    }

    public final String getRoomString(int resId) {
        return getRoomActivity().getString(resId);
    }

    public final String getRoomString(int resId, Object... values) {
        return getRoomActivity().getString(resId, values);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean shouldHandleBack() {
        return true;
    }

    public final boolean isRoomVisible() {
        return visible;
    }

    public abstract int getLayoutId();

    public abstract void initPanel();

    /**
     * 0 tells BaseKKRoom.attachFragment to leave orientation and currentFragmentId alone; an odd
     * value requests an orientation.
     */
    public int getExtraHeight(int roomSource) {
        return 0;
    }

    public void onRoomSizeChanged(int currentWidth, int currentHeight) {
    }

    public abstract MessageEvents createSocketListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Marks the view as created and calls destroy on the presenter.
     */
    public final void tellParentViewCreated() {
        Log.d("roomlife", getClass().getSimpleName() + " tellParentViewCreated");
        viewCreated = true;
        presenter.destroy();
    }

    public final boolean isViewCreated() {
        return viewCreated;
    }

    public int getRoomSource() {
        return getRoomActivity().getRoomSource();
    }

    @Override
    public void onSwitch() {
        // Only a visible fragment sends the gift-version message for the current gift category.
        if (visible)
            presenter.setSocketUrl(SocketMessages.buildGiftVersionMessage(GiftCategoryManager.getInstance()
                    .getCurrentCategory()));
    }

    @Override
    public final void setOrientation(int orientation) {
        // Needs a panel and loaded room info, and is skipped while the panel already shows a
        // ShareSheetPopup, so repeated calls do not stack popups.
        if (panel != null && getRoomActivity().getRoomInfo() != null
                && !(panel != null && panel.isShowing() && (panel.getContent() instanceof ShareSheetPopup))) {
            ShareSheetPopup sharePopup;
            // 1 uses the compact popup and 2 the portrait one, both shown at the anchor; any other
            // value uses the generic popup at the bottom.
            if (orientation == 1) {
                sharePopup = new CompactSharePopup(getRoomActivity(), getRoomActivity().getRoomInfo(), 4);
            } else if (orientation == 2)
                sharePopup = new PortraitSharePopup(getRoomActivity(), getRoomActivity().getRoomInfo(), 4);
            else
                sharePopup = new ShareSheetPopup(getRoomActivity(), getRoomActivity().getRoomInfo(), 4);
            // Confirm dismisses the panel, and the secondary button calls onRoomReady.
            sharePopup.setConfirmListener(new RoomFragmentPanelClickListener(this));
            sharePopup.setSecondaryListener(new RoomFragmentBackClickListener(this));
            panel.showContent(sharePopup);
            // initPanel runs after the content is set and before the panel is shown.
            initPanel();
            if (orientation == 1) {
                panel.showAtAnchor();
            } else if (orientation == 2)
                panel.showAtAnchor();
            else
                panel.showAtGravity(Gravity.BOTTOM);
        }
    }
}
