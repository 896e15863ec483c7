/*
 * Runs the Find tab. It inflates its layout once, builds three sections (a games grid, a
 * latest-rooms section and a hot-rooms section) that share one 55dp image loader, and loads all
 * three together. Helper objects hold the fragment and use its package fields: FindLoadListener
 * ORs each section's flags into loadFlags and ends the pull-to-refresh, FindRefreshListener clears
 * loadFlags before reloading everything, and FindTextFilter reads visible. A touch released at the
 * bottom of the scroll view asks the latest section for more. onCreateView must run before
 * loadAllLists, because the controllers are created there.
 */
package com.galmeto.meshow.main.find;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.util.image.TagChecker;
import com.galmeto.meshow.main.MainHeaderView;
import com.galmeto.meshow.main.liveroom.BaseHeaderFragment;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

public final class FindFragment extends BaseHeaderFragment
{
	private View contentView;

	private ScrollView scrollView;

	private GameGridController followedController;

	/**
	 * Package-private so helper classes can reach them; FindTextFilter reads hotController.
	 */
	HotRoomSection hotController;
	LatestRoomSection lastController;

	private TextView titleText;

	private int avatarWidth = 0;
	
	private int avatarHeight = 0;
	
	private boolean viewRecreated;
	
	private boolean firstShow = true;

	PullToRefresh refreshView;
	
	/**
	 * Bit set that FindLoadListener ORs into and FindRefreshListener resets to 0 at the start of
	 * each refresh.
	 */
	int loadFlags = 0;
	
	boolean visible = false;
	
	private SizedImageLoader imageLoader;
	
	/**
	 * Field initializers run before the constructor body, so this filter and the two listeners
	 * below already hold the fragment before imageLoader exists.
	 */
	private TagChecker searchFilter = new FindTextFilter(this);

	public FindFragment(Context context, MainHeaderView headerView)
	{
		super(headerView);
		// Both sides are 55dp in pixels, so the loader is sized for square avatars.
		avatarWidth = CommonUtil.dpToPx(context, 55);
		avatarHeight = CommonUtil.dpToPx(context, 55);
		imageLoader = new ImageLoader(context, avatarWidth, avatarHeight, 0, true);
		imageLoader.setDefaultRes(R.drawable.kk_default_img);
	}

	private LoadStepListener loadListener = new FindLoadListener(this);
	
	private FindEventListener eventListener = new FindEventHandler(this);

	/**
	 * Order is hot, then latest, then followed; each controller is null until onCreateView has
	 * built it.
	 */
	final void loadAllLists()
	{
		hotController.loadHot();
		lastController.shuffleAndNotify();
		followedController.reload();
	}

	@Override
	public final void refresh()
	{
		// The title view is built once on the first call and reused on every later refresh;
		// headerView may be null, and then only the view is prepared.
		if (titleText == null)
		{
			titleText = new TextView(ResourceHelper.getContext());
			titleText.setSingleLine(true);
			titleText.setTextColor(ResourceHelper.getTextBlackColor(R.color.kk_game_text_black));
			titleText.setTextSize(16);
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(R.string.kk_navigation_tab_find);
		}

		if (headerView != null)
		{
			headerView.setTitleView(titleText);
		}
	}

	@Override
	public final void onVisibilityChanged(boolean visibility)
	{
		super.onVisibilityChanged(visibility);
		
		visible = visibility;
		
		// The tag checker is installed only when the fragment becomes visible and the loader's
		// request queue has a tag filter.
		if (visible && imageLoader != null && imageLoader.getRequestQueue().getTagFilter() != null)
		{
			imageLoader.getRequestQueue().getTagFilter().setChecker(searchFilter);
		}
		
		// Scrolls to the top only on the first visible show; later shows keep the user's scroll
		// position.
		if (firstShow && visibility)
		{
			scrollView.scrollTo(0, 0);
			firstShow = false;
		}
	}

	@Override
	public final void loadData()
	{
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (viewRecreated){
			
		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// On a repeat call the cached view is detached from its old parent, since Android refuses
		// to add a view that already has a parent. It is then returned without rebuilding, so the
		// controllers and their loaded data are kept.
		if (contentView != null)
		{
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null)
				parent.removeView(contentView);
			viewRecreated = true;
			return contentView;
		}
		contentView = inflater.inflate(R.layout.kk_main_find, container, false);

		scrollView = (ScrollView) contentView.findViewById(R.id.root_view);
		refreshView = (PullToRefresh) contentView.findViewById(R.id.pullToRefresh);
		refreshView.setOnRefreshListener(new FindRefreshListener(this));

		KKGridView gridView;
		TitleMoreView title;
		// followed module init
		gridView = (KKGridView) contentView.findViewById(R.id.fllowed_list);
		title = (TitleMoreView) contentView.findViewById(R.id.title_followed);
		followedController = new GameGridController(getActivity(), title, gridView, imageLoader);

		// last module init
		gridView = (KKGridView) contentView.findViewById(R.id.last_list);
		title = (TitleMoreView) contentView.findViewById(R.id.title_last);
		lastController = new LatestRoomSection(getActivity(), title, gridView, imageLoader, contentView.findViewById(R.id.loading_more));
		// hot module init
		gridView = (KKGridView) contentView.findViewById(R.id.hot_list);
		title = (TitleMoreView) contentView.findViewById(R.id.title_hot);
		hotController = new HotRoomSection(getActivity(), title, gridView, imageLoader);
		
		// The same loadListener serves all three sections, so their flags build up in one
		// loadFlags value.
		followedController.setLoadListener(loadListener);
		lastController.setTabListener(loadListener);
		hotController.setTabListener(loadListener);
		
		lastController.setRefreshListener(eventListener);
		
		scrollView.setOnTouchListener(new ScrollEndListener());

		// The first fill happens here, once per inflation; a reused view skips it.
		loadAllLists();
		return contentView;
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Pending image requests are cancelled and the loader dropped, and every section's
		// listener is cleared so late results no longer reach this fragment.
		if (imageLoader != null){
			imageLoader.getRequestQueue().cancelAll();
			imageLoader = null;
		}
		if (followedController != null){
			followedController.setLoadListener(null);
		}
		if (lastController != null){
			lastController.setTabListener(null);
		}
		if (hotController != null){
			hotController.setTabListener(null);
		}
	}
	
	private final class ScrollEndListener implements View.OnTouchListener{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
				// The bottom is reached when scrollY plus the view height equals the child's
				// measured height, e.g. child 2000, view 800, scrollY 1200. Equality is exact, so
				// a position short of the end does not trigger.
				if (v.getScrollY() + v.getHeight() == scrollView.getChildAt(0).getMeasuredHeight())
				{
					lastController.loadMoreIfNeeded();
				}
			}
			// Returning false leaves the touch unconsumed, so the ScrollView still scrolls and
			// flings normally.
			return false;
		}
	}
	
	public static interface LoadStepListener{
		void onPartLoaded(int flags);
	}
	
	public static interface FindEventListener{
		
	}
}
