/*
 * Horizontally scrolling strip of text tabs, one for each page of a bound ViewPager. setViewPager
 * installs the indicator as the pager's page listener and builds the tabs with populateTabs. Tab
 * taps go through TabClickListener and page changes through onPageSelected, and both reach
 * selectTab. selectTab moves the pager, marks the selected tab and posts a ScrollToTabRunnable.
 * onMeasure computes tabWidth, which TabView uses as its minimum width, and every pager event is
 * forwarded to the listener given to setOnPageChangeListener.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.R;

public class TabPageIndicator extends HorizontalScrollView implements SectionPageListener {

	/**
	 * Used as the tab text when the adapter gives a null page title.
	 */
	private static final CharSequence emptyTitle = "";

	/**
	 * onTabCreated runs for each new tab before it is added. onTabChanged receives the old and new
	 * index before the selection is applied.
	 */
	public static interface TabSelectListener {

		void onTabCreated(TextView tab);

		void onTabChanged(int oldSelected, int selected);

	}

	final class TabView extends TextView {

		/** 当前TAB的位置 */
		private int position;

		public TabView(Context context) {

			super(context, null, R.attr.TabPageIndicatorStyle);
		}

		public final int getPosition() {
			return this.position;
		}

		/**
		 * If the tab comes out narrower than tabWidth, it is measured again at exactly tabWidth.
		 * For example, 200 with tabWidth 360 becomes 360, while 400 stays 400; a tabWidth of -1
		 * turns this off.
		 */
		public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			
			/* 调用自身onMeasure后，如果TAB宽度没有默认的宽，则使用默认的宽强行绘制一次 */
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (tabWidth > 0 && getMeasuredWidth() < tabWidth) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	private final View.OnClickListener tabClickListener = new TabClickListener(this);

	private final LinearLayout tabContainer;

	/**
	 * Index of the selected tab; populateTabs clamps it to the new tab count.
	 */
	private int selectedIndex;

	/**
	 * Minimum tab width set in onMeasure; -1 means none.
	 */
	private int tabWidth;

	/**
	 * Read once in the constructor and used for the tab width when there are more than two tabs.
	 */
	int screenWidth = 0;	// 屏幕宽度

	ViewPager viewPager;
	/**
	 * Last posted scroll. It is kept so it can be cancelled before a new one and posted again on
	 * attach.
	 */
	Runnable scrollRunnable;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {

		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		
		// Added with a WRAP_CONTENT width so the row of tabs can grow wider than the scroll view
		// and be scrolled.
		tabContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.kk_section_tab_linear, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		addView(tabContainer, params);
	}

	/**
	 * Rebuilds every tab from the pager's adapter, so it needs a bound pager. The strip is hidden
	 * for zero or one page.
	 */
	public final void populateTabs() {

		LinearLayout tabContainer = this.tabContainer;
		tabContainer.removeAllViews();

		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		if(count<=1){
			this.setVisibility(GONE);
		}else{
			this.setVisibility(VISIBLE);
		}
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = emptyTitle;
			}
			TabView tabView = new TabView(getContext());
			tabView.position = i;
			tabView.setFocusable(true);
			tabView.setOnClickListener(tabClickListener);
			tabView.setText(title);
			if (tabSelectListener != null) {
				tabSelectListener.onTabCreated(tabView);
			}
			tabContainer.addView(tabView);
		}
		// For example, index 4 with 3 tabs becomes 2; with 0 tabs it becomes -1, and then no tab
		// is marked selected.
		if (selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		selectTab(selectedIndex);
		requestLayout();
	}

	/**
	 * Throws if no pager is bound. The listener is told the old index before selectedIndex
	 * changes.
	 */
	public final void selectTab(int position) {

		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}

		TabSelectListener tabSelectListener = this.tabSelectListener;
		if (tabSelectListener != null) {
			tabSelectListener.onTabChanged(selectedIndex, position);
		}
		selectedIndex = position;
		// When this is reached from onPageSelected, the pager is already at position, so this call
		// does not select again.
		viewPager.setCurrentItem(position);

		LinearLayout tabContainer = this.tabContainer;
		int i = 0, s = tabContainer.getChildCount();
		View childAti;
		boolean selected;
		for (; i < s; i++) {

			childAti = tabContainer.getChildAt(i);
			selected = i == position;
			childAti.setSelected(selected);
			if (selected) {
				View tabView = tabContainer.getChildAt(position);
				// Cancels an earlier scroll that has not run yet, so only the latest selection
				// scrolls.
				if (scrollRunnable != null) {
					removeCallbacks(scrollRunnable);
				}
				scrollRunnable = new ScrollToTabRunnable(this, tabView);
				post(scrollRunnable);
			}
		}
	}

	private ViewPager.OnPageChangeListener pageListener;

	public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

		this.pageListener = listener;
	}

	/**
	 * Binding the same pager again does nothing. A previous pager loses its listener, and a pager
	 * without an adapter is rejected before any state changes.
	 */
	public final void setViewPager(ViewPager viewPager) {

		if (this.viewPager != viewPager) {
			if (this.viewPager != null) {
				this.viewPager.setOnPageChangeListener(null);
			}
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter == null) {
				throw new IllegalStateException("ViewPager does not have adapter instance.");
			}
			this.viewPager = viewPager;
			viewPager.setOnPageChangeListener(this);
			this.populateTabs();
		}
	}

	private TabSelectListener tabSelectListener;

	public final void setTabSelectListener(TabSelectListener clickListener) {

		this.tabSelectListener = clickListener;
	}

	/**
	 * Reposts the pending scroll, since removeCallbacks in onDetachedFromWindow dropped it.
	 */
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.scrollRunnable != null) {
			post(this.scrollRunnable);
		}
	}

	/**
	 * Drops the pending scroll so it does not run while the view is detached.
	 */
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.scrollRunnable != null) {
			removeCallbacks(this.scrollRunnable);
		}
	}

	/**
	 * The viewport is filled only for an exact width. With more than two tabs, tabWidth is the
	 * screen width divided by the tab count, for example 1080 / 4 = 270. With two tabs it is half
	 * the offered width, for example 1000 / 2 = 500. Otherwise it is -1.
	 */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int mode = MeasureSpec.getMode(widthMeasureSpec);
		boolean lockedExpanded = mode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		LinearLayout tabContainer = this.tabContainer;
		int childCount = tabContainer.getChildCount();
		if (childCount > 1 && (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST)) {
			// TAB数量大于1个，并且宽度为EXACTLY或者AT_MOST
			if (childCount > 2) {
				tabWidth = screenWidth / childCount;
			} else {
				tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			tabWidth = -1;
		}

		int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int newWidth = getMeasuredWidth();

		// When an exact width changes, selectTab is called again so the selected tab is scrolled
		// into view at the new size.
		if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
			selectTab(selectedIndex);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Updates the tabs first, then forwards the event to the outside listener.
	 */
	public void onPageSelected(int position) {

		selectTab(position);
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}
}
