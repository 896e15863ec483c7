/*
 * A bottom tab bar built from an inflated layout holding four NavigationTab views, tagged "live",
 * "game", "news" and "me", that keeps exactly one tab checked and reports selections by position.
 * A tap arrives through onTabChecked; a programmatic choice arrives through selectTab with a tag.
 * Both walk the container's children, uncheck the others and pass the child's index to the
 * registered OnTabSelectedListener. The remaining public methods find a tab by tag through
 * indexOfTab and forward label, icon and color settings to it.
 */
package com.galmeto.meshow.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends RelativeLayout implements NavigationTab.OnTabCheckedListener{

	private final String logTag = NavigationTabBar.class.getSimpleName();
	
	private OnTabSelectedListener tabSelectedListener;
	
	/**
	 * Kept in creation order, so list index 0 to 3 matches live, game, news, me.
	 */
	List<NavigationTab> tabs = new ArrayList<NavigationTab>();
	
	LinearLayout tabContainer;
	
	private final int msgSelect = 1;
	private final int msgSwitch = 2;

	@SuppressLint("HandlerLeak")
	Handler handler = new NavigationTabBarHandler(this);
	
	public NavigationTabBar(Context context) {
		super(context);
		initViews();
	}

	public NavigationTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public NavigationTabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater factory = LayoutInflater.from(getContext());
		// The inflated view is added under this layout before any lookup, so the findViewById
		// calls on this bar can reach the tabs inside it.
		View content = factory.inflate(R.layout.kk_navigation_tab_layout, null);
		this.addView(content,new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		tabContainer = (LinearLayout) content.findViewById(R.id.top_view);
		NavigationTab	tab_1 = (NavigationTab) findViewById(R.id.taba);
		NavigationTab tab_2 = (NavigationTab) findViewById(R.id.tabb);
		NavigationTab tab_3 = (NavigationTab) findViewById(R.id.tabc);
		NavigationTab tab_4 = (NavigationTab) findViewById(R.id.tabd);
		
		tab_1.setTabTag("live");
		tab_2.setTabTag("game");
		tab_3.setTabTag("news");
		tab_4.setTabTag("me");
		tabs.add(tab_1);
		tabs.add(tab_2);
		tabs.add(tab_3);
		tabs.add(tab_4);
		// The first tab is checked before the loop below registers this bar as listener, so
		// building the bar never calls back into onTabChecked.
		tab_1.setChecked(true);
		
		for(NavigationTab tab:tabs){
			tab.setOnTabCheckedListener(this);
		}
	}
	
	private void notifyTabSelected(int position) {
		if(tabSelectedListener != null){
			tabSelectedListener.onTabSelected(position);
		}
		
	}
	
	// Hides the "me" tab's flag when more than two tabs have a non-zero count.
	void updateMeTabFlag(){
		int count = 0;
		for(NavigationTab tab:tabs){
			if(tab.getUnreadCount() != 0){
				count++;
			}
		}
		NavigationTab tab = getTab("me");
		if(tab != null){
			tab.setFlagHidden(count > 2);
		}
	}

	@Override
	public final void onTabChecked(NavigationTab tab, int tabId) {
		AppLog.debug("", "OnCheckedListener id = " + tabId);
		int count = tabContainer.getChildCount();
		AppLog.debug("", "getChildCount = " + count);
		for( int i = 0 ; i < count ; i++ ){
	        View view = tabContainer.getChildAt( i );
	        if(view != null && view instanceof NavigationTab){
	            	NavigationTab navTab = (NavigationTab)view;
	            	if (tabId == navTab.getId()) {
						notifyTabSelected(i);
					}
	            	navTab.setChecked(false);
	            }
	        }
		tab.setChecked(true);
	}

	/**
	 * Returns null when no tab carries the tag, so callers such as setTabLabelRes silently do
	 * nothing for an unknown tag.
	 */
	public final NavigationTab getTab(String flag){
		int index = indexOfTab(flag);
		if(index != -1 && tabs != null){
			return tabs.get(index);
		}else{
			return null;
		}
	}
	
	public final void setOnTabSelectedListener(OnTabSelectedListener listener){
		this.tabSelectedListener = listener;
	}
	
	public final void setTabLabelRes(String flag,int resId){
		NavigationTab tab = getTab(flag);
		if(tab != null){
			tab.setLabelRes(resId);
		}
	}
	
	public final void setTabIcons(String flag,int selctedResId, int unSelectedResId){
		NavigationTab tab = getTab(flag);
		if(tab != null){
			tab.setSelectedIconRes(selctedResId);
			tab.setUnselectedIconRes(unSelectedResId);
		}
	}
	
	public final void setTabColors(String selctedColor, String unSelectedColor){
		if(tabs != null){
			for(NavigationTab tab:tabs){
				tab.setSelectedColor(selctedColor);
				tab.setUnselectedColor(unSelectedColor);;
			}
		}
	}
	
	/**
	 * Entry i goes to tab i, so for {"A","B"} only live gets "A" and game gets "B", while news and
	 * me keep their labels.
	 */
	public final void setTabLabels(String[] flags){
		if(tabs != null && flags != null){
			for(int i = 0 ; i < flags.length ; i++){
				if(tabs.get(i) != null){
					tabs.get(i).setLabel(flags[i]);
				}
			}
		}
	}
	
	/**
	 * Tags are compared with equals, so matching is case sensitive and a miss returns -1.
	 */
	public final int indexOfTab(String flag){
		if(tabs != null){
			for(int i = 0 ; i < tabs.size() ;i++){
				if(tabs.get(i).getTabTag().equals(flag)){
					return i;
				}
			}
			return -1;
		}else{
			return -1;
		}
	}
	
	/**
	 * Unlike onTabChecked, the listener is notified before the matching tab is checked, and an
	 * unknown tag leaves every tab unchecked without notifying anyone.
	 */
	public final void selectTab(String flag){
		int count = tabContainer.getChildCount();
		for( int i = 0 ; i < count ; i++ ){
	        View view = tabContainer.getChildAt( i );
	        if(view != null && view instanceof NavigationTab){
	            	NavigationTab navTab = (NavigationTab)view;
	            	if (navTab.getTabTag().equals(flag)) {
						notifyTabSelected(i);
						navTab.setChecked(true);
					}else{
						navTab.setChecked(false);
					}
	            }
	        }
	}

	public interface OnTabSelectedListener{
		public void onTabSelected(int postion);
	}
}
