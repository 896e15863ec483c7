/*
 * Supplies one GameRoomFragment page per GiftCategory to a ViewPager. Fragments are cached by
 * position in a map, so a page is built, added and refreshed only the first time its position is
 * instantiated. GameRoomsTabListener uses getPage to find cached pages to refresh on selection.
 * clearPages releases every cached fragment and empties the cache.
 */
package com.galmeto.meshow.main.game;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.game.room.giftdata.GiftCategory;

import java.util.HashMap;
import java.util.List;

public final class GameRoomsPagerAdapter extends PagerAdapter {
	
	private List<GiftCategory> categories;
	private HashMap<Integer, GameRoomFragment> pages;
	private Activity activity;
	
	public GameRoomsPagerAdapter(Activity context, List<GiftCategory> categories) {
		super();
		pages = new HashMap<Integer, GameRoomFragment>();
		this.categories = categories;
		activity = context;
	}

	@Override
	public int getCount() {
		// A null category list counts as zero pages.
		return categories != null ? categories.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing list or a position past the end gives an empty title.
		return categories != null && position < categories.size()
			? categories.get(position).getName() : "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For a cached page, a new view is created and returned without being added to the
		// container. For a new page, the page is cached, its view is added, and the page is
		// refreshed once.
		GameRoomFragment page = pages.get(position);
		View pageView = null;
		if (page != null) {
			pageView = page.createView();
		} else {
			page = new GameRoomFragment(activity, categories.get(position));
			pages.put(position, page);
			pageView = page.createView();
			((ViewPager) container).addView(pageView);
			page.refresh();
		}
		return pageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}
	
	@Override
	public void destroyItem(View pager, int position, Object object) { }
	
	public final int getCategoryId(int position) {
		// Returns 0 for a missing list or a position past the end.
		return categories != null && position < categories.size()
			? categories.get(position).getId() : 0;
	}
	
	public final void clearPages() {
		for (GameRoomFragment f : pages.values()) {
			f.release();
		}
		pages.clear();
	}
	
	public final GameRoomFragment getPage(int position) {
		return pages.get(position);
	}

}
