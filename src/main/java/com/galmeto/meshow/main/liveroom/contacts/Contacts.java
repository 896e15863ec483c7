/*
 * Four-tab contacts screen: a ViewPager whose adapter builds each ContactPage lazily and caches it
 * by position, a row of tab labels, and a cursor view that slides under the selected tab.
 * ContactsPageListener recolors the tabs, moves the cursor in quarter-screen steps and shows the
 * newly selected page. onResume shows the current page again, and onDestroy tells every cached
 * page to destroy itself. currentIndex links the listener, onResume and the cursor position.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class Contacts extends Activity {

	private static final String TAG = Contacts.class.getSimpleName();

	private View cursorView;

	private int currentIndex;
	

	private LinearLayout tabsLayout;


	public final void openGroupCreate() {
		this.startActivity(new Intent(this, GroupCreate.class));
	}

	public void onBack() {
		this.finish();
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_im_contacts);
		cursorView = this.findViewById(R.id.cursor);
		// Centers a span 60*density wide inside the first quarter of the short screen side. For
		// example, 1080 px at density 3 gives (270 - 180) / 2 = 45 px of left margin.
		int offset = (int) ((StoragePaths.screenShortSide / 4 - 60 * StoragePaths.density) / 2);
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) cursorView
				.getLayoutParams();
		params.leftMargin = offset;
		cursorView.setLayoutParams(params);
		currentIndex = 0;

		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		pagerAdapter = new ContactsPagerAdapter(this);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ContactsPageListener());

		tabsLayout = (LinearLayout) this.findViewById(R.id.tabs_layout);
		int childCount = tabsLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			tabsLayout.getChildAt(i).setOnClickListener(
					new TabClickListener(this, i));
		}

		((ImageView) this.findViewById(R.id.left_bt))
				.setOnClickListener(new ContactsBackListener(this));
		((TextView) this.findViewById(R.id.kk_title_text))
				.setText(R.string.kk_contacts);
		((ImageView) this.findViewById(R.id.right_bt)).setOnClickListener(new ContactsActionClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pages built leave the message dispatchers that they registered with.
		for (ContactPage page : pagerAdapter.pageCache.values())
			page.onDestroy();
	}

	private ContactsPagerAdapter pagerAdapter;


	@Override
	protected void onResume() {
		super.onResume();
		// May be null if the page at currentIndex has not been built yet.
		ContactPage pageView = pagerAdapter.getPage(currentIndex);
		if(pageView != null)
			pageView.onShow();
	}
	
	
	ViewPager viewPager;

	/**
	 * Contract for each pager page: it supplies its view and receives show, hide and destroy calls
	 * from the activity and the adapter.
	 */
	public interface ContactPage {

		public View getView();
		public void onShow(); 
		public void onHide();
		public void onDestroy();

	}

	final class ContactsPagerAdapter extends PagerAdapter {
		/**
		 * Holds every page built so far; entries are never removed, so a page the pager destroyed
		 * is reused when it comes back.
		 */
		private Map<Integer, ContactPage> pageCache = new HashMap<Integer, ContactPage>(
				4);

		final ContactPage getPage(int position) {
			// Checks position against how many pages are cached, not against getCount, then
			// returns the map entry or null.
			if (position < 0 || position >= pageCache.size())
				return null;
			return pageCache.get(position);
		}

		private Context context;

		ContactsPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final void destroyItem(View container, int position,
				Object object) {
			DebugLog.logVerbose(TAG, "destroyItem >> " + position);
			ContactPage page = pageCache.get(position);

			// The page is hidden and its view detached, but the page stays cached for the next
			// instantiateItem.
			page.onHide();
			((ViewPager) container).removeView(page.getView());
		}

		@Override
		public final void finishUpdate(View container) {
			super.finishUpdate(container);
		}

		@Override
		public final int getCount() {
			return 4;
		}

		@Override
		public final Object instantiateItem(View container, int position) {
			DebugLog.logVerbose(TAG, "instantiateItem >> " + position);
			ContactPage page = pageCache.get(position);
			if (page == null) {
				switch (position) {
				case 0:
					page = new ContactsFriendsView(context);
					break;
				case 1:
					page = new ContactsPanel(context);
					break;
				case 2:
					page = new ContactsListView(context);
					break;
				case 3:
					page = new EmptyContactsView(context);
					break;
				}
				pageCache.put(position, page);
			}

			((ViewPager) container).addView(page.getView());
			// The view itself serves as the key object, which isViewFromObject matches by
			// identity.
			return page.getView();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final void startUpdate(View container) {
			super.startUpdate(container);
		}

	}

	final class ContactsPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public final void onPageScrollStateChanged(int state) {
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public final void onPageSelected(int position) {
			// A slide that is still running is cancelled before the next one starts.
			if (cursorView.getAnimation() != null
					&& !cursorView.getAnimation().hasEnded()) {
				cursorView.getAnimation().cancel();
			}
			((TextView) tabsLayout.getChildAt(position))
					.setTextColor(getResources().getColor(R.color.kk_red));
			((TextView) tabsLayout.getChildAt(currentIndex))
					.setTextColor(getResources().getColor(
							R.color.kk_app_color_dark_gray));

			// Translation is measured in quarters of the short side, relative to the margin set in
			// onCreate. With 1080 px, moving from tab 1 to tab 3 goes from 270 to 810.
			int from = currentIndex * StoragePaths.screenShortSide / 4;
			int to = StoragePaths.screenShortSide * position / 4;
			TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
			animation.setDuration(250);
			// Fill-after keeps the cursor over the target tab once the 250 ms animation ends,
			// since the view's layout position never moves.
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			cursorView.startAnimation(animation);

			// Updated only after the old tab has been grayed and the animation's start point
			// computed from it.
			currentIndex = position;

			ContactPage page = pagerAdapter.getPage(currentIndex);
			if (page != null) {
				page.onShow();
			}
		}
	}


}
