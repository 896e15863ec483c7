/*
 * Builds the gift-sending bottom panel of a room: category tabs, a gift scroller for the selected
 * category, a coin balance, a count field, a recipient name and a send button. getContentView
 * inflates and wires everything once, then calls initTabs to create the tabs and load the selected
 * category's gifts. Later work runs through GiftPopHandler by message code. Code 1 rebuilds the
 * tabs, and code 2 reloads the gifts when the special category is selected. Code 3 scrolls the
 * selected tab toward the centre, and code 4 shows a stock-gift dialog. Code 6 shows a recipient
 * hint 600 ms after inflation, and code 5 hides that hint 3 s later. The selected tab and the
 * display count are static, so they carry over to new instances.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds.ColorIds;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;
import com.galmeto.meshow.room.ResourceIds.LayoutIds;
import com.galmeto.meshow.room.ResourceIds.StringIds;
import com.galmeto.meshow.room.ResourceIds.StyleIds;
import com.galmeto.meshow.room.ResourceIds.ViewIds;

public final class GiftPopContent implements PopupContent {

	/**
	 * The tab slot width is 57 times StoragePaths.density, truncated to an int; at density 3 this
	 * is 171 px.
	 */
	private static final int scrollSlotWidth = (int) (57.0F * StoragePaths.density);

	/**
	 * This is the screen x at which a tab would sit centred. With a 1080 px short side and a 171
	 * px slot it is (1080 - 171) / 2 = 454. Both values are static and are fixed when the class
	 * loads.
	 */
	private static final int scrollCenterOffset = (StoragePaths.screenShortSide - scrollSlotWidth) / 2;

	
	static final int tabTextColor = Color.parseColor("#818181");

	static final int selectedTabTextColor = Color.parseColor("#474747");

	private final String tag = "RoomGiftPop";

	Context context;

	private RoomPlayer roomInfo;

	long roomId;

	PopupController popup;

	ArrayList<RoomMember> gifts;

	RoomMember currentGift;

	ItemSelectListener itemSelectListener;

	GiftSelectedListener giftSelectedListener;

	KkDialogBuilder dialog = null;

	View rootView;

	PopupCallback popupCallback;

	GiftScroller giftScroller;

	/**
	 * Because this is static, the chosen tab index survives into new panels. initTabs clamps it to
	 * the tab count, and resets it to 0 when it points at the special category and the user is
	 * logged in.
	 */
	static int selectedTab = 0;

	static int displayCount = 1;

	int[] location;

	TextView countText;

	TextView nameView;

	private int popupWidth;

	private HorizontalScrollView tabScroller;

	private View.OnClickListener closeListener;

	private GiftScroller.GiftSelectionChecker scrollerListener;

	private boolean excludeSpecialTab = false;

	/**
	 * The handler holds this panel only weakly, so queued messages are dropped once the panel has
	 * been collected. release removes every pending message.
	 */
	GiftPopHandler handler = new GiftPopHandler(this);

	public GiftPopContent(Context context, View anchor, long roomId, boolean excludeSpecialTab) {
		this.roomId = roomId;
		this.context = context;
		this.excludeSpecialTab = excludeSpecialTab;
		popup = new PopupController(anchor);
		// The product of the status bar height and the density, stored as popupWidth, is used only
		// in getOffsetY, as the adjustment when a smart bar is present.
		this.popupWidth = (int) (CommonUtil.getStatusBarHeight((Activity) this.context) * StoragePaths.density);
	}

	public static void setDisplayCount(int count) {
		displayCount = count;
	}

	public static void setSelectedTab(int tab) {
		selectedTab = tab;
	}

	private void initTabs(LinearLayout tabLayout) {
		// When the special tab is excluded it is not counted. For example, 6 categories give 5
		// tabs for the clamp below.
		int tabSize = GiftCategoryManager.getInstance().getCategories().size();
		if (excludeSpecialTab) {
			tabSize--;
		}
		// Tabs are built only when at least one remains and the category manager's isEnabled
		// returns false. Otherwise the empty view is shown instead.
		if (tabSize > 0 && !GiftCategoryManager.getInstance().isEnabled()) {
			rootView.findViewById(ViewIds.empty_view).setVisibility(View.GONE);
			TabClickListener tabClickListener = new TabClickListener(this, tabLayout);
			if (selectedTab >= tabSize) {
				selectedTab = tabSize - 1;
			}

			DebugLog.logVerbose(tag, "tabSize = " + tabSize);
			// 256 is the id of the special category that excludeSpecialTab hides
			GiftCategory selectedCate = GiftCategoryManager.getInstance().getGiftCategory(selectedTab);
			if (null != selectedCate
					&& selectedCate.getId() == 256
					&& AppState.getInstance().isLoggedIn()) {
				selectedTab = 0;
			}

			// The loop walks every category index. Each tab's tag is the category index i, not its
			// child position, so a skipped category leaves a gap in the tag values.
			for (int i = 0; i < GiftCategoryManager.getInstance().getCategories().size(); i++) {
				DebugLog.logInfo(tag, "==>init tab " + i);

				GiftCategory itemCate = GiftCategoryManager.getInstance().getGiftCategory(i);
				if (excludeSpecialTab && itemCate.getId() == 256) {
					continue;
				}

				TextView tab = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Each tab is one fifth of the screen's short side wide, so five tabs fill the row
				// and any more make the row scroll.
				lp.width = StoragePaths.screenShortSide / 5;
				tab.setId(ViewIds.gift_tab);
				tab.setGravity(Gravity.CENTER);
				tab.setTag(i);
				tab.setTextColor(tabTextColor);
				tab.setTextSize(14);
				tab.setTypeface(null, Typeface.NORMAL);
				tab.setLayoutParams(lp);
				tab.setClickable(true);
				tab.setBackgroundResource(ColorIds.tab_normal_bg);
				tab.setOnClickListener(tabClickListener);

				String tabName = GiftCategoryManager.getInstance().getGiftCategory(i).getName();

				DebugLog.logInfo(tag, "tabName = " + tabName);

				tab.setText(tabName);

				// The selected tab gets the highlighted style, and its category's gifts are pushed
				// into the scroller. If that category is the special one, checkTabEmpty also sends
				// a status request.
				if (i == selectedTab) {
					tab.setBackgroundResource(DrawableIds.tab_selected_bg);
					tab.setTextColor(selectedTabTextColor);
					tab.setTextSize(16);
					tab.setTypeface(null, Typeface.BOLD);

					rootView.findViewById(ViewIds.empty_view).setVisibility(View.GONE);

					checkTabEmpty(itemCate, true);
					if (null != itemCate) {
						giftScroller.setGifts(itemCate.getGifts(), true, roomId, false);
					}
				}
				tabLayout.addView(tab);
			}
			// The 50 ms delay gives the new tabs time to be laid out before message 3 reads the
			// selected tab's screen position.
			Message msg = handler.obtainMessage(3);
			handler.sendMessageDelayed(msg, 50);
		} else {
			rootView.findViewById(ViewIds.empty_view).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This acts only for the special category. An empty gift list shows the empty view and
	 * requests status. A non-empty list requests status again when the tab is selected. Any other
	 * category, or null, does nothing.
	 */
	void checkTabEmpty(GiftCategory cate, boolean isSelected) {
		if (null != cate && cate.getId() == 256) {

			if (cate.getGifts().size() <= 0) {
				rootView.findViewById(ViewIds.empty_view).setVisibility(View.VISIBLE);
				sendStatusRequest();
				return;
			}
			// 再次有被选中操作 都刷新
			if (isSelected) {
				sendStatusRequest();
				return;
			}
		}
	}

	/**
	 * Builds the status request and passes it to the room through setSocketUrl, so roomInfo must
	 * be set before this runs.
	 */
	private void sendStatusRequest() {
		String msg = SocketMessages.buildStatusRequest();
		roomInfo.setSocketUrl(msg);
	}

	public final void refreshTabs() {
		Message msg = handler.obtainMessage(1);
		handler.sendMessage(msg);
	}

	public final void setCloseListener(View.OnClickListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Stores the recipient list and the current recipient. Set these before getContentView so that
	 * the name field gets filled.
	 */
	public final void setGifts(RoomMember member, ArrayList<RoomMember> gifts) {
		this.gifts = gifts;
		this.currentGift = member;
	}

	public final void setRoomInfo(RoomPlayer roomInfo) {
		this.roomInfo = roomInfo;
	}

	public final void setScrollerListener(GiftScroller.GiftSelectionChecker scrollerListener) {
		this.scrollerListener = scrollerListener;
	}

	public final void setItemSelectListener(ItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	public final void setPopupCallback(PopupCallback popupCallback) {
		this.popupCallback = popupCallback;
	}

	public final void setGiftSelectedListener(GiftSelectedListener giftSelectedListener) {
		this.giftSelectedListener = giftSelectedListener;
	}

	public final void refreshGiftList() {
		Message msg = handler.obtainMessage(2);
		handler.sendMessage(msg);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public final View getContentView() {
		if (null != rootView) {
			return rootView;
		}
		DebugLog.logInfo(tag, "init View");
		rootView = LayoutInflater.from(context).inflate(LayoutIds.gift_pop, null);
		rootView.setFocusable(true);

		giftScroller = (GiftScroller) rootView.findViewById(ViewIds.gift_scroller);
		if (null != giftScroller) {
			// The checker is handed to the scroller at inflate time, so setScrollerListener must
			// be called before this point.
			giftScroller.setChecker(scrollerListener);
		}

		DebugLog.logInfo(tag, "init tabLayout");
		HorizontalScrollView scroller = (HorizontalScrollView) rootView.findViewById(ViewIds.tab_scroller);

		// A fresh LinearLayout becomes the tab scroller's child. Messages 1 and 3 later find it as
		// child 0.
		LinearLayout tabLayout = new LinearLayout(context);
		scroller.addView(tabLayout);

		initTabs(tabLayout);

		TextView coins = (TextView) rootView.findViewById(ViewIds.coins_text);
		coins.setMovementMethod(LinkMovementMethod.getInstance());
		coins.setText(CommonUtil.formatNumber(AppState.getInstance().getCoins()));
		rootView.findViewById(ViewIds.close_button).setOnClickListener(closeListener);
		countText = (TextView) rootView.findViewById(ViewIds.count_text);

		location = new int[2];
		nameView = (TextView) rootView.findViewById(ViewIds.send_to_name);
		// Message 6 waits 600 ms so the name view has a screen position before the hint popup is
		// anchored to it.
		handler.sendEmptyMessageDelayed(6, 600);

		if (nameView != null && currentGift != null) {
			nameView.setText(currentGift.getNickName());
			// If this panel's controller is still showing a SendToListPanel, that panel is closed
			// once the recipient name is set.
			if (popup != null && popup.isShowing() && popup.getContent() instanceof SendToListPanel) {
				popup.dismiss();
			}
			if (null != handler) {
			}
		}

		countText.setText(displayCount + "");
		countText.setOnClickListener(new NumberPickerClickListener(this));
		nameView.setOnClickListener(new ItemListClickListener(this));
		rootView.findViewById(ViewIds.send_button).setOnClickListener(new SendClickListener(this));

		return rootView;
	}

	@Override
	public final int getOffsetX() {
		return 0;
	}

	@Override
	public final void release() {
		// Resets the scroller, drops two listeners, cancels every queued handler message and
		// closes this panel's controller popup. The root view stays cached.
		if (null != giftScroller) {
			giftScroller.reset();
		}
		itemSelectListener = null;
		closeListener = null;
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
		}
		if (popup != null) {
			popup.dismiss();
		}
	}

	@Override
	public final int getOffsetY() {
		int navHeight = 0;
		if (CommonUtil.hasSmartBar()) {
			navHeight = popupWidth;
		}
		// Places the panel 269 dp above the screen's long side. With a 1920 px long side at
		// density 3 this is 1920 - 807 = 1113, minus popupWidth when a smart bar is present.
		return StoragePaths.screenLongSide - (int) (269.0F * StoragePaths.density) - navHeight;
	}

	@Override
	public final int getWidth() {
		return LayoutParams.FILL_PARENT;
	}

	@Override
	public final int getAnimationStyle() {
		return StyleIds.bottom_pop_anim;
	}

	@Override
	public final Drawable getBackground() {
		return context.getResources().getDrawable(android.R.color.transparent);
	}

	@Override
	public final int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public final boolean isFocusable() {
		return true;
	}

	private static final class GiftPopHandler extends Handler {
		private WeakReference<GiftPopContent> ownerRef;

		public GiftPopHandler(GiftPopContent owner) {
			ownerRef = new WeakReference<GiftPopContent>(owner);
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void dispatchMessage(Message msg) {
			GiftPopContent ref = ownerRef.get();
			if (ref == null) {
				return;
			}
			switch (msg.what) {
			case 1: { // 更新导航
				ref.rootView.findViewById(ViewIds.empty_view).setVisibility(View.GONE);
				ref.tabScroller = (HorizontalScrollView) ref.rootView.findViewById(ViewIds.tab_scroller);
				if (ref.tabScroller.getChildAt(0) instanceof LinearLayout) {
					LinearLayout tabLayout = (LinearLayout) ref.tabScroller.getChildAt(0);
					tabLayout.removeAllViews();
					ref.initTabs(tabLayout);
				}
				break;
			}
			case 2: {
				ref.rootView.findViewById(ViewIds.empty_view).setVisibility(View.GONE);
				GiftCategory cate = GiftCategoryManager.getInstance().getGiftCategory(selectedTab);
				if (null != cate && cate.getId() == 256) {
					ref.giftScroller.setGifts(cate.getGifts(), true, ref.roomId, true);
				}
				break;
			}
			case 3: {
				ref.tabScroller = (HorizontalScrollView) ref.rootView.findViewById(ViewIds.tab_scroller);
				if (ref.tabScroller.getChildAt(0) instanceof LinearLayout) {
					LinearLayout tabLayout = (LinearLayout) ref.tabScroller.getChildAt(0);
					View chlidView = tabLayout.getChildAt(selectedTab);

					if (null != chlidView) {

						int[] location = new int[2];
						chlidView.getLocationOnScreen(location);

						// Scrolls by the tab's distance from the centred position. A tab at x =
						// 600 with a centre offset of 454 scrolls 146 px right; a negative result
						// scrolls left.
						int offset = location[0] - scrollCenterOffset;
						ref.tabScroller.smoothScrollBy(offset, 0);
					}
				}
				break;
			}
			case 4: {
				StockGift stockGift = ((StockGift) msg.obj);
				if (null != stockGift) {
					// Only one stock-gift dialog is shown at a time; a further message 4 that
					// arrives while one is showing is ignored.
					if (ref.dialog != null && ref.dialog.isShowing()) {
						break;
					}
					KkDialogBuilder mDialogbuilder = new KkDialogBuilder(ref.context);
					ref.dialog = mDialogbuilder;
					mDialogbuilder.setCanceledOnTouchOutside(false);
					StringBuilder sb = new StringBuilder();
					sb.append(ref.context.getString(StringIds.stock_gift_name, stockGift.getName()));
					sb.append(ref.context.getString(StringIds.stock_gift_count, stockGift.getCount()));
					sb.append(ref.context.getString(StringIds.stock_gift_price, stockGift.getPrice()));
					CharSequence message = Html.fromHtml(sb.toString());
					mDialogbuilder.setMessage(message);
					mDialogbuilder.setPositiveButton(StringIds.stock_gift_send, new SendGiftClickListener(ref, stockGift));
					mDialogbuilder.setNegativeButton(StringIds.dialog_cancel, new DismissDialogClickListener(ref));
					mDialogbuilder.setOnDismissListener(new GiftDialogDismissListener(ref));
					mDialogbuilder.setCancelable(Boolean.valueOf(true));
					mDialogbuilder.create().show();
				}
				break;
			}
			case 5:
				// Closes the hint popup only if the controller is still showing a TextItemPanel,
				// leaving any other content alone.
				if (null != ref.popup && ref.popup.isShowing() && ref.popup.getContent() instanceof TextItemPanel) {
					ref.popup.dismiss();
				}
				break;
			case 6:
				if (null != ref.nameView) {
					ref.nameView.getLocationOnScreen(ref.location);
					if (ref.currentGift != null && ref.currentGift.isSelected()) {
						TextItemPanel listPanel = new TextItemPanel(ref.context, StringIds.send_to_hint);
						listPanel.setPreferredWidth(ref.location[0]);
						listPanel.setPreferredHeight(
								(int) (StoragePaths.screenLongSide - 46.0F * StoragePaths.density - 49.0F * StoragePaths.density));
						ref.popup.showContent(listPanel);
						ref.popup.showAtAnchor();

						// Any earlier pending hide is replaced, so the hint stays for 3000 ms from
						// this show.
						if (ref.handler.hasMessages(5)) {
							ref.handler.removeMessages(5);
						}
						ref.handler.sendEmptyMessageDelayed(5, 3000);
					}
				}
				break;
			}
		}
	}

	public interface GiftSelectedListener {
		public void onGiftSelected(RoomMember gift);
	}

	public interface ItemSelectListener {
		public void onItemSelected(Gift gift, RoomMember giftPop, int num);
	}

	public interface PopupCallback {
		public void onRefresh();

		public void onPanelHide();

		public void onTabChanged(int tab);
	}

}
