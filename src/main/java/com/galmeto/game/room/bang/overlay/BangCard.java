/*
 * Shows a card overlay with the name and portrait of the user in a RoomDetail, and slides it in
 * and out. Every view change goes through the handler as a message: setRoomInfo posts 1 to fill
 * the views, show and showNoHide post 3, and hide posts 2. Tapping the portrait opens that user's
 * name card. After destroy, roomInfo and imageLoader are null, and the handler and click listener
 * both check for that before using them.
 */
package com.galmeto.game.room.bang.overlay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds.DrawableRes;
import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

public class BangCard {

    static final String TAG = BangCard.class.getSimpleName();

    private long roomId;

    Handler handler = new BangCardHandler(this);

    View.OnClickListener clickListener = new BangCardClickListener(this);

    BangRoomFragment host;

    View rootView;

    TextView nameView;

    CircleImageView portraitView;

    SizedImageLoader imageLoader;

    RoomDetail roomInfo;

    /**
     * Starts the card blank, with an empty name and the default avatar, whatever the layout held
     * before.
     */
    BangCard(BangRoomFragment host, View rootView) {
        this.host = host;
        this.rootView = rootView;

        nameView = (TextView) rootView.findViewById(IdRes.BOARD_USERNAME);
        portraitView = (CircleImageView) rootView.findViewById(IdRes.PORTRAIT);
        portraitView.setOnClickListener(clickListener);
        portraitView.setBorderEnabled(false);

        // The portrait loader decodes to a 55dp square and has its cache switched off, so it does
        // not keep the images it loads.
        imageLoader = new ImageLoader(host.getRoomActivity(), CommonUtil.dpToPx(host.getRoomActivity(), 55.0F), CommonUtil.dpToPx(
                host.getRoomActivity(), 55.0F));
        imageLoader.setPlaceholder(DrawableRes.MY_DEFAULT_AVATAR_SMALL);
        imageLoader.setCacheEnabled(false);

        DebugLog.logVerbose(TAG, "init");
        roomInfo = null;
        nameView.setText("");
        portraitView.setImageResource(DrawableRes.MY_DEFAULT_AVATAR_SMALL);
        handler.removeCallbacksAndMessages(null);
    }

    final void setCloseListener(View.OnClickListener listener) {
        rootView.findViewById(IdRes.BOARD_CLOSE).setOnClickListener(listener);
    }

    public final void setRoomInfo(RoomDetail roomInfo, long roomId) {
        DebugLog.logVerbose(TAG, "RoomInfo:" + roomInfo);
        this.roomInfo = roomInfo;
        this.roomId = roomId;
        // Both fields are stored every time, but the views are only refilled when roomInfo is
        // non-null and roomId is non-zero; otherwise the old name and portrait stay on screen.
        if (this.roomInfo != null && roomId != 0L)
            handler.sendMessage(handler.obtainMessage(1));
    }

    public final boolean isShowing() {
        // True only when the card and every one of its ancestors are visible and the view is
        // attached to a window.
        return rootView.isShown();
    }

    public final void show() {
        DebugLog.logVerbose(TAG, "show");
        handler.sendMessage(handler.obtainMessage(3));
    }

    final void setDetailListener(View.OnClickListener listener) {
        rootView.findViewById(IdRes.BANG_ROOM_ID).setOnClickListener(listener);
    }

    public final void showNoHide() {
        DebugLog.logVerbose(TAG, "showNoHide");
        Message msg = handler.obtainMessage(3);
        // arg1 = 1 makes the handler skip the 5 second auto-hide, so the card stays up until hide
        // is called.
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    public final void hide() {
        DebugLog.logVerbose(TAG, "hide");
        handler.sendMessage(handler.obtainMessage(2));
    }

    public final void destroy() {
        DebugLog.logVerbose(TAG, "destroy");
        // Drops any queued fill, show or hide so none of them runs after teardown.
        handler.removeCallbacksAndMessages(null);
        roomInfo = null;
        imageLoader = null;
    }

}
