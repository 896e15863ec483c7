/*
 * Hosts the live-room section: a ViewPager with two pages, a hot room list and an attention view,
 * under a HotTitleView placed in the parent header. refresh builds the title view, and
 * onCreateView builds the pager once and reuses it afterwards. PageChangeListener,
 * TabClickListener and DataDispatcher read and drive the package-private fields pager, pages,
 * currentPage, visible and messageHandler. Lifecycle callbacks pass show and hide on to the
 * current page, and onDestroy releases the pages and unregisters from MessageDispatcher.
 */
package com.galmeto.meshow.main.liveroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.game.R;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.util.image.TagChecker;
import com.galmeto.meshow.main.MainHeaderView;
import com.galmeto.meshow.main.PosterCache;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "ValidFragment" })
public final class LiveRoomFragment extends BaseHeaderFragment implements
		MessageDispatcher.AppMessageListener {

	final String tag = LiveRoomListFragment.class.getSimpleName();

	private final int defaultTab = 1;

	private boolean resumed = false;
	private boolean created = false;
	private String eventToken;

	 /** 直播间主View */
	private View rootView;

	 /** 顶层TabView */
	private HotTitleView hotTitleView;
	/** 直播间个Tab */
	ViewPager pager;

	/** 内部View Tab集合 */
	List<BaseHeaderView> pages = new ArrayList<BaseHeaderView>();
	BaseHeaderView currentPage;
	/** View适配器 */
	private RoomPagerAdapter pagerAdapter;
	/** 数据源适配器 */
	private StudioRoomAdapter hotAdapter;
	private Handler msgHandler;
	// Handler supplied by the creator; PageChangeListener sends it message 12 on every page
	// change.
	Handler messageHandler;

	// Mirrors onVisibilityChanged; while it is false, DataDispatcher lets every bitmap be
	// recycled.
	boolean visible = true;

	private TagChecker dataListener = new DataDispatcher(this);
	private SizedImageLoader liveData;
	private SizedImageLoader sideData;

	private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);
	private View.OnClickListener tabClickListener = new TabClickListener(this);

	public LiveRoomFragment(Context context, MainHeaderView parent,
			Handler handler) {
		super(parent);
		this.messageHandler = handler;

		// Both loaders come from the PosterCache instance for this context and are passed to
		// StudioRoomAdapter in onCreateView.
		liveData = PosterCache.getInstance(context).getSmallLoader();
		sideData = PosterCache.getInstance(context).getLargeLoader();
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);

		DebugLog.logVerbose(tag, "onAttach");

	}

	// Requires hotTitleView, which only refresh creates, so refresh must run before the first
	// onCreateView. Index 0 highlights the hot tab; any other index highlights the second tab.
	void selectPage(int index) {
		currentPage = pages.get(index);
		hotTitleView.setHotSelected(index == 0);
	}

	@Override
	public final void refresh() {
		// Created once; later calls only reattach it to the header, if there is one.
		if (hotTitleView == null) {
			hotTitleView = new HotTitleView(ResourceHelper.getContext());
			hotTitleView.setTabClickListener(tabClickListener);
		}

		if (headerView != null) {
			headerView.setTitleView(hotTitleView);
		}

	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		this.visible = visible;
		// dataListener is installed as the large loader's tag checker only when the fragment
		// becomes visible; hiding leaves it in place and relies on visible being false.
		if (visible)
			if (sideData != null && sideData.getConfig().getTagDispatcher() != null)
				sideData.getConfig().getTagDispatcher().setTagChecker(dataListener);
	}

	@Override
	public final void loadData() {
		if (currentPage != null)
			currentPage.refresh();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		DebugLog.logVerbose(tag, "onCreateView,view:" + rootView);

		// A view can have only one parent, so the kept rootView is detached from its previous
		// container before it is returned again. The else branch builds everything only on the
		// first call.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		} else {
			eventToken = MessageDispatcher.getInstance().register(this);
			rootView = inflater.inflate(R.layout.kk_live_fragment, container,
					false);
			pager = (ViewPager) rootView.findViewById(R.id.main_page_viewer);
			hotAdapter = new StudioRoomAdapter(getActivity(), liveData,
					sideData);
			// Order matters: index 0 must be the hot list and index 1 the attention view, to match
			// TabClickListener and selectPage(index == 0).
			pages.add(new FlexibleLiveRoomFragment(getActivity(), hotAdapter));
			pages.add(new AttentionView(getActivity()));
			pagerAdapter = new RoomPagerAdapter(pages);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(pageListener);
			selectPage(0);
			msgHandler = new MessageHandler(this);
		}

		return rootView;
	}

	@Override
	public final void onMsg(AppMessage msg) {
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Each page is released, then both loaders are dropped and the dispatcher registration is
		// removed. A later onVisibilityChanged then finds sideData null and installs nothing.
		for (BaseHeaderView p : pages)
			p.release();

		if (liveData != null)
			liveData = null;
		if (sideData != null)
			sideData = null;

		DebugLog.logDebug(tag, "LiveRoom onDestroy");
		if (eventToken != null) {
			MessageDispatcher.getInstance().unregister(eventToken);
			eventToken = null;
		}

	}

	@Override
	public final void onPause() {
		DebugLog.logInfo(tag, "==>onPause");
		resumed = false;

		// The page is hidden before super.onPause; onResume mirrors this by showing the page after
		// super.onResume.
		if (currentPage != null) {
			currentPage.onHide();
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
		DebugLog.logVerbose(tag, "==>onResume");
		super.onResume();
		resumed = true;

		if (currentPage != null) {
			currentPage.onShow();
		}
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// created becomes true in onCreate, so hints that arrive before the fragment is created
		// report no page event.
		if (created && isVisibleToUser) {
			getActivity();
			StatsEvents.reportPage(StatsEvents.eventCode1,
					StatsEvents.eventCode1100);
		}
	}

	@Override
	public final void onStop() {
		DebugLog.logInfo(tag, "==>onStop");

		super.onStop();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		DebugLog.logDebug(tag, "LiveRoom onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		created = true;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		DebugLog.logVerbose(tag, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

	}

}
