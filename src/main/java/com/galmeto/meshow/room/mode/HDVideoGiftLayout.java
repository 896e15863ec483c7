/*
 * A RelativeLayout that inflates a gift panel holding a hidden grid, a gift scroller, a money
 * text, a gift-count field and a send button, and connects each to helper listeners and a message
 * handler built around this layout. Every constructor runs initView, which ends by queuing message
 * 3 on the handler. requestGiftRefresh queues that same message and updateGiftList queues message
 * 1, so the refresh work runs later, when the handler processes the message, not inside these
 * calls. updateGiftTabs reads the GiftCategoryManager singleton and the static tabIndex, so every
 * instance reads the same selected tab and gift count.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.GiftCallback;
import com.galmeto.meshow.room.chat.ChatInputHandler;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.meshow.room.poplayout.GiftPanel;
import com.galmeto.meshow.room.poplayout.GiftScrollListener;
import com.galmeto.meshow.room.poplayout.HDGiftScroller;
import com.galmeto.meshow.util.Logger;

public class HDVideoGiftLayout extends RelativeLayout{
	final String TAG = HDVideoGiftLayout.class.getSimpleName();
	Context context;
	View contentView;
	GiftPanel giftPanel;
	HDGiftScroller giftScroller;
	GiftCallback giftCallback;
	ChatInputHandler chatInputHandler;
	long roomId;
	TextView curMonView;
	TextView giftNumEdit;
	GridView gridView;
	boolean hasHeader = false;
	/**
	 * Both are static, so every instance of this layout reads the same selected tab and count;
	 * giftNum starts at 1 and is what a newly built layout shows in its count field.
	 */
	static int tabIndex = 0;
	static int giftNum = 1;

	/**
	 * Field initializers run before the constructor body, so the handler and send listener already
	 * exist when initView posts the refresh and attaches the listener.
	 */
	Handler handler = new GiftLayoutHandler(this);
	private GiftScrollListener scrollListener;
	private GiftGridAdapter adapter;
	private OnClickListener sendClickListener = new SendGiftClickListener(this);
	private OnClickListener fillMonListener;
	
	public HDVideoGiftLayout(Context context) {
		super(context);
		initView();
	}
	
	public HDVideoGiftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public HDVideoGiftLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Shows the progress view while the gift list is loading or has no categories; otherwise fills
	 * the scroller from the tab at tabIndex. With a header, a tab of type 256 does not replace the
	 * scroller's gifts.
	 */
	static void updateGiftTabs(HDVideoGiftLayout layout) {
		// the header tab is not counted as a gift tab
		int tabSize = GiftCategoryManager.getInstance().getCategories().size() - (layout.hasHeader ? 1 : 0);
		// The progress view is hidden only when at least one gift tab exists and the manager
		// reports it is not enabled; either failing condition shows the progress view again.
		if (tabSize > 0 && !GiftCategoryManager.getInstance().isEnabled()) {
			layout.contentView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
			Logger.debug(layout.TAG, "tabSize = " + tabSize);
			// tabIndex must be a valid index into the gift category list; it is not range-checked
			// here.
			GiftCategory tab = GiftCategoryManager.getInstance().getGiftCategory(tabIndex);
			if (!layout.hasHeader || tab.getId() != 256) {
				layout.giftScroller.setGifts(tab.getGifts(), layout.roomId);
			}
		} else {
			layout.contentView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
		}
	}
	
	private void initView() {
		this.context = getContext();
		// With a null root the XML root's layout params are not applied; addView then gives the
		// content view default params for this RelativeLayout.
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.kk_room_mode_hdvideo_gift, null);
		this.addView(contentView);
		gridView =  (GridView)contentView.findViewById(R.id.gridview);
		// The grid starts hidden, and hideGridView returns it to this state.
		gridView.setVisibility(View.GONE);
		adapter = new GiftGridAdapter(this);
		gridView.setAdapter(adapter);
		giftScroller = (HDGiftScroller)contentView.findViewById(R.id.giftscroller);
		// The scroller gets a back-reference to this layout before any gifts are set on it.
		giftScroller.setGiftLayout(this);
		giftScroller.setScrollListener(scrollListener);
		curMonView = (TextView)contentView.findViewById(R.id.cur_mon);
		// LinkMovementMethod lets clickable spans inside the money text react to taps.
		curMonView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The request is only queued, so its handling does not run inside initView, before the
		// count field and send button below are wired.
		requestGiftRefresh();
		
		giftNumEdit = (TextView)contentView.findViewById(R.id.gift_num_edit);
		giftNumEdit.setText(String.valueOf(giftNum));
		giftNumEdit.setOnClickListener(new GiftNumClickListener(this));
		
		contentView.findViewById(R.id.send_gift_btn).setOnClickListener(sendClickListener);
	}

	public final void requestGiftRefresh() {
		// This uses the same message code that initView queues during construction.
		handler.sendEmptyMessage(3);
	}
	
	public final void setFillMonListener(OnClickListener fillMonListener) {
		this.fillMonListener = fillMonListener;
		// Calling this again replaces the click listener on the fill-money area.
		contentView.findViewById(R.id.fill_mon_layout).setOnClickListener(this.fillMonListener);
	}
	
	public final void setChatInputHandler(ChatInputHandler chatInputHandler) {
		this.chatInputHandler = chatInputHandler;
	}
	
	public final void setGiftCallback(GiftCallback callback) {
		this.giftCallback = callback;
	}

	public final void setGiftPanel(GiftPanel giftPanel) {
		this.giftPanel = giftPanel;
	}
	
	public final void updateGiftList() {
		Message msg = handler.obtainMessage(1);
		handler.sendMessage(msg);
	}

	public final void hideGridView() {
		gridView.setVisibility(View.GONE);
	}
	
	public final void show() {
		this.setVisibility(View.VISIBLE);
	}
	
	public final void hide() {
		this.setVisibility(View.GONE);
	}
	

}
