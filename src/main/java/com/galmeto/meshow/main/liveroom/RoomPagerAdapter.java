package com.galmeto.meshow.main.liveroom;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The page object is the header view itself, which is why isViewFromObject compares by identity.
 */
public final class RoomPagerAdapter
  extends PagerAdapter
{
  private List<BaseHeaderView> pages;
  
  public RoomPagerAdapter(List<BaseHeaderView> paramList)
  {
    this.pages = paramList;
  }
  
  @Override
  public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    // Removes the same instance instantiateItem added. A position must keep mapping to one view
    // while it is attached.
    paramViewGroup.removeView(this.pages.get(paramInt));
  }
  
  @Override
  public final int getCount()
  {
    // A null list shows zero pages.
    if (this.pages == null) {
      return 0;
    }
    return this.pages.size();
  }
  
  @Override
  public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    View localView = this.pages.get(paramInt);
    paramViewGroup.addView(localView);
    return localView;
  }
  
  @Override
  public final boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }
}
