/*
 * Shows gift categories as tabs of paged 3-column gift grids in a ViewPager, with a row of dot
 * indicators for the pages of the current tab. After inflation, onFinishInflate creates the inner
 * PageAdapter, and resetData must then be called to load categories from GiftCategoryManager. The
 * adapter splits each category into pages of six gifts, each backed by a GiftAdapter. Page changes
 * keep the outer and inner tab index and the indicator dots in step. Tab changes, data loads and
 * gift clicks are reported through TabListener and SelectListener.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A horizontal pager of gift grids. It needs child views with the gift_pager and page_indicator
 * ids, because onFinishInflate looks them up and the page-change code writes into the indicator
 * layout directly.
 */
public class HDGiftScroller extends LinearLayout {

    // number of gifts shown on one grid page
    private static final int GIFT_COUNT_PER_PAGE = 6;

    final String tag = HDGiftScroller.class.getSimpleName();

    private TabListener tabListener;
    private SelectListener selectListener;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Tab that resetData asks the adapter to show, so a fresh load opens on tab 1. onPageSelected
     * overwrites it whenever a page change crosses into another tab.
     */
    private int currentTab = 1;
    /**
     * Gift whose grid cell gets the selected background. GiftAdapter's constructor swaps it for
     * the equal instance from newly loaded data, and the click callback passes it to
     * SelectListener.
     */
    Gift selectedGift;
    long targetId;
    Context context;
    private PageAdapter pageAdapter;
    Checker checker ;
    int tabCount;
    int subPageIndex;
    Bitmap bitmap;
    private int selectedGiftPageIdx;


    public HDGiftScroller(Context context) {
        super(context);
        this.context = context;
    }

    public HDGiftScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final Gift getSelectedGift() {
        return this.selectedGift;
    }

    public final void setTab(int tab) {
        if (this.pageAdapter != null) {
            this.pageAdapter.setTab(tab);
        }
    }

    public final void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public final void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public final void setChecker(Checker checker) {
        this.checker = checker;
    }

    public final void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Delegates to the adapter. It is false before inflation has created the adapter.
     */
    public final boolean isSelectedPage() {

        if (this.pageAdapter != null) {
            return this.pageAdapter.isSelectedPage();
        }

        return false;
    }

    public final int getSubPageIndex() {
        return subPageIndex;
    }

