/*
 * Serves a fixed list of pre-built BaseHeaderView pages to a ViewPager. A page is added to the
 * container when it is instantiated and removed when it is destroyed. Each page view is its own
 * key object, and a null list reports no pages.
 */
package com.galmeto.meshow.main.liveroom;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class RoomPagerAdapter
  extends PagerAdapter
{
  private List<BaseHeaderView> pages;
  
  public RoomPagerAdapter(List<BaseHeaderView> pages)
  {
    this.pages = pages;
  }
  
  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView(this.pages.get(position));
  }
  
  @Override
  public final int getCount()
  {
    if (this.pages == null) {
      return 0;
    }
    return this.pages.size();
  }
  
  @Override
  public final Object instantiateItem(ViewGroup container, int position)
  {
    View page = this.pages.get(position);
    container.addView(page);
    return page;
  }
  
  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
}
