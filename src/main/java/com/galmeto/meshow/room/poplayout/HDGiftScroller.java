/*
 * A paged gift picker. setGifts copies the gifts, splits them into pages of six and installs a new
 * pager adapter. Each page is a three-column grid backed by a GiftAdapter over a slice of the
 * shared list. A row of indicator dots is resized and repainted to match the page count and
 * currentPage. The selected gift is static, so it is shared by every instance and survives a new
 * gift list. onFinishInflate must run before setGifts has any effect, because it creates the list
 * and finds the pager and the dot layout.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.gameroom.HDVideoGiftLayout;
import com.galmeto.meshow.room.GiftRules;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.util.image.CacheDirUtil;
import com.galmeto.meshow.util.image.DefaultImageLoader;
import com.galmeto.kkcommon.util.image.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HDGiftScroller extends RelativeLayout {
	private final String TAG = "HDGiftScroller";
	private ArrayList<Gift> gifts;
	private ViewPager viewPager;
	LinearLayout indexLayout;
	
	static int selectedIndex = -1;
	/**
	 * getView highlights the gift equal to this, and setGifts swaps it for the object with the
	 * same id in the new list.
	 */
	static Gift selectedGift;
	
	/**
	 * Six per page with three columns gives two rows per grid.
	 */
	private final int pageSize = 6;
	
	long version;
	/**
	 * Index of the dot drawn as selected; setGifts resets it to 0.
	 */
	int currentPage = 0;

	Context context;

	GiftFilter filter;
	OnGiftSelectedListener listener;
	
	HDVideoGiftLayout giftLayout;
	
	public static Gift getSelectedGift()
	{
		return selectedGift;
	}
	
	public interface GiftFilter {

		boolean accept();
	}
	
	public interface OnGiftSelectedListener {
		void onGiftSelected(Gift gift);
	}
	public HDGiftScroller(Context context) {
		super(context);
		AppLog.debug(TAG, "GiftScroller1");
	}

	public HDGiftScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppLog.debug(TAG, "GiftScroller2");
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AppLog.debug(TAG, "onFinishInflate");
		gifts = new ArrayList<Gift>();
		
		viewPager = (ViewPager) findViewById(R.id.scroller);
		indexLayout = (LinearLayout) findViewById(R.id.idx_layout);
		
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		AppLog.debug(TAG, "onFinishInflate2");
	}

	public final void setGiftLayout(HDVideoGiftLayout giftLayout) {
		this.giftLayout = giftLayout;
	}

	public final void setListener(OnGiftSelectedListener listener) {
		this.listener = listener;
	}

	public final void setFilter(GiftFilter filter) {
		this.filter = filter;
	}

	public final void setGifts(ArrayList<Gift> gifts, long version) {
		// The version is stored even when the list is null or the view is not yet inflated.
		this.version = version;

		if (gifts != null) {
			AppLog.debug(TAG, "setGifts:" + gifts.size());
		}
		if (this.gifts != null) {
			this.gifts.clear();
			this.gifts.addAll(gifts);
		}
		if (selectedGift != null && this.gifts != null) {
			// The loop does not stop at a match, so the last gift with the same id wins; if none
			// matches, the old object stays selected.
			for (Gift gift : this.gifts) {
				if (gift.getId() == selectedGift.getId()) {
					selectedGift = gift;
				}
			}
		}

		if (this.gifts != null) {
			AppLog.verbose(TAG, "mViewPager has " + viewPager.getChildCount() + " children");
			final int giftSize = this.gifts.size();
			AppLog.verbose(TAG, "giftSize=" + giftSize);
			int pageCount;
			// Ceiling division: 12 gifts give 2 pages, 13 give 3, and an empty list gives 0.
			if (giftSize % pageSize == 0) {
				pageCount = giftSize / pageSize;
			} else {
				pageCount = giftSize / pageSize + 1;
			}
			AppLog.verbose(TAG, "pageCount=" + pageCount);
			// The old adapter is detached and a new one created because GiftPagerAdapter keeps
			// every grid it built, so reusing it would show stale pages.
			viewPager.setAdapter(null);
			pagerAdapter = new GiftPagerAdapter();
			pagerAdapter.setCount(pageCount);
			viewPager.setAdapter(pagerAdapter);
			// Jumps to the first page without animation and keeps currentPage in step, so
			// updateIndex marks dot 0.
			viewPager.setCurrentItem(0, false);
			currentPage = 0;
			updateIndex(pageCount);
		}
		
	}

	/**
	 * Grows the dot row by appending views or shrinks it by removing from the end, then paints
	 * each dot by comparing its index with currentPage. With 2 dots and 3 pages, dot 2 is added
	 * and dots 0 to 2 are painted; with 5 dots and 3 pages, the last two are removed.
	 */
	private void updateIndex(int pageCount) {
		int childCount = indexLayout.getChildCount();
    	AppLog.debug(TAG, "reSetIdxLayout:" + childCount + "->" + pageCount);
    	if (pageCount >= childCount) {
    		ImageView iv;
    		for (int i = 0; i < pageCount; i++) {
    			if (i >= childCount) {
    				iv = new ImageView(context);
    				// -2 is WRAP_CONTENT; each dot gets 4 density units of margin on both sides.
    				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
    				lp.setMargins((int) (4 * AppConfig.density), 0, (int) (4 * AppConfig.density), 0);
    				iv.setLayoutParams(lp);
    				indexLayout.addView(iv);
            	} else {
            		iv = (ImageView) indexLayout.getChildAt(i);
            	}
    			if (i == currentPage) {
    				iv.setImageResource(R.drawable.kk_gift_pop_idx_selected);
    			} else {
    				iv.setImageResource(R.drawable.kk_gift_pop_idx_normal);
    			}
    		}
    	} else {
    		for (int i = childCount - pageCount; i > 0; i--) {
    			indexLayout.removeViewAt(indexLayout.getChildCount() - 1);
            }
    		int n = indexLayout.getChildCount();
    		ImageView iv;
    		AppLog.verbose(TAG, "now pageCount = " + n);
    		for (int i = 0; i < n; i++) {
    			iv = (ImageView) indexLayout.getChildAt(i);
    			if (i == currentPage) {
    				iv.setImageResource(R.drawable.kk_gift_pop_idx_selected);
    			} else {
    				iv.setImageResource(R.drawable.kk_gift_pop_idx_normal);
    			}
    		}
    	}
	}

	GiftPagerAdapter pagerAdapter;
	
	/**
	 * Adapter for one page's grid, backed by a sublist view of the scroller's gifts fixed when the
	 * page is built.
	 */
	final class GiftAdapter extends BaseAdapter {
		private final String TAG = "GiftAdapter";
		final class ViewHolder {
			View background;
			ImageView thumb;
			ImageView mask;
			TextView nameText;
			TextView priceText;
		}
		
		int page;
		private List<Gift> items;
		
		private int count = 0;
		private DefaultImageLoader imageLoader;
		
		@Override
		public final int getCount() {
			return count;
		}

		GiftAdapter(int page, DefaultImageLoader loader) {
			this.page = page;
			this.imageLoader = loader;
			// For page 2 of 13 gifts, start is 12 and end is min(13, 18), so the page holds one
			// gift.
			int start = page * pageSize;
			int realcnt = gifts.size();
			int end = Math.min(realcnt, (page + 1) * pageSize);
			AppLog.verbose(TAG, "subList = " + start + "->" + end);
			// subList is a view on gifts, not a copy. setGifts refills gifts and then installs a
			// new pager adapter, so fresh slices are taken for the new list.
			items = gifts.subList(start, end);
			count = items.size();
			AppLog.verbose(TAG, "GiftAdapter:" + this + "  mCount = " + count);
		}

		/**
		 * No item or id is exposed here; the bound gift travels on the row view's keyed tag
		 * instead.
		 */
		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			AppLog.debug(TAG, "GiftAdapter:" + this + "  --- getView:" + position + " mSelectedGift=" + selectedGift);
			ViewHolder holder;
            if (convertView == null) {
            	holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_hd_pop_gift_item, null);
                holder.background = (View) convertView.findViewById(R.id.bg);
                holder.thumb = (ImageView) convertView.findViewById(R.id.gift_thumb);
                holder.mask = (ImageView) convertView.findViewById(R.id.gift_thumb_mask);
                holder.nameText = (TextView) convertView.findViewById(R.id.gift_name);
                holder.priceText = (TextView) convertView.findViewById(R.id.gift_price);
                // The listener is attached only when a row is inflated and receives this adapter,
                // so recycled rows keep it.
                holder.background.setOnClickListener(new GiftClickListener(this));
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }

            Gift gift = items.get(position);
            AppLog.verbose(TAG, "GiftAdapter:" + this + "   -- getview : " + gift);
            // A keyed tag is used so the ViewHolder stored with setTag is not overwritten.
            convertView.setTag(R.string.kk_room_gift_pop_tag, gift);

            final String giftUrl = GiftCategoryManager.getInstance().buildThumbUrl(gift.getId());
            imageLoader.loadImage(giftUrl, holder.thumb);

            holder.nameText.setText(gift.getName());
            // Stock gifts show a free label instead of a price.
            if (gift instanceof StockGift) {
            	holder.priceText.setTextColor(context.getResources().getColor(R.color.kk_text_white));
            	holder.priceText.setText(context.getString(R.string.kk_send_gift_free));
            } else {
            	 holder.priceText.setTextColor(context.getResources().getColor(R.color.kk_text_white));
                 long price = gift.getPrice();
                 String priceStr;
                 // 价格不小于50000时以万为单位显示
                 if (price >= 50000L) {
                     if (price % 10000L == 0L) {
                         priceStr = context.getString(R.string.kk_gift_price_w, String.valueOf(price / 10000L));
                     } else {
                         // Locale.US guarantees a '.' decimal point, which Float.parseFloat
                         // requires.
                         String rounded = String.format(Locale.US, "%.1f", Float.valueOf(price / 10000.0F));
                         float value = Float.parseFloat(rounded);
                         priceStr = value == (int) value
                                 ? context.getString(R.string.kk_gift_price_w, Integer.valueOf((int) value))
                                 : context.getString(R.string.kk_gift_price_w, rounded);
                     }
                 } else {
                     priceStr = String.valueOf(price);
                 }
                 holder.priceText.setText(new StringBuilder()
                         .append(priceStr)
                         .append(context.getString(R.string.kk_money)).toString());
            }
            final int rule = gift.getRule();
            // A rule of zero or below is never masked; positive rules are masked only when
            // GiftRules reports them restricted.
            if (rule > 0 && GiftRules.isRestricted(rule)) {
            	 holder.mask.setVisibility(View.VISIBLE);
            } else {
            	holder.mask.setVisibility(View.GONE);
            }
            // A masked gift is never highlighted even if selected. The else branch also clears a
            // highlight left on a recycled row.
            if (gift.equals(selectedGift) && holder.mask.getVisibility() != View.VISIBLE){
            	  holder.background.setBackgroundResource(R.drawable.kk_room_hd_gift_select_bg_p);
            }else{
            	 holder.background.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
			return convertView;
		}
	}
	
	/**
	 * Builds each page's grid on first request and keeps it in pages. destroyItem only logs, so
	 * grids stay attached to the pager and are handed back on later requests.
	 */
	final class GiftPagerAdapter extends PagerAdapter {
		private final String TAG = "GiftPagerAdapter";

		public ArrayList<GridView> pages;
		private int count;
		private DefaultImageLoader imageLoader;

		GiftPagerAdapter() {
			pages = new ArrayList<GridView>();
			// A new loader with a PNG disk cache named "gift" is made per adapter and shared by
			// all of its pages.
			imageLoader = new DefaultImageLoader(context, (int) (40 * AppConfig.density));
			ImageCache.ImageCacheBuilder cacheBuilder = new ImageCache.ImageCacheBuilder("gift");
			cacheBuilder.compressFormat = Bitmap.CompressFormat.PNG;
			cacheBuilder.diskCacheDir = CacheDirUtil.getCacheDir(context);
			imageLoader.setImageCache(ImageCache.create(context, cacheBuilder));
		}

		public final void setCount(int count) {
			this.count = count;
		}

		final GiftAdapter getGiftAdapter(int index) {
			// Returns null for an index whose grid has not been built yet.
			return index >= 0 && index < pages.size() ? (GiftAdapter) pages.get(index).getAdapter() : null;
		}

		@Override
		public final void destroyItem(View container, int position, Object object) {
			AppLog.debug(TAG, "destroyItem:" + position);
		}

		@Override
		public final int getCount() {
			return count;
		}

		@Override
		public final Object instantiateItem(View container, int position) {
			AppLog.debug(TAG, "instantiateItem:" + position);
			GridView gridView = null;
			if (pages != null && position < pages.size()) {
				gridView = pages.get(position);
			} else {
				gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_grid, null);
				gridView.setNumColumns(3);
				BaseAdapter adapter = new GiftAdapter(position, imageLoader);
				gridView.setAdapter(adapter);
				((ViewPager) container).addView(gridView);
				// The list index matches the position only because pages are built for ascending
				// positions starting at 0.
				pages.add(gridView);
			}
			return gridView;
		}

		@Override
		public final boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the grid itself, so identity is the right match.
			return arg0 == arg1;
		}
	}
}
