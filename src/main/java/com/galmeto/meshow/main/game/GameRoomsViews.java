/*
 * Hosts several game categories as pages of a ViewPager with a tab strip, a title, and search and
 * back actions. The category list and the optional selected category come from the intent. The tab
 * strip is hidden for one category or none, and the arrow is hidden for four or fewer. The arrow
 * opens a CategoryPopup over the pager, guarded by the animating flag, with a mask view behind it;
 * item clicks and the popup's dismissal go to separate listener classes. On destroy the pager
 * drops its adapter and the adapter's pages are cleared.
 */
package com.galmeto.meshow.main.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.main.liveroom.RoomSearch;
import com.galmeto.meshow.main.liveroom.section.TabPageIndicator;

import java.util.ArrayList;

public class GameRoomsViews extends Activity {
	
	final static String TAG = GameRoomsViews.class.getSimpleName();
	
	static final int COLOR_GRAY = Color.parseColor("#818181");
	
	static final int COLOR_ORANGE = Color.parseColor("#fe7937");
	
	private TextView title;
	
	TabPageIndicator tabIndicator;
	
	ViewPager viewPager;
	
	TextView tabTitle;
	
	ImageView tabArrow;
	
	View maskView;
	
	private GameRoomsPagerAdapter pagerAdapter;
	
	PopupController pagerHelper;
	
	/**
	 * Set when the arrow animation starts so repeated taps do nothing meanwhile; onArrowClick
	 * never clears it itself.
	 */
	boolean animating;
		
	private ArrayList<GiftCategory> cateList = new ArrayList<GiftCategory>();
	
	public GameRoomsViews(){
		
	}

	public void onArrowClick(View v){
		if(!animating){
			animating=true;
			ArrowUpAnimationListener listener = new ArrowUpAnimationListener(this);
			// Over 400 ms the tab title fades in while the tab strip fades out, and the arrow
			// turns half a turn about its center.
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(400);
			anim.setFillEnabled(true);
			tabTitle.startAnimation(anim);
			anim = new AlphaAnimation(1f, 0f);
			anim.setDuration(400);
			tabIndicator.startAnimation(anim);
			
			RotateAnimation animation = new RotateAnimation(0, -180,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
	
			animation.setDuration(400);
			animation.setAnimationListener(listener);
			animation.setFillEnabled(true);
			tabArrow.startAnimation(animation);
			
			// The popup is given the categories, the pager's current page and the pager itself;
			// item clicks go to TabItemClickListener.
			CategoryPopup category = new CategoryPopup(this, cateList, viewPager.getCurrentItem(), viewPager);
			
			category.setOnItemClickListener(new TabItemClickListener(this));
			pagerHelper.showContent(category);
			pagerHelper.showAtAnchor();
			// The mask is shown together with the popup, and PopupDismissListener handles the
			// dismiss.
			maskView.setVisibility(View.VISIBLE);
			
			pagerHelper.setOnDismissListener(new PopupDismissListener(this));
		}
	}
	
	public void onBack(View v){
	    StatsEvents.reportPage(StatsEvents.GAME_PAGE, StatsEvents.EVENT_BACK);
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.logVerbose(TAG, "onConfigurationChanged = " + newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_game_rooms_views);

		title=(TextView)findViewById(R.id.title);
		tabIndicator = (TabPageIndicator)findViewById(R.id.tab_scroll);
		
		tabTitle = (TextView)findViewById(R.id.tab_title);
		tabArrow = (ImageView)findViewById(R.id.tab_arrow);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		maskView=findViewById(R.id.maskview);
		
		pagerHelper = new PopupController(viewPager);
		
		Intent lastIntent = getIntent();
		// The field list is emptied first and then replaced wholesale by the intent's list when
		// that extra exists.
		cateList.clear();
		maskView.setVisibility(View.GONE);
		if(lastIntent.hasExtra("cateList"))
			cateList = (ArrayList<GiftCategory>) lastIntent.getSerializableExtra("cateList");
		
		// With one category or none the tab strip is hidden. With more than four, the arrow that
		// opens the popup stays visible.
		if(cateList.size()<=1){
			findViewById(R.id.tab_layout).setVisibility(View.GONE);
		}else{
			findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
		}
		
		if(cateList.size()<=4){
			tabArrow.setVisibility(View.GONE);
		}
		
		int selectTab = 0;
		
		if(lastIntent.hasExtra("selectcate")){
			GiftCategory selectCate = (GiftCategory)lastIntent.getSerializableExtra("selectcate");
			
			// indexOf matches by GiftCategory.equals, and a category not in the list gives -1.
			selectTab = cateList.indexOf(selectCate);
		}
		
		
		
		title.setText(lastIntent.getStringExtra("title"));
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		int tabWidth = (metrics.widthPixels-CommonUtil.dpToPx(this, 39.0F))/4; 
		
		DebugLog.logVerbose(TAG, "tabWidth:"+tabWidth);
		
		tabIndicator.setTabSelectListener(new GameRoomsTabListener(this));
		
		
		// The indicator is linked to the pager only after the adapter is set, and the starting tab
		// is selected last.
		pagerAdapter = new GameRoomsPagerAdapter(this, cateList);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.selectTab(selectTab);

		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The pager lets go of its adapter before the adapter clears its pages.
		viewPager.setAdapter(null);
		pagerAdapter.clearPages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsEvents.reportPage(StatsEvents.GAME_PAGE, StatsEvents.EVENT_RESUME);
	}
	
	/**
	 * Opens RoomSearch as a new activity on top of this one.
	 */
	public void onSearch(View v){
		Intent intent = new Intent(this, RoomSearch.class);
		startActivity(intent);
	}
	

}
