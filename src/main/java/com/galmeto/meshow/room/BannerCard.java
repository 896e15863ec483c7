/*
 * Drives a room's activity banner: a tappable card image and a slide-out panel with two ranking
 * rows. The constructor hides the banner, registers with MessageDispatcher and binds the views.
 * setRoom asks HttpManager for the room's activity info, and the reply arrives in onMsg as message
 * type 20010010, which fills the images, colours and ranking text. A tap on the card goes to
 * BannerToggleListener, which moves the panel using isInfoMode, isCollapsed and isAnimating;
 * ShowAnimationListener and HideAnimationListener set those flags back when an animation ends.
 * CardHandler runs the delayed work, and release undoes the registration and stops pending
 * messages.
 */
package com.galmeto.meshow.room;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.model.RoomActivityInfo;

import java.lang.ref.WeakReference;

public class BannerCard implements MessageDispatcher.AppMessageListener {
    private final static String logTag = BannerCard.class.getSimpleName();

    /**
     * True when a tap on the card slides the panel in or out; false when the tap opens the
     * activity page instead. onMsg sets it from roomShowType, where 2 gives true, and reset sets
     * it back to true.
     */
    boolean isInfoMode = true;

    /**
     * Whether the slide panel is hidden. Only the two animation end listeners and reset change it.
     */
    boolean isCollapsed = true;

    /**
     * BannerToggleListener sets this before it starts an animation, and the end listeners clear
     * it, so taps during a running animation do nothing.
     */
    boolean isAnimating = false;

    /**
     * Pixel distances for the panel's translationX: the panel slides from -slideDistance to 0,
     * then settles at -slideOffset. The constructor computes both from dp, so 205 dp at density
     * 2.0 gives 410 px.
     */
    float slideDistance;
    float slideOffset;

    /**
     * Registration key from MessageDispatcher; release passes it back to unregister.
     */
    String subscriptionId;

    /**
     * Shared with the click listeners, which start ActionWebview and read strings through it.
     */
    Context context;
    /** 数据 */
    private RoomActivityInfo bannerInfo;
    private ImageLoader imageLoader;

    /** UI 视图 */
    private View rootView;
    /**
     * Package-private so the toggle and animation listeners can move it and hide it.
     */
    View slideContainer;
    private ImageView cardImage;
    private ImageView avatarImage;
    private View statsLayout;
    private TextView topCountText;
    private TextView topScoreText;
    private TextView topRankText;
    private View bottomLayout;
    private TextView bottomCountText;
    private TextView bottomScoreText;
    private TextView bottomRankText;

    /**
     * release sets this to null, and the animation listeners check for null before they post to
     * it.
     */
    CardHandler handler;
    /**
     * The what codes that CardHandler handles. CARD_HIDE is package-private because
     * ShowAnimationListener posts it and HideAnimationListener removes it.
     */
    private static final int AVATAR_LOADED = 10;
    private static final int ICON_LOADED = 11;
    static final int CARD_HIDE = 12;

    private long roomId; //当前房间id
    private int mode; //房间模式
    private boolean isOtherRoom = false;
    /**
     * Activity page address from the last reply. Both click listeners open it only when it is
     * non-empty.
     */
    String url;

    public BannerCard(Context context, View parent, long roomId) {
        handler = new CardHandler(this);
        this.context = context;
        this.rootView = parent;
        this.roomId = roomId;
        setVisibility(View.GONE);
        isOtherRoom = false;
        // Registration happens before any request is sent, so the reply to setRoom can reach
        // onMsg.
        subscriptionId = MessageDispatcher.getInstance().register(this);
        imageLoader = new ImageLoader(context, 0);

        slideDistance = dpToPx(205);
        slideOffset = dpToPx(10);
        slideContainer = parent.findViewById(R.id.banner_slide_layout);
        slideContainer.setVisibility(View.GONE);
        cardImage = (ImageView) parent.findViewById(R.id.banner_card_image);
        cardImage.setVisibility(View.GONE);
        avatarImage = (ImageView) parent.findViewById(R.id.banner_avatar_image);

        statsLayout = parent.findViewById(R.id.banner_stats_layout);
        topCountText = (TextView) parent.findViewById(R.id.banner_top_count);
        topScoreText = (TextView) parent.findViewById(R.id.banner_top_score);
        topRankText = (TextView) parent.findViewById(R.id.banner_top_rank);

        bottomLayout = parent.findViewById(R.id.banner_bottom_layout);
        bottomCountText = (TextView) parent.findViewById(R.id.banner_bottom_count);
        bottomScoreText = (TextView) parent.findViewById(R.id.banner_bottom_score);
        bottomRankText = (TextView) parent.findViewById(R.id.banner_bottom_rank);

        // A tap on the card image either toggles the panel or opens the page; a tap on the slide
        // panel always opens the page.
        cardImage.setOnClickListener(new BannerToggleListener(this));
        slideContainer.setOnClickListener(new BannerClickListener(this));
    }

