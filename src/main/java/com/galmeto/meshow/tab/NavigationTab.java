package com.galmeto.meshow.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppLog;

/**
 * One bottom-bar tab with a label, an icon, a flag image and a count badge. The public setters
 * post messages to the handler and do not update the views directly.
 */
public class NavigationTab extends RelativeLayout{

	final String logTag = NavigationTab.class.getSimpleName();
	OnTabCheckedListener tabListener;
	boolean checked;
	TextView labelView;
	ImageView iconView;
	ImageView flagView;
	/**
	 * Both colors go through Color.parseColor on every refresh, so they must be strings it
	 * accepts, such as "#87CEEB". A bad string throws only when that color is applied.
	 */
	String selectedColor = "#87CEEB";
	String unselectedColor = "#FFFFFF";
	int unselectedIconRes;
	int selectedIconRes;
	TextView countView;
	int unreadCount;
	
	String tabTag;
	boolean flagHidden;
	
	/**
	 * msgFlag carries the count in arg1, and msgText carries the label string in obj.
	 */
	private final int msgFlag = 1;
	private final int msgText = 2;
	private final int msgRefresh = 3;

	@SuppressLint("HandlerLeak")
	Handler handler = new NavigationTabHandler(this);
	
	private View.OnClickListener clickListener = new NavigationTabClickListener(this);

	private View.OnLongClickListener longClickListener = new NavigationTabLongClickListener(this);
	
	public NavigationTab(Context context) {
		super(context);
		initViews();
	}

	public NavigationTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public NavigationTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater factory = LayoutInflater.from(getContext());
		// The layout is inflated without a parent, so its root layout params are dropped. That is
		// why explicit MATCH_PARENT params are given when adding it.
		View content = factory.inflate(R.layout.kk_navigation_tab, null);
		this.addView(content,new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		labelView  = (TextView) findViewById(R.id.label);
		iconView = (ImageView) findViewById(R.id.img);
		flagView = (ImageView) findViewById(R.id.flag);
		countView = (TextView) findViewById(R.id.count);
		
		// This matches the initial unchecked state.
		labelView.setTextColor(Color.parseColor(unselectedColor));
		
		setOnClickListener(clickListener);
		setOnLongClickListener(longClickListener);
	}
	
	// Applies the label color and icon for the current checked state.
	void updateCheckedState(){
		if(checked){
			labelView.setTextColor(Color.parseColor(selectedColor));
			// The icon background changes only while the icon is visible. A hidden icon keeps its
			// old background.
			if(iconView.getVisibility() == View.VISIBLE){
				iconView.setBackgroundResource(selectedIconRes);
			}
		}else{
			labelView.setTextColor(Color.parseColor(unselectedColor));
			if(iconView.getVisibility() == View.VISIBLE){
				iconView.setBackgroundResource(unselectedIconRes);
			}
		}
	}
	
	// Negative count shows the flag icon, positive count shows the number badge.
	void setFlag(int count){
		// The count is stored even when hidden, so setFlagHidden can apply it again later.
		this.unreadCount = count;
		if(flagHidden){
			flagView.setVisibility(View.GONE);
			countView.setVisibility(View.GONE);
		}else if(count < 0){
			flagView.setVisibility(View.VISIBLE);
			countView.setVisibility(View.GONE);
		}else if(count == 0){
			flagView.setVisibility(View.GONE);
			countView.setVisibility(View.GONE);
		}else if(count > 0){
			flagView.setVisibility(View.GONE);
			countView.setVisibility(View.VISIBLE);
			// For example, 5 shows "5" on the circle, 42 shows "  42  " on the wider background,
			// and 150 shows three dots.
			if(count <= 9){
				countView.setBackgroundResource(R.drawable.kk_news_bg_circle);
				countView.setText(Integer.toString(count));
			}else if(count > 9 && count <= 99){
				countView.setBackgroundResource(R.drawable.kk_news_bg);
				countView.setText("  " + Integer.toString(count) + "  ");
			}else if(count > 99){
				countView.setBackgroundResource(R.drawable.kk_news_bg);
				countView.setText("\u00b7\u00b7\u00b7");
			}else{
				countView.setVisibility(View.GONE);
				AppLog.error(logTag, "setFlag count = " + count);
			}
		}
	}
	
	void setLabelText(String text){
		labelView.setText(text);
	}
	
	public final int getUnreadCount(){
		return unreadCount;
	}
	public final void setUnreadCount(int count){
		// unreadCount is assigned only in setFlag, not here.
		handler.obtainMessage(msgFlag, count, 0).sendToTarget();
	}
	
	public final void setOnTabCheckedListener(OnTabCheckedListener listener){
		this.tabListener = listener;
	}
	
	public final void setLabel(String str){
		handler.obtainMessage(msgText, str).sendToTarget();
	}
	
	public final void setFlagHidden(boolean hidden){
		this.flagHidden = hidden;
		// Posts the stored count again so the badge visibility is recomputed with the new hidden
		// setting.
		setUnreadCount(unreadCount);
	}
	
	public final String getTabTag(){
		return tabTag;
	}
	
	public final void setLabelRes(int resId){
		handler.obtainMessage(msgText, getContext().getString(resId)).sendToTarget();
	}
	
	public final void setSelectedColor(String color){
		this.selectedColor = color;
		// A refresh is posted only when the changed color is the one currently shown.
		if(checked){
			handler.sendEmptyMessage(msgRefresh);
		}
	}
	
	public final void setChecked(boolean check){
		this.checked = check;
		// A refresh is posted every time, even if the state did not change.
		handler.sendEmptyMessage(msgRefresh);
	}
	
	public final void setSelectedIconRes(int resId){
		this.selectedIconRes = resId;
		if(checked){
			handler.sendEmptyMessage(msgRefresh);
		}
	}
	
	public final void setUnselectedColor(String color){
		this.unselectedColor = color;
		if(!checked){
			handler.sendEmptyMessage(msgRefresh);
		}
	}
	
	public final void setUnselectedIconRes(int resId){
		this.unselectedIconRes = resId;
		if(!checked){
			handler.sendEmptyMessage(msgRefresh);
		}
	}
	
	public final void setTabTag(String tag){
		this.tabTag = tag;
		// tag must be non-null. Any tag other than these four leaves the view id unchanged.
		// NavigationTabBar.onTabChecked compares these ids.
		if(tag.equals("live")){
			this.setId(R.id.on_live);
		}else if(tag.equals("game")){
			this.setId(R.id.add_str);
		}else if(tag.equals("news")){
			this.setId(R.id.newslayout);
		}else if(tag.equals("me")){
			this.setId(R.id.car_name);
		}
	}
	
	public interface OnTabCheckedListener{
		public void onTabChecked(NavigationTab tab,int tabId);
	}

}
