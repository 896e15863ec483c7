/*
 * Builds and runs the room gift panel shown as popup content. getContentView inflates the layout
 * once, fills a horizontal tab strip from GiftCategoryManager, loads the selected category into
 * the GiftScroller, and wires the count, receiver and send buttons to this package's listener
 * classes. Later UI work goes through GiftPanelHandler on the main thread, keyed by the message
 * codes below: rebuilding tabs, reloading the category with id 256, centring the selected tab,
 * showing the stock gift confirm dialog, and showing and then auto-hiding the receiver tip. The
 * panel and its listeners share one PopupController, and release cancels every pending message.
 */
package com.galmeto.game.room.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class GiftPanel implements PopupContent
{
	/**
	 * Runs on the main looper and keeps only a weak reference to the panel, so a delayed message
	 * does not keep a discarded panel alive; once the panel has been collected, incoming messages
	 * are ignored.
	 */
	private static final class GiftPanelHandler extends Handler
	{
		private WeakReference<GiftPanel> panelRef;

		GiftPanelHandler(GiftPanel panel)
		{
			super(Looper.getMainLooper());
			panelRef = new WeakReference<GiftPanel>(panel);
		}

		@Override
		public final void dispatchMessage(Message msg)
		{
			GiftPanel panel = panelRef.get();
			if (panel != null)
			{
				switch (msg.what)
				{
					// Rebuilds the tab strip from the current categories. The strip is the scroll
					// view's first child, added in getContentView; if that child is not a
					// LinearLayout, nothing is rebuilt.
					case GIFT_REFRESH:
					{
						LinearLayout tabLayout;
						panel.rootView.findViewById(ResourceIds.IdRes.gift_empty_view).setVisibility(View.GONE);
						panel.tabScrollView = (HorizontalScrollView) panel.rootView
								.findViewById(ResourceIds.IdRes.gift_tab_scroll);
						if (panel.tabScrollView.getChildAt(0) instanceof LinearLayout)
						{
							tabLayout = (LinearLayout) panel.tabScrollView.getChildAt(0);
							tabLayout.removeAllViews();
							panel.buildTabs(tabLayout);
						}
						break;
					}
					case REFRESH_STOCK:
					{
						panel.rootView.findViewById(ResourceIds.IdRes.gift_empty_view).setVisibility(View.GONE);
						// Only the category with id 256 is reloaded into the scroller; when any
						// other tab is selected, this message just hides the empty view.
						GiftCategory category = GiftCategoryManager.getInstance().getGiftCategory(selectedTab);
						if (category != null && category.getId() == 256)
						{
							panel.giftScroller.setGifts(category.getGifts(), true, panel.lastClickTime, true);
						}
						break;
					}
					case SCROLL_TAB_X:
					{
						LinearLayout mTabLayout;
						panel.tabScrollView = (HorizontalScrollView) panel.rootView.findViewById(ResourceIds.IdRes.gift_tab_scroll);
						if (panel.tabScrollView.getChildAt(0) instanceof LinearLayout)
						{
							mTabLayout = (LinearLayout) panel.tabScrollView.getChildAt(0);
						}
						else
						{
							break;
						}

						// Scrolls by the tab's screen x minus scrollOffset so the tab ends up at
						// that x. For example, with scrollOffset 483 and the tab at x 800, the
						// strip scrolls 317 px; a negative difference scrolls back.
						View view = mTabLayout.getChildAt(selectedTab);
						if (view != null)
						{
							int loc[] = new int[2];
							view.getLocationOnScreen(loc);
							int offSize = loc[0] - scrollOffset;
							panel.tabScrollView.smoothScrollBy(offSize, 0);
						}
						break;
					}
					case GIFT_CONFIRM:
						StockGift gift = (StockGift) msg.obj;
						if (gift != null)
						{
							// A new dialog is built only when none is showing, so repeated confirm
							// messages do not stack dialogs.
							if (panel.confirmDialog == null || !panel.confirmDialog.isShowing())
							{
								panel.confirmDialog = new KkDialog.Builder(panel.context);
								panel.confirmDialog.setCanceledOnTouchOutside(false);
								// The name, count and picture strings are joined and parsed as
								// HTML into a single message.
								Spanned content = Html.fromHtml(panel.context
										.getString(ResourceIds.StringRes.stock_gift_confirm_name, gift.getName())
										+ panel.context.getString(ResourceIds.StringRes.stock_gift_confirm_count, gift.getCount())
										+ panel.context.getString(ResourceIds.StringRes.stock_gift_confirm_picture, gift.getPicture()));
								panel.confirmDialog.setMessage(content);
								panel.confirmDialog.setPositiveButton(ResourceIds.StringRes.send, new GiftSendConfirmListener(
										panel, gift));

								panel.confirmDialog.setNegativeButton(ResourceIds.StringRes.cancel,
										new DialogDismissClickListener(panel));
								panel.confirmDialog.setOnDismissListener(new GiftDialogDismissListener(panel));
								panel.confirmDialog.setCancelable(true);
								panel.confirmDialog.create().show();
							}
						}
						break;
					case POPUP_DISMISS:
					{
						if (panel.popupManager != null && panel.popupManager.isShowing())
						{
							// Closes the popup only if it still shows the receiver tip, so a
							// receiver list or count chooser opened in the meantime stays open.
							if (panel.popupManager.getContent() instanceof GiftTitlePanel)
							{
								panel.popupManager.dismiss();
							}
						}
						break;

					}
					case POPUP_SHOW:
						if (panel.nameView != null)
						{
							// Stores the name view's screen position in location; the tip below
							// and GiftListClickListener both use it for their x offset.
							panel.nameView.getLocationOnScreen(panel.location);
							// The tip appears only when the current receiver's isSelected()
							// returns true.
							if (panel.currentUser.isSelected() != false)
							{
								GiftTitlePanel	content = new GiftTitlePanel(panel.context, ResourceIds.StringRes.receiver_tip);
								content.setOffsetX(panel.location[0]);
								// The y offset is screen height minus 46dp and 49dp, e.g. 1920 - 138 -
								// 147 = 1635 px at density 3.
								content.setOffsetY((int) (StoragePaths.screenLongSide - 46 * StoragePaths.density - 49
										* StoragePaths.density));
								panel.popupManager.showContent(content);
								panel.popupManager.showAtAnchor();
								// Any pending dismiss is removed first, so each new tip stays up
								// for the full 3000 ms.
								if (panel.handler.hasMessages(POPUP_DISMISS))
								{
									panel.handler.removeMessages(POPUP_DISMISS);
								}
								panel.handler.sendEmptyMessageDelayed(POPUP_DISMISS, 3000);
							}
						}
						break;
				}
			}
		}
	}

	public interface GiftNumberListener {
	}
	
	public interface GiftSelectionListener {
	}
	
	public interface GiftSendListener {
	}

	/**
	 * Message codes for GiftPanelHandler.
	 */
	private static final int GIFT_REFRESH = 1;
	private static final int REFRESH_STOCK = 2;
	private static final int SCROLL_TAB_X = 3;
	private static final int GIFT_CONFIRM = 4;

	private static final int POPUP_DISMISS = 5;
	private static final int POPUP_SHOW = 6;

	View rootView;
	/**
	 * Computed once when the class loads, from StoragePaths as it is at that moment. For example,
	 * density 2 with a 1080 px short side gives tabWidth 114 and scrollOffset 483, the x that
	 * centres a 57dp tab.
	 */
	private static final int tabWidth = (int) (57 * StoragePaths.density);
	private static final int scrollOffset = (StoragePaths.screenShortSide - tabWidth) / 2;
	private int padding;
	/**
	 * Static, so the count chosen in one panel is shown on the next panel's count button; it
	 * starts at 1.
	 */
	static int giftCount = 1;

	// highlight选择的礼物面板的第一个按钮
	static int selectedTab = 0;
	
	/**
	 * When true, buildTabs creates no tab for the category with id 256 and counts one tab fewer.
	 */
	private boolean firstTabHidden;
	static final int selectedTextColor = Color.parseColor("#d1d1d1");

	static final int normalTextColor = Color.parseColor("#bbbbbb");

	Context context;
	private RoomPlayer roomInfo;
	GiftSelectionListener selectedItem;
	private GiftScroller.GiftSelectable scrollerListener;
	GiftNumberListener numberListener;
	GiftSendListener sendListener;
	private View.OnClickListener clickListener;
	long lastClickTime;
	GiftScroller giftScroller;
	GiftPanelHandler handler = new GiftPanelHandler(this);
	private HorizontalScrollView tabScrollView;

	TextView nameView;
	TextView countView;
	/**
	 * Screen x and y of the receiver name view; allocated in getContentView and filled by
	 * POPUP_SHOW.
	 */
	int[] location;
	KkDialog.Builder confirmDialog;
	PopupController popupManager;
	RoomMember currentUser;
	ArrayList<RoomMember> gifts;

	/**
	 * Adds one TextView per category to the strip and loads the selected category's gifts, or
	 * shows the empty view instead.
	 */
	private void buildTabs(LinearLayout mTabLayout)
	{
		int tabSize = GiftCategoryManager.getInstance().getCategories().size() - (firstTabHidden ? 1 : 0);
		// Tabs are built only when tabSize is positive and isEnabled() returns false; in every
		// other case the empty view is shown.
		if ((tabSize > 0) && (!GiftCategoryManager.getInstance().isEnabled()))
		{
			rootView.findViewById(ResourceIds.IdRes.gift_empty_view).setVisibility(View.GONE);
			View.OnClickListener onClickListener = new CountTabClickListener(
					this, mTabLayout);
			// Clamps a stale selectedTab to the last tab, e.g. 6 from an earlier panel with 7 tabs
			// becomes 3 when tabSize is 4.
			if (selectedTab >= tabSize)
			{
				selectedTab = tabSize - 1;
			}
			DebugLog.logVerbose("RoomGiftPop", "tabSize = " + tabSize);
			GiftCategory category = GiftCategoryManager.getInstance().getGiftCategory(selectedTab);
			// If the remembered tab is the category with id 256 and GameSettings disables that
			// tab, the selection falls back to tab 0.
			if (category != null && category.getId() == 256)
			{
				if (GameSettings.getInstance().isStockTabDisabled())
				{
					selectedTab = 0;
				}
			}
			for (int k = 0; k < tabSize; k++)
			{
				DebugLog.logInfo("RoomGiftPop", "==>init tab " + k);
				category = GiftCategoryManager.getInstance().getGiftCategory(k);
				// A category is skipped only when firstTabHidden is set and its id is 256.
				if (!firstTabHidden || category.getId() != 256)
				{
					TextView textview = new TextView(context);
					LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(
							StoragePaths.screenShortSide / 5, CommonUtil.dpToPx(context, 33));
					textview.setId(ResourceIds.IdRes.gift_tab_item);
					textview.setGravity(Gravity.CENTER);
					// The tag holds the category index k for the CountTabClickListener that all
					// tabs share.
					textview.setTag(Integer.valueOf(k));
					textview.setTextColor(normalTextColor);
					textview.setTextSize(14);
					textview.setTypeface(null, Typeface.NORMAL);
					textview.setLayoutParams(layoutParms);
					textview.setClickable(true);
					textview.setOnClickListener(onClickListener);
					String tabName = GiftCategoryManager.getInstance().getGiftCategory(k).getName();
					DebugLog.logInfo("RoomGiftPop", "tabName = " + tabName);
					textview.setText(tabName);
					// The selected tab gets the larger, bold, highlighted style and supplies the
					// gifts for the scroller; refreshTab may show the empty view again if the id
					// 256 category is empty.
					if (k == selectedTab)
					{
						textview.setTextColor(selectedTextColor);
						textview.setTextSize(16);
						textview.setTypeface(null, Typeface.BOLD);
						textview.setBackgroundResource(ResourceIds.DrawableRes.gift_tab_selected_bg);

						rootView.findViewById(ResourceIds.IdRes.gift_empty_view).setVisibility(View.GONE);
						refreshTab(category, true);
						if (category != null)
						{
							giftScroller.setGifts(category.getGifts(), true, lastClickTime, false);
						}
					}
					mTabLayout.addView(textview);
				}
			}
			// Centring waits 50 ms so the new tabs have been laid out and report their real screen
			// positions.
			Message msg = handler.obtainMessage(SCROLL_TAB_X);
			handler.sendMessageDelayed(msg, 50);
			return;
		}
		else
		{
			rootView.findViewById(ResourceIds.IdRes.gift_empty_view).setVisibility(View.VISIBLE);
			return;
		}
	}

	/**
	 * Acts only on the category with id 256. If it has gifts, the balance is requested only when
	 * reload is true; if it has none, the empty view is shown and the balance is always requested.
	 */
	final void refreshTab(GiftCategory giftTab, boolean reload)
	{
		if (giftTab != null && giftTab.getId() == 256)
		{
			if (giftTab.getGifts().size() > 0)
			{
				if (reload)
				{
					refreshBalance();
				}
			}
			else
			{
				rootView.findViewById(ResourceIds.IdRes.gift_empty_view).setVisibility(View.VISIBLE);
				refreshBalance();
			}
		}
	}
	
	/**
	 * Sends the status request built by SocketMessages through roomInfo.setSocketUrl.
	 */
	private void refreshBalance()
	{
		String message = SocketMessages.buildStatusRequest();
		roomInfo.setSocketUrl(message);
	}
	
	static void setSendLabel(GiftPanel panel, int label)
	{
		((TextView) panel.rootView.findViewById(ResourceIds.IdRes.send_button)).setText(label);
	}

	/**
	 * Posts REFRESH_STOCK so the reload runs on the main thread, whichever thread calls this.
	 */
	public final void reloadGifts()
	{
		Message msg = handler.obtainMessage(REFRESH_STOCK);
		handler.sendMessage(msg);
	}
	
	/**
	 * Inflates and wires the panel only once; every later call returns the cached root, so tabs
	 * and listeners are not built again.
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public final View getContentView()
	{
		if (rootView != null)
		{
			return rootView;
		}

		DebugLog.logInfo("RoomGiftPop", "init View");
		rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.gift_panel, null);
		giftScroller = (GiftScroller) rootView.findViewById(ResourceIds.IdRes.gift_scroller);
		if (this.giftScroller != null)
		{
			this.giftScroller.setListener(scrollerListener);
		}
		DebugLog.logInfo("RoomGiftPop", "init tabLayout");
			// 初始化礼物title属性
			HorizontalScrollView tabView = (HorizontalScrollView)rootView.findViewById(ResourceIds.IdRes.gift_tab_scroll);
			// The strip is added as the scroll view's first child, which GiftPanelHandler later
			// finds with getChildAt(0).
			LinearLayout mTabLayout = new LinearLayout(this.context);
			mTabLayout.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dpToPx(context, 56), -1));
			tabView.addView(mTabLayout);
			this.buildTabs(mTabLayout);
		// 初始化余额属性
		TextView balance = (TextView) rootView.findViewById(ResourceIds.IdRes.balance_text);
		balance.setMovementMethod(LinkMovementMethod.getInstance());
		balance.setText(CommonUtil.formatNumber(GameSettings.getInstance().getMoney()));
		rootView.findViewById(ResourceIds.IdRes.balance_button).setOnClickListener(clickListener);

		// 初始化Controller相关属性
		this.countView = (TextView) this.rootView.findViewById(ResourceIds.IdRes.gift_count_button);
		// location has to exist before POPUP_SHOW, sent 600 ms later, fills it;
		// GiftListClickListener reads it as well.
		this.location = new int[2];
		this.nameView = (TextView) this.rootView.findViewById(ResourceIds.IdRes.receiver_name);
		this.handler.sendEmptyMessageDelayed(POPUP_SHOW, 600L);
		if (this.nameView != null && this.currentUser != null)
		{
			nameView.setText(this.currentUser.getNickname());
				if (this.popupManager != null && this.popupManager.isShowing())
				{
					if (this.popupManager.getContent() instanceof SendToPanel)
					{
						this.popupManager.dismiss();
					}
				}
				if (this.handler == null)
					;
		}
		// The count button starts at the static giftCount left by the last selection.
		countView.setText(giftCount + "");
		countView.setOnClickListener(new GiftCountClickListener(this));
		nameView.setOnClickListener(new GiftListClickListener(this));

		this.rootView.findViewById(ResourceIds.IdRes.send_button).setOnClickListener(new GiftSendClickListener(this));
		return rootView;
	}

	@Override
	public final int getOffsetX()
	{
		return 0;
	}

	@Override
	public final int getOffsetY()
	{
		int offset = 0;
		if (CommonUtil.hasSmartBar())
		{
			offset = padding;
		}
		// Places the panel 269dp above the end of the screen's long side, raised by padding on
		// devices with a smart bar; e.g. 1920 px at density 3 gives 1920 - 807 = 1113.
		return StoragePaths.screenLongSide - (int) (269 * StoragePaths.density) - offset;
	}

	@Override
	public final int getWidth()
	{
		// -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values: the panel is full width,
		// and getHeight's -2 sizes its height to the content.
		return -1;
	}

	@Override
	public final int getHeight()
	{
		return -2;
	}

	@Override
	public final int getAnimationStyle()
	{
		return ResourceIds.StyleRes.gift_panel_animation;
	}

	@Override
	public final Drawable getBackground()
	{
		return context.getResources().getDrawable(android.R.color.transparent);
	}

	@Override
	public final boolean isFocusable()
	{
		return true;
	}

	/**
	 * Resets the scroller, drops the send and click listeners, removes every pending handler
	 * message so no delayed tip, dismiss or tab scroll runs later, and closes the popup.
	 */
	@Override
	public final void release()
	{
		if (giftScroller != null)
		{
			giftScroller.reset();
		}
		sendListener = null;
		clickListener = null;
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
		if (popupManager != null)
		{
			popupManager.dismiss();
		}
	}
}
