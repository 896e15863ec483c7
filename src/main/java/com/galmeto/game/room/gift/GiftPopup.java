/*
 * Builds the content of the gift-sending popup: a pager of 3-by-3 gift grids, a dot indicator, the
 * coin balance, and a send button that can turn into a quick-send countdown. The gift list is
 * padded to whole pages of nine, sliced per page by GiftGridAdapter, and shown through
 * GiftPagerAdapter, which caches each page's GridView. The selection and send count are static
 * fields shared with the listener classes. Those listeners also read the callback, receiver and
 * views held here.
 */
package com.galmeto.game.room.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GiftPopup implements PopupContent {
	/**
	 * Gifts per grid page; the padding, the page count and the slicing of each page all depend on
	 * it.
	 */
	private final int pageSize = 9;
	private ViewPager viewPager;
	LinearLayout pageIndicator;

	private ProgressBar progressBar;
	TextView balanceText;
	private TextView rechargeButton;
	TextView sendButton;
	private ArrayList<RoomMember> users;

    GiftSendCallback callback;
    RoomMember currentUser;
    /**
     * Static, so every popup instance and the listener classes share it. It is set to the first
     * gift when the view is built, changed by cell taps and cleared by destroy.
     */
    static Gift currentGift;
    /**
     * Number of gifts sent per tap, starting at 1; the send listeners multiply the price by it
     * when checking the balance.
     */
    static int giftCount = 1;

	Context context;
	long roomId;
	private RoomPlayer roomInfo;

    TextView countdownText;
    AnimationDrawable countdownAnim;
    /**
     * currentPage is the pager index the dots mark. remainingTime is the quick-send countdown in
     * milliseconds, reset to 3000 on each send and lowered by GiftTimerHandler.
     */
    int currentPage = 0, remainingTime = 3000;

    private View rootView;
    /**
     * Runs the countdown ticks; destroy removes its pending messages.
     */
    Handler handler = new GiftTimerHandler(this);

    GiftPagerAdapter pagerAdapter;
    private GiftGridAdapter gridAdapter;
    private ArrayList<Gift> gifts;
    private View.OnClickListener clickListener;
    private int popupWidth;
    private GiftPopupListener popupListener;
    private PopupController binder;

	/**
	 * Loads the gifts through CommonUtil.collectRoomItems and pads them the same way setGifts
	 * does; the context is cast to Activity, so it must be one.
	 */
	public GiftPopup(Context c, View giftActionViewAnchor, long roomId){
		this.roomId = roomId;
		this.context = c;
		binder = new PopupController(giftActionViewAnchor);
		popupWidth = (int) (CommonUtil.getStatusBarHeight((Activity) context) * StoragePaths.density);
		gifts = CommonUtil.collectRoomItems();
		// Pad the list with empty gifts up to a full page
		int dummyCount = (gifts.size() + pageSize - 1) / pageSize * pageSize - gifts.size();
		// For example, 10 gifts give (10 + 8) / 9 * 9 - 10 = 8 empty gifts, filling two pages of
		// nine; 9 gifts or 0 gifts add none.
		for (int i = 0; i < dummyCount; i++){
			gifts.add(new Gift());
		}
	}

	/**
	 * Makes the indicator hold exactly pageCount dots, with only the dot at currentPage selected.
	 * When growing or equal, it reuses existing dots and appends new ones with a 4 dp margin on
	 * each side. When shrinking, it removes dots from the end (5 dots and 2 pages drop the last 3)
	 * and then recolours the rest.
	 */
	private void resetIndicator(int pageCount){
		int idxLayoutSize = pageIndicator.getChildCount();
		DebugLog.logInfo("GiftHoriPop", "reSetIdxLayout:"+idxLayoutSize+"->"+pageCount);
		if(pageCount >= idxLayoutSize){
			for(int x = 0; x < pageCount; x++){
				ImageView mPoint;
				if (x >= idxLayoutSize){
					mPoint = new ImageView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins((int)(2*2*StoragePaths.density), 0, (int)(2*2*StoragePaths.density), 0);
					mPoint.setLayoutParams(lp);
					pageIndicator.addView(mPoint);
				}else{
					mPoint = (ImageView) pageIndicator.getChildAt(x);
				}
				if (x == currentPage) {
					mPoint.setImageResource(ResourceIds.DrawableRes.page_dot_selected);
				} else {
					mPoint.setImageResource(ResourceIds.DrawableRes.page_dot_normal);
				}
			}
		}else{
			for(int s = idxLayoutSize - pageCount; s > 0; s--){
				pageIndicator.removeViewAt(pageIndicator.getChildCount() - 1);
			}
			idxLayoutSize = pageIndicator.getChildCount();
			DebugLog.logInfo("GiftHoriPop", "now pageCount = " + idxLayoutSize);
			for(int m = 0; m < idxLayoutSize; m++){
				ImageView as = (ImageView) pageIndicator.getChildAt(m);
				if (m == currentPage) {
					as.setImageResource(ResourceIds.DrawableRes.page_dot_selected);
				} else {
					as.setImageResource(ResourceIds.DrawableRes.page_dot_normal);
				}
			}
		}
	}

	@Override
	public int getOffsetX() {
		return 0;
	}

	@Override
	public int getOffsetY() {
		return 0;
	}

	@Override
	public int getWidth() {
		// Fixed width of 280 dp, converted to pixels with the stored screen density.
		return (int) (280 * StoragePaths.density);
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getAnimationStyle() {
		return ResourceIds.StyleRes.gift_popup_animation;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(ResourceIds.Colors.gift_popup_background);
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@SuppressLint({"NewApi", "InflateParams"})@Override
	public View getContentView() {
		DebugLog.logInfo("GiftHoriPop", "getView");
		// The view is inflated and wired only once; later calls return the same view untouched.
		if (rootView != null){
			return rootView;
		}
		rootView =  LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.gift_popup, null);
		View mContentView = rootView;
		
		// Init view
		DebugLog.logInfo("GiftHoriPop", "initView");
        viewPager = (ViewPager) mContentView.findViewById(ResourceIds.IdRes.gift_pager);
		progressBar = (ProgressBar) mContentView.findViewById(ResourceIds.IdRes.gift_loading);
		balanceText = (TextView) mContentView.findViewById(ResourceIds.IdRes.balance_text);
		rechargeButton = (TextView) mContentView.findViewById(ResourceIds.IdRes.recharge_button);
		sendButton = (TextView) mContentView.findViewById(ResourceIds.IdRes.send_button);
		countdownText = (TextView) mContentView.findViewById(ResourceIds.IdRes.countdown_button);
		pageIndicator = (LinearLayout) mContentView.findViewById(ResourceIds.IdRes.page_indicator);
		countdownText.setVisibility(View.GONE);
		// The countdown's background must be an AnimationDrawable; GiftTouchListener replaces it
		// on touch and refreshes this field.
		countdownAnim = (AnimationDrawable) countdownText.getBackground();
		
		// Set listener
        viewPager.setOnPageChangeListener(new GiftPageChangeListener(this));
        sendButton.setOnClickListener(new PopupSendClickListener(this));
        countdownText.setOnClickListener(new GiftQuickSendListener(this));
        countdownText.setOnTouchListener(new GiftTouchListener(this));
        balanceText.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Set data
        balanceText.setText(CommonUtil.formatNumber(GameSettings.getInstance().getBalance()) + " " + ResourceHelper.getStringByName("kk_money"));
        // clickListener is read only here, so setClickListener must be called before the first
        // getContentView for the recharge button to respond.
        rechargeButton.setOnClickListener(clickListener);
		// When gifts are present, the spinner hides and the first gift becomes the selection; an
		// empty list leaves the spinner showing and yields zero pages.
		if (gifts != null && gifts.size() > 0){
			progressBar.setVisibility(View.GONE);
			currentGift = gifts.get(0);
		}else{
			progressBar.setVisibility(View.VISIBLE);
		}
		// Ceiling of the gift count over nine; the list is padded to whole pages, so for example
		// 18 items give 2 pages.
		int totalCount = gifts.size();
		int pageCount = 0;
		if(totalCount % pageSize == 0){
			pageCount = totalCount / pageSize;
		}else{
			pageCount = totalCount / pageSize + 1;
		}
		DebugLog.logInfo("GiftHoriPop", "pageCount="+pageCount);
		// Detaches any previous adapter before the new one is set.
		viewPager.setAdapter(null);
		pagerAdapter = new GiftPagerAdapter();
		pagerAdapter.setPageCount(pageCount);
		viewPager.setAdapter(pagerAdapter);
		resetIndicator(pageCount);
		
		return rootView;
	}

    /**
     * Full teardown: it cancels image loads on each cached page and drops the pages. It clears the
     * shared gift list and removes pending countdown messages so no later tick touches the views.
     * Finally it dismisses the popup and clears the static selection.
     */
    public final void destroy() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
            if (pagerAdapter != null) {
                pagerAdapter.destroy();
            }
            viewPager.removeAllViews();
        }

        if (gifts != null){
            gifts.clear();
        }

        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        callback = null;
        clickListener = null;
        if (binder != null){
            binder.dismiss();
        }
        currentGift = null;
    }

	@Override
	public void release() {
		DebugLog.logInfo("GiftHoriPop", "release");
        callback = null;
        clickListener = null;
		if (binder != null){
			binder.dismiss();
		}
	}

    public final void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public final void setCallback(GiftSendCallback callback) {
        this.callback = callback;
    }
    
	public final void setPopupListener(GiftPopupListener l){
		this.popupListener = l;
	}

    /**
     * currentUser is the receiver passed to onSendGift; the send listeners send nothing while it
     * is null.
     */
    public final void setUserList(RoomMember currentUser, ArrayList<RoomMember> users) {
        this.users = users;
        this.currentUser = currentUser;
    }
    
    public final void setRoomInfo(RoomPlayer roomInfo) {
        this.roomInfo = roomInfo;
    }
	
	/**
	 * Replaces the list and pads it to whole pages of nine, as the constructor does; the list
	 * passed in is modified in place.
	 */
	public final void setGifts(ArrayList<Gift> gifts){
		this.gifts = gifts;
		int dummyCount = (this.gifts.size() + pageSize - 1) / pageSize * pageSize - this.gifts.size();
		for (int i = 0; i < dummyCount; i++){
			this.gifts.add(new Gift());
		}
	}
	
	public interface GiftPopupListener{
	}

    /**
     * Implemented by the host: onInsufficientBalance fires when price times count exceeds the
     * balance, and onSendGift fires when a send passes the listeners' checks.
     */
    public interface GiftSendCallback {
        void onInsufficientBalance();
        void onSendGift(Gift gift, RoomMember receiver, int count);
    }

	/**
	 * Supplies one GridView per page and keeps each one in pages so it is reused rather than
	 * rebuilt; the count comes from setPageCount.
	 */
	final class GiftPagerAdapter extends PagerAdapter {
		private List<GridView> pages = new ArrayList<GridView>();
		private int pageCount;
		private final String logTag = "ViewPagerAdapter";

		/**
		 * Cancels each page's image loader and empties the cache; afterwards getCount returns 0.
		 */
		public void destroy(){
			if (pages != null){
                for (GridView g : pages){
                    if (g.getAdapter() != null){
                        ((GiftGridAdapter) g.getAdapter()).destroy();
                    }
                }
				pages.clear();
			}
			pageCount = 0;
		}
		
		public void setPageCount(int count){
			pageCount = count;
		}
		
		/**
		 * Redraws every cached page after the selection changes, so the highlights match
		 * currentGift.
		 */
		public void refreshPages(){
			if (pages != null){
				for (GridView g : pages){
					if (g.getAdapter() != null){
						((GiftGridAdapter) g.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are kept for reuse; only logged here
			DebugLog.logInfo(logTag, "destroyItem:"+position);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			DebugLog.logInfo(logTag, "instantiateItem:" + position);
			GridView item;
			// New pages are appended, so the cache index stands for the page position; this holds
			// as long as pages are first requested in ascending order from 0.
			if (pages != null && position < pages.size()){
				item = pages.get(position);
			}else{
				item = (GridView) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.gift_grid_page, null);
				// gridAdapter always refers to the adapter of the page built most recently.
				gridAdapter = new GiftGridAdapter(position, item);
				item.setAdapter(gridAdapter);
				// Only newly built pages are added to the container; cached pages stay attached
				// because destroyItem leaves them there.
				container.addView(item);
				pages.add(item);
			}
			return item;
		}
		
		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}
	}
	
	/**
	 * Shows the nine gifts of one page, taken from a slice of the shared list. For each cell it
	 * binds the image, name, price line, badge and selection highlight.
	 */
	final class GiftGridAdapter extends BaseAdapter {
		final GiftPopup popup = GiftPopup.this;
		private GridView gridView;
		private List<Gift> pageGifts;
		private int count = 0;
		private final String logTag = "GiftAdapter";
		private ImageLoader imageLoader;
        private final int highlightColor = Color.parseColor("#ffd739");
		private final int columns = 3, itemsPerPage = pageSize;

		/**
		 * Cancels the loader's pending task, then drops the loader and grid references.
		 */
		public void destroy(){
			DebugLog.logInfo(logTag, "destroy");
			if (imageLoader != null){
                if (imageLoader.getTask() != null){
                    imageLoader.getTask().cancel();
                }
				imageLoader = null;
			}
			if (gridView != null){
				gridView = null;
			}
		}
		
		/**
		 * Page p covers gifts p*9 up to (p+1)*9, cut at the end of the list; for example, page 1
		 * of 18 gifts is 9 to 18. The slice is a view of the shared list, so any padding added
		 * here also lengthens that list. The loader is sized for thumbnails of 80 by 62 dp.
		 */
		GiftGridAdapter(int page, GridView gridView){
			this.gridView = gridView;
			int fromIdx = page * itemsPerPage;
			int toIdx = Math.min(gifts.size(), (page + 1) * itemsPerPage);
			DebugLog.logInfo(logTag,"subList = "+fromIdx+"->"+toIdx);
			pageGifts = gifts.subList(fromIdx, toIdx);
			int dummyCount = itemsPerPage - pageGifts.size();
			for (int i = 0; i < dummyCount; i++){
				pageGifts.add(new Gift());
			}
			count = pageGifts.size();
			DebugLog.logInfo(logTag,"mCount = "+count);
			imageLoader = new ImageLoader(context, (int) (80 * StoragePaths.density), (int) (62 * StoragePaths.density));
		}
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DebugLog.logInfo(logTag, "getView:"+position+" mSelectedGift="+currentGift);
            GiftViewHolder holder;
			// New cells get a holder and a click listener bound to that holder; recycled cells get
			// both back from the tag.
			if (convertView == null) {
				holder = new GiftViewHolder();
				convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.gift_grid_item, parent, false);
                holder.giftImage = (ImageView) convertView.findViewById(ResourceIds.IdRes.gift_image);
                holder.badgeImage = (ImageView) convertView.findViewById(ResourceIds.IdRes.gift_badge);
                holder.nameText = (TextView) convertView.findViewById(ResourceIds.IdRes.gift_name);
                holder.priceText = (TextView) convertView.findViewById(ResourceIds.IdRes.gift_price);
                holder.selectionLayer = (RelativeLayout) convertView.findViewById(ResourceIds.IdRes.gift_selection_layer);
                convertView.setOnClickListener(new GiftItemClickListener(this,holder));
				convertView.setTag(holder);
			} else {
				holder = (GiftViewHolder) convertView.getTag();
			}
			
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			params.width = AbsListView.LayoutParams.MATCH_PARENT;
			// Each cell takes a third of the grid height so that three rows fill the page; before
			// the grid is laid out its height is 0.
			params.height = gridView.getHeight() / 3;
			convertView.setLayoutParams(params);
			
			// A gift id of 0 marks an empty padding cell, which shows no image or badge.
			if(pageGifts.get(position).getId() != 0) {
				Gift gift = pageGifts.get(position);
				if ((currentGift != null) && (currentGift.getId() == gift.getId())) {
					// Points the selection at this page's object with the matching id, so later
					// sends use the instance shown.
					currentGift = gift;
                    holder.selectionLayer.setBackgroundResource(ResourceIds.DrawableRes.gift_item_selected);
				} else {
					DebugLog.logInfo(logTag,"to select ="+position);
                    holder.selectionLayer.setBackgroundResource(0);
				}
				
				// The gift is stored under gift_tag so that GiftItemClickListener can read it back
				// on a tap.
				convertView.setTag(ResourceIds.StringRes.gift_tag, gift);
				String thumbUrl = GiftCategoryManager.getInstance().buildThumbUrl(gift.getId());
				DebugLog.logInfo(logTag, "thumbUrl=" + thumbUrl);
                holder.giftImage.setVisibility(View.VISIBLE);
                imageLoader.display(thumbUrl, holder.giftImage);
				
                holder.nameText.setText(gift.getName());
				// Stock gifts show their remaining count in the highlight colour instead of a
				// price.
				if (gift instanceof StockGift) {
                    holder.priceText.setTextColor(highlightColor);
                    holder.priceText.setText(context.getString(ResourceIds.StringRes.gift_stock_prefix) + ((StockGift) gift).getCount());
                } else {
                    // getTime serves as the coin price here; the send listeners multiply the same
                    // value by giftCount.
                    long price = gift.getTime();
                    String priceText;
                    // Prices from 50000 up are shown in units of ten thousand
                    if (price >= 50000L) {
                        // Exact multiples of 10000 print as an integer; for example, 60000 gives
                        // 6.
                        if (price % 10000L == 0L) {
                            priceText = context.getString(ResourceIds.StringRes.price_ten_thousand, String.valueOf(price / 10000L));
                        } else {
                            // Other prices are rounded to one decimal and a trailing .0 is
                            // dropped: 55000 gives 5.5, while 120010 gives 12.0, which prints as
                            // 12.
                            String rounded = String.format(Locale.US, "%.1f", price / 10000.0F);
                            float value = Float.parseFloat(rounded);
                            priceText = value == (int) value
                                    ? context.getString(ResourceIds.StringRes.price_ten_thousand, (int) value)
                                    : context.getString(ResourceIds.StringRes.price_ten_thousand, rounded);
                        }
                    } else {
                        priceText = String.valueOf(price);
                    }
                    holder.priceText.setText(ResourceHelper.getStringByName("kk_money") + ":" + priceText);
                }
				
				// Cells whose positive getPrice value is restricted show the badge, matching the
				// dialog check in GiftItemClickListener.
				int belong = gift.getPrice();
                if (belong > 0 && GiftLimitDialogs.isGiftRestricted(belong)) {
                    holder.badgeImage.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeImage.setVisibility(View.GONE);
                }
            } else {
                holder.badgeImage.setVisibility(View.GONE);
                holder.giftImage.setVisibility(View.GONE);
            }
			
			return convertView;
		}

        final class GiftViewHolder {
            ImageView giftImage, badgeImage;
            TextView nameText, priceText;
            RelativeLayout selectionLayer;
		}
	}
}
