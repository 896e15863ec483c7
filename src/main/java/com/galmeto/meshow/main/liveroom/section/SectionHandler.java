/*
 * Applies a loaded list of lines to the activity. Message what 1 carries a List<LineInfo> in obj,
 * which replaces the activity's sections, refreshes the pager adapter and tab indicator, and
 * toggles the empty view.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.LineInfo;

import java.util.List;

final class SectionHandler extends Handler {
    final SectionActivity activity;

    SectionHandler(SectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            List<LineInfo> cataList = (List<LineInfo>) msg.obj;

            if (cataList.size() > 0) {
                activity.noDataView.setVisibility(View.GONE);
            } else {
                activity.noDataView.setVisibility(View.VISIBLE);
            }

            activity.sections.clear();
            activity.sections.addAll(cataList);
            activity.pagerAdapter.notifyDataSetChanged();
            activity.indicator.populateTabs();

            // The first tab after index 0 whose gender equals the activity's cataId is selected,
            // and firstLoad is cleared. When none matches, as when only index 0 matches,
            // onPageSelected(0) is called directly so the first page still loads.
            if (cataList.size() > 0) {
                for (int i = 0; i < cataList.size(); i++) {
                    LineInfo cata = cataList.get(i);
                    if (cata.getGender() == activity.cataId && i > 0) {
                        activity.indicator.selectTab(i);
                        activity.firstLoad = false;
                        break;
                    }
                }
            }
            DebugLog.logInfo("SectionActivity", "isFirstSelected ------> " + activity.firstLoad);
            if (activity.firstLoad && activity.pageChangeListener != null) {
                activity.pageChangeListener.onPageSelected(0);
            }
        }
    }

}