    /**
     * Multiplies dp by the screen density and keeps the result as a float, because it is used as
     * translationX.
     */
    private float dpToPx(int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Call this when the banner is thrown away. Afterwards handler and imageLoader are null, and
     * the image cache is closed.
     */
    public final void release() {
        if (!TextUtils.isEmpty(subscriptionId)) {
            MessageDispatcher.getInstance().unregister(subscriptionId);
        }
        if (handler != null) {
            // A null token removes every pending message, which stops the CARD_HIDE loop and the
            // 800 ms image checks.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (imageLoader != null) {
            if (imageLoader.getImageCache() != null) {
                imageLoader.getImageCache().close();
            }

            imageLoader = null;
        }
    }

    /**
     * Gets the card ready for another room without registering again: it hides the views, cancels
     * pending handler work and goes back to the collapsed, info-mode state. It requests no data;
     * setRoom does that.
     */
    public final void reset(long roomId) {
        setVisibility(View.GONE);
        isOtherRoom = false;
        if (slideContainer != null) {
            slideContainer.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.roomId = roomId;
        isInfoMode = true;
        isCollapsed = true;
        isAnimating = false;

    }

    /**
     * Stores the room and mode, which CARD_HIDE reuses, then requests the activity info. The
     * result arrives later through onMsg.
     */
    public final void setRoom(long roomId, int roomMode) {
        this.roomId = roomId;
        this.mode = roomMode;
        //打开banner
        HttpManager.getInstance().getRoomInfo(roomId, roomMode);
    }

    private void setVisibility(int visible) {
        if (rootView != null) {
            rootView.setVisibility(visible);
        }
    }

    @Override
    public void onMsg(AppMessage message) {
        // Only type 20010010 with result code 0 and a RoomActivityInfo payload is handled; every
        // other message is ignored.
        switch (message.getMessageType()) {
            //打开房间banner
            case 20010010:
                if (message.getResultCode() == 0) {
                    Object data = message.getData();
                    if (data != null && data instanceof RoomActivityInfo) {
                        RoomActivityInfo info = (RoomActivityInfo) data;
                        if (info != null) {
                            bannerInfo = info;
                            // The banner stays hidden when the room id equals the signed-in user's
                            // id, but the views below are still filled.
                            if (roomId == AppState.getInstance().getUserId()) {
                                setVisibility(View.GONE);
                                isOtherRoom = false;
                                //　隐藏banner
                            } else {
                                setVisibility(View.VISIBLE);
                                isOtherRoom = true;
                                //显示banner
                            }
                            cardImage.setVisibility(View.VISIBLE);
                            String activityIcon = info.activityIcon;
                            String androidIcon = info.androidIcon;
                            url = info.activityUrl;
                            // Images load asynchronously. The ICON_LOADED and AVATAR_LOADED checks
                            // 800 ms later read the cache to size the card or set the bitmap.
                            imageLoader.loadImage(activityIcon, cardImage);
                            if (!TextUtils.isEmpty(androidIcon)) {
                                imageLoader.loadImage(androidIcon, avatarImage);
                                avatarImage.setVisibility(View.VISIBLE);
                            }else {
                                avatarImage.setVisibility(View.GONE);
                            }
                            // The extra avatar pass is scheduled only when the avatar icon is
                            // non-empty and CommonUtil.hasSmartBar() is true.
                            if (!TextUtils.isEmpty(info.androidIcon) && CommonUtil.hasSmartBar()) {
                                handler.sendEmptyMessageDelayed(AVATAR_LOADED, 800);
                            }
                            handler.sendEmptyMessageDelayed(ICON_LOADED, 800);
                            if (info.roomShowType == 2) {
                                isInfoMode = true;
                            } else {
                                isInfoMode = false;
                            }

                            String textRgb = info.textRgb;
                            // A server colour may lack the leading '#' and may be the text "null";
                            // for example "ff8800" becomes "#ff8800". If Color.parseColor rejects
                            // the value, the previous colours stay and only the stack trace is
                            // printed.
                            if (!TextUtils.isEmpty(textRgb) && !"null".equals(textRgb)) {
                                if (!textRgb.startsWith("#")) {
                                    textRgb = '#' + textRgb;
                                }
                                try {
                                    int textColor = Color.parseColor(textRgb);
                                    topCountText.setTextColor(textColor);
                                    bottomCountText.setTextColor(textColor);
                                    topRankText.setTextColor(textColor);
                                    bottomRankText.setTextColor(textColor);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (info != null) {

                                // A familyOrder of 0 or below hides the top row. Otherwise the row
                                // shows the rank, the total and a second number: total minus diff
                                // for first place, total plus diff for any other place. With total
                                // 500 and diff 120, that gives 380 in first place and 620
                                // otherwise. The colour calls below replace the server colour set
                                // above on topRankText.
                                if (info.familyOrder <= 0) {
                                    statsLayout.setVisibility(View.GONE);
                                } else {
                                    statsLayout.setVisibility(View.VISIBLE);
                                    topCountText.setText(context.getString(R.string.kk_banner_top_format,
                                            info.familyOrder));
                                    topScoreText.setText(CommonUtil.formatNumber(info.familyTotalCount));
                                    int lead;
                                    if (1 == info.familyOrder) {
                                        //领先值
                                        lead = info.familyTotalCount - info.familyDiffCount;
                                        topRankText.setTextColor(context.getResources().getColor(R.color.kk_banner_highlight));
                                        topScoreText.setTextColor(context.getResources().getColor(R.color.kk_banner_normal));
                                    } else {
                                        //落后值
                                        lead = info.familyTotalCount + info.familyDiffCount;
                                        topRankText.setTextColor(context.getResources().getColor(R.color.kk_banner_normal));
                                        topScoreText.setTextColor(context.getResources().getColor(R.color.kk_banner_highlight));
                                    }
                                    topRankText.setText(CommonUtil.formatNumber(lead));
                                }

                                // Same layout for the bottom row, built from order, totalCount and
                                // diffCount.
                                if (info.order <= 0) {
                                    bottomLayout.setVisibility(View.GONE);
                                } else {
                                    bottomLayout.setVisibility(View.VISIBLE);

                                    bottomCountText.setText(context.getString(R.string.kk_banner_bottom_format,
                                            info.order));

                                    bottomScoreText.setText(CommonUtil.formatNumber(info.totalCount));
                                    int lead;
                                    if (1 == info.order) {
                                        lead = info.totalCount - info.diffCount;
                                        bottomRankText.setTextColor(context.getResources().getColor(R.color.kk_banner_highlight));
                                        bottomScoreText.setTextColor(context.getResources().getColor(R.color.kk_banner_normal));
                                    } else {
                                        //落后值
                                        lead = info.totalCount + info.diffCount;
                                        bottomRankText.setTextColor(context.getResources().getColor(R.color.kk_banner_normal));
                                        bottomScoreText.setTextColor(context.getResources().getColor(R.color.kk_banner_highlight));
                                    }
                                    bottomRankText.setText(CommonUtil.formatNumber(lead));
                                }
                            }
                        }
                        DebugLog.logInfo(logTag, info.toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 动画监听抽象适配器
     */
    abstract class AnimatorAdapter implements Animator.AnimatorListener {
        /**
         * Empty bodies, so a subclass only needs to override onAnimationEnd.
         */
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * 内部Handler
     */
    static final class CardHandler extends Handler {
        /**
         * A weak reference, so a queued delayed message does not keep the card alive; a message
         * that arrives after the card is collected is dropped.
         */
        private WeakReference<BannerCard> owner;

        public CardHandler(BannerCard banner) {
            owner = new WeakReference<BannerCard>(banner);
        }

        /**
         * Overrides dispatchMessage rather than handleMessage, so a Runnable posted to this
         * handler is not run.
         */
        @Override
        public final void dispatchMessage(Message msg) {
            BannerCard banner = owner.get();
            if (banner != null) {
                switch (msg.what) {
                    case AVATAR_LOADED:
                        // Applies the cached avatar bitmap again. If the load has not finished,
                        // nothing changes and the check is not repeated.
                        Bitmap avatar = null;
                        if (banner.bannerInfo != null) {
                            if (banner.imageLoader != null) {
                                avatar = banner.imageLoader.getImageCache().getBitmap(banner.bannerInfo.androidIcon);
                            }

                            if (avatar != null) {
                                banner.avatarImage.setImageBitmap(avatar);
                            }
                        }
                        break;
                    // When the cached icon is at least 110 dp wide in pixels, the card image is
                    // capped at 110 by 41 dp; narrower icons keep the layout size. At density 3
                    // the limit is 330 px, so a 400 px icon is capped. The cast requires the card
                    // image's parent to be a LinearLayout.
                    case ICON_LOADED:
                        Bitmap icon = null;
                        if (banner.bannerInfo != null && banner.bannerInfo.activityIcon != null) {
                            if (banner.imageLoader != null) {
                                icon = banner.imageLoader.getImageCache().getBitmap(banner.bannerInfo.activityIcon);
                            }

                            if (icon != null) {
                                int bitmapWidth = icon.getWidth();
                                int maxWidth = CommonUtil.dpToPx(banner.context, 110.0f);
                                if (bitmapWidth >= maxWidth) {
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.cardImage.getLayoutParams();
                                    lp.width = maxWidth;
                                    lp.height = CommonUtil.dpToPx(banner.context, 41f);
                                    banner.cardImage.setLayoutParams(lp);
                                }
                            }
                        }
                        break;
                    // Refreshes rather than hides: it requests the room info again and schedules
                    // itself every 2 seconds while the panel is visible. HideAnimationListener
                    // removes the pending one when the panel closes.
                    case CARD_HIDE:
                        if (banner.roomId > 0) {
                            banner.setRoom(banner.roomId, banner.mode);
                        }
                        if (banner.slideContainer != null && banner.slideContainer.getVisibility() == View.VISIBLE) {
                            banner.handler.sendEmptyMessageDelayed(CARD_HIDE, 2000);
                        }
                        break;
                }
            }
        }
    }
}
