/*
 * Loads the page the user switches to. It looks up the live fragment at that position, records
 * that fragment's category id as the activity's selectedPage, overrides the fragment's id with the
 * activity's cataId when that is not -1, and calls reload.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.support.v4.view.ViewPager;
import android.view.View;

final class SectionPageChangeListener implements ViewPager.OnPageChangeListener {
    final SectionActivity activity;

    SectionPageChangeListener(SectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        SectionPagerAdapter sectionPagerAdapter = (SectionPagerAdapter) activity.viewPager.getAdapter();
        SectionFragment sectionFragment = (SectionFragment) sectionPagerAdapter.getFragment(position);
        // getFragment returns null for a position whose fragment is not held, and then
        // selectedPage keeps its previous value.
        if (sectionFragment != null) {
            // This is the id before any override, so the check against 51 below uses the
            // fragment's own id.
            activity.selectedPage = sectionFragment.getCataId();
            if (activity.cataId != -1) {
                sectionFragment.setCataId(activity.cataId);
            }
            sectionFragment.reload();
        }

        // rightButtonText is shown only when selectedPage is 51 and is hidden for any other value.
        if (activity.selectedPage ==
                51 && activity.rightButtonText != null) {
            activity.rightButtonText.setVisibility(View.VISIBLE);
        } else if (activity.rightButtonText != null) {
            activity.rightButtonText.setVisibility(View.GONE);
        }
    }
}
