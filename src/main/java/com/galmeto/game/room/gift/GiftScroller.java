/*
 * Shows gifts in a ViewPager as pages of eight, each page a GridView, with a row of indicator
 * images and an empty-state icon and label. setGifts is the entry point. It copies the gifts into
 * the scroller's list, adjusts the static selection and rebuilds a GiftPagerAdapter. Each of that
 * adapter's pages builds a GiftAdapter over an eight-item slice of the list. setGifts then settles
 * currentPage and redraws the indicators. GiftAdapter binds each cell and marks the one matching
 * the shared selectedGift. onFinishInflate must run before setGifts or reset, because it creates
 * the list and looks up the pager and indicator row.
 */
package com.galmeto.game.room.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiftScroller extends RelativeLayout {
    final String TAG = GiftScroller.class.getSimpleName();

    TextView emptyLabel;
    LinearLayout indicatorLayout;
    SelectableImageView selectedView;
    long roomId;
    private ImageView emptyIcon;
    /**
     * Gifts per grid page. It drives the page count in setGifts and the slice bounds in
     * GiftAdapter.
     */
    private final int pageSize = 8;
    private ArrayList<Gift> gifts;
    private GiftPagerAdapter pagerAdapter;
    /**
     * Static, so one selection is shared by every GiftScroller and read through getSelectedGift.
     * reset does not clear it.
     */
    static Gift selectedGift;
    /**
     * Index of the page shown. updateIndicators highlights the indicator at this index.
     */
    int currentPage = 0;
    Context context;
    GiftSelectable listener;
    private ViewPager viewPager;

    /**
     * Constructor used when inflating from XML. It stores the context that the adapters, inflaters
     * and empty view use.
     */
    public GiftScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        DebugLog.logInfo(TAG, "GiftScroller2");
        this.context = context;
    }

    public GiftScroller(Context context) {
        super(context);
        DebugLog.logInfo(TAG, "GiftScroller1");
    }

    public static Gift getSelectedGift() {
        return selectedGift;
    }

    /**
     * Makes indicatorLayout hold exactly pageCount ImageViews, showing kk_room_gift_cur at
     * currentPage and kk_room_gift_cur_no elsewhere. Growing reuses existing children and appends
     * the missing ones. Shrinking removes children from the end and re-marks the rest. For
     * example, 2 children and 4 pages adds two, 5 children and 3 pages removes the last two, and 0
     * pages removes all. Every existing child is cast to ImageView, so the layout must hold
     * nothing else.
     */
    private void updateIndicators(int pageCount) {
        // update the indicators
        int childCount = indicatorLayout.getChildCount();
        ImageView child;
        LinearLayout.LayoutParams lp;
        DebugLog.logInfo(TAG, "reSetIdxLayout:" + childCount + "->" + pageCount);
        if (pageCount >= childCount) {
            for (int i = 0; i < pageCount; i++) {
                if (i >= childCount) {
                    child = new ImageView(context);
                    lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Horizontal margins of 4 scaled by StoragePaths.density on each side.
                    lp.setMargins((int) (4 * StoragePaths.density), 0, (int) (4 * StoragePaths.density), 0);
                    child.setLayoutParams(lp);
                    indicatorLayout.addView(child);
                } else {
                    child = (ImageView) indicatorLayout.getChildAt(i);
                }
                if (i == currentPage) {
                    child.setImageResource(R.drawable.kk_room_gift_cur);
                } else {
                    child.setImageResource(R.drawable.kk_room_gift_cur_no);
                }
            }
        } else {
            // Removes childCount - pageCount views, always taking the last child.
            for (int i = childCount - pageCount; i > 0; i--) {
                indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
            }
            childCount = indicatorLayout.getChildCount();
            DebugLog.logInfo(TAG, "now pageCount = " + childCount);
            for (int i = 0; i < childCount; i++) {
                child = (ImageView) indicatorLayout.getChildAt(i);
                if (i == currentPage) {
                    child.setImageResource(R.drawable.kk_room_gift_cur);
                } else {
                    child.setImageResource(R.drawable.kk_room_gift_cur_no);
                }
            }
        }
    }

    public final void setListener(GiftSelectable li) {
        this.listener = li;
    }

    /**
     * viewFace decides what survives the update. When it is set, the current page and a
     * still-available selection are kept. When it is not, the pager returns to page 0.
     */
    public final void setGifts(ArrayList<Gift> gifts, boolean includeStock, long roomId, boolean viewFace) {
        DebugLog.logVerbose(TAG, "setGifts " + includeStock + " , " + roomId + " , " + viewFace);
        DebugLog.logInfo(TAG, "gift :" + gifts);
        this.roomId = roomId;
        if (gifts != null)
            DebugLog.logInfo(TAG, "setGifts:" + gifts.size());
        // The list created in onFinishInflate is emptied and refilled rather than replaced, and
        // the caller's list is copied rather than kept.
        if (this.gifts != null) {
            this.gifts.clear();
        }

        this.gifts.addAll(gifts);
        // Without stock gifts in this list, the shared selection is dropped.
        if (!includeStock) {
            selectedGift = null;
        }
        // On the visible panel, a kept selection is dropped when the stock category reports it
        // unavailable. A null stock category leaves the selection untouched.
        if (viewFace && selectedGift != null) {  // 是否有选中的礼物
            GiftCategory giftcategory = GiftCategoryManager.getInstance().getStockCategory();
            if (giftcategory != null && !giftcategory.hasAvailableGift(selectedGift.getId())) {
                selectedGift = null;
            }
        }
        if (this.gifts != null) {
            DebugLog.logInfo(TAG, "mViewPager has " + viewPager.getChildCount() + " children");
            int giftSize = this.gifts.size();
            DebugLog.logInfo(TAG, "giftSize=" + giftSize);
            // The empty icon and label are created once, the first time an empty list arrives with
            // viewFace set. After that they are only toggled between VISIBLE and GONE.
            if (giftSize <= 0 && viewFace) {
                if (emptyIcon == null) {
                    emptyIcon = new ImageView(context);
                    emptyIcon.setImageResource(R.drawable.kk_bg_room_gift_empty);
                    emptyIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The icon needs this id so the label can be placed BELOW it.
                    emptyIcon.setId(R.id.kk_iv_giftpage_empty_icon);
                    LayoutParams _lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // -1 is RelativeLayout.TRUE, the value addRule expects for these rules.
                    _lp.addRule(CENTER_IN_PARENT, -1);
                    tlp.addRule(CENTER_HORIZONTAL, -1);
                    emptyLabel = new TextView(context);
                    emptyLabel.setText(R.string.kk_empty_no_gift);
                    this.addView(emptyIcon, _lp);
                    tlp.addRule(BELOW, R.id.kk_iv_giftpage_empty_icon);
                    // setMargins takes pixels, so this 15 is not scaled by density, unlike the
                    // indicator margins.
                    tlp.setMargins(0, 15, 0, 0);
                    this.addView(emptyLabel, tlp);
                } else {
                    emptyIcon.setVisibility(VISIBLE);
                    emptyLabel.setVisibility(VISIBLE);
                }
            } else {
                if (emptyIcon != null) {
                    emptyIcon.setVisibility(GONE);
                    emptyLabel.setVisibility(GONE);
                }
            }
            int pageCount = 0;
            // Rounds up: 16 gifts give 2 pages, 17 give 3, and 0 give 0.
            if (giftSize % pageSize == 0) {
                pageCount = giftSize / pageSize;
            } else {
                pageCount = giftSize / pageSize + 1;
            }
            DebugLog.logInfo(TAG, "pageCount=" + pageCount);
            // Detaches and destroys the old adapter, which clears each page's image cache, then
            // removes the old grids from the pager. This is needed because the new
            // GiftPagerAdapter starts with no cached pages and adds each grid it inflates.
            viewPager.setAdapter(null);
            if (pagerAdapter != null) pagerAdapter.destroy();
            viewPager.removeAllViews();
            pagerAdapter = new GiftPagerAdapter();
            // The page count is set before setAdapter, because getCount reads it.
            pagerAdapter.setPageCount(pageCount);
            viewPager.setAdapter(pagerAdapter);

            //set the correct page index
            if (viewFace) {
                // Keeps the current page if it still exists, otherwise moves to the last page:
                // currentPage 3 with 2 pages becomes 1, and with 0 pages becomes 0. currentPage is
                // settled before the indicators are redrawn, since updateIndicators reads it.
                if (pageCount <= currentPage)
                    currentPage = Math.max(pageCount - 1, 0);
                viewPager.setCurrentItem(currentPage, false);
            } else {
                viewPager.setCurrentItem(0, false);
                currentPage = 0;
            }
            // reset the page indicators
            updateIndicators(pageCount);
        }
    }

    /**
     * Empties the pager and the gift list and drops selectedView. It leaves the static
     * selectedGift, currentPage and the indicators as they were. The null checks let it run before
     * inflation has found the pager.
     */
    public final void reset() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
            if (pagerAdapter != null) pagerAdapter.destroy();
            viewPager.removeAllViews();
        }

        if (gifts != null) {
            gifts.clear();
        }
        selectedView = null;
    }

    /**
     * Creates the gift list and looks up the pager and indicator row, so setGifts must not run
     * before inflation completes. The page listener is given this scroller.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.logInfo(TAG, "onFinishInflate");
        gifts = new ArrayList<Gift>();
        viewPager = (ViewPager) findViewById(R.id.kk_gift_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_gift_indexes);
        viewPager.setOnPageChangeListener(new ScrollerPageChangeListener(this));
    }

    /**
     * Grid adapter for one page. It binds up to pageSize gifts taken from the scroller's list.
     */
    final class GiftAdapter extends BaseAdapter {
        final GiftScroller scroller = GiftScroller.this;
        private final String tag = "GiftAdapter";
        /**
         * Text color for the stock count in price rows.
         */
        private final int selectedColor = Color.parseColor("#ffd739");
        private int count = 0;
        private List<Gift> gifts;
        private ImageLoader imageLoader;

        /**
         * Takes the slice for page index. With 17 gifts, index 0 covers 0 to 8 and index 2 covers
         * 16 to 17, with count 1. count is fixed here, so getCount does not follow later changes
         * to the list.
         */
        GiftAdapter(int index) {
            int _start = index * pageSize;
            int _end = Math.min(GiftScroller.this.gifts.size(), (index + 1) * pageSize);
            DebugLog.logInfo(tag, "subList = " + _start + "->" + _end);
            // subList gives a view backed by the scroller's list, not a copy.
            this.gifts = GiftScroller.this.gifts.subList(_start, _end);
            this.count = this.gifts.size();
            DebugLog.logInfo(tag, "mCount = " + count);

            // Loader for cell thumbnails, sized to 40 scaled by StoragePaths.density.
            imageLoader = new ImageLoader(context, (int) (40 * StoragePaths.density));
        }

        /**
         * Clears the loader's cache and drops the loader. GiftPagerAdapter.destroy calls it after
         * the pager's adapter has been removed.
         */
        final void destroy() {
            DebugLog.logInfo(tag, "destroy");
            if (imageLoader != null) {
                if (imageLoader.getCache() != null) imageLoader.getCache().clear();
                imageLoader = null;
            }
        }

        @Override
        public final int getCount() {
            return count;
        }

        /**
         * Returns no gift. Each cell's gift is instead attached to its view as a tag in getView.
         */
        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        /**
         * On first use, inflates kk_gift_item and caches its child views in a ViewHolder; recycled
         * views reuse the holder from their tag. It then binds the name, thumbnail, price text,
         * restriction badge and selection state for the gift at position.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            DebugLog.logInfo(tag, "getView:" + position + " mSelectedGift=" + selectedGift);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_gift_item, parent, false);
                holder.thumb = (SelectableImageView) convertView.findViewById(R.id.kk_iv_gift_image);
                holder.badgeView = (ImageView) convertView.findViewById(R.id.kk_giftrestriction);
                holder.nameView = (TextView) convertView.findViewById(R.id.kk_tv_gift_name);
                holder.priceView = (TextView) convertView.findViewById(R.id.kk_tv_gift_price);
                // The click listener is created once per new row view and is given this adapter.
                convertView.setOnClickListener(new ScrollerGiftClickListener(this));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Gift g = gifts.get(position);
            // Rebinds the static selection to this list's object with the same id. The equals
            // check further down then matches it, and getSelectedGift returns the current object.
            if (selectedGift != null && selectedGift.getId() == g.getId())
                selectedGift = g;
            // The gift is attached to the row view using the R.string.app_name resource id as the
            // tag key.
            convertView.setTag(R.string.app_name, g);
            String imgurl = GiftCategoryManager.getInstance().buildFileUrl(g.getId());
            DebugLog.logInfo(tag, "thumbUrl=" + imgurl);
            imageLoader.loadImage(imgurl, holder.thumb);
            holder.nameView.setText(g.getName());
            // Stock gifts show the kk_gift_stock_num label followed by their count, in
            // selectedColor.
            if (g instanceof StockGift) {
                holder.priceView.setTextColor(selectedColor);
                holder.priceView.setText(context.getString(R.string.kk_gift_stock_num) + ((StockGift) g).getCount());
            } else {
                {
                    // Other gifts show a kk_money label and an amount, in the kk_gift_stock_count
                    // color.
                    holder.priceView.setTextColor(context.getResources().getColor(R.color.kk_gift_stock_count));

                    String priceStr = ResourceHelper.getStringByName("kk_money") + ":";
                    // The amount shown comes from getTime(), while the restriction badge below
                    // uses getPrice().
                    long price = g.getTime();
                    // Amounts of 50000 and above are shown in units of ten thousand through
                    // kk_ten_thousand: 50000 gives "5" and 120000 gives "12".
                    if (price >= 50000) {
                        if (price % 10000 == 0) {
                            priceStr += context.getString(R.string.kk_ten_thousand, String.valueOf(price / 10000));
                        } else {
                            // priceS keeps one decimal and uses the default locale, so its decimal
                            // separator can be a comma.
                            String priceS = String.format(Locale.getDefault(), "%.1f", price / 10000f);
                            // A value that rounds to a whole number is passed as an int. 123456
                            // gives priceF 12.3, so priceS "12.3" is used. 99960 gives priceS
                            // "10.0" but priceF 10.0, so the int 10 is used instead.
                            float priceF = Math.round(price / 1000f) / 10f;
                            if (priceF == (int) priceF) {
                                priceStr += context.getString(R.string.kk_ten_thousand, (int) priceF);
                            } else {
                                priceStr += context.getString(R.string.kk_ten_thousand, priceS);
                            }
                        }
                    } else {
                        // Below 50000 the amount is appended as a plain number, so 30000 shows as
                        // "30000".
                        priceStr += price;
                    }

                    holder.priceView.setText(priceStr);
                }
            }

            // The restriction badge shows only for a positive getPrice() that
            // GiftLimitDialogs.isGiftRestricted accepts. Zero or negative prices hide it.
            int price = g.getPrice();
            if (price > 0) {
                if (GiftLimitDialogs.isGiftRestricted(price)) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.GONE);
                }
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }

            // A cell is drawn as selected only when its gift is the selected gift and its badge is
            // hidden. selectedView then points at this cell's thumbnail.
            if (g.equals(selectedGift) && holder.badgeView.getVisibility() != View.VISIBLE) {
                holder.thumb.setGiftSelected(true);
                selectedView = holder.thumb;
            } else {
                holder.thumb.setGiftSelected(false);
            }
            return convertView;
        }

        final class ViewHolder {

            SelectableImageView thumb;
            TextView nameView;
            TextView priceView;
            ImageView badgeView;
        }
    }

    /**
     * Supplies pageCount pages, each a GridView backed by a GiftAdapter for that page index. It
     * keeps the created grids in pages so they can be returned again and destroyed together.
     */
    private final class GiftPagerAdapter extends PagerAdapter {
        private final String tag = "GiftPagerAdapter";
        private ArrayList<GridView> pages = new ArrayList<GridView>();
        private int pageCount;

        GiftPagerAdapter() {

        }

        /**
         * Releases each page's GiftAdapter image cache and forgets all pages. The cast holds
         * because instantiateItem sets only GiftAdapter instances. getCount returns 0 afterwards.
         */
        public final void destroy() {
            if (pages != null) {
                for (GridView v : pages) {
                    if (v.getAdapter() != null) {
                        ((GiftAdapter) v.getAdapter()).destroy();
                    }
                }
                pages.clear();
            }
            pageCount = 0;
        }

        /**
         * Must be called before the adapter is set on the pager, as setGifts does.
         */
        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        /**
         * Only logs. The grid stays in the pager and in pages, so a later instantiateItem for this
         * position returns it without adding it again.
         */
        @Override
        public final void destroyItem(View container, int position, Object object) {
            DebugLog.logInfo(tag, "destroyItem:" + position);
        }

        @Override
        public final int getCount() {
            return pageCount;
        }

        @SuppressLint("InflateParams")
        @Override
        public final Object instantiateItem(View container, int position) {
            DebugLog.logInfo(tag, "instantiateItem:" + position);
            GridView grid;
            // A position already in pages gets its cached grid back. Any other position inflates
            // kk_gift_viewpage, gives it a new GiftAdapter, and adds it to both the pager and
            // pages.
            if (pages != null && position < pages.size()) {
                grid = pages.get(position);
            } else {
                grid = (GridView) LayoutInflater.from(context).inflate(R.layout.kk_gift_viewpage, null);
                GiftAdapter mAdapter = new GiftAdapter(position);
                grid.setAdapter(mAdapter);
                ((ViewPager) container).addView(grid);
                pages.add(grid);
            }
            return grid;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Single-method callback type, stored through setListener.
     */
    public interface GiftSelectable {
        boolean isSelectable();
    }

}
