/*
 * Shows up to three quick-send gift icons taken from the first gift category and forwards a tapped
 * gift to a registered listener. refreshGifts fills the views and tags each with its Gift;
 * GiftFastSendClickListener reads that tag back on click and calls sendGift. Showing and hiding go
 * through GiftFastSendHandler messages: show posts a show plus a hide delayed by three seconds, so
 * each show or send restarts the timer. The send listener, guard and target member are set from
 * outside and may each be null.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.game.room.ResourceIds.StringRes;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GiftFastSendPop
{
    private final String tag;

    /**
     * Carries codes 17, 18 and 19 for refresh, show and hide.
     */
    private Handler handler;

    /** 第一个快捷礼物 */
    ImageView firstGiftView;
    ImageView secondGiftView;
    ImageView thirdGiftView;

    //主view
    View rootView;

    //礼物图片加载
    ImageLoader imageLoader;

    //上下文
    Context context;

    //赠送礼物数量
    int sendCount = 1;

    //赠送礼物的事件监听
    GiftSendListener sendListener;

    //赠送权限校验
    GameRoomBase.RoomCheck sendGuard;

    //用户信息
    RoomMember userInfo;

    /**
     * 构造方法
     *
     * @param context
     * @param view
     */
    public GiftFastSendPop(Context context, View view)
    {
        // The sendClickListener field initializer has already run before this body, so all three
        // views get a non-null listener. The loader's size argument is 40 scaled by
        // StoragePaths.density. The first load here calls refreshGifts directly instead of
        // posting.
        this.tag = ("RoomGiftFastSendPop");
        this.handler = new GiftFastSendHandler(this);

        this.context = context;
        rootView = view;
        imageLoader = new ImageLoader(this.context, (int) (StoragePaths.density * 40));

        firstGiftView = (ImageView) rootView.findViewById(IdRes.gift_first);
        secondGiftView = (ImageView) rootView.findViewById(IdRes.gift_second);
        thirdGiftView = (ImageView) rootView.findViewById(IdRes.gift_third);
        firstGiftView.setOnClickListener(sendClickListener);
        secondGiftView.setOnClickListener(sendClickListener);
        thirdGiftView.setOnClickListener(sendClickListener);
        DebugLog.logInfo(tag, "init ");
        refreshGifts();
    }

    private View.OnClickListener sendClickListener = new GiftFastSendClickListener(this);

    /**
     * 赠送点击的礼物
     */
    final void sendGift(Gift gift, View v)
    {
        // A target whose id is 0 or less blocks sending with a toast; a null target passes this
        // check but skips the listener below.
        if (userInfo != null && userInfo.getUserId() <= 0)
        {
            CommonUtil.showToastResId(context, StringRes.gift_send_no_target);
            return;
        }
        if (gift == null)
        {
            CommonUtil.showToastResId(context, StringRes.gift_send_no_gift);
        }
        else
        {
            // Without both a listener and a target nothing is sent, though the pop is still shown.
            // The icon bitmap is looked up in the loader's cache by the same URL refreshGifts
            // loads it from.
            if (sendListener != null && userInfo != null)
            {
                String url = GiftCategoryManager.getInstance().buildFileUrl(gift.getId());
                Bitmap bitmap = imageLoader.getImageCache().getBitmap(url);
                sendListener.onGiftSend(gift, userInfo, sendCount, v, bitmap);
            }
            // Showing again after each tap restarts the three-second auto-hide.
            show();
        }
    }

    /**
     * 根据礼物分类展示礼物图标
     */
    final void refreshGifts()
    {
        // Does nothing when the manager has no categories. A stock category is left out of the
        // count: two categories, one of them stock, give tabSize 1.
        int tabSize;
        if (GiftCategoryManager.getInstance().getCategories() != null)
        {
            tabSize = GiftCategoryManager.getInstance().getCategories().size();
            if (GiftCategoryManager.getInstance().getStockCategory() != null)
            {
                tabSize--;
            }
            List<Gift> giftList;
            // No countable category, or isEnabled() returning true, shows the empty placeholder
            // and leaves the gift views untouched.
            if ((tabSize <= 0) || GiftCategoryManager.getInstance().isEnabled())
            {
                rootView.findViewById(IdRes.gift_empty).setVisibility(View.VISIBLE);
                return;
            }
            rootView.findViewById(IdRes.gift_empty).setVisibility(View.GONE);
            DebugLog.logVerbose(tag, "tabSize = " + tabSize);
            // Only the first category is used; a null, stock or empty first category returns with
            // the earlier icons kept.
            GiftCategory category = GiftCategoryManager.getInstance().getGiftCategory(0);
            // 256 为库存礼物分类
            if(category != null && category.getId() != 256){
                if(category.getGifts() != null && category.getGifts().size() > 0){
                    // Sorting a copy leaves the category's own list untouched; lists of three or
                    // fewer keep their original order.
                    giftList = new ArrayList<Gift>(category.getGifts());
                    if(category.getGifts().size() > 3){
                        Collections.sort(giftList);
                    }
                }else{
                    return;
                }
            }else {
                DebugLog.logVerbose(tag, "GIFT_CATEGORY_STOCK gift");
                return;

            }

            // Views past the list's size keep their earlier tag and image; with one gift only the
            // first view is updated.
            if (giftList.size() == 1)
            {
                firstGiftView.setTag(giftList.get(0));
                String url = GiftCategoryManager.getInstance().buildFileUrl(
                                giftList.get(0).getId());
                imageLoader.loadImage(url, firstGiftView);
            }
            else if (giftList.size() == 2)
            {
                firstGiftView.setTag(giftList.get(0));
                String url = GiftCategoryManager.getInstance().buildFileUrl(
                                giftList.get(0).getId());
                imageLoader.loadImage(url, firstGiftView);
                secondGiftView.setTag(giftList.get(1));
                url = GiftCategoryManager.getInstance().buildFileUrl(giftList.get(1).getId());
                imageLoader.loadImage(url, secondGiftView);
            }
            else if (giftList.size() >= 3)
            {
                firstGiftView.setTag(giftList.get(0));
                String url = GiftCategoryManager.getInstance().buildFileUrl(
                                giftList.get(0).getId());
                imageLoader.loadImage(url, firstGiftView);
                secondGiftView.setTag(giftList.get(1));
                url = GiftCategoryManager.getInstance().buildFileUrl(giftList.get(1).getId());
                imageLoader.loadImage(url, secondGiftView);
                thirdGiftView.setTag(giftList.get(2));
                url = GiftCategoryManager.getInstance().buildFileUrl(giftList.get(2).getId());
                imageLoader.loadImage(url, thirdGiftView);
            }
        }
    }

    /**
     * 暴露给外部的方法
     */
    public final void refresh()
    {
        // Posts code 17 so the reload runs on the handler's thread.
        Message msg = handler.obtainMessage(17);
        handler.sendMessage(msg);
    }

    public final void setSendListener(GiftSendListener giftSendListener)
    {
        sendListener = giftSendListener;
    }
    public final void setGuardCheck(GameRoomBase.RoomCheck guardCheck)
    {
        sendGuard = guardCheck;
    }

    public final void setUserInfo(RoomMember userInfo)
    {
        this.userInfo = userInfo;
    }

    /**
     * Removes any pending hide, posts a show, then schedules a hide 3000 ms later: calls at 0 s
     * and 2 s keep the pop up until 5 s.
     */
    public final void show()
    {
        handler.removeMessages(19);
        Message showMsg = handler.obtainMessage(18);
        handler.sendMessage(showMsg);
        Message hideMsg = handler.obtainMessage(19);
        handler.sendMessageDelayed(hideMsg, 3000L);
    }

    /**
     * Drops any queued show and posts a hide; a delayed hide scheduled by show stays queued.
     */
    public final void hide()
    {
        handler.removeMessages(18);
        Message msg = handler.obtainMessage(19);
        handler.sendMessage(msg);
    }

    /**
     * Posts a hide only when the root is on screen, and reports whether it did.
     */
    public final boolean hideIfShown()
    {
        if (rootView.isShown())
        {
            handler.removeMessages(18);
            Message msg = handler.obtainMessage(19);
            handler.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * Receives the gift, the target member, sendCount (which starts at 1), the tapped view and the
     * cached icon bitmap.
     */
    public static abstract interface GiftSendListener
    {
        public abstract void onGiftSend(Gift gift, RoomMember member,
                        int count, View view, Bitmap bitmap);
    }
}
