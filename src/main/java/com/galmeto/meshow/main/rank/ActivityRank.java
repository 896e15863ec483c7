/*
 * Shows ranking lists on two screens: a rank list with four time tabs (today, week, month, all)
 * for rank types 0 and 1, and a star list with two tabs for types 2 and 3. Each tab or type change
 * recolours the tab texts and slides an indicator. loadRankData then hides both lists, starts the
 * progress bar and queues a request on the CommentRequest loader. The reply arrives later through
 * MessageCenter in onMessage, which drops replies whose type or tab no longer matches before
 * filling an adapter and showing its list. curRankType, the four per-type tab fields and
 * forceReload are the state that every select and switch method reads and writes.
 */
package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.room.poplayout.TitlePopLayout;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.widget.AnimProgressBar;
import com.galmeto.statistics.Statistics;

import java.util.ArrayList;

/**
 * Acts as a MessageListener from the moment onCreate registers it until onDestroy unregisters it,
 * and receives load replies and news counts that way.
 */
public class ActivityRank extends Activity implements MessageListener {

    /**
     * Created at the end of onCreate and set to null in onDestroy. The messages it is sent use
     * what 1 with a loading string, what 2 with a no-network or no-data string, and what 3 with a
     * failure or no-network string, always with the string resource id in arg1.
     */
    Handler uiHandler;

    private RelativeLayout.LayoutParams tab1Params, tab2Params;

    /**
     * Id returned by MessageCenter.register, which onDestroy needs in order to unregister.
     */
    private String listenerId;

    private View clickTextView, titleClickItem;

    /**
     * rankList with rankLayout serves types 0 and 1, and giftList with giftLayout serves types 2
     * and 3; while a load is pending, both lists are hidden.
     */
    ListView rankList, giftList;
    View rankLayout, giftLayout;

    private FamilyRankAdapter rankAdapter;
    private GiftRankAdapter giftAdapter;

    PopLayoutHelper popLayer;

    AnimProgressBar progressBar;
    /**
     * tab1Indicator moves between quarter-width slots and tab2Indicator between half-width slots.
     */
    View tab1Indicator, tab2Indicator;

    /**
     * Taken from newsFlag's drawable in onCreate and stopped whenever the flag is hidden again.
     */
    AnimationDrawable newFlagAnim;

    private ImageView newsFlag;
    private ImageView newFlag;

    private ImageView rightButton;

    private TextView todayText;
    private TextView weekText;
    private TextView monthText;
    private TextView allText;

    private TextView preWeekStar;
    private TextView nowWeekStar;

    private final String tag = "RankFragment";

    private final int rankTypeOne = 1;

    private final int rankTypeTwo = 2;

    private final int rankTypeThree = 3;

    /**
     * 0 and 1 select the rank list with time tabs, and 2 and 3 select the star list; any other
     * value makes loadRankData queue nothing.
     */
    int curRankType = 0;

    /**
     * Time tab for type 1, with 0 to 3 standing for today, week, month and all in click order.
     */
    int otherRankTab = 0;

    /**
     * Time tab for type 0, with the same 0 to 3 mapping as otherRankTab.
     */
    int normalRankTab = 0;

    /**
     * Star tab for type 2, where 0 is the nowWeekStar button and 1 is the preWeekStar button.
     */
    int nowWeekTab = 0;

    /**
     * Star tab for type 3, with the same 0 and 1 mapping as nowWeekTab.
     */
    int preWeekTab = 0;

    /**
     * zeroStr and oneStr are the third argument to loadStarList, used for types 2 and 3
     * respectively.
     */
    private final String zeroStr = "0";

    private final String oneStr = "1";

    /**
     * When set, the select methods reload even though the tab they pick is already current; a
     * switch helper sets it, and loadRankData clears it.
     */
    boolean forceReload = false;

    /**
     * Leaves equal space on both sides of a 45*density span inside a quarter of the screen width;
     * at 1080 px and density 3, this gives (270 - 135) / 2 = 67 after truncation.
     */
    final int tab1Margin = (int) ((AppState.screenWidth / 4 - 45 * AppState.density) / 2);

    /**
     * The same centring done in half of the screen width; at 1080 px and density 3, this gives
     * (540 - 135) / 2 = 202.
     */
    final int tab2Margin = (int) ((AppState.screenWidth / 2 - 45 * AppState.density) / 2);

    /**
     * Slot index that each indicator last animated to: [0] for tab1Indicator and [1] for
     * tab2Indicator. The animate methods read it as their start position, so callers update it
     * right after they animate.
     */
    private int[] selectedTabs = new int[2];
    
