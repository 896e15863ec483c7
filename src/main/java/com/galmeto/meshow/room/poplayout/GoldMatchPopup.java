/*
 * Builds a popup with two pager pages of ranked users for one room, each page holding a list, a
 * progress bar and an empty-state area. The constructor subscribes to MessageDispatcher.
 * getContentView then inflates and caches the layout, links the tabs to the ViewPager, creates one
 * RoomListAdapter per page and the message handler, and requests list types 1 and 2 for roomId.
 * onMsg sends each response, chosen by its LParam, to the matching adapter and passes empty,
 * loaded or failed states to the handler; it ignores messages until the view exists. release
 * unsubscribes and drops pending handler messages, so it belongs after the popup is closed.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.BaseImageLoader;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.area.GuardUser;
import com.galmeto.meshow.area.NewsInfo;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.util.ArrayList;
import java.util.List;

public final class GoldMatchPopup implements MessageDispatcher.AppMessageListener, PopupContent {
	/**
	 * Must be an Activity by the time getContentView runs, because the page inflater is taken by
	 * casting it.
	 */
	Context context;
	private View rootView;
	/**
	 * Key returned by MessageDispatcher.register; release unregisters with it and then nulls it,
	 * so a second release skips that step.
	 */
	private String subscriptionKey;
	private BaseImageLoader imageLoader;

	private ViewPager viewPager;
	private TextView firstTab;
	private TextView secondTab;
	private ImageView indicator;
	private ProgressBar loadingBar;
	
	AnimProgressBar firstProgress;
	LinearLayout firstContainer;
	Button firstButton;
	TextView firstTitle;
	
	AnimProgressBar secondProgress;
	LinearLayout secondContainer;
	Button secondButton;
	TextView secondTitle;
	
	private List<View> pageViews;
	ListView firstList;
	private RoomListAdapter firstAdapter;
	ListView secondList;
	private RoomListAdapter secondAdapter;
	
	OnActionListener listener;
	
	/**
	 * Created near the end of getContentView, so it is null before the view is built and again
	 * after release.
	 */
	private Handler handler;
	/**
	 * Message codes sent to the handler; release removes pending messages of all four codes.
	 */
	private final int MSG_TAB_ONE = 1;
	private final int MSG_TAB_TWO = 2;
	private final int MSG_SHOW_ERROR = 3;
	private final int MSG_SHOW_EMPTY = 4;
	/**
	 * Page selected last; onPageSelected compares against it so selecting the page already shown
	 * starts no animation.
	 */
	private int currentPage = 0;
	/**
	 * Indicator X offsets in pixels for the first and second tab, computed in getContentView from
	 * the screen density.
	 */
	private float firstPageX = 0.0f;
	private float secondPageX = 0.0f;
	/**
	 * Room whose two lists getContentView requests from HttpManager.
	 */
	long roomId;
	
	/**
	 * Registration happens here, but onMsg drops every message until getContentView has built the
	 * views.
	 */
	public GoldMatchPopup(Context context, long roomId) {
		this.context = context;
		this.roomId = roomId;
		subscriptionKey = MessageDispatcher.getInstance().register(this);
		imageLoader = new ImageLoader(this.context, (int)(50 * StoragePaths.density));
	}
	
	/**
	 * Puts strid in arg1 and page in arg2 of an MSG_SHOW_ERROR message and has the handler process
	 * it at once on the calling thread through dispatchMessage, instead of queueing it.
	 */
	private void dispatchResult(final int strid,final int page) {
		Message msg = handler.obtainMessage(MSG_SHOW_ERROR);
		msg.arg1 = strid;
		msg.arg2 = page;
		handler.dispatchMessage(msg);
	}
	
	/**
	 * The adapters exist only after getContentView(). If this is called earlier, the adapters are
	 * given the stored listener when they are created.
	 */
	public final void setListener(final OnActionListener listener) {
		this.listener = listener;
		if (secondAdapter != null)
			secondAdapter.setListener(listener);
		if (firstAdapter != null)
			firstAdapter.setListener(listener);
	}

	@Override
	@SuppressLint("InflateParams")
	public final View getContentView() {
		// Cached after the first call, so the layout is inflated and both lists are requested only
		// once per popup.
		if (rootView != null)
			return rootView;
		DebugLog.logInfo("RoomGoldMatchPop", "getView init");
		rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.gold_match_pop, null);
		rootView.setFocusable(true);

		DebugLog.logInfo("RoomGoldMatchPop", "inflate ok");
		
		loadingBar = (ProgressBar) rootView.findViewById(ResourceIds.ViewIds.loading_progress);
		
        rootView.findViewById(ResourceIds.ViewIds.header_btn).setOnClickListener(new HeaderButtonListener(this));

		viewPager = (ViewPager) rootView.findViewById(ResourceIds.ViewIds.view_pager);
		secondTab = (TextView) rootView.findViewById(ResourceIds.ViewIds.second_tab);
		firstTab =  (TextView) rootView.findViewById(ResourceIds.ViewIds.first_tab);
		indicator = (ImageView) rootView.findViewById(ResourceIds.ViewIds.tab_indicator);
		// Tab indices match pager positions: the first tab shows page 0, the second page 1.
		secondTab.setOnClickListener(new TabClickListener(1));
		firstTab.setOnClickListener(new TabClickListener(0));
		// centre the 75dp indicator under the 94dp wide tabs
		float indWidth = 75f * StoragePaths.density;
		float tabWidth = 94f * StoragePaths.density;
		firstPageX = (tabWidth - indWidth) / 2;
		DebugLog.logInfo("RoomGoldMatchPop", "miXAnimationOffset==" + firstPageX);
		// Because tabWidth equals 2 * firstPageX + indWidth, this puts the indicator at tabWidth +
		// firstPageX, centred under the second tab; at density 2, indWidth is 150, tabWidth 188,
		// firstPageX 19 and secondPageX 19 * 3 + 150 = 207.
		secondPageX = firstPageX * 3 + indWidth;
		// A TranslateAnimation only draws the view moved, so setFillAfter keeps the indicator
		// drawn under the first tab after the 200 ms slide.
		Animation animation = new TranslateAnimation(0, firstPageX, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		indicator.startAnimation(animation);

		pageViews = new ArrayList<View>();
		// This cast throws ClassCastException if the popup was built with a Context that is not an
		// Activity.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		// Both pages use the same layout; the lookups below search each page's own root, so the
		// shared ids do not clash.
		pageViews.add(inflater.inflate(ResourceIds.LayoutIds.gold_match_page, null));
		pageViews.add(inflater.inflate(ResourceIds.LayoutIds.gold_match_page, null));

		viewPager.setAdapter(new TabPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	
		// The lists start hidden; each adapter gets whatever listener setListener stored earlier,
		// which may still be null.
		View room = pageViews.get(1);
		secondList = (ListView) room.findViewById(ResourceIds.ViewIds.room_list);
		secondList.setVisibility(View.GONE);
		secondAdapter = new RoomListAdapter(context);
		secondAdapter.setListener(listener);
		secondList.setAdapter(secondAdapter);
		secondProgress = (AnimProgressBar) room.findViewById(ResourceIds.ViewIds.list_progress);
		secondContainer = (LinearLayout) room.findViewById(ResourceIds.ViewIds.empty_layout);
		secondTitle = (TextView) room.findViewById(ResourceIds.ViewIds.empty_text);
		secondButton = (Button) room.findViewById(ResourceIds.ViewIds.empty_btn);
		
		room = pageViews.get(0);
		firstList = (ListView) room.findViewById(ResourceIds.ViewIds.room_list);
		firstList.setVisibility(View.GONE);
		firstAdapter = new RoomListAdapter(context);
		firstAdapter.setListener(listener);
		firstList.setAdapter(firstAdapter);
		firstProgress = (AnimProgressBar) room.findViewById(ResourceIds.ViewIds.list_progress);
		firstContainer = (LinearLayout) room.findViewById(ResourceIds.ViewIds.empty_layout);
		firstTitle = (TextView) room.findViewById(ResourceIds.ViewIds.empty_text);

		firstButton = (Button) room.findViewById(ResourceIds.ViewIds.empty_btn);
		// Clicks on the first page's empty button reach the popup listener as action type 2.
		firstButton.setOnClickListener(new EmptyButtonListener(this));

		// Created before the requests below so that the loading messages, and any response
		// reaching onMsg, find a handler.
		handler = new MatchMessageHandler(this);

		// Request type 1 is paired with arg2 2 and request type 2 with arg2 1, the same pairing
		// onMsg uses when the responses arrive.
		HttpManager.getInstance().getGameRoomInfo(roomId, 1);
		if (handler != null) {
			Message msg = handler.obtainMessage(MSG_TAB_ONE);
			msg.arg1 = ResourceIds.StringIds.loading;
			msg.arg2 = 2;
			handler.sendMessage(msg);
		}
		
		HttpManager.getInstance().getGameRoomInfo(roomId, 2);
		if (handler != null) {
			Message msg = handler.obtainMessage(MSG_TAB_ONE);
			msg.arg1 = ResourceIds.StringIds.loading;
			msg.arg2 = 1;
			handler.sendMessage(msg);
		}
		return rootView;
	}
	
	/**
	 * Moves the tab indicator and swaps the tab text colours when the selected page changes,
	 * whether by swipe or through TabClickListener.
	 */
	public final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public final void onPageScrollStateChanged(int state) {
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public final void onPageSelected(int index) {
			if (index != currentPage) {
				Animation animation = null;
				switch (index) {
				case 0:
					// Slides from the other tab's offset to this tab's offset; with fillAfter the
					// indicator stays drawn at the end position.
					animation = new TranslateAnimation(secondPageX,
							firstPageX, 0, 0);
					firstTab.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.tab_selected));
					secondTab.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.tab_normal));
					break;
				case 1:
					animation = new TranslateAnimation(firstPageX,
							secondPageX, 0, 0);
					firstTab.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.tab_normal));
					secondTab.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.tab_selected));
					break;
				default:
					break;
				}
				currentPage = index;
				animation.setFillAfter(true);
				animation.setDuration(300);
				indicator.startAnimation(animation);
			}
		}
	}
	
	/**
	 * Serves the two prebuilt page views; each page's view is also its key object, which
	 * isViewFromObject checks by identity.
	 */
	public final class TabPagerAdapter extends PagerAdapter {
		public List<View> pages;

		public TabPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		/**
		 * Only detaches the view; the page stays in the list, so instantiateItem can attach the
		 * same view again later.
		 */
		@Override
		public final void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((pages.get(position)));
		}

		@Override
		public final void finishUpdate(View container) {
		}

		@Override
		public final int getCount() {
			return pages.size();
		}

		/**
		 * Attaches the prebuilt view for this position and returns that same view as the page key.
		 */
		@Override
		public final Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((pages.get(position)), 0);
			return pages.get(position);
		}

		@Override
		public final boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is saved, so restoreState has nothing to restore.
		 */
		@Override
		public final Parcelable saveState() {
			return null;
		}

		@Override
		public final void startUpdate(View container) {
		}
	}
	
	public final class TabClickListener implements View.OnClickListener {
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public final void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	

	/**
	 * Shows one row per GuardUser in a page's list, with rank, avatar, nickname, tag image, badge
	 * and amount, and reuses row views through ViewHolder; setData replaces all rows.
	 */
	public final static class RoomListAdapter extends BaseAdapter implements
			DoneCallback {

		public RoomListAdapter(Context context) {
			this.context = context;
			items = new ArrayList<GuardUser>();
			// Avatars load at 55x55 dp, tag images at 51x45 dp and badges at 15x15 dp, each
			// without fade-in.
			headImgLoader = new ImageLoader(this.context,
					CommonUtil.dpToPx(context, 55f), CommonUtil.dpToPx(context, 55f));
			headImgLoader.setImageFadeIn(false);
			tagImgLoader = new ImageLoader(this.context, CommonUtil.dpToPx(context, 51f), CommonUtil.dpToPx(context, 45f));
			tagImgLoader.setImageFadeIn(false);
			noblityImgLoader = new ImageLoader(this.context,
					CommonUtil.dpToPx(context, 15f), CommonUtil.dpToPx(context, 15f));
			noblityImgLoader.setImageFadeIn(false);
		}

		OnActionListener listener;
		protected Context context;
		protected boolean paused;

		private ArrayList<GuardUser> items;
		private ImageLoader headImgLoader;
		private ImageLoader tagImgLoader;
		private ImageLoader noblityImgLoader;

		/**
		 * Completion callback: clears paused and redraws the rows.
		 */
		@Override
		public final void onDone() {
			paused = false;
			notifyDataSetChanged();
		}

		protected final void setListener(final OnActionListener listener) {
			this.listener = listener;
		}

		/**
		 * Copies the given rows into the adapter's own list, so the caller may clear its list
		 * afterwards, as onMsg does.
		 */
		protected final void setData(ArrayList<GuardUser> items) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated and its child views are stored in a holder kept as the
			// view's tag; a recycled view reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.gold_match_item,
						parent, false);
				holder.container = (RelativeLayout) convertView.findViewById(ResourceIds.ViewIds.item_layout);
				holder.rankIcon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.rank_icon);
				holder.rankText = (TextView) convertView.findViewById(ResourceIds.ViewIds.rank_text);
				holder.avatar = (ImageView) convertView.findViewById(ResourceIds.ViewIds.avatar);
				holder.badgeIcon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.badge_icon);
				holder.nickname = (TextView) convertView.findViewById(ResourceIds.ViewIds.nickname);
				holder.amountText = (TextView) convertView.findViewById(ResourceIds.ViewIds.amount_text);
				holder.tagIcon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.tag_icon);
				holder.container.setOnClickListener(null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A result of -1 hides both the rank icon and the rank text for this position.
			final int iconResId = RoomDialogUtils.getIconResId(position);
			if (iconResId != -1) {
				holder.rankIcon.setVisibility(View.VISIBLE);
				holder.rankText.setVisibility(View.VISIBLE);
				// The first three positions show only their rank icon; later positions show the
				// rank_bg image with the 1-based rank on top, so position 4 shows "5".
				if (position < 3) {
					holder.rankIcon.setVisibility(View.VISIBLE);
					holder.rankIcon.setImageResource(iconResId);
					holder.rankText.setText("");
				} else {
					holder.rankIcon.setImageResource(ResourceIds.DrawableIds.rank_bg);
					holder.rankText.setText(String.valueOf(position + 1));
				}
			} else {
				holder.rankIcon.setVisibility(View.GONE);
				holder.rankText.setVisibility(View.GONE);
			}

			// A null entry still gets a row, but with no click target, because a recycled view may
			// carry the previous user's listener.
			final GuardUser guard = items.get(position);
			if (guard != null) {
				// show avatar and name
				holder.container.setTag(ResourceIds.StringIds.tag_user_id, Long.valueOf(guard.getUserId()));
				holder.container.setOnClickListener(new ItemClickListener(this));
				// Gender 1 selects the male default avatar; any other value selects the female
				// one.
				final int defaultLogo = guard.getGender() == 1? ResourceIds.DrawableIds.avatar_default_male : ResourceIds.DrawableIds.avatar_default_female;
				
				// With a portrait URL the default avatar is the loading image; without one the
				// default is shown directly.
				if (!TextUtils.isEmpty(guard.getPortraitUrl())) {
					headImgLoader.setLoadingImage(context.getResources().getDrawable(
							defaultLogo));
					headImgLoader.loadImage(guard.getPortraitUrl(), holder.avatar);
				} else {
					holder.avatar.setImageResource(defaultLogo);
				}
				
				if (!TextUtils.isEmpty(guard.getNickname())) {
					holder.nickname.setText(guard.getNickname());
				} else
					holder.nickname.setText("");

				// show tag, badge and amount
				final NewsInfo info = guard.getGuardInfo();
				if (info != null) {
					// The link image is used first; the thumbnail is used only when the link is
					// empty, and the tag is hidden when both are empty.
					if (!TextUtils.isEmpty(info.getLink())) {
						holder.tagIcon.setVisibility(View.VISIBLE);
						tagImgLoader.loadImage(info.getLink(), holder.tagIcon);
					} else if (!TextUtils.isEmpty(info.getThumbnail())) {
						holder.tagIcon.setVisibility(View.VISIBLE);
						tagImgLoader.loadImage(info.getThumbnail(), holder.tagIcon);
					} else
						holder.tagIcon.setVisibility(View.GONE);
										

					// The badge loads from the label string, showing badge_default while loading,
					// and is hidden when the label is empty.
					if (!TextUtils.isEmpty(info.getLabel())) {
						holder.badgeIcon.setVisibility(View.VISIBLE);
						noblityImgLoader.setLoadingImage(context.getResources().getDrawable(
								ResourceIds.DrawableIds.badge_default));
						noblityImgLoader.loadImage(info.getLabel(),
										holder.badgeIcon);
										} else
						holder.badgeIcon.setVisibility(View.GONE);
					
					// The amount shown is the info's duration formatted by
					// CommonUtil.formatNumber.
					holder.amountText.setText("" + CommonUtil.formatNumber(info.getDuration()));
					}
				else {
					// Without guard info, the tag, badge and amount are cleared so a recycled row
					// keeps none of the previous user's values.
					holder.tagIcon.setVisibility(View.GONE);
					holder.badgeIcon.setVisibility(View.GONE);
					holder.amountText.setText("");
				}
			} else 
				holder.container.setOnClickListener(null);
			
			return convertView;
		}

		/**
		 * Child views of one row, looked up once per inflated view and stored as its tag.
		 */
		final class ViewHolder {
			RelativeLayout container;
			ImageView rankIcon;
			TextView rankText;
			ImageView avatar;
			ImageView badgeIcon;
			TextView nickname;
			TextView amountText;
			ImageView tagIcon;
		}
	}

	@Override
	public final int getOffsetX() {
		return 0;
	}

	@Override
	public final int getOffsetY() {
		return 0;
	}

	@Override
	public final int getWidth() {
		// The width is the screen's short side in pixels.
		return StoragePaths.screenShortSide;
	}

	@Override
	public final int getAnimationStyle() {
		return ResourceIds.StyleIds.pop_anim;
	}

	@Override
	public final Drawable getBackground() {
		// The background drawable is loaded from a colour resource id.
		return context.getResources().getDrawable(ResourceIds.ColorIds.pop_bg);
	}

	@Override
	public final int getHeight() {
		// Fixed 350 dp height in pixels, for example 1050 at density 3.
		return (int) (350 * StoragePaths.density);
	}
	
	/**
	 * Receives popup actions: type 1 from the header button and type 2 from the first page's empty
	 * button, both with value 0; both adapters are also given this listener.
	 */
	public interface OnActionListener {
	 	void onAction(int type, long value);
	}

	@Override
	public final void onMsg(AppMessage suc) {
		DebugLog.logInfo("RoomGoldMatchPop", "onMsg->" + suc.getMessageType());
		// Messages that arrive before getContentView are dropped, because the adapters and the
		// handler do not exist yet.
		if (rootView == null)
			return;
		switch(suc.getMessageType()) {
		// List response: a result code of 0 means success, and LParam tells which of the two
		// requests it answers.
		case 20031004: {
			final int result = suc.getResultCode();
			int type = suc.getLParam();
			if (result == 0) {
				// The data is cast without a check to a list of GuardUser.
				final ArrayList<GuardUser> gifts = (ArrayList) suc
							.getData();
				// Type 1 fills the first page and uses arg2 2; any other type fills the second
				// page and uses arg2 1.
				if (type == 1) {
					// An empty list queues MSG_SHOW_EMPTY and leaves the adapter unchanged.
					if (gifts.size() == 0 && handler != null) {
	    				Message msg = handler.obtainMessage(MSG_SHOW_EMPTY);
	    				msg.arg2 = 2;
	    				handler.sendMessage(msg);
					} else {
						if (firstAdapter != null) {
							firstAdapter.setData(gifts);
							// MSG_TAB_TWO is handled at once through dispatchMessage, right after
							// the adapter has received the rows.
							Message msg = handler.obtainMessage(MSG_TAB_TWO);
							msg.what = MSG_TAB_TWO;
							msg.arg2 = 2;
							handler.dispatchMessage(msg);
							// Clearing the response list leaves the adapter's rows in place,
							// because setData copied them.
							gifts.clear();
						}
					}
				} else {
					if (gifts.size() == 0 && handler != null) {
	    				Message msg = handler.obtainMessage(MSG_SHOW_EMPTY);
	    				msg.arg2 = 1;
	    				handler.sendMessage(msg);
					} else {
						if (secondAdapter != null) {
							secondAdapter.setData(gifts);
							Message msg = handler.obtainMessage(MSG_TAB_TWO);
							msg.what = MSG_TAB_TWO;
							msg.arg2 = 1;
							handler.dispatchMessage(msg);
							gifts.clear();
						}
					}
				}
			} else {
				DebugLog.logError("RoomGoldMatchPop",
						"load room list error->" + result);
				// Failures use the same pairing: type 1 reports load_failed with page 2, and any
				// other type reports it with page 1.
				if(type == 1)
					dispatchResult(ResourceIds.StringIds.load_failed, 2);
				else
					dispatchResult(ResourceIds.StringIds.load_failed, 1);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void release() {
		if (imageLoader != null) {
			imageLoader = null;
		}
		if (subscriptionKey != null) {
			MessageDispatcher.getInstance().unregister(subscriptionKey);
			subscriptionKey = null;
		}
		if (handler != null) {
			handler.removeMessages(MSG_TAB_ONE);
			handler.removeMessages(MSG_SHOW_EMPTY);
			handler.removeMessages(MSG_TAB_TWO);
			handler.removeMessages(MSG_SHOW_ERROR);
			handler = null;
		}
	}

	@Override
	public final boolean isFocusable() {
		// The popup reports itself as not focusable, even though getContentView makes the root
		// view focusable.
		return false;
	}

}