    public final int getTabCount() {
        return tabCount;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Holds whatever onGiftClick last stored, which is the clicked adapter's category id.
     */
    public final int getSelectedGiftPageIdx() {
        return this.selectedGiftPageIdx;
    }

    public interface Checker {
        boolean check();
    }

    /**
     * Rebuilds every page from the current category set. It assumes onFinishInflate has already
     * created pageAdapter, since pageAdapter is used here without a null check. It then moves to
     * the stored tab through setTab.
     */
    public final void resetData() {
        DebugLog.logVerbose(tag, " >> resetData");

        Collection<GiftCategory> gcs = GiftCategoryManager.
                getInstance().getCategories();
        DebugLog.logInfo(tag, "gcs = " + gcs);
        ArrayList<GiftCategory> list = new ArrayList<GiftCategory>();
        for (GiftCategory category : gcs) {
            // the category with id 256 is always shown first
            if (category.getId() == 256) {
                list.add(0, category);
            } else {
                list.add(category);
            }
        }
        DebugLog.logInfo(tag, "list = " + list);
        DebugLog.logInfo(tag, "after sort , gcs = " + gcs);
        this.pageAdapter.initGiftData(list);
        // The adapter's own tab starts at 0, so the first call with the default 1 really jumps to
        // tab 1's first page.
        setTab(this.currentTab);
    }

    public final int getCurrentTab() {
        return this.currentTab;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.logVerbose(tag, " >> onFinishInflate");
        // In a layout preview no adapter is created, so setTab and isSelectedPage do nothing
        // there.
        if (!isInEditMode()) {
            this.viewPager = (ViewPager) this.findViewById(
                    ResourceIds.IdRes.gift_pager);
            this.indicatorLayout = (LinearLayout) this.findViewById(
                    ResourceIds.IdRes.page_indicator);
            this.pageAdapter = new PageAdapter();
            this.viewPager.setAdapter(this.pageAdapter);
            // The adapter doubles as the page-change listener, so its currentPage and
            // currentSubPage follow every swipe.
            this.viewPager.setOnPageChangeListener(this.pageAdapter);
            DebugLog.logVerbose(tag, "onFinishInflate end");
        }
    }

    /**
     * Owns the page model. Pages are numbered across all tabs in order, and three maps keyed by
     * that number or by tab index tie pages to their GiftAdapter, GridView and tab. pageCount is
     * the sum over tabs, with a minimum of one page per tab.
     */
    private final class PageAdapter extends PagerAdapter implements
            GiftClickListener, ViewPager.OnPageChangeListener {

        private int pageCount;
        private HashMap<Integer, GiftAdapter> adapters = new HashMap<Integer, GiftAdapter>();
        /**
         * GridViews cached by global page index. destroyItem only detaches them from the pager, so
         * swiping back re-attaches the same view until release clears the cache.
         */
        public HashMap<Integer, GridView> gridViews = new HashMap<Integer, GridView>();

        private HashMap<Integer, Integer> pageCountByTab = new HashMap<Integer, Integer>();
        private int currentPage = 0;
        // index of the current page within its tab
        private int currentSubPage = 0;
        private int currentTab = 0;
        /**
         * Set by setTab so the next tab-crossing onPageSelected highlights the first dot instead
         * of guessing from the swipe direction.
         */
        private boolean fromTabClick;
        /**
         * Global page index of the last clicked gift's grid, or -1 before any click. It lets
         * onGiftClick refresh the old grid so its highlight can be cleared.
         */
        private int selectedGiftPage = -1;
        /**
         * One loader shared by all GiftAdapters, sized for 40dp icons at the current screen
         * density.
         */
        private ImageLoader imageLoader = new ImageLoader(HDGiftScroller.this.context, (int) (40 * StoragePaths.density));

        @Override
        public final void destroyItem(final View container, final int position, final Object object) {
            DebugLog.logVerbose(tag, "destroyItem:" + position);
            GridView gridView = this.gridViews.get(position);
            if (gridView != null) {
                ((ViewPager) container).removeView(gridView);
            }
        }

        @Override
        public final synchronized int getCount() {
            return this.pageCount;
        }

        @Override
        public final int getItemPosition(Object object) {
            DebugLog.logVerbose(tag, "getItemPosition : " + object);
            // Returning POSITION_NONE for every object makes notifyDataSetChanged in release drop
            // all current pages, so they are rebuilt from the new adapters.
            return POSITION_NONE;
        }

        @Override
        public final Object instantiateItem(final View container, final int position) {
            DebugLog.logVerbose(tag, "instantiateItem:" + position + " and gridViews size : "
                    + this.gridViews.size() + " , viewpager size : "
                    + ((ViewPager) container).getChildCount());

            // The adapter for this position must already exist from initGiftData. Otherwise
            // setClickListener below would fail on null.
            GridView gridView = this.gridViews.get(position);
            if (gridView != null) {
                ((ViewPager) container).addView(gridView);
            } else {
                gridView = (GridView) LayoutInflater.from(HDGiftScroller.this.context)
                        .inflate(ResourceIds.LayoutRes.gift_grid, null);
                gridView.setNumColumns(3);
                GiftAdapter adapter = this.adapters.get(position);
                gridView.setAdapter(adapter);
                adapter.setClickListener(this);
                ((ViewPager) container).addView(gridView);
                this.gridViews.put(position, gridView);
            }
            // The GridView itself is the page key, which is why isViewFromObject compares by
            // identity.
            return gridView;
        }

        @Override
        public final boolean isViewFromObject(final View v, final Object o) {
            return v== o;
        }

        @Override
        public final void onPageScrollStateChanged(final int state) {

        }

        @Override
        public final void onPageScrolled(int position, final float positionOffset,
                final int positionOffsetPixels) {

        }

        @Override
        public final synchronized void onPageSelected(int position) {
            DebugLog.logVerbose(tag, "onPageSelected : " + this.currentPage + " -> " + position);
            // setCurrentItem with an unchanged index may still report a selection, and skipping it
            // keeps the sub-page counter from moving.
            if (this.currentPage == position) {
                return;
            }

            int oldTab = -1;
            if (this.adapters.get(this.currentPage) != null) {
                oldTab = this.adapters.get(this.currentPage).getTabIdx();
            }
            int newTab = -1;
            if (this.adapters.get(position) != null) {
                newTab = this.adapters.get(position).getTabIdx();
            }

            DebugLog.logVerbose(tag, "tab scroll : " + oldTab + " -> " + newTab);

            // A tab boundary was crossed. The dot row is rebuilt for the new tab's page count
            // instead of just moving one highlight.
            if (oldTab != -1 && newTab != -1 && oldTab != newTab) {
                DebugLog.logVerbose(tag, "onPageSelected  new tab , " + oldTab + " -> "
                        + newTab);
                // An empty category stores 0 here even though it still has one blank page, so its
                // indicator row ends up with no dots.
                int pageCount = this.pageCountByTab.get(newTab);
                DebugLog.logInfo(tag, "tab " + newTab + " has " + pageCount + " pages ");

                int selectedIdx = 0;
                // Swiping backwards lands on the last page of the earlier tab. For example, if tab
                // 0 has 2 pages and the user swipes left from tab 1's first page, selectedIdx
                // becomes 2 - 1 = 1.
                if (oldTab > newTab) {
                    selectedIdx = pageCount - 1;
                }
                DebugLog.logInfo(tag, "changeFromTabClick = " + this.fromTabClick);
                if (this.fromTabClick) {
                    this.fromTabClick = false;
                    selectedIdx = 0;
                }

                int idxLayoutSize = HDGiftScroller.this.indicatorLayout
                        .getChildCount();
                DebugLog.logVerbose(tag, "reSetIdxLayout:" + idxLayoutSize + "->" + pageCount
                        + " , selectedIdx = " + selectedIdx);
                // Existing dots are reused. When the new tab has more pages, missing dots (4dp
                // squares with 4dp side margins) are appended, then every dot is recolored.
                if (pageCount >= idxLayoutSize) {
                    ImageView idx;
                    for (int i = 0; i < pageCount; i++) {
                        if (i >= idxLayoutSize) {
                            idx = new ImageView(HDGiftScroller.this.context);
                            int idxSize = (int) (4 * StoragePaths.density);
                            LayoutParams lp = new LayoutParams(
                                    idxSize, idxSize);
                            lp.setMargins(idxSize, 0, idxSize, 0);
                            idx.setLayoutParams(lp);
                            HDGiftScroller.this.indicatorLayout
                                    .addView(idx);
                        } else {
                            idx = (ImageView) HDGiftScroller.this.indicatorLayout
                                    .getChildAt(i);
                        }
                        if (i != selectedIdx) {
                            idx.setImageResource(ResourceIds.DrawableRes.page_indicator_normal);
                        } else {
                            idx.setImageResource(ResourceIds.DrawableRes.page_indicator_selected);
                        }
                    }
                } else {
                    // When the new tab has fewer pages, surplus dots are removed from the end
                    // before recoloring. For example, going from 5 dots to 2 removes 3.
                    for (int i = idxLayoutSize - pageCount; i > 0; i--) {
                        HDGiftScroller.this.indicatorLayout.removeViewAt(
                                HDGiftScroller.this.indicatorLayout
                                        .getChildCount() - 1);
                    }
                    pageCount = HDGiftScroller.this.indicatorLayout
                            .getChildCount();
                    DebugLog.logInfo(tag, "now pageCount = " + pageCount);
                    for (int i = 0; i < pageCount; i++) {
                        ImageView imageView = (ImageView) HDGiftScroller.this.indicatorLayout
                                .getChildAt(i);
                        if (i != selectedIdx) {
                            imageView.setImageResource(ResourceIds.DrawableRes.page_indicator_normal);
                        } else {
                            imageView.setImageResource(ResourceIds.DrawableRes.page_indicator_selected);
                        }
                    }
                }
                this.currentTab = newTab;
                // The outer field is updated too, so getCurrentTab and the next resetData follow
                // swipes as well as tab clicks.
                HDGiftScroller.this.currentTab = newTab;
                this.currentSubPage = selectedIdx;

                if (tabListener != null && oldTab != newTab) {
                    tabListener.onTabChanged(oldTab, newTab);
                }

            } else {
                // Within one tab the sub-page moves by exactly one step in the swipe direction and
                // never drops below 0. A multi-page jump inside a tab therefore still counts as
                // one step.
                int curIdx = this.currentSubPage;
                if (position > this.currentPage) {
                    this.currentSubPage++;
                } else if (this.currentSubPage > 0) {
                    this.currentSubPage--;
                }
                DebugLog.logVerbose(tag, "refreshIdx : " + curIdx + " -> " + this.currentSubPage);
                if (this.currentSubPage != curIdx) {
                    int idxLayoutSize = HDGiftScroller.this.indicatorLayout
                            .getChildCount();
                    // Only two dots change. The bounds check guards against a counter that has run
                    // past the number of dots, in which case the indices are only logged.
                    if (this.currentSubPage < idxLayoutSize
                            && curIdx < idxLayoutSize) {
                        ImageView curImageView = (ImageView) HDGiftScroller.this.indicatorLayout
                                .getChildAt(curIdx);
                        ImageView desImageView = (ImageView) HDGiftScroller.this.indicatorLayout
                                .getChildAt(this.currentSubPage);
                        curImageView.setImageResource(ResourceIds.DrawableRes.page_indicator_normal);
                        desImageView.setImageResource(ResourceIds.DrawableRes.page_indicator_selected);
                    } else {
                        DebugLog.logError(tag, "idxLayoutSize:" + idxLayoutSize);
                        DebugLog.logError(tag, "desIdx:" + this.currentSubPage);
                        DebugLog.logError(tag, "curIdx:" + curIdx);
                    }
                }
            }
            // Updated last, because both branches above compare the new position against the
            // previous page.
            this.currentPage = position;
        }

        // first view pager page of each tab -> tab index
        private HashMap<Integer, Integer> tabByPage = new HashMap<Integer, Integer>();

        /**
         * Must run on the list built by resetData. It clears old state through release, then gives
         * tab i pages numbered after all pages of tabs 0..i-1, rebinds the pager and returns to
         * the previously shown global page.
         */
        private synchronized void initGiftData(final ArrayList<GiftCategory> gcs) {
            DebugLog.logVerbose(tag, "initGiftData : " + gcs);
            this.release();
            int tabIdx = 0;
            int viewPageIdx = 0;
            for (GiftCategory gc : gcs) {
                DebugLog.logInfo(tag, "===== init GiftCategory : " + gc
                        + " , viewpageIdx = " + viewPageIdx);
                this.tabByPage.put(viewPageIdx, tabIdx);
                List<Gift> gifts = gc.getGifts();
                int giftSize = gifts.size();
                DebugLog.logVerbose(tag, "giftSize = " + giftSize);

                int pageSize;
                // This is ceiling division by six. For example, 13 gifts give 13 / 6 + 1 = 3
                // pages, covering index ranges 0-6, 6-12 and 12-13.
                if (giftSize % GIFT_COUNT_PER_PAGE == 0) {
                    pageSize = giftSize / GIFT_COUNT_PER_PAGE;
                } else {
                    pageSize = giftSize / GIFT_COUNT_PER_PAGE + 1;
                }
                DebugLog.logInfo(tag, "cate " + tabIdx + " has " + pageSize + " pages");
                this.pageCountByTab.put(tabIdx, pageSize);
                if (pageSize > 0) {
                    List<Gift> subGifts;
                    for (int pageIdx = 0; pageIdx < pageSize; pageIdx++) {
                        int fromIdx = GIFT_COUNT_PER_PAGE * pageIdx;
                        // Math.min clips the last page, so a partial page holds only the remaining
                        // gifts.
                        int toIdx = Math.min(giftSize, GIFT_COUNT_PER_PAGE
                                * (pageIdx + 1));
                        DebugLog.logInfo(tag, "cate " + tabIdx
                                + " , page " + pageIdx + " , subList = "
                                + fromIdx + "->" + toIdx);
                        subGifts = gifts.subList(fromIdx, toIdx);
                        GiftAdapter giftAdapter = new GiftAdapter(
                                subGifts, tabIdx, viewPageIdx,
                                gc.getId(), imageLoader);
                        this.adapters.put(viewPageIdx, giftAdapter);
                        viewPageIdx++;
                        this.pageCount++;
                    }
                } else {
                    DebugLog.logVerbose(tag, "tab " + tabIdx + " no gift data , viewpageIdx = "
                            + viewPageIdx);
                    GiftAdapter giftAdapter = new GiftAdapter(null, tabIdx,
                            viewPageIdx, gc.getId(), imageLoader);
                    this.adapters.put(viewPageIdx, giftAdapter);
                    viewPageIdx++;
                    this.pageCount++;
                }
                tabIdx++;
                DebugLog.logVerbose(tag, "giftAdapters size : " + this.adapters.size());
            }

            // The listener receives the ordered list, so its tab indices match the tabIdx values
            // assigned above.
            if (tabListener != null) {
                tabListener.onGiftDataLoaded(gcs);
            }

            // Re-setting the adapter makes the pager drop old pages and query the new count and
            // items.
            HDGiftScroller.this.viewPager.setAdapter(this);
            DebugLog.logVerbose(tag, "initGiftData : curAllPageIdx = " + this.currentPage);
            // currentPage is not reset by release, so the pager returns to the same global index
            // it showed before the reload.
            HDGiftScroller.this.viewPager.setCurrentItem(this.currentPage);
        }

        private synchronized void release() {
            DebugLog.logVerbose(tag, ">> release");
            this.adapters.clear();
            this.gridViews.clear();
            this.tabByPage.clear();
            this.pageCountByTab.clear();
            this.pageCount = 0;
            // Called before the maps are refilled. Together with POSITION_NONE this forces all
            // attached pages to be discarded.
            notifyDataSetChanged();
        }

        public final synchronized void setTab(int tab) {
            DebugLog.logVerbose(tag, "setTab : " + this.currentTab + " -> " + tab);
            // Requesting the tab already shown does nothing, so fromTabClick is not left set.
            if (this.currentTab != tab) {
                int pageIdx = 0;
                Iterator<Integer> iterator = this.tabByPage.keySet()
                        .iterator();
                while (iterator.hasNext()) {
                    int idx = iterator.next();
                    // Each tab appears once as a value, so the key found is that tab's first page
                    // whatever the HashMap iteration order. An unknown tab falls back to page 0.
                    if (this.tabByPage.get(idx) == tab) {
                        pageIdx = idx;
                        break;
                    }
                }
                this.fromTabClick = true;
                DebugLog.logVerbose(tag, "setTab ,viewpageIdx = " + pageIdx);
                // The jump is not animated. onPageSelected then handles the tab change with
                // fromTabClick set.
                HDGiftScroller.this.viewPager.setCurrentItem(
                        pageIdx, false);
            }
        }

        @Override
        public final synchronized void onGiftClick(GiftAdapter adapter) {
            DebugLog.logVerbose(tag, "itemclick onClick : " + adapter);

            selectedGiftPageIdx = adapter.getCategoryId();
            DebugLog.logInfo(tag, "selectedGiftPageIdx = " + this.selectedGiftPage);
            // A click on a grid other than the one holding the previous selection redraws that
            // previous grid, so its old highlight can disappear.
            if (this.selectedGiftPage != adapter.getViewPageIdx()) {
                final GiftAdapter lastAdapter = this.adapters
                        .get(this.selectedGiftPage);
                DebugLog.logInfo(tag, "lastAdapter = " + lastAdapter);
                if (lastAdapter != null) {
                    lastAdapter.notifyDataSetChanged();
                }
            }

            if (selectListener != null) {
                selectListener.onGiftSelected(selectedGift );
            }

            // Stored after the callback, so the listener still sees the previous page index during
            // onGiftSelected.
            this.selectedGiftPage = adapter.getViewPageIdx();
            DebugLog.logInfo(tag, "new selectedGiftPageIdx = " + this.selectedGiftPage);
        }

        public boolean isSelectedPage() {
            // True when the grid of the last clicked gift is the page currently shown.
            return selectedGiftPage== currentPage;
        }

    }

    /**
     * Feeds one page of at most six gifts to a GridView. It also remembers its tab, global page
     * index and category id for page-change logic and click handling.
     */
    final class GiftAdapter extends BaseAdapter {
        final HDGiftScroller scroller = HDGiftScroller.this;

        private List<Gift> gifts;
        GiftClickListener clickListener;

        private int count = 0;

        private int viewPageIdx = -1;

        private int tabIdx = -1;

        private int categoryId = -1;

        ImageLoader imageLoader;

        /**
         * A null gift list leaves count at 0, giving an empty grid. A non-null list is copied, so
         * the adapter does not depend on the category's list after construction.
         */
        GiftAdapter(final List<Gift> gifts, final int tabIdx,
                final int viewPageIdx, final int categoryId, ImageLoader imageLoader) {
            this.imageLoader = imageLoader;

            this.viewPageIdx = viewPageIdx;
            this.categoryId = categoryId;
            this.tabIdx = tabIdx;

            if (gifts != null) {
                this.gifts = new ArrayList<Gift>(gifts);
                this.count = this.gifts.size();
                for (Gift gift : gifts) {
                    // When data is reloaded, the selection is re-pointed to the equal gift object
                    // in the new data.
                    if (gift.equals(selectedGift)) {
                        selectedGift = gift;
                    }
                }
            }
            DebugLog.logInfo(tag, "GiftAdapter:  count = " + this.count);
        }

        public final int getViewPageIdx() {
            return viewPageIdx;
        }

        public final Gift getGift(int position) {
            // Returns null for a missing list or an index past the end instead of throwing.
            if (this.gifts != null && position < this.gifts.size()) {
                return this.gifts.get(position);
            } else {
                return null;
            }
        }

        public final void setClickListener(GiftClickListener listener) {
            this.clickListener = listener;
        }

        public final int getCategoryId() {
            return this.categoryId;
        }

        public final int getTabIdx() {
            return this.tabIdx;
        }

        @Override
        public final int getCount() {
            return this.count;
        }

        @Override
        public final Object getItem(final int position) {
            return getGift(position);
        }

        @Override
        public final long getItemId(final int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public final View getView(final int position, View convertView,
                final ViewGroup parent) {
            ViewHolder holder;

            // A new item view is inflated only when none is recycled. Its holder, click listener
            // and fixed 80x110dp size are set up once and reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(HDGiftScroller.this.context).inflate(
                        ResourceIds.LayoutRes.gift_grid_item, null);
                holder.container = convertView
                        .findViewById(ResourceIds.IdRes.gift_item_layout);
                holder.container.setTag(ResourceIds.StringRes.tag_position, position);
                // The click listener gets this adapter, so the page's global index and category id
                // reach onGiftClick.
                holder.container
                        .setOnClickListener(new GiftItemClickListener(this));
                holder.icon = (ImageView) convertView.findViewById(ResourceIds.IdRes.gift_icon);
                holder.icon.setDrawingCacheEnabled(true);
                holder.tagIcon = (ImageView) convertView
                        .findViewById(ResourceIds.IdRes.gift_limit_icon);
                holder.nameText = (TextView) convertView.findViewById(ResourceIds.IdRes.gift_name);
                holder.priceText = (TextView) convertView.findViewById(ResourceIds.IdRes.gift_price);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        RoomDialogUtil.dpToPx(HDGiftScroller.this.context, 80.0F),
                        RoomDialogUtil.dpToPx(HDGiftScroller.this.context, 110.0F)));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Gift gift = this.gifts.get(position);
            DebugLog.logInfo(tag, "GiftAdapter:" + this + "   -- getview : " + gift);
            // The gift is attached to the row view under its own tag key, so a click handler can
            // read which gift the view currently shows.
            convertView.setTag(ResourceIds.StringRes.tag_gift, gift);
            String url = GiftCategoryManager.getInstance().buildFileUrl(gift.getId());
            imageLoader.loadImage(url,
                    holder.icon);
            holder.nameText.setText(gift.getName());
            // Stock gifts show a fixed label in place of an amount. Both branches use the same
            // text color.
            if (gift instanceof StockGift) {
                holder.priceText.setTextColor(context.getResources().getColor(
                        ResourceIds.Colors.gift_price_text));
                holder.priceText.setText(HDGiftScroller.this.context
                        .getString(ResourceIds.StringRes.stock_gift));
            } else {
                holder.priceText.setTextColor(context.getResources().getColor(
                        ResourceIds.Colors.gift_price_text));
                StringBuilder text = new StringBuilder();
                long amount = gift.getTime();
                String amountText;
                // amounts from 50000 on are shown in units of ten thousand
                if (amount >= 50000L) {
                    // Round multiples of ten thousand show a whole number. For example, 120000
                    // gives "12".
                    if (amount % 10000L == 0L) {
                        amountText = HDGiftScroller.this.context.getString(
                                ResourceIds.StringRes.price_in_ten_thousands, String.valueOf(amount / 10000L));
                    } else {
                        // Other amounts are rounded to one decimal place. If that rounding gives a
                        // whole number, the decimal is dropped. For example, 55000 gives "5.5",
                        // and 100400 gives 10.04, which formats as "10.0" and then shows as "10".
                        String formatted = String.format(Locale.US, "%.1f", amount / 10000.0F);
                        float value = Float.parseFloat(formatted);
                        amountText = value == (int) value
                                ? HDGiftScroller.this.context.getString(
                                        ResourceIds.StringRes.price_in_ten_thousands, (int) value)
                                : HDGiftScroller.this.context.getString(
                                        ResourceIds.StringRes.price_in_ten_thousands, formatted);
                    }
                } else {
                    amountText = String.valueOf(amount);
                }
                text.append(amountText);
                // The currency word is appended after the amount, whichever form the amount takes.
                text.append(ResourceHelper.getStringByName("kk_money"));
                holder.priceText.setText(text.toString());
            }

            // The limit icon can only show for gifts with a positive price that GiftLimitDialogs
            // reports as restricted.
            if (gift.getPrice() > 0) {
                holder.tagIcon
                        .setVisibility(GiftLimitDialogs.isGiftRestricted(gift.getPrice()) ? View.VISIBLE : View.GONE);
            }else {
                holder.tagIcon.setVisibility(GONE);
            }

            DebugLog.logInfo(tag,  "selectedGift = " + selectedGift);

            // Only the limit icon's own visibility is checked, so the result does not depend on
            // whether the item is attached or its ancestors are shown.
            if (gift.equals(selectedGift) && holder.tagIcon.getVisibility() != View.VISIBLE) {
                holder.container
                        .setBackgroundResource(ResourceIds.DrawableRes.gift_selected_bg);
                DebugLog.logError(tag, "GiftAdapter:" + this);
            } else {
                // Every other cell gets a transparent background, so a recycled view never keeps
                // an old highlight.
                holder.container.setBackgroundColor(context
                        .getResources().getColor(android.R.color.transparent));
            }
            return convertView;
        }

        final class ViewHolder {
            View container;
            ImageView icon;
            ImageView tagIcon;
            TextView nameText;
            TextView priceText;
        }

    }

    /**
     * Used by GiftAdapter to report a click to PageAdapter, which then updates the selection
     * bookkeeping.
     */
    interface GiftClickListener {
        void onGiftClick(GiftAdapter adapter);
    }

    public static interface SelectListener {
        void onGiftSelected(Gift selectedGift);
    }

    /**
     * Receives tab changes caused by swiping or by setTab, plus the ordered category list each
     * time data is loaded.
     */
    public static interface TabListener {

        /**
         * The values are tab indices in the order built by resetData, not category ids.
         */
        void onTabChanged(int from, int to);

        void onGiftDataLoaded( ArrayList<GiftCategory> gcs);
    }
}
