package com.galmeto.meshow.main.liveroom.section;

import android.support.v4.view.ViewPager;

/**
 * 区域的翻页响应
 */
public interface SectionPageListener extends ViewPager.OnPageChangeListener {
}
