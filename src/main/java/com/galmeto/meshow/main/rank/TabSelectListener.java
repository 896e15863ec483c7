/*
 * Handles a pick in the rank type popup. Indexes 0 to 3 set the title and the popup's selected
 * value, and every pick resets all four stored periods to 0. When the pick differs from
 * curRankType, it sets tabChanged and switches which layout and tab indicator are visible. It then
 * either posts the no-network state, or posts loading and calls a select method. That select call
 * slides the indicator, and the slide's end listener then calls loadRankData.
 */
package com.galmeto.meshow.main.rank;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.popup.OptionListPopup;
import com.galmeto.kkcommon.util.CommonUtil;

final class TabSelectListener implements OptionListPopup.OptionListener {
    final RankActivity rankActivity;
    final TextView titleView;
    final View tabIndicator;
    /**
     * The popup this listener is attached to; its selected value is updated to match the pick.
     */
    final OptionListPopup popup;

    TabSelectListener(RankActivity rankActivity, TextView title, View tabIndicator, OptionListPopup popup) {
        this.rankActivity = rankActivity;
        this.titleView = title;
        this.tabIndicator = tabIndicator;
        this.popup = popup;
    }

    @Override
    public final void onOptionSelected(int index) {

        switch (index) {
            case 0:
                titleView.setText(R.string.tab_title_startop);
                // The periods are reset before the type check, so picking the current type again
                // also zeroes them without reloading or moving the indicator.
                rankActivity.weekRichRankTime = 0;
                rankActivity.weekStarRankTime = 0;
                rankActivity.richRankTime = 0;
                rankActivity.startopRankTime = 0;
                if (rankActivity.curRankType != 0) {
                    // tabChanged must be set before selectTimeTab runs so its early return is
                    // skipped even though 0 may already be stored.
                    rankActivity.tabChanged = true;
                    rankActivity.curRankType = 0;
                    rankActivity.rankLayout.setVisibility(View.VISIBLE);
                    rankActivity.giftLayout.setVisibility(View.GONE);
                    rankActivity.timeTabIndicator.setVisibility(View.VISIBLE);
                    rankActivity.weekTabIndicator.setVisibility(View.GONE);

                    // With no network the select call is skipped, so there is no slide and no
                    // load; the retry button that RankHandler installs calls loadRankData
                    // directly.
                    if (CommonUtil.getConnectionType(rankActivity) == 0) {
                        Message msg = rankActivity.handler.obtainMessage(2);
                        msg.arg1 = R.string.kk_error_no_network;
                        if (rankActivity.handler != null) {
                            rankActivity.handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = rankActivity.handler.obtainMessage(1);
                        msg.arg1 = R.string.kk_loading;
                        if (rankActivity.handler != null) {
                            rankActivity.handler.sendMessage(msg);
                        }
                        // Passes the 0 just stored; with tabChanged true, the time indicator
                        // slides to slot 0 and the slide's end listener issues the load for type
                        // 0.
                        rankActivity.selectTimeTab(rankActivity.startopRankTime);
                    }
                }

                popup.setSelectedValue(rankActivity.getString(R.string.tab_title_startop));
                break;
            case 1:
                titleView.setText(R.string.tab_title_richtop);
                rankActivity.weekRichRankTime = 0;
                rankActivity.weekStarRankTime = 0;
                rankActivity.richRankTime = 0;
                rankActivity.startopRankTime = 0;
                if (rankActivity.curRankType != 1) {
                    rankActivity.tabChanged = true;
                    rankActivity.curRankType = 1;
                    rankActivity.rankLayout.setVisibility(View.VISIBLE);
                    rankActivity.giftLayout.setVisibility(View.GONE);
                    rankActivity.timeTabIndicator.setVisibility(View.VISIBLE);
                    rankActivity.weekTabIndicator.setVisibility(View.GONE);

                    if (CommonUtil.getConnectionType(rankActivity) == 0) {
                        Message msg = rankActivity.handler.obtainMessage(2);
                        msg.arg1 = R.string.kk_error_no_network;
                        if (rankActivity.handler != null) {
                            rankActivity.handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = rankActivity.handler.obtainMessage(1);
                        msg.arg1 = R.string.kk_loading;
                        if (rankActivity.handler != null) {
                            rankActivity.handler.sendMessage(msg);
                        }
                        // Because curRankType is now 1, selectTimeTab stores this 0 into
                        // richRankTime; rankAdapter gets the same 0 as its display mode.
                        rankActivity.selectTimeTab(rankActivity.startopRankTime);
                        rankActivity.rankAdapter.setDisplayMode(rankActivity.startopRankTime);
                        int richTime = rankActivity.richRankTime;
                    }
                }

                popup.setSelectedValue(rankActivity.getString(R.string.tab_title_richtop));

                break;
            case 2:
                titleView.setText(R.string.tab_title_weekstar);
                rankActivity.weekRichRankTime = 0;
                rankActivity.weekStarRankTime = 0;
                rankActivity.richRankTime = 0;
                rankActivity.startopRankTime = 0;
                if (rankActivity.curRankType != 2) {
                    // Week types reveal giftLayout and the week indicator and hide the time
                    // indicator.
                    rankActivity.curRankType = 2;
                    rankActivity.tabChanged = true;
                    rankActivity.rankLayout.setVisibility(View.GONE);
                    rankActivity.giftLayout.setVisibility(View.VISIBLE);
                    rankActivity.weekTabIndicator.setVisibility(View.VISIBLE);
                    rankActivity.timeTabIndicator.setVisibility(View.GONE);

                    if (CommonUtil.getConnectionType(rankActivity) == 0) {
                        Message msg = rankActivity.handler.obtainMessage(2);
                        msg.arg1 = R.string.kk_error_no_network;
                        if (rankActivity.handler != null) {
                            rankActivity.handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = rankActivity.handler.obtainMessage(1);
                        msg.arg1 = R.string.kk_loading;
                        if (rankActivity.handler != null) {
                            rankActivity.handler.sendMessage(msg);
                        }
                        // With curRankType 2, selectWeekSubTab stores 0 in weekStarRankTime,
                        // highlights the first week label and slides the week indicator to slot 0,
                        // after which loadRankData requests type 2.
                        rankActivity.selectWeekSubTab(rankActivity.weekStarRankTime);
                    }
                }

                popup.setSelectedValue(rankActivity.getString(R.string.tab_title_weekstar));
                break;
            case 3:
                titleView.setText(R.string.tab_title_weekrich);
                rankActivity.weekRichRankTime = 0;
                rankActivity.weekStarRankTime = 0;
                rankActivity.richRankTime = 0;
                rankActivity.startopRankTime = 0;
                if (rankActivity.curRankType != 3) {
                    rankActivity.curRankType = 3;
                    rankActivity.tabChanged = true;
                    rankActivity.rankLayout.setVisibility(View.GONE);
                    rankActivity.giftLayout.setVisibility(View.VISIBLE);
                    rankActivity.weekTabIndicator.setVisibility(View.VISIBLE);
                    rankActivity.timeTabIndicator.setVisibility(View.GONE);

                    if (CommonUtil.getConnectionType(rankActivity) == 0) {
                        Message msg = rankActivity.handler.obtainMessage(2);
                        msg.arg1 = R.string.kk_error_no_network;
                        if (rankActivity.handler != null) {
                            rankActivity.handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = rankActivity.handler.obtainMessage(1);
                        msg.arg1 = R.string.kk_loading;
                        if (rankActivity.handler != null) {
                            rankActivity.handler.sendMessage(msg);
                        }
                        // With curRankType 3, the else branch of selectWeekSubTab stores 0 into
                        // weekRichRankTime; the load follows the indicator slide as for type 2.
                        rankActivity.selectWeekSubTab(rankActivity.weekRichRankTime);
                    }
                }

                popup.setSelectedValue(rankActivity.getString(R.string.tab_title_weekrich));
                break;
            // Any other index changes nothing; only the dismissal below runs.
            default: break;
        }

        // The popup is dismissed after every pick, including an unknown index.
        rankActivity.popupManager.dismiss();
    }
}
