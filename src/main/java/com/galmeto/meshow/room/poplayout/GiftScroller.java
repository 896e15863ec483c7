/*
 * Shows gifts as a paged grid. setGifts copies a gift list into the scroller, splits it into pages
 * of eight, builds a fresh pager adapter and redraws the dot indicator under the pager. Each page
 * is a GridView with its own GiftAdapter over a subList of the scroller's gift list. The selected
 * gift lives in a static field shared by every instance, and getView outlines the matching icon
 * and records it in selectedView. Until onFinishInflate has created the list and found the pager
 * and indicator, setGifts only updates the timestamp and selection, and reset does nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiftScroller extends RelativeLayout {

    /**
     * Page count is set from outside through setCount rather than derived from the gifts. Pages
     * are built lazily and cached in pageViews, and destroyItem never removes them, so a built
     * page stays attached to the ViewPager until release and reset.
     */
    private final class GiftPagerAdapter extends PagerAdapter {

        private final String TAG = "GiftPagerAdapter";

        private ArrayList<GridView> pageViews;

        private int count;

        GiftPagerAdapter() {
            pageViews = new ArrayList<GridView>();
        }

        /**
         * Releases each page's image loader cache before dropping the grids, then zeroes the count
         * so the adapter reports no pages.
         */
        public final void release() {
            if (pageViews != null) {
                for (GridView view : pageViews) {
                    if (view.getAdapter() != null) {
                        ((GiftAdapter) view.getAdapter()).release();
                    }
                }
                pageViews.clear();
            }

            count = 0;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the GridView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Only logs; the grid stays in the container and in pageViews.
            DebugLog.logInfo(TAG, "destroyItem:" + position);
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(View container, int position) {
            DebugLog.logInfo(TAG, "instantiateItem:" + position);
            GridView gridView;

            // A grid already cached at this index is returned as is. Otherwise a new grid is
            // inflated with a GiftAdapter for this position and added to both the pager and the
            // cache.
            if (pageViews != null && position < pageViews.size()) {
                gridView = pageViews.get(position);
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
                gridView = (GridView) inflater.inflate(ResourceIds.LayoutIds.giftGrid, null);
                gridView.setAdapter(new GiftAdapter(position));
                ((ViewPager) container).addView(gridView);
                pageViews.add(gridView);
            }

            return gridView;
        }

        public final void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Adapter for one page: it covers gifts from position*pageSize up to the next page start or
     * the end of the list, whichever comes first.
     */
    final class GiftAdapter extends BaseAdapter {

        private final String TAG = "GiftAdapter";

        final GiftScroller scroller = GiftScroller.this;

        private List<Gift> gifts;

        private int count = 0;

        private ImageLoader imageLoader;

        GiftAdapter(int position) {
            // Example with pageSize 8 and 19 gifts: page 2 gets startIdx 16 and endIdx min(19, 24)
            // = 19, so it shows three gifts; pages 0 and 1 show eight each.
            int startIdx = position * pageSize;
            int endIdx = Math.min(GiftScroller.this.gifts.size(), (position + 1) * pageSize);
            DebugLog.logInfo(TAG, "subList = " + startIdx + "->" + endIdx);
            // subList is a view backed by the scroller's list, not a copy.
            this.gifts = GiftScroller.this.gifts.subList(startIdx, endIdx);
            count = gifts.size();
            DebugLog.logInfo(TAG, "mCount = " + count);
            // Each page has its own loader, sized 40 scaled by the screen density.
            imageLoader = new ImageLoader(context, (int) (40f * StoragePaths.density));
        }

        /**
         * Called from GiftPagerAdapter.release for every page grid that has an adapter.
         */
        final void release() {
            DebugLog.logInfo(TAG, "destroy");
            if (imageLoader != null) {
                if (imageLoader.getCache() != null) {
                    imageLoader.getCache().release();
                }
                imageLoader = null;
            }
        }

        @Override
        public int getCount() {
            return count;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            DebugLog.logInfo(TAG, "getView:" + position + " mSelectedGift="
                    + selectedGift);
            GiftViewHolder holder;

            // A new row inflates the item layout, keeps its views in a holder stored as the view's
            // tag and gets one click listener bound to this adapter. A recycled row reuses both.
            if (convertView == null) {
                holder = new GiftViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.giftItem, parent, false);
                holder.icon = (SelectableImageView) convertView.findViewById(ResourceIds.ViewIds.giftIcon);
                holder.tagView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.giftLimitTag);
                holder.nameView = (TextView) convertView.findViewById(ResourceIds.ViewIds.giftName);
                holder.priceView = (TextView) convertView.findViewById(ResourceIds.ViewIds.giftPrice);
                convertView.setOnClickListener(new GiftItemClickListener(this));
                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }

            Gift gift = gifts.get(position);
            // The gift goes under a keyed tag separate from the holder and is rewritten on every
            // bind, so a recycled row always carries the gift it currently shows.
            convertView.setTag(ResourceIds.StringIds.giftTag, gift);

            String url = GiftCategoryManager.getInstance().buildFileUrl(gift.getId());
            DebugLog.logInfo(TAG, "thumbUrl=" + url);
            imageLoader.displayImage(url, holder.icon);
            holder.nameView.setText(gift.getName());
            // Stock gifts show their remaining count in the stock color; other gifts show getTime
            // after the price prefix.
            if (gift instanceof StockGift) {
                holder.priceView.setTextColor(context.getResources().getColor(
                        ResourceIds.ColorIds.stockGiftColor));
                holder.priceView.setText(context.getString(ResourceIds.StringIds.stockCountPrefix)
                        + ((StockGift) gift).getCount());
            } else {
                holder.priceView.setTextColor(context.getResources().getColor(
                        ResourceIds.ColorIds.priceColor));
                long timeLimit = gift.getTime();
                String timeStr;
                // values from 50000 up are shown in units of ten thousand
                if (timeLimit >= 50000) {
                    // A whole multiple of 10000 shows its quotient with the unit string, e.g.
                    // 60000 becomes "6".
                    if ((timeLimit % 10000) == 0) {
                        timeStr = context.getString(ResourceIds.StringIds.tenThousandUnit,
                                String.valueOf(timeLimit / 10000));
                    } else {
                        // Other values are rounded to one decimal of ten-thousands. 56789 gives
                        // Math.round(56.789) / 10 = 5.7, shown as "5.7". 59990 gives
                        // Math.round(59.99) / 10 = 6.0, which equals its int and is shown as "6"
                        // without a decimal.
                        String oneDecimalStr = String.format(Locale.getDefault(),
                                "%.1f", timeLimit / 10000f);
                        float timef = Math.round(timeLimit / 1000f) / 10f;
                        if (timef == (int) timef) {
                            timeStr = context.getString(ResourceIds.StringIds.tenThousandUnit, (int) timef);
                        } else {
                            timeStr = context.getString(ResourceIds.StringIds.tenThousandUnit, oneDecimalStr);
                        }
                    }
                } else {
                    // Values below 50000 are shown in full, e.g. 4999 as "4999".
                    timeStr = String.valueOf(timeLimit);
                }
                holder.priceView.setText(context.getString(ResourceIds.StringIds.pricePrefix).concat(":").concat(timeStr));
            }
            // The limit tag is shown only when getPrice is positive and
            // RoomDialogUtils.checkUserLimit returns true for it.
            int userLimit = gift.getPrice();
            if (userLimit > 0 && RoomDialogUtils.checkUserLimit(userLimit)) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

            // A row is outlined only when its gift equals the static selectedGift and its limit
            // tag is hidden; selectedView then points at that icon. Every other row is cleared
            // explicitly, because a recycled row may still carry an outline from its last bind.
            if (gift.equals(GiftScroller.selectedGift)
                    && holder.tagView.getVisibility() != View.VISIBLE) {
                holder.icon.setGiftSelected(true);
                GiftScroller.this.selectedView = holder.icon;
            } else {
                holder.icon.setGiftSelected(false);
            }
            convertView.setFocusable(true);

            return convertView;
        }

        final class GiftViewHolder {
            SelectableImageView icon;

            ImageView tagView;

            TextView nameView;

            TextView priceView;
        }
    }

    final String TAG = GiftScroller.class.getSimpleName();

    /**
     * Gifts per page. setGifts uses it for the page count and GiftAdapter for each page's slice.
     */
    private final int pageSize = 8;

    private ViewPager viewPager;

    private ImageView emptyView;

    LinearLayout indicatorLayout;

    /**
     * Index of the page shown. setGifts sets it, and refreshIndicator highlights the dot at this
     * index.
     */
    int currentPage = 0;

    long timestamp;

    /**
     * Used to inflate pages and rows, build image loaders and create indicator dots; the
     * two-argument constructor sets it.
     */
    Context context;

    /**
     * Static, so the selection is shared by every GiftScroller and survives reset.
     * clearSelectedGift clears it, and so does setGifts with keepSelection false.
     */
    static Gift selectedGift;

    /**
     * Icon currently drawn as selected; getView sets it and reset clears it.
     */
    SelectableImageView selectedView;

    private GiftPagerAdapter pagerAdapter;

    private ArrayList<Gift> gifts;

    public static void clearSelectedGift() {
        selectedGift = null;
    }

    public GiftScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        DebugLog.logInfo(TAG, "GiftScroller2");
        this.context = context;
    }

    public GiftScroller(Context context) {
        super(context);
        DebugLog.logInfo(TAG, "GiftScroller1");
    }

    /**
     * Leaves exactly pageCount dots with only the one at currentPage highlighted. When growing it
     * adds dots with margins of 4 scaled by density; when shrinking it removes dots from the end;
     * the remaining dots are restyled in both cases. Example: 3 dots and pageCount 5 keeps dots 0
     * to 2 and adds dots 3 and 4.
     */
    private void refreshIndicator(final int pageCount) {
        int initCount = indicatorLayout.getChildCount();
        DebugLog.logInfo(TAG, "reSetIdxLayout:" + initCount + "->"
                + pageCount);
        if (pageCount >= initCount) {
            for (int i = 0; i < pageCount; i++) {
                ImageView idxView;
                if (i >= initCount) {
                    idxView = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) (4 * StoragePaths.density), 0,
                            (int) (4 * StoragePaths.density), 0);
                    idxView.setLayoutParams(params);
                    indicatorLayout.addView(idxView);
                } else {
                    idxView = (ImageView) indicatorLayout.getChildAt(i);
                }
                if (i == currentPage) {
                    idxView.setImageResource(ResourceIds.DrawableIds.indicatorSelected);
                } else {
                    idxView.setImageResource(ResourceIds.DrawableIds.indicatorNormal);
                }
            }
        } else {
            // Removes initCount - pageCount dots from the end, e.g. 5 dots and pageCount 2 removes
            // three.
            for (int i = initCount - pageCount; i > 0; i--) {
                indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
            }
            initCount = indicatorLayout.getChildCount();
            DebugLog.logInfo(TAG, "now pageCount = " + initCount);
            for (int j = 0; j < initCount; j++) {
                ImageView idxView = (ImageView) indicatorLayout.getChildAt(j);
                if (j == currentPage) {
                    idxView.setImageResource(ResourceIds.DrawableIds.indicatorSelected);
                } else {
                    idxView.setImageResource(ResourceIds.DrawableIds.indicatorNormal);
                }
            }
        }
    }

    public static Gift getSelectedGift() {
        return selectedGift;
    }

    GiftSelectionChecker checker;

    public interface GiftSelectionChecker {
        boolean check();
    }

    public final void setChecker(GiftSelectionChecker checker) {
        this.checker = checker;
    }

    /**
     * Replaces the shown gifts, optionally keeping the selection and the current page. The steps
     * run in order: copy the list, drop the selection if asked or if stock no longer has it,
     * toggle the empty prompt, rebuild the pager with the new page count, restore the page and
     * redraw the dots.
     */
    public final void setGifts(ArrayList<Gift> giftList, boolean keepSelection,
                               long timestamp, boolean keepPage) {
        this.timestamp = timestamp;
        if (giftList != null) {
            DebugLog.logInfo(TAG, "setGifts:" + giftList.size());
        }

        // The contents are copied into the scroller's own list, so the caller's list is not held.
        // giftList must not be null here, because addAll throws on null.
        if (gifts != null) {
            gifts.clear();
            gifts.addAll(giftList);
        }

        if (!keepSelection) {
            selectedGift = null;
        }

        // With keepPage, a selected gift is dropped when the stock category exists and reports it
        // unavailable; with no stock category the selection stays.
        if (keepPage && selectedGift != null) {
            GiftCategory category = GiftCategoryManager.getInstance()
                    .getStockCategory();
            if (category != null && !category.hasAvailableGift(selectedGift.getId())) {
                selectedGift = null;
            }
        }

        if (gifts != null) {
            DebugLog.logInfo(TAG, "mViewPager has "
                    + viewPager.getChildCount() + " children");
            int giftSize = gifts.size();
            DebugLog.logInfo(TAG, "giftSize=" + giftSize);
            // The empty prompt appears only when the list is empty and keepPage is true. It is
            // created once, centred, and afterwards only shown or hidden.
            if (giftSize <= 0 && keepPage) {
                if (emptyView == null) {
                    emptyView = new ImageView(context);
                    emptyView.setImageResource(ResourceHelper
                            .getDrawableId("kk_attention_none_prompt"));
                    emptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    emptyView.setId(ResourceIds.ViewIds.emptyGiftPrompt);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    LayoutParams params2 = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addView(emptyView, params);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
            // Ceiling division: 17 gifts give 17 / 8 + 1 = 3 pages, 16 give exactly 2, and 0 give
            // 0.
            final int pageCount = (giftSize % pageSize) == 0 ? giftSize
                    / pageSize : giftSize / pageSize + 1;
            DebugLog.logInfo(TAG, "pageCount=" + pageCount);
            // The old adapter is detached before a fresh one is set, so the pager drops its pages
            // rather than reusing the previous adapter's cached grids.
            viewPager.setAdapter(null);
            pagerAdapter = new GiftPagerAdapter();
            pagerAdapter.setCount(pageCount);
            viewPager.setAdapter(pagerAdapter);
            if (keepPage) {
                // currentPage is clamped to the last page, e.g. 2 becomes 1 when two pages remain;
                // with zero pages it becomes -1.
                if (pageCount <= currentPage) {
                    currentPage = pageCount - 1;
                }
                viewPager.setCurrentItem(currentPage, false);
            } else {
                viewPager.setCurrentItem(0, false);
                currentPage = 0;
            }

            refreshIndicator(pageCount);
        }
    }

    /**
     * Detaches the adapter, releases each page's loader cache, removes all pager children and
     * empties the gift list. The static selectedGift is left as it is.
     */
    public final void reset() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
            if (pagerAdapter != null) {
                pagerAdapter.release();
            }
            viewPager.removeAllViews();
        }
        if (gifts != null) {
            gifts.clear();
        }
        selectedView = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.logInfo(TAG, "onFinishInflate");

        // setGifts and reset skip all list and pager work until this list exists.
        gifts = new ArrayList<Gift>();

        viewPager = (ViewPager) findViewById(ResourceIds.ViewIds.giftPager);
        indicatorLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.pageIndicator);
        viewPager.setOnPageChangeListener(new GiftScrollerPageListener(this));
    }
}
