/*
 * Builds the gift picker popup: a pager of grid pages holding eight gifts each, with a dot row, a
 * balance line, a recharge link and a send button that swaps to a countdown after a send.
 * getContentView inflates once, wires the listener classes and creates a GiftPagerAdapter whose
 * pages each get a GiftAdapter over one slice of the gift list. The current choice lives in the
 * static selectedGift, which the click, send and buy listeners share and destroy resets. The
 * countdown and the balance refresh run as messages on GiftPopHandler. setGifts and
 * setRechargeListener must run before getContentView, because the page count and the recharge
 * click are fixed at inflation.
 */
package com.galmeto.game.room.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.GameRoomBase;
import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GiftPop implements PopupContent {
    /**
     * Static, so every instance and listener sees the same choice until destroy sets it back to
     * null.
     */
    static com.galmeto.kkcommon.room.gift.Gift selectedGift = null;
    private GiftPopCallback callback;
    GameRoomBase.RoomCheck sendGate;
    GiftPopListener sendListener;
    private View.OnClickListener rechargeListener;
    Handler handler = new GiftPopHandler(this);
    com.galmeto.kkcommon.model.RoomMember targetUser;
    private com.galmeto.kkcommon.room.RoomPlayer roomListener;
    Context context;
    private PopupController viewHelper;
    ViewPager viewPager;
    private ArrayList<com.galmeto.kkcommon.room.gift.Gift> gifts;
    int selectedPage = 0;
    private int navBarHeight;
    TextView balanceText, sendText, countdownText;
    private TextView rechargeText;
    private ProgressBar loadingBar;
    /**
     * Quantity passed to onSend and multiplied into the balance check.
     */
    static int giftCount = 1;
    LinearLayout pageIndicator;
    /**
     * Remaining countdown in milliseconds; each send resets it to 3000 and the handler lowers it
     * by 315 per tick.
     */
    int countdownMillis = 3000;
    AnimationDrawable countdownAnimation;
    GiftPagerAdapter pagerAdapter;
    /**
     * Gifts per grid page; the gift list is padded to a multiple of this so every page is full.
     */
    private final int pageSize = 8;

    private View rootView;
    long roomId;

    private GiftAdapter gridAdapter;

    public GiftPop(Context context, View rootView, long roomId) {
        this.roomId = roomId;
        this.context = context;
        this.viewHelper = new PopupController(rootView);
        // Subtracted from the vertical offset when a smart bar is present; the context must be an
        // Activity or this cast throws.
        this.navBarHeight = (int) (CommonUtil.getStatusBarHeight((Activity) this.context) * StoragePaths.density);

        this.gifts = CommonUtil.collectRoomItems();
        // Rounds the size up to a whole page and appends blank gifts for the gap: 13 gifts round
        // up to 16, so 3 are added; 16 gifts add none, and an empty list adds none.
        int addedGiftCount = (this.gifts.size() + this.pageSize - 1) / this.pageSize * this.pageSize - this.gifts.size();
        for (int i = 0; i < addedGiftCount; i++)
            gifts.add(new com.galmeto.kkcommon.room.gift.Gift());
    }

    /**
     * Refreshes the balance text through the handler.
     */
    public final void updateBalance() {
        // 32 is the handler's balance-refresh code. Posting runs the refresh on the thread that
        // created the pop, and it does nothing before the view exists.
        handler.sendMessage(handler.obtainMessage(32));
    }

    public final void setRechargeListener(View.OnClickListener listener) {
        this.rechargeListener = listener;
    }

    public final void setSendListener(GiftPopListener listener) {
        this.sendListener = listener;
    }

    public final void setCallback(GiftPopCallback val) {
        this.callback = val;
    }

    public final void setSendGate(GameRoomBase.RoomCheck val) {
        this.sendGate = val;
    }

    public final void setTargetUser(com.galmeto.kkcommon.model.RoomMember user) {
        this.targetUser = user;
    }

    public final void setRoomListener(com.galmeto.kkcommon.room.RoomPlayer listener) {
        roomListener = listener;
    }

    public final void setGifts(ArrayList<com.galmeto.kkcommon.room.gift.Gift> gifts) {
        this.gifts = gifts;
        // Pads the caller's own list object in place, so that list grows by the blank entries;
        // call before getContentView, which sizes the pager from it.
        int fillCount = (this.gifts.size() + this.pageSize - 1) / this.pageSize * this.pageSize - this.gifts.size();
        for (int i = 0; i < fillCount; i++) {
            this.gifts.add(new com.galmeto.kkcommon.room.gift.Gift());
        }
    }

    /**
     * Tears down in order. It detaches the adapter first so the pager stops asking for pages, then
     * frees each page's image cache, empties the gift list, drops queued countdown and balance
     * messages and closes the popup.
     */
    public final void destroy() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
            if (pagerAdapter != null)
                pagerAdapter.clearPages();
            viewPager.removeAllViews();
        }
        if (gifts != null)
            gifts.clear();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        this.sendListener = null;
        this.rechargeListener = null;
        if (viewHelper != null)
            viewHelper.dismiss();
        // Clearing the static choice stops a later popup from starting with this one's gift.
        selectedGift = null;
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public final View getContentView() {
        DebugLog.logInfo("GiftPop", "getView");

        // Inflation and wiring happen once; later calls return the same view.
        if (rootView != null) {
            return rootView;
        }

        rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.giftPop, null);

        View root = this.rootView;

        DebugLog.logInfo("GiftPop", "initView");
        viewPager = (ViewPager) root.findViewById(ResourceIds.IdRes.giftPager);
        loadingBar = (ProgressBar) root.findViewById(ResourceIds.IdRes.giftLoading);
        balanceText = (TextView) root.findViewById(ResourceIds.IdRes.giftBalance);
        rechargeText = (TextView) root.findViewById(ResourceIds.IdRes.giftRecharge);
        sendText = (TextView) root.findViewById(ResourceIds.IdRes.giftSend);
        countdownText = (TextView) root.findViewById(ResourceIds.IdRes.giftCountdown);
        this.pageIndicator = (LinearLayout) root.findViewById(ResourceIds.IdRes.giftPageDots);

        countdownText.setVisibility(View.GONE);
        // The countdown background is an AnimationDrawable. The listeners start and stop this
        // reference, and the touch listener replaces it when it swaps the background.
        countdownAnimation = (AnimationDrawable) countdownText.getBackground();
        viewPager.setOnPageChangeListener(new GiftPopPageListener(this));

        // The send button and the countdown view have separate click listeners: the first starts
        // the countdown, the second sends again and restarts it.
        sendText.setOnClickListener(new GiftPopBuyListener(this));

        countdownText.setOnClickListener(new GiftPopSendListener(this));

        countdownText.setOnTouchListener(new GiftPopTouchListener(this));

        balanceText.setMovementMethod(LinkMovementMethod.getInstance());
        balanceText.setText(CommonUtil.formatNumber(GameSettings.getInstance().getBalance()) +
                " " + ResourceHelper.getStringByName("kk_money"));
        rechargeText.setOnClickListener(rechargeListener);
        // The first entry becomes the selection; with no gifts the spinner stays visible.
        if (gifts != null && gifts.size() > 0) {
            loadingBar.setVisibility(View.GONE);
            selectedGift = gifts.get(0);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }

        // Ceiling division into pages; after padding the size is already a multiple of 8, so 16
        // gives 2 pages and 0 gives none.
        int pageCount = gifts.size();
        if (pageCount % pageSize == 0) {
            pageCount /= pageSize;
        } else {
            pageCount = pageCount / pageSize + 1;
        }
        DebugLog.logInfo("GiftPop", "pageCount=" + pageCount);
        // Detaching first makes the pager drop its old pages before the fresh adapter is set.
        viewPager.setAdapter(null);
        pagerAdapter = new GiftPagerAdapter();
        pagerAdapter.setPageCount(pageCount);
        viewPager.setAdapter(pagerAdapter);
        updatePageIndicator(pageCount);
        return rootView;
    }

    /**
     * Makes the dot row hold exactly pageCount dots, reusing existing dots where it can, and
     * highlights the dot at selectedPage.
     */
    private void updatePageIndicator(int pageCount) {
        final int idxLayoutSize = this.pageIndicator.getChildCount();
        DebugLog.logInfo("GiftPop", "reSetIdxLayout:" + idxLayoutSize + "->" + pageCount);

        // With 3 dots and 5 pages, dots 0 to 2 are reused and dots 3 and 4 are created with 4 dp
        // side margins.
        if (pageCount >= idxLayoutSize) {
            // more pages than indicator dots: add the missing dots
            for (int i = 0; i < pageCount; i++) {
                ImageView image;
                if (i >= idxLayoutSize) {
                    image = new ImageView(this.context);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-2, -2);
                    param.setMargins((int) (4 * StoragePaths.density), 0, (int) (4 * StoragePaths.density), 0);
                    image.setLayoutParams(param);
                    this.pageIndicator.addView(image);
                } else {
                    image = (ImageView) this.pageIndicator.getChildAt(i);
                }

                if (i == selectedPage) {
                    image.setImageResource(ResourceIds.DrawableRes.popDotSelected);
                } else {
                    image.setImageResource(ResourceIds.DrawableRes.popDotNormal);
                }
            }
        } else {
            // fewer pages than indicator dots
            //remove
            for (int i = idxLayoutSize - pageCount; i > 0; i--) {
                // Removes dots from the end: 5 dots and 2 pages drops the last 3, then the loop
                // below recolours the rest.
                this.pageIndicator.removeViewAt(this.pageIndicator.getChildCount() - 1);
            }
            //set
            int nowLayoutSize = this.pageIndicator.getChildCount();
            DebugLog.logInfo("GiftPop", "now pageCount = " + nowLayoutSize);

            for (int i = 0; i < nowLayoutSize; i++) {
                ImageView image = (ImageView) this.pageIndicator.getChildAt(i);
                if (i == selectedPage) {
                    image.setImageResource(ResourceIds.DrawableRes.popDotSelected);
                } else {
                    image.setImageResource(ResourceIds.DrawableRes.popDotNormal);
                }
            }
        }
    }

    @Override
    public final int getOffsetX() {
        return 0;
    }

    @Override
    public final void release() {
        this.sendListener = null;
        this.rechargeListener = null;
        if (viewHelper != null)
            viewHelper.dismiss();
    }

    @Override
    public final int getOffsetY() {
        if (CommonUtil.hasSmartBar()) {
            // Places the popup 236 dp above the end of the screen's long side, and higher still by
            // navBarHeight when CommonUtil reports a smart bar.
            return StoragePaths.screenLongSide - (int) (236 * StoragePaths.density) - this.navBarHeight;
        } else {
            return StoragePaths.screenLongSide - (int) (236 * StoragePaths.density);
        }
    }

    @Override
    public final int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.StyleRes.popupAnimation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(ResourceIds.Colors.popupBackground);
    }

    @Override
    public final int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    /**
     * Grid adapter for one page. It shows that page's slice of the gift list, highlights the cell
     * matching selectedGift and tags each real gift cell so GiftAdapterClickListener can read the
     * gift back.
     */
    final class GiftAdapter extends BaseAdapter {
        private final String TAG = "GiftAdapter";
        final GiftPop pop = GiftPop.this;
        private ImageLoader imageLoader;
        private List<com.galmeto.kkcommon.room.gift.Gift> gifts;
        private final int selectedColor = Color.parseColor("#ffd739");
        private int count = 0;
        private final int columns = 2;
        private GridView gridView;

        GiftAdapter(int page, GridView gridView) {
            this.gridView = gridView;
            int from = page * pageSize;
            // For page 1 with 16 gifts the slice runs from 8 to 16; min keeps the end inside the
            // list.
            int maxSize = Math.min(GiftPop.this.gifts.size(), (page + 1) * pageSize);
            DebugLog.logInfo(TAG, "subList = " + from + "->" + maxSize);
            // subList is a view backed by the pop's list, not a copy, so changes to that list show
            // through here.
            this.gifts = GiftPop.this.gifts.subList(from, maxSize);
            this.count = this.gifts.size();
            DebugLog.logInfo(TAG, "mCount = " + count);
            // Each page owns its loader, sized 80 by 62 dp; destroy clears its cache.
            imageLoader = new ImageLoader(context, (int) (80 * StoragePaths.density), (int) (62 * StoragePaths.density));
        }

        final void destroy() {
            DebugLog.logInfo(TAG, "destroy");
            if (imageLoader != null) {
                if (imageLoader.getCache() != null) {
                    imageLoader.getCache().clear();
                }
                imageLoader = null;
            }

            if (gridView != null) {
                gridView = null;
            }
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DebugLog.logInfo(TAG, "getView:" + position + " mSelectedGift=" + selectedGift);
            GiftViewHolder holder;
            if (convertView == null) {
                holder = new GiftViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.giftItem, parent, false);
                holder.giftImage = (ImageView) convertView.findViewById(ResourceIds.IdRes.giftImage);
                holder.tagImage = (ImageView) convertView.findViewById(ResourceIds.IdRes.giftTag);
                holder.nameText = (TextView) convertView.findViewById(ResourceIds.IdRes.giftName);
                holder.priceText = (TextView) convertView.findViewById(ResourceIds.IdRes.giftPrice);
                holder.selectedBackground = (RelativeLayout) convertView.findViewById(ResourceIds.IdRes.giftSelectBg);
                // The listener and holder are created only with a new view; recycled views keep
                // both. The listener reads the gift from the view tag at tap time, not from a
                // position.
                convertView.setOnClickListener(new GiftAdapterClickListener(this, holder));
                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }


            AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.getLayoutParams();
            param.width = AbsListView.LayoutParams.MATCH_PARENT;
            // Half the grid's height gives two rows per page. The height is read at bind time, so
            // it is 0 if the grid has not been laid out yet.
            param.height = gridView.getHeight() / 2;
            convertView.setLayoutParams(param);

            // Entries with id 0 are drawn blank: no image, no tag icon and no gift tag.
            if (gifts.get(position).getId() != 0) {
                final com.galmeto.kkcommon.room.gift.Gift gift = gifts.get(position);
                // Matching is by id, and the static selection is rebound to this list's instance
                // of the gift.
                if (selectedGift != null && selectedGift.getId() == gift.getId()) {
                    selectedGift = gift;
                    holder.selectedBackground.setBackgroundResource(ResourceIds.DrawableRes.giftSelectedBg);
                } else {
                    DebugLog.logInfo(TAG, "to select =" + position);
                    holder.selectedBackground.setBackgroundResource(0);
                }
                // A keyed tag, so it does not overwrite the holder stored with setTag.
                convertView.setTag(ResourceIds.StringRes.giftTagKey, gift);
                String thumbUrl = GiftCategoryManager.getInstance().buildFileUrl(gift.getId());
                DebugLog.logInfo(TAG, "thumbUrl=" + thumbUrl);
                holder.giftImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(thumbUrl, holder.giftImage);
                holder.nameText.setText(gift.getName());
                // Stock gifts show their remaining count in the highlight colour instead of a
                // price.
                if (gift instanceof com.galmeto.kkcommon.room.gift.StockGift) {
                    holder.priceText.setTextColor(selectedColor);
                    holder.priceText.setText(context.getString(ResourceIds.StringRes.stockCount) +
                            ((com.galmeto.kkcommon.room.gift.StockGift) gift).getCount());
                } else {
                    // prices from 50000 on are shown in units of ten thousand
                    long price = gift.getTime();
                    String priceLabel;
                    // From 50000 up the price shows in ten-thousands: 60000 gives 6 and 55000
                    // gives 5.5. 99999 rounds to 10.0, which the whole-number test turns into 10.
                    // Below 50000, e.g. 4999, the digits are shown as they are.
                    if (price >= 50000L) {
                        if (price % 10000L == 0L) {
                            priceLabel = context.getString(ResourceIds.StringRes.priceTenThousand, String.valueOf(price / 10000L));
                        } else {
                            // Locale.US keeps a dot as the decimal separator so parseFloat can
                            // read the string back.
                            String formatted = String.format(Locale.US, "%.1f", price / 10000.0f);
                            float value = Float.parseFloat(formatted);
                            priceLabel = value == (int) value
                                    ? context.getString(ResourceIds.StringRes.priceTenThousand, (int) value)
                                    : context.getString(ResourceIds.StringRes.priceTenThousand, formatted);
                        }
                    } else {
                        priceLabel = String.valueOf(price);
                    }
                    holder.priceText.setText(ResourceHelper.getStringByName("kk_money") + ":" + priceLabel);
                }

                // Same restriction test as in the click listener, so a tagged cell is also refused
                // when tapped.
                int belong = gift.getPrice();
                if (belong > 0 && GiftLimitDialogs.isGiftRestricted(belong)) {
                    holder.tagImage.setVisibility(View.VISIBLE);
                } else {
                    holder.tagImage.setVisibility(View.GONE);
                }
            } else {
                // Blank cells hide the image and the tag icon.
                holder.tagImage.setVisibility(View.GONE);
                holder.giftImage.setVisibility(View.GONE);
            }

            return convertView;
        }

        final class GiftViewHolder {
            ImageView giftImage;
            ImageView tagImage;
            TextView nameText;
            TextView priceText;
            RelativeLayout selectedBackground;
        }
    }

    /**
     * Builds one GridView page per position on demand and keeps every page it built in pages, so
     * each page is made once and then reused.
     */
    final class GiftPagerAdapter extends PagerAdapter {
        private final String TAG = "ViewPagerAdapter";
        private int pageCount;
        private List<GridView> pages;

        GiftPagerAdapter() {
            pages = new ArrayList<>();
        }

        /**
         * Frees each page's image cache and forgets the pages; getCount then reports 0 until
         * setPageCount is called again.
         */
        public final void clearPages() {
            if (pages != null) {
                for (GridView i : pages) {
                    if (i.getAdapter() != null)
                        ((GiftAdapter) i.getAdapter()).destroy();
                }
                pages.clear();
            }

            pageCount = 0;
        }

        public final void setPageCount(int count) {
            this.pageCount = count;
        }

        /**
         * Rebinds every built page, which redraws the highlight after the selection changes.
         */
        public final void refreshPages() {
            if (pages != null) {
                for (GridView i : pages) {
                    if (i.getAdapter() != null)
                        ((GiftAdapter) i.getAdapter()).notifyDataSetChanged();
                }
            }
        }

        /**
         * Pages are not removed from the container here; they stay attached and cached in pages.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            DebugLog.logInfo(TAG, "destroyItem:" + position);
        }

        @Override
        public final int getCount() {
            return pageCount;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            DebugLog.logInfo(TAG, "instantiateItem:" + position);

            // Reuse relies on pages being created in position order, since a page's index in the
            // list is taken as its position.
            if (pages != null && position < pages.size())
                return pages.get(position);
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.giftGrid, null);
            // gridAdapter ends up pointing at the adapter of the most recently built page.
            gridAdapter = new GiftAdapter(position, gridView);
            gridView.setAdapter(gridAdapter);
            container.addView(gridView);
            pages.add(gridView);
            return gridView;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, as instantiateItem returns the GridView itself.
            return view == object;
        }
    }

    public interface GiftPopCallback {
    }

    /**
     * Receives send requests from the buy and send listeners with the selected gift, target member
     * and giftCount, or a notice when the balance check fails.
     */
    public interface GiftPopListener {
        void onSend(com.galmeto.kkcommon.room.gift.Gift gift, com.galmeto.kkcommon.model.RoomMember to, int count);

        void onInsufficientBalance();
    }
}