    /**
     * Queue for the requests built by RankService; onDestroy cancels whatever is still in it.
     */
    private CommentRequest loader;

    public ActivityRank() {
        loader = new CommentRequest();
    }
    
    /**
     * Reapplies the fixed tab2Margin. The slide itself comes from animateTab2's translation, which
     * is laid over this margin.
     */
    private void layoutTab2() {
        tab2Params = (RelativeLayout.LayoutParams) tab2Indicator.getLayoutParams();
        tab2Params.leftMargin = tab2Margin;
        tab2Indicator.setLayoutParams(tab2Params);
    }
    
    // "今日排行", "本周排行", "本月排行" and "总排行"
    private void animateTab1(int tab) {
        // Any unfinished slide is cancelled first, so the new animation replaces it instead of
        // running alongside it.
        if (tab1Indicator.getAnimation() != null) {
            if (!tab1Indicator.getAnimation().hasEnded()) {
                tab1Indicator.getAnimation().cancel();
            }
        }

        // Positions are slot index times a quarter of the screen width, with the multiplication
        // done before the integer division; going from slot 0 to slot 2 on a 1080 px screen runs
        // from 0 to 540.
        int fromX = selectedTabs[0] * AppState.screenWidth / 4;
        int toX = tab * AppState.screenWidth / 4;

        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);

