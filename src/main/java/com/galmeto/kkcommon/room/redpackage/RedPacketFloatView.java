/*
 * Shows a floating red-packet badge in its own window above the room and keeps a queue of pending
 * packets, whose head is the one a tap grabs. Public methods do not change the queue themselves;
 * they post what codes 2, 3 and 4 to RedPacketHandler, which edits the list and calls refreshView
 * on the handler's thread. refreshView moves the window to a random spot picked by layoutType when
 * asked, and updates the sender text and count badge. release removes the window and drops every
 * reference, so it must be the last call.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.popup.RedPacketResultPopup;
import com.galmeto.kkcommon.room.RoomFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RedPacketFloatView implements DoneCallback {
    final String logTag = RedPacketFloatView.class.getSimpleName();
    /**
     * Head at index 0 is the packet shown and grabbed. Only the handler adds or removes entries;
     * release clears it and sets it to null.
     */
    List<VideoInfo> packets = new ArrayList<VideoInfo>();
    long userId;
    Context context;

    /**
     * Handles what 1 (result popup), 2 (add), 3 (drop head and move) and 4 (clear).
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new RedPacketHandler(this);
    RoomFragment roomController;
    PopupController popupHelper;
    RedPacketResultPopup.ResultCallback menuListener = new RedPacketMenuListener(this);
    private RelativeLayout floatLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView senderText;
    private TextView countText;
    ImageView animIcon;
    ImageView hintIcon;
    /**
     * refreshView handles only 1, 2 and 4; any other value keeps the current position, though the
     * layout is still updated.
     */
    private int layoutType = 1;  // 悬浮位置类型，决定随机位置的范围

    private static final int rangeYSmall = (int) (100 * StoragePaths.density);// 类型1的纵向随机范围，单位像素
    private static final int rangeXSmall = (int) (200 * StoragePaths.density);// 类型1的横向随机范围，单位像素
    private static final int rangeYLeft = (int) (220 * StoragePaths.density);// 类型2的纵向随机范围，单位像素
    private static final int rangeXLeft = (int) (120 * StoragePaths.density);// 类型2的横向随机范围，单位像素
    private static final int rangeYRight = (int) (100 * StoragePaths.density);// 类型4的纵向随机范围，单位像素
    private static final int rangeXRight = (int) (240 * StoragePaths.density);// 类型4的横向随机范围，单位像素
    private static final int offsetXRight = (int) (380 * StoragePaths.density);// 类型2右侧位置的横向偏移量，单位像素
    private static final int offsetYBottom = (int) (390 * StoragePaths.density);// 类型4下方位置的纵向偏移量，单位像素

    /**
     * The window is added hidden, so nothing shows until the first packet arrives.
     * FLAG_NOT_TOUCH_MODAL sends touches outside the badge to the windows behind it, and
     * FLAG_NOT_FOCUSABLE keeps key focus away from it.
     */
    public RedPacketFloatView(Context context, RoomFragment controller,
                              int layoutType, PopupController popupHelper, long userId) {
        this.context = context;
        this.userId = userId;
        this.roomController = controller;
        this.popupHelper = popupHelper;
        this.layoutType = layoutType;
        floatLayout = new RelativeLayout(this.context);
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = (int) (120 * StoragePaths.density);
        layoutParams.y = (int) (60 * StoragePaths.density);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        LayoutInflater.from(this.context).inflate(ResourceIds.LayoutIds.redPacketFloat, floatLayout);
        floatLayout.setVisibility(View.GONE);
        // The view has to be attached here before refreshView can call updateViewLayout on it.
        windowManager.addView(floatLayout, layoutParams);
        senderText = (TextView) floatLayout.findViewById(ResourceIds.ViewIds.senderText);
        countText = (TextView) floatLayout.findViewById(ResourceIds.ViewIds.countText);
        animIcon = (ImageView) floatLayout.findViewById(ResourceIds.ViewIds.animIcon);
        hintIcon = (ImageView) floatLayout.findViewById(ResourceIds.ViewIds.hintIcon);
        hintIcon.setOnClickListener(new FloatClickListener(this));
        floatLayout.findViewById(ResourceIds.ViewIds.packetListButton).setOnClickListener(new RedPacketListClickListener(this));
    }

    /**
     * The background and animation are cleared first on every call, which stops a running grab
     * animation. The window moves only when relocate is true, which only handler case 3 passes.
     */
    final void refreshView(boolean relocate) {
        animIcon.clearAnimation();
        animIcon.setBackgroundResource(0);
        boolean showLeft;
        if (relocate) {
            Random random = new Random();
            // A coin flip picks the left or right area. With density 2, rangeXLeft is 240 and
            // offsetXRight is 760, so x falls in [0, 240) on the left or [760, 1000) on the right,
            // and y falls in [0, 440) either way.
            if (layoutType == 2) {
                int wRandom, hRandom;
                showLeft = new Random().nextInt(2) == 0;
                if (showLeft) {
                    wRandom = random.nextInt(rangeXLeft);
                    hRandom = random.nextInt(rangeYLeft);
                } else {
                    wRandom = offsetXRight + random.nextInt(rangeXLeft);
                    hRandom = random.nextInt(rangeYLeft);
                }
                layoutParams.x = wRandom;
                layoutParams.y = hRandom;
            } else if (layoutType == 1) {
                int wRandom = random.nextInt(rangeXSmall);
                int hRandom = random.nextInt(rangeYSmall);
                layoutParams.x = wRandom + (int) (10 * StoragePaths.density);
                layoutParams.y = hRandom + (int) (20 * StoragePaths.density);
            } else if (layoutType == 4) {
                int wRandom, hRandom;
                showLeft = new Random().nextInt(2) == 0;
                if (showLeft) {
                    wRandom = random.nextInt(rangeXRight);
                    hRandom = random.nextInt(rangeYRight);
                } else {
                    wRandom = random.nextInt(rangeXRight);
                    hRandom = offsetYBottom + random.nextInt(rangeYRight);
                }
                layoutParams.x = wRandom;
                layoutParams.y = hRandom;
            }
            windowManager.updateViewLayout(floatLayout, layoutParams);
        }
        // An empty queue hides the whole badge.
        if (packets.isEmpty()) {
            floatLayout.setVisibility(View.GONE);
        } else {
            hintIcon.setVisibility(View.VISIBLE);
            VideoInfo videoInfo = packets.get(0);
            // The sender line shows the head packet's getCoverUrl value.
            senderText.setText(videoInfo.getCoverUrl());
            int size = packets.size();
            if (size <= 0) {
                countText.setVisibility(View.GONE);
            } else {
                countText.setVisibility(View.VISIBLE);
                // The badge shows "99+" at text size 11 above 99 packets, is hidden for exactly
                // one packet, and shows the count at size 16 for 2 to 99. For example, 150 gives
                // "99+" and 7 gives "7".
                if (size > 99) {
                    countText.setText("99+");
                    countText.setTextSize(11);
                } else if (size == 1) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setText(size + "");
                    countText.setTextSize(16);
                }
            }
            floatLayout.setVisibility(View.VISIBLE);
        }
        // This check comes last so it overrides any visibility set above while the room fragment
        // is not visible.
        if (!roomController.isVisible()) {
            floatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDone() {

    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * A null packet is ignored. A non-null one is posted as what 2, so the list change and redraw
     * happen on the handler's thread.
     */
    public final void addPacket(VideoInfo videoInfo) {
        if (videoInfo != null) {
            Message msg = handler.obtainMessage(2, videoInfo);
            handler.sendMessage(msg);
        }
    }

    /**
     * Showing the badge refreshes it without moving it. After release, floatLayout is null and the
     * call does nothing.
     */
    public final void setFloatVisible(boolean visible) {
        if (floatLayout == null)
            return;
        if (visible)
            refreshView(false);
        else
            floatLayout.setVisibility(View.GONE);
    }

    public final void clearPackets() {
        handler.sendEmptyMessage(4);
    }

    /**
     * The handler removes the head and redraws with relocate set, so the next packet appears in a
     * new random spot.
     */
    public final void removeFirstPacket() {
        handler.sendEmptyMessage(3);
    }

    /**
     * The window is removed before its references are dropped. Pending handler messages are
     * removed so that queued adds or refreshes do not reach the nulled views.
     */
    public final void release() {
        if (floatLayout != null) {
            windowManager.removeView(floatLayout);
            windowManager = null;
            floatLayout = null;
        }
        if (animIcon != null) {
            animIcon.clearAnimation();
            animIcon.setBackgroundResource(0);
            animIcon = null;
        }
        hintIcon = null;
        senderText = null;
        countText = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (popupHelper != null && popupHelper.isShowing()) {
            popupHelper.dismiss();
            popupHelper = null;
        }
        if (packets != null) {
            packets.clear();
            packets = null;
        }
        roomController = null;
        context = null;
    }

    /**
     * This is the title of the packet being grabbed. FloatClickListener sets it, and
     * RedPacketGrabCallback reads it.
     */
    String packetId;
}
