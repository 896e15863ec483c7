/*
 * A pager of images with a row of dot indicators, filled from a list of ContactCard entries and
 * paged automatically by an AutoPlayController. setImageUrls hands the list to ImagePagerAdapter,
 * which builds one ImageView per entry, and adds a matching dot for each. The first non-empty list
 * also creates and starts autoplay. When a page is selected, PageChangeListener stores its index
 * and refreshIndicator repaints the dots and stamps lastRefreshTime, which autoplay reads to delay
 * its next move. destroy() pauses autoplay, detaches the adapter and clears it.
 */
package com.galmeto.game.room.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.model.ContactCard;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.meshow.util.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageIndicatorView extends RelativeLayout {

	private static final String TAG = ImageIndicatorView.class.getSimpleName();

	private LinearLayout indicatorLayout;
	private CustomViewPager viewPager;
	/**
	 * Page count copied from the adapter in setImageUrls. AutoPlayController reads it through
	 * getCount.
	 */
	private int count = 0;
	private int currentIndex = 0;
	private Context context;
	private ImagePagerAdapter adapter;
	private AutoPlayController autoPlay;
	ItemClickListener clickListener;

	/**
	 * Wall-clock millis of the last page selection, 0 until the first one. Autoplay waits a full
	 * interval after this.
	 */
	private long lastRefreshTime = 0;

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageIndicatorView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		LayoutInflater.from(context).inflate(
				com.galmeto.game.room.ResourceIds.LayoutRes.image_indicator, this);
		viewPager = (CustomViewPager) findViewById(com.galmeto.game.room.ResourceIds.IdRes.ad_view_pager);
		indicatorLayout = (LinearLayout) findViewById(com.galmeto.game.room.ResourceIds.IdRes.indicator_layout);

		viewPager.setOnPageChangeListener(new PageChangeListener());
		adapter = new ImagePagerAdapter(this.context);
		viewPager.setAdapter(adapter);
	}

	public final CustomViewPager getViewPager() {
		return viewPager;
	}

	public final void bindListView(ListView list) {
		if (viewPager != null) {
			viewPager.setListView(list);
		}
	}

	public final void setClickListener(ItemClickListener listener) {
		clickListener = listener;
	}

	public final void setImageLoader(UrlImageLoader imageLoader) {
		if (adapter != null) {
			adapter.setImageLoader(imageLoader);
		}
	}

	/**
	 * Only a list given while the adapter is empty is applied. Once pages exist, later calls just
	 * notify the adapter and leave its entries, count and dots unchanged. An empty list leaves the
	 * adapter empty, so the next call is applied again.
	 */
	public final void setImageUrls(ArrayList<ContactCard> urls) {
		DebugLog.logVerbose(TAG, "setupLayoutByUrl " + urls);
		if (adapter == null) {
			throw new NullPointerException("adPagerAdapter null");
		}
		if (adapter.getCount() <= 0) {
			adapter.setUrls(urls);
			count = adapter.getCount();
			indicatorLayout.removeAllViews();
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(getContext());
				imageView.setPadding(0, 0, CommonUtil.dpToPx(context, 5.0f), 0);
				// currentIndex starts at 0, so the first dot starts focused.
				if (currentIndex == i) {
					imageView
							.setImageResource(com.galmeto.game.room.ResourceIds.DrawableRes.indicator_focused);
				} else {
					imageView
							.setImageResource(com.galmeto.game.room.ResourceIds.DrawableRes.indicator_normal);
				}
				indicatorLayout.addView(imageView, i);
			}
			// count > 0 keeps an empty list from starting autoplay, and the null check makes one
			// controller per view. With 3000/3000 the first tick comes 3 s after setup. If no page
			// was selected yet, lastRefreshTime is 0, so that tick moves to page 1 at once.
			if (autoPlay == null && count > 0) {
				autoPlay = new AutoPlayController(this);
				autoPlay.setAutoPlayEnabled(true);
				autoPlay.setIntervals(3000L, 3000L);
				autoPlay.start();
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing until setImageUrls has created the controller.
	 */
	public final void setAutoPlayPaused(boolean paused) {
		DebugLog.logVerbose(TAG, "setAutoPlayPause : " + paused);
		if (autoPlay != null) {
			if (paused) {
				autoPlay.pause();
			} else {
				autoPlay.resume();
			}
		}
	}

	public final class ImagePagerAdapter extends PagerAdapter {
		final ImageIndicatorView indicatorView = ImageIndicatorView.this;

		private UrlImageLoader imageLoader;

		private int count;

		private List<ImageView> views = new ArrayList<ImageView>();
		private ArrayList<ContactCard> urls = new ArrayList<ContactCard>();

		private Context context;

		/**
		 * release, setUrls and getCount hold this lock while touching count and the two lists.
		 */
		private Object lock = new Object();

		ImagePagerAdapter(Context context) {
			this.context = context;
		}

		public final void release() {
			DebugLog.logVerbose(TAG, "destroy");
			synchronized (lock) {
				count = 0;
				views.clear();
				urls.clear();
				imageLoader = null;
			}
		}

		public final void setImageLoader(UrlImageLoader imgLoader) {
			imageLoader = imgLoader;
		}

		/**
		 * Replaces all entries and rebuilds one ImageView per entry. Each gets avatar, url, email
		 * and type as keyed tags and an ImageIndicatorClickListener with its position. count is
		 * set after the views exist, then the pager is notified.
		 */
		public final void setUrls(ArrayList<ContactCard> addUrls) {
			synchronized (lock) {
				urls.clear();
				views.clear();
				urls.addAll(addUrls);
				final int newCount = urls.size();
				for (int i = 0; i < newCount; i++) {
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView
							.setTag(com.galmeto.game.room.ResourceIds.StringRes.tag_avatar,
									urls.get(i).getAvatar());
					imageView.setTag(
							com.galmeto.game.room.ResourceIds.StringRes.tag_url, urls
									.get(i).getUrl());
					imageView.setTag(
							com.galmeto.game.room.ResourceIds.StringRes.tag_email, urls
									.get(i).getEmail());
					imageView.setTag(
							com.galmeto.game.room.ResourceIds.StringRes.tag_type, urls
									.get(i).getType());
					imageView
							.setOnClickListener(new ImageIndicatorClickListener(
									this, i));
					views.add(i, imageView);
				}
				count = newCount;
				notifyDataSetChanged();
			}
		}

		@Override
		public final void destroyItem(View container, int position, Object object) {
			DebugLog.logVerbose(TAG, "adapter destroyItem:" + position);
			// The bounds check covers calls made after release has emptied views.
			if (position >= 0 && position < views.size()) {
				((ViewPager) container).removeView(views.get(position));
			}
		}

		@Override
		public final void finishUpdate(View container) {
		}

		@Override
		public final int getCount() {
			synchronized (lock) {
				return count;
			}
		}

		@Override
		public final int getItemPosition(Object object) {
			DebugLog.logVerbose(TAG, "getItemPosition : "+ object);
			// POSITION_NONE makes the pager drop every page on notifyDataSetChanged and
			// instantiate them again, so changed entries are reloaded.
			return POSITION_NONE;
		}

		@Override
		public final Object instantiateItem(View container, int position) {
			DebugLog.logVerbose(TAG, "instantiateItem : " + position);

			ImageView imageView = null;
			// Normally reuses the view built by setUrls. Only when views is shorter than position
			// is one built here, with a plain tag and a FallbackPageClickListener.
			if (position >= views.size()) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setTag(urls.get(position).getAvatar());
				imageView
						.setOnClickListener(new FallbackPageClickListener(
								this, position));
				views.add(position, imageView);
			} else {
				imageView = views.get(position);
			}

			((ViewPager) container).addView(imageView);

			// The image is loaded from the entry's getName() value, and only once a loader has
			// been set.
			String url = urls.get(position).getName();
			DebugLog.logVerbose(TAG, "load url:" + url);
			if (imageLoader != null) {
				imageLoader.loadImage(url, imageView);
			}

			return imageView;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches them.
			return view == (View) object;
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public final Parcelable saveState() {
			return null;
		}

		@Override
		public final void startUpdate(View container) {

		}

	}

	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public final void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public final void onPageSelected(int position) {
			// Storing the index before refreshing lets refreshIndicator and autoplay see the new
			// page.
			currentIndex = position;
			refreshIndicator();
		}

		@Override
		public final void onPageScrollStateChanged(int state) {

		}
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final int getCount() {
		return count;
	}

	public final long getLastRefreshTime() {
		return lastRefreshTime;
	}

	/**
	 * Autoplay is paused first so no tick moves the pager while its adapter is removed and
	 * cleared.
	 */
	public final void destroy() {
		DebugLog.logVerbose(TAG, TAG + " destroy");
		if (autoPlay != null) {
			autoPlay.pause();
		}
		if (viewPager != null) {
			viewPager.setAdapter(null);
		}
		if (adapter != null) {
			adapter.release();
		}
	}

	/**
	 * Called on each page selection. It stamps the time autoplay waits on and repaints the dots.
	 * It assumes indicatorLayout holds count children, as setImageUrls creates.
	 */
	protected final void refreshIndicator() {
		DebugLog.logVerbose(TAG, "refreshIndicateView");

		lastRefreshTime = System.currentTimeMillis();

		// The dots are hidden when there is one page or none, since there is nothing to indicate.
		if (count <= 1) {
			indicatorLayout.setVisibility(View.GONE);
		} else {
			indicatorLayout.setVisibility(View.VISIBLE);
		}
		// Example: with count 3 and currentIndex 1, child 1 gets the focused drawable and children
		// 0 and 2 the normal one.
		for (int i = 0; i < count; i++) {
			ImageView tempImageView = (ImageView) indicatorLayout
					.getChildAt(i);
			if (currentIndex == i) {
				tempImageView
						.setImageResource(com.galmeto.game.room.ResourceIds.DrawableRes.indicator_focused);
			} else {
				tempImageView
						.setImageResource(com.galmeto.game.room.ResourceIds.DrawableRes.indicator_normal);
			}
		}

		if (indicatorListener != null) {
			try {
				IndicatorListener listener = indicatorListener;
				int index = currentIndex;
				int total = count;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface IndicatorListener {
	}

	public interface ItemClickListener {
		public void onItemClick(View view);
	}

	private IndicatorListener indicatorListener;

}