        // The translation does not move the view's layout, so fillAfter keeps the indicator drawn
        // at toX once the 250 ms run ends.
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);

        tab1Indicator.startAnimation(animation);

    }

    /**
     * Builds a new TitlePopLayout on every call, wires it to a RankTypeSelectListener that holds
     * this activity, the title and the anchor, and hands it to popLayer to show.
     */
    static void showRankTypePopup(ActivityRank rank, TextView titleView, View anchorView) {
        TitlePopLayout popLayout = new TitlePopLayout(rank);
        // default position when the popup has none yet
        if (popLayout.getPositionX() < 0 || popLayout.getPositionY() < 0) {
            // Centres a 152*density-wide box horizontally and places it 39*density below the
            // status bar; at 1080 px and density 3, x is (1080 - 456) / 2 = 312 and y is
            // statusBarHeight + 117.
            int x = (int) (AppState.screenWidth - 152 * AppState.density) / 2;
            int y = (int) (AppState.statusBarHeight + 39 * AppState.density);
            popLayout.setPositionX(x);
            popLayout.setPositionY(y);
        }
        popLayout.setOnSelectListener(new RankTypeSelectListener(rank, titleView, anchorView));
        rank.popLayer.setPopLayout(popLayout);
        rank.popLayer.show();
    }

    /**
     * Selects star tab 0 for the current star type: type 2 writes nowWeekTab, and any other type
     * writes preWeekTab. When that field is already 0 and forceReload is false, it returns without
     * redrawing or loading.
     */
    final void selectNowWeekStar() {

        if (curRankType == rankTypeTwo) {
            if ((nowWeekTab == 0) && (forceReload == false)) {
                return;
            } else {
                nowWeekTab = 0;
            }
        } else {
            if ((preWeekTab == 0) && (forceReload == false)) {
                return;
            } else {
                preWeekTab = 0;
            }
        }

        preWeekStar.setBackgroundDrawable(null);
        nowWeekStar.setTextColor(Color.parseColor("#ff2c75"));
        preWeekStar.setTextColor(Color.parseColor("#626262"));

        // animateTab2
        if (curRankType == rankTypeTwo) {
            // The field now holds 0, so the indicator slides from selectedTabs[1] to slot 0 (from
            // 540 to 0 on a 1080 px screen when coming from tab 1), and only then is
            // selectedTabs[1] updated.
            animateTab2(nowWeekTab);
            selectedTabs[1] = nowWeekTab;
        } else {
            animateTab2(preWeekTab);
            selectedTabs[1] = preWeekTab;
        }
        layoutTab2();

        // Starts the request for the chosen star tab, which also clears forceReload.
        loadRankData();
    }

    /**
     * Works like animateTab1 but with half-width slots, so tab 1 sits at screenWidth / 2, which is
     * 540 on a 1080 px screen.
     */
    private void animateTab2(int tab) {
        if (tab2Indicator.getAnimation() != null) {
            if (!tab2Indicator.getAnimation().hasEnded()) {
                tab2Indicator.getAnimation().cancel();
            }
        }

        int fromX = selectedTabs[1] * AppState.screenWidth / 2;
        int toX = tab * AppState.screenWidth / 2;

        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);

        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);

        tab2Indicator.startAnimation(animation);
    }

    
    /**
     * Mirrors selectNowWeekStar for tab 1: it writes 1 into the current type's star tab field,
     * highlights preWeekStar and slides the indicator to the right half.
     */
    final void selectPreWeekStar() {

        if (curRankType == rankTypeTwo) {
            if ((nowWeekTab == 1) && (forceReload == false)) {
                return;
            } else {
                nowWeekTab = 1;
            }
        } else {
            if ((preWeekTab == 1) && (forceReload == false)) {
                return;
            } else {
                preWeekTab = 1;
            }
        }

        nowWeekStar.setBackgroundDrawable(null);
        preWeekStar.setTextColor(Color.parseColor("#ff2c75"));
        nowWeekStar.setTextColor(Color.parseColor("#626262"));
        
        
        // animateTab2
        if (curRankType == rankTypeTwo) {
            animateTab2(nowWeekTab);
            selectedTabs[1] = nowWeekTab;
        } else {
            animateTab2(preWeekTab);
            selectedTabs[1] = preWeekTab;
        }
        layoutTab2();

        loadRankData();
    }
    
    /**
     * Hides the animated news flag and shows rightButton when news is hidden, disabled or the
     * count is zero or negative; otherwise it does the reverse.
     */
    private void updateNewsFlag(int newCount) {
        // Show new flag
        if (UserSession.getInstance().isNewsHidden() || newCount <= 0 || !UserSession.getInstance().isNewsEnabled()) {
            // Visibility is compared first, so the stop of the animation, or the posting of the
            // start task, happens once per change rather than on every update.
            if (newsFlag.getVisibility() == View.VISIBLE) {
                newsFlag.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                newFlagAnim.stop();
            }

        } else {
            if (newsFlag.getVisibility() != View.VISIBLE) {
                newsFlag.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                // Posting to the view's queue runs ShowNewsFlagTask after the current UI work
                // instead of inside this call.
                newsFlag.post(new ShowNewsFlagTask(this));
            }
        }
    }

    /**
     * Selects time tab 0 for the current type: type 0 writes normalRankTab, and every other type
     * writes otherRankTab. When the tab is already 0 and forceReload is false, nothing is redrawn
     * or reloaded.
     */
    final void selectTodayRank() {
        if (curRankType == 0) {
            if ((normalRankTab == 0) && (forceReload == false)) {
                return;
            } else {
                normalRankTab = 0;
            }
        } else {
            if ((otherRankTab == 0) && (forceReload == false)) {
                return;
            } else {
                otherRankTab = 0;
            }
        }

        // animateTab1
        if (curRankType == 0) {
            // Animation runs before selectedTabs[0] is updated, because animateTab1 reads the old
            // slot as its start position.
            animateTab1(normalRankTab);
            selectedTabs[0] = normalRankTab;
        } else {
            animateTab1(otherRankTab);
            selectedTabs[0] = otherRankTab;
        }

        todayText.setBackgroundDrawable(null);
        weekText.setBackgroundDrawable(null);
        monthText.setBackgroundDrawable(null);
        allText.setBackgroundDrawable(null);

        todayText.setTextColor(Color.parseColor("#ff2c75"));
        weekText.setTextColor(Color.parseColor("#626262"));
        monthText.setTextColor(Color.parseColor("#626262"));
        allText.setTextColor(Color.parseColor("#626262"));

        // Queues the request for the newly chosen time tab and clears forceReload.
        loadRankData();
    }

    /**
     * Same flow as selectTodayRank with tab index 1, highlighting weekText.
     */
    final void selectWeekRank() {
        if (curRankType == 0) {
            if ((normalRankTab == 1) && (forceReload == false)) {
                return;
            } else {
                normalRankTab = 1;
            }
        } else {
            if ((otherRankTab == 1) && (forceReload == false)) {
                return;
            } else {
                otherRankTab = 1;
            }
        }

        // animateTab1
        if (curRankType == 0) {
            animateTab1(normalRankTab);
            selectedTabs[0] = normalRankTab;
        } else {
            animateTab1(otherRankTab);
            selectedTabs[0] = otherRankTab;
        }

        weekText.setBackgroundDrawable(null);
        todayText.setBackgroundDrawable(null);
        monthText.setBackgroundDrawable(null);
        allText.setBackgroundDrawable(null);

        todayText.setTextColor(Color.parseColor("#626262"));
        weekText.setTextColor(Color.parseColor("#ff2c75"));
        monthText.setTextColor(Color.parseColor("#626262"));
        allText.setTextColor(Color.parseColor("#626262"));

        loadRankData();
    }

    /**
     * Same flow as selectTodayRank with tab index 2, highlighting monthText.
     */
    final void selectMonthRank() {
        if (curRankType == 0) {
            if ((normalRankTab == 2) && (forceReload == false)) {
                return;
            } else {
                normalRankTab = 2;
            }
        } else {
            if ((otherRankTab == 2) && (forceReload == false)) {
                return;
            } else {
                otherRankTab = 2;
            }
        }

        // animateTab1
        if (curRankType == 0) {
            animateTab1(normalRankTab);
            selectedTabs[0] = normalRankTab;
        } else {
            animateTab1(otherRankTab);
            selectedTabs[0] = otherRankTab;
        }

        monthText.setBackgroundDrawable(null);
        weekText.setBackgroundDrawable(null);
        todayText.setBackgroundDrawable(null);
        allText.setBackgroundDrawable(null);

        todayText.setTextColor(Color.parseColor("#626262"));
        weekText.setTextColor(Color.parseColor("#626262"));
        monthText.setTextColor(Color.parseColor("#ff2c75"));
        allText.setTextColor(Color.parseColor("#626262"));

        loadRankData();
    }

    /**
     * Same flow as selectTodayRank with tab index 3, highlighting allText.
     */
    final void selectAllRank() {
        if (curRankType == 0) {
            if ((normalRankTab == 3) && (forceReload == false)) {
                return;
            } else {
                normalRankTab = 3;
            }
        } else {
            if ((otherRankTab == 3) && (forceReload == false)) {
                return;
            } else {
                otherRankTab = 3;
            }
        }

        // animateTab1
        if (curRankType == 0) {
            animateTab1(normalRankTab);
            selectedTabs[0] = normalRankTab;
        } else {
            animateTab1(otherRankTab);
            selectedTabs[0] = otherRankTab;
        }

        todayText.setTextColor(Color.parseColor("#626262"));
        weekText.setTextColor(Color.parseColor("#626262"));
        monthText.setTextColor(Color.parseColor("#626262"));
        allText.setTextColor(Color.parseColor("#ff2c75"));

        allText.setBackgroundDrawable(null);
        weekText.setBackgroundDrawable(null);
        monthText.setBackgroundDrawable(null);
        todayText.setBackgroundDrawable(null);

        loadRankData();
    }

    /**
     * Requests data for curRankType and that type's tab field. On success, onMessage later shows
     * the matching list.
     */
    final void loadRankData() {
        // Clearing forceReload here means only the first select after a switch bypasses the
        // already-selected check.
        forceReload = false;
        // Hiding both lists marks a load as pending; onResume reloads whenever it finds both
        // hidden.
        rankList.setVisibility(View.GONE);
        giftList.setVisibility(View.GONE);
        progressBar.startLoading();

        // Network type 0 is treated as no connection: only a what 3 no-network message is sent,
        // nothing is queued, and the lists stay hidden.
        if (AppUtils.getNetworkType(this) == 0) {

            Message msg = uiHandler.obtainMessage(3);
            msg.arg1 = R.string.kk_error_no_network;
            if (null != uiHandler)
                uiHandler.sendMessage(msg);

        } else {
            if (curRankType == 0) {
                rankLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                // RankService builds the request from the type and tab, and a null request queues
                // nothing. The reply is expected back as event 10002004.
                CommentList list = RankService.getInstance().loadRankList(curRankType,
                        normalRankTab);
                if (list != null) {
                    loader.addTask(list);
                }
            } else if (curRankType == 1) {
                rankLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                CommentList list = RankService.getInstance().loadRankList(curRankType,
                        otherRankTab);
                if (list != null) {
                    loader.addTask(list);
                }
            } else if (curRankType == 2) {
                rankLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                // Star requests carry the type, that type's star tab and zeroStr for type 2 or
                // oneStr for type 3.
                CommentList list = RankService.getInstance().loadStarList(curRankType,
                        nowWeekTab, zeroStr);
                if (list != null) {
                    loader.addTask(list);
                }
            } else if (curRankType == 3) {
                rankLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                CommentList list = RankService.getInstance().loadStarList(curRankType,
                        preWeekTab, oneStr);
                if (list != null) {
                    loader.addTask(list);
                }
            }
        }
    }

    /**
     * Sets all four tab fields back to 0 without touching curRankType, the indicators or
     * selectedTabs.
     */
    static void resetTabStates(ActivityRank rank) {
        rank.otherRankTab = 0;
        rank.preWeekTab = 0;
        rank.nowWeekTab = 0;
        rank.normalRankTab = 0;
    }

    /**
     * Does nothing if type 0 is already current. Otherwise it switches the layouts and indicators
     * to the rank screen and, when online, replays the tab remembered in normalRankTab.
     */
    static void switchToNormalRank(ActivityRank rank) {
        if (rank.curRankType != 0) {
            // forceReload is needed because normalRankTab already equals the tab being replayed,
            // and the select method would otherwise return at once.
            rank.forceReload = true;
            rank.curRankType = 0;
            rank.rankLayout.setVisibility(View.VISIBLE);
            rank.giftLayout.setVisibility(View.GONE);
            rank.tab1Indicator.setVisibility(View.VISIBLE);
            rank.tab2Indicator.setVisibility(View.GONE);
            // When offline, no select runs and forceReload stays true, so the next tab click
            // reloads even if it picks the same tab.
            if (AppUtils.getNetworkType(rank) == 0) {
                Message msg = rank.uiHandler.obtainMessage(2);
                msg.arg1 = R.string.kk_error_no_network;
                if (null != rank.uiHandler)
                    rank.uiHandler.sendMessage(msg);
            } else {
                Message msg = rank.uiHandler.obtainMessage(1);
                msg.arg1 = R.string.kk_loading;
                if (null != rank.uiHandler)
                    rank.uiHandler.sendMessage(msg);
                // A tab outside 0 to 3 matches no case, so nothing is recoloured or loaded.
                switch (rank.normalRankTab) {
                case 0:
                    rank.selectTodayRank();
                    break;
                case 1:
                    rank.selectWeekRank();
                    break;
                case 2:
                    rank.selectMonthRank();
                    break;
                case 3:
                    rank.selectAllRank();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Same flow as switchToNormalRank for type 1, replaying otherRankTab. Each replayed tab also
     * logs a statistics event and passes the tab index to rankAdapter after its request is queued.
     */
    static void switchToOtherRank(ActivityRank rank) {
        if (rank.curRankType != 1) {
            rank.forceReload = true;
            rank.curRankType = 1;
            rank.rankLayout.setVisibility(View.VISIBLE);
            rank.giftLayout.setVisibility(View.GONE);
            rank.tab1Indicator.setVisibility(View.VISIBLE);
            rank.tab2Indicator.setVisibility(View.GONE);
            if (AppUtils.getNetworkType(rank) == 0) {
                Message msg = rank.uiHandler.obtainMessage(2);
                msg.arg1 = R.string.kk_error_no_network;
                if (null != rank.uiHandler)
                    rank.uiHandler.sendMessage(msg);
            } else {
                Message msg = rank.uiHandler.obtainMessage(1);
                msg.arg1 = R.string.kk_loading;
                if (null != rank.uiHandler)
                    rank.uiHandler.sendMessage(msg);
                switch (rank.otherRankTab) {
                case 0:
                    rank.selectTodayRank();
                    Statistics.onEvent(StatKeys.RANK_PAGE, StatKeys.OTHER_RANK_TODAY);
                    rank.rankAdapter.setTimeTab(0);
                    break;
                case 1:
                    rank.selectWeekRank();
                    Statistics.onEvent(StatKeys.RANK_PAGE, StatKeys.OTHER_RANK_WEEK);
                    rank.rankAdapter.setTimeTab(1);
                    break;
                case 2:
                    rank.selectMonthRank();
                    Statistics.onEvent(StatKeys.RANK_PAGE, StatKeys.OTHER_RANK_MONTH);
                    rank.rankAdapter.setTimeTab(2);
                    break;
                case 3:
                    rank.selectAllRank();
                    Statistics.onEvent(StatKeys.RANK_PAGE, StatKeys.OTHER_RANK_ALL);
                    rank.rankAdapter.setTimeTab(3);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Switches to star type 2, showing giftLayout and tab2Indicator, and replays nowWeekTab when
     * online; forceReload is set so the replay is not skipped.
     */
    static void switchToNowWeekRank(ActivityRank rank) {
        if (rank.curRankType != 2) {
            rank.curRankType = 2;
            rank.forceReload = true;
            rank.rankLayout.setVisibility(View.GONE);
            rank.giftLayout.setVisibility(View.VISIBLE);
            rank.tab2Indicator.setVisibility(View.VISIBLE);
            rank.tab1Indicator.setVisibility(View.GONE);
            if (AppUtils.getNetworkType(rank) == 0) {
                Message msg = rank.uiHandler.obtainMessage(2);
                msg.arg1 = R.string.kk_error_no_network;
                if (null != rank.uiHandler)
                    rank.uiHandler.sendMessage(msg);
            } else {
                Message msg = rank.uiHandler.obtainMessage(1);
                msg.arg1 = R.string.kk_loading;
                if (null != rank.uiHandler)
                    rank.uiHandler.sendMessage(msg);
                switch (rank.nowWeekTab) {
                case 0:
                    rank.selectNowWeekStar();
                    break;
                case 1:
                    rank.selectPreWeekStar();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Switches to star type 3 in the same way as switchToNowWeekRank.
     */
    static void switchToPreWeekRank(ActivityRank rank) {
        if (rank.curRankType != 3) {
            rank.curRankType = 3;
            rank.forceReload = true;
            rank.rankLayout.setVisibility(View.GONE);
            rank.giftLayout.setVisibility(View.VISIBLE);
            rank.tab2Indicator.setVisibility(View.VISIBLE);
            rank.tab1Indicator.setVisibility(View.GONE);
            if (AppUtils.getNetworkType(rank) == 0) {
                Message msg = rank.uiHandler.obtainMessage(2);
                msg.arg1 = R.string.kk_error_no_network;
                if (null != rank.uiHandler)
                    rank.uiHandler.sendMessage(msg);
            } else {
                Message msg = rank.uiHandler.obtainMessage(1);
                msg.arg1 = R.string.kk_loading;
                if (null != rank.uiHandler)
                    rank.uiHandler.sendMessage(msg);
                // curRankType is already 3 here, so both select methods write preWeekTab, and this
                // replays type 3's own remembered tab.
                switch (rank.preWeekTab) {
                case 0:
                    rank.selectNowWeekStar();
                    break;
                case 1:
                    rank.selectPreWeekStar();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Dispatches on event type: 10002004 carries rank data, 10002009 and 10002010 carry star data,
     * and 2007 carries a news count. Failures send what 3 with a load-failed string.
     */
    @Override
    public final void onMessage(MessageEvent event) {
        Logger.info(tag, "onMsg-" + event.getType());

        switch (event.getType()) {
        case 10002004:
            if (event.getResultCode() == 0) {// 加载数据成功
                // The string parameter holds the rank type as text, and the int parameter holds
                // the time tab it was requested for.
                final String rankTypeStr = event.getStringParam();
                int newsStamp = event.getIntParam();
                int rankType = -1;
                if (rankTypeStr == null) {
                    Logger.debug(tag, "!!! onMsg,rankType == null");
                    Message msg = uiHandler.obtainMessage(3);
                    msg.arg1 = R.string.kk_load_failed;
                    if (null != uiHandler)
                        uiHandler.sendMessage(msg);
                    break;
                }

                // A parse failure leaves rankType at -1, which the next check routes to the
                // failure message.
                try {
                    rankType = Integer.parseInt(rankTypeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int rankTime = newsStamp;
                if (rankType == -1 || newsStamp == -1) {
                    Message msg = uiHandler.obtainMessage(3);
                    msg.arg1 = R.string.kk_load_failed;
                    if (null != uiHandler)
                        uiHandler.sendMessage(msg);
                    break;
                }

                if (rankType != curRankType) { // 非当前选项卡，加载错了
                    Logger.debug(tag, "not this mCurRankType->" + curRankType
                            + " and ignore");
                    break;
                }

                // Type 1 replies are checked against otherRankTab, and all others against
                // normalRankTab. For example, if the user moves from week to month while the week
                // request is in flight, the reply carries 1 against a current 2 and is dropped;
                // the month reply then fills the list.
                if (1 == curRankType) {
                    if (rankTime != otherRankTab) {
                        Logger.debug(tag, "not this rankTime->" + rankTime
                                + " and ignore");
                        break;
                    }
                } else {
                    if (rankTime != normalRankTab) {
                        Logger.debug(tag, "not this rankTime->" + rankTime
                                + " and ignore");
                        break;
                    }
                }

                Object data = event.getData();

                // An empty payload sends what 2 with a no-data string, leaves both lists hidden
                // and does not stop the progress bar here.
                if (data == null) {
                    Message msg = uiHandler.obtainMessage(2);
                    msg.arg1 = R.string.kk_no_data;
                    if (null != uiHandler)
                        uiHandler.sendMessage(msg);
                    break;
                }

                // The payload must be an ArrayList, or the cast throws. The list is emptied right
                // after setData, so any holder of this same list instance then sees it as empty.
                ArrayList tmpDataList = (ArrayList) data;
                rankAdapter.setData(tmpDataList, rankType);
                tmpDataList.clear();

                // updateList
                rankList.setVisibility(View.VISIBLE);
                giftList.setVisibility(View.GONE);
                // The list is scrolled back to the top for the new data, and the progress bar is
                // stopped now that a list is visible.
                rankList.setSelection(0);
                progressBar.stopLoading();

            } else {
                Message msg = uiHandler.obtainMessage(3);
                msg.arg1 = R.string.kk_load_failed;
                if (null != uiHandler)
                    uiHandler.sendMessage(msg);
            }
            break;

        // Both star-list events share this handler; the event type is passed on so the adapter can
        // tell them apart. Like rank data, these replies are checked against the current type,
        // but not against the tab.
        case 10002009:
        case 10002010:
            if (event.getResultCode() == 0) {
                int typeId = -1;
                try {
                    // A null or non-numeric string parameter throws inside valueOf; the exception
                    // is caught, and typeId stays -1.
                    typeId = Integer.valueOf(event.getStringParam());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (typeId == -1) {
                    Message msg = uiHandler.obtainMessage(3);
                    msg.arg1 = R.string.kk_load_failed;
                    if (null != uiHandler)
                        uiHandler.sendMessage(msg);
                    break;
                }
                if (typeId != curRankType) {
                    Logger.debug(tag, "not this mCurRankType->" + curRankType
                            + " and ignore");
                    break;
                }
                Object obj = event.getData();
                if (obj == null) {
                    Message msg = uiHandler.obtainMessage(2);
                    msg.arg1 = R.string.kk_no_data;
                    if (null != uiHandler)
                        uiHandler.sendMessage(msg);
                    break;
                }
                ArrayList giftDataList = (ArrayList) obj;
                giftAdapter.setData(giftDataList, typeId, event
                        .getType());
                // As with rank data, the event's list is emptied once it has been handed to
                // giftAdapter.
                giftDataList.clear();

                // updateList
                rankList.setVisibility(View.GONE);
                giftList.setVisibility(View.VISIBLE);
                giftList.setSelection(0);
                progressBar.stopLoading();

            } else {
                Message msg = uiHandler.obtainMessage(3);
                msg.arg1 = R.string.kk_load_failed;
                if (null != uiHandler)
                    uiHandler.sendMessage(msg);
            }
            break;
        case 2007:
            // The int parameter is the new news count, which decides whether the flag or
            // rightButton is shown.
            updateNewsFlag(event.getIntParam());
            break;
        default:
            break;
        }
    }

    /**
     * Inflates the layout, finds the views, attaches adapters and click listeners, sets the
     * indicator margins, registers with MessageCenter and creates uiHandler. No data is loaded
     * here: both lists start hidden, so the following onResume triggers the first load, for type 0
     * and tab 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_rank_list);

        View mainView = findViewById(R.id.kk_rank_parentview);
        popLayer = new PopLayoutHelper(mainView);

        TextView titleTextView = (TextView) findViewById(R.id.kk_click_text);
        titleTextView.setText(R.string.tab_title_startop);

        View leftButton = findViewById(R.id.left_bt);
        leftButton.setOnClickListener(new BackClickListener(this));

        rightButton = (ImageView) findViewById(R.id.right_bt);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new RightClickListener(this));

        clickTextView = findViewById(R.id.kk_click_text);
        titleClickItem = findViewById(R.id.title_click_item);
        rankLayout = findViewById(R.id.r_layout);
        tab1Indicator = findViewById(R.id.tab1_idxview);
        tab2Indicator = findViewById(R.id.tab2_idxview);
        giftLayout = findViewById(R.id.g_layout);
        rankList = (ListView) findViewById(R.id.rank_list);
        giftList = (ListView) findViewById(R.id.gift_list);

        // setMotionEventSplittingEnabled exists only from Honeycomb onward; turning it off stops a
        // multi-touch gesture from being split across several list rows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rankList.setMotionEventSplittingEnabled(false);
            giftList.setMotionEventSplittingEnabled(false);
        }

        rankList.setVisibility(View.GONE);
        giftList.setVisibility(View.GONE);

        tab1Indicator.setVisibility(View.VISIBLE);

        rankAdapter = new FamilyRankAdapter(this);
        giftAdapter = new GiftRankAdapter(this);

        rankList.setAdapter(rankAdapter);
        giftList.setAdapter(giftAdapter);

        newsFlag = (ImageView) findViewById(R.id.news_flag);
        newFlag = (ImageView) findViewById(R.id.new_flag);

        // The news_flag image in the layout must be an AnimationDrawable, or this cast throws.
        newFlagAnim = (AnimationDrawable) newsFlag.getDrawable();

        newsFlag.setOnClickListener(new NewsFlagClickListener(this));

        // tab1Indicator gets its margin once here, while tab2Indicator's margin is set through
        // layoutTab2, which the star selects call again.
        tab1Params = (RelativeLayout.LayoutParams) tab1Indicator.getLayoutParams();
        tab1Params.leftMargin = tab1Margin;
        tab1Indicator.setLayoutParams(tab1Params);

        layoutTab2();

        clickTextView.setOnClickListener(new ClickTextListener(this,
                titleTextView));

        titleClickItem.setOnClickListener(new TitleClickListener(this,
                titleTextView));

        progressBar = (AnimProgressBar) findViewById(R.id.progress);
        todayText = (TextView) findViewById(R.id.today_text);
        todayText.setOnClickListener(new TodayClickListener(this));

        weekText = (TextView) findViewById(R.id.week_text);
        weekText.setOnClickListener(new WeekClickListener(this));

        monthText = (TextView) findViewById(R.id.month_text);
        monthText.setOnClickListener(new MonthClickListener(this));

        allText = (TextView) findViewById(R.id.all_text);
        allText.setOnClickListener(new AllClickListener(this));

        nowWeekStar = (TextView) findViewById(R.id.now_week_star);
        nowWeekStar.setOnClickListener(new NowWeekClickListener(this));

        preWeekStar = (TextView) findViewById(R.id.pre_week_star);
        preWeekStar.setOnClickListener(new PreWeekClickListener(this));

        rankLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.GONE);

        // Fills in the shared status bar height from the top of the window's visible frame, only
        // when it is still zero; showRankTypePopup uses it to place the popup.
        if (AppState.statusBarHeight == 0) {
            Rect frame = new Rect();
            getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            AppState.statusBarHeight = statusBarHeight;
        }

        listenerId = MessageCenter.getInstance().register(ActivityRank.this);
        uiHandler = new RankHandler(this);

    }

    // Need to call clean up when the activity is destroyed
    @Override
    public void onDestroy() {
        // Unregisters first so onMessage stops receiving replies, then releases and detaches both
        // adapters and cancels the requests still queued in loader.
        super.onDestroy();

        MessageCenter.getInstance().unregister(listenerId);
        listenerId = null;

        progressBar = null;
        tab1Indicator = null;
        tab2Indicator = null;
        if (rankList != null) {
            rankList.setAdapter(null);
            rankList = null;
        }
        if (giftList != null) {
            giftList.setAdapter(null);
            giftList = null;
        }
        if (rankAdapter != null) {
            rankAdapter.release();
            rankAdapter = null;
        }
        if (giftAdapter != null) {
            giftAdapter.release();
            giftAdapter = null;
        }
        uiHandler = null;
        loader.cancelAll();
    }

    /**
     * Refreshes the news flag from the session count and refreshes rankAdapter. When online, it
     * reloads if neither list is showing, which covers the first start and any load that has not
     * produced a visible list. A statistics view event is logged on each online resume.
     */
    @Override
    public void onResume() {

        super.onResume();

        updateNewsFlag(UserSession.getInstance().getNewsCount());

        if (rankAdapter != null) {
            rankAdapter.refresh();
        }

        if (AppUtils.getNetworkType(this) == 0) {

            Message msg = uiHandler.obtainMessage(2);
            msg.arg1 = R.string.kk_error_no_network;
            if (null != uiHandler)
                uiHandler.sendMessage(msg);

        } else {
            // If a request is still in flight, this queues a second one for the same type and tab;
            // onMessage accepts whichever reply matches the current type and tab.
            if (rankList.getVisibility() != View.VISIBLE
                    && giftList.getVisibility() != View.VISIBLE) {
                Message msg = uiHandler.obtainMessage(1);
                msg.what = 1;
                msg.arg1 = R.string.kk_loading;
                if (null != uiHandler)
                    uiHandler.sendMessage(msg);

                loadRankData();
            }
            Statistics.onEvent(StatKeys.RANK_PAGE, StatKeys.RANK_PAGE_VIEW);
        }
    }

    /**
     * Leaves adapter data and queued requests in place; requests are cancelled only in onDestroy.
     */
    @Override
    public void onStop() {

        super.onStop();
        if (rankAdapter != null) {
            FamilyRankAdapter adapter = rankAdapter;
        }
    }

}
