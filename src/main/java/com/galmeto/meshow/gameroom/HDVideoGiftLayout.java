/*
 * A gift-sending panel. Every constructor inflates its own content and wires a gift scroller, a
 * hidden grid of quantity choices, a balance text, recharge controls and a send button. Refresh,
 * update and change requests go through an HDGiftHandler as messages 3, 4 and 1. refreshGiftList
 * fills the scroller from GiftCategoryManager, putting the stock category's gifts ahead of the
 * current tab's. The chosen quantity and tab index are static, so every instance shares them.
 * updateSendButton enables sending only when the price times the quantity fits the stored balance.
 */
package com.galmeto.meshow.gameroom;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.chat.ChatCallback;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.meshow.room.poplayout.HDGiftScroller;
import com.galmeto.meshow.room.poplayout.PopLayout;
import com.galmeto.meshow.util.AppLog;

import java.util.ArrayList;

public class HDVideoGiftLayout extends RelativeLayout {

    ChatCallback chatCallback;

    Context context;

    PopLayout.PopLayoutListener popListener;

    View contentView;

    long anchorId;

    private GiftNumberAdapter numberAdapter;
    GridView numberGrid;
    TextView curMonText;
    HDGiftScroller giftScroller;
    TextView giftNumText;
    TextView rechargeText;
    ImageView rechargeImage;
    TextView sendButton;

    GameRoom gameRoom;

    private OnClickListener clickListener;

    private HDGiftScroller.Filter scrollListener;

    /**
     * Static, so it is shared by every panel and kept when a panel is rebuilt; it starts at 1 and
     * is shown in giftNumText.
     */
    static int selectedCount = 1;

    /**
     * Static index that refreshGiftList passes to getGiftCategory; with the default 0, the first
     * category's gifts follow the stock ones.
     */
    static int tabIndex = 0;

    final String logTag = HDVideoGiftLayout.class.getSimpleName();

    public HDVideoGiftLayout(Context context) {
        super(context);
        initViews();
    }

    public HDVideoGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HDVideoGiftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    // 礼物分类加载完成时填充礼物列表，否则显示加载进度
    static void refreshGiftList(HDVideoGiftLayout layout) {
        int size = GiftCategoryManager.getInstance().getCategories().size();
        // The list is filled only when at least one category exists and isEnabled() returns false;
        // otherwise the loading spinner stays visible and the scroller is left unchanged.
        if (size > 0 && !GiftCategoryManager.getInstance().isEnabled()) {
            layout.contentView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            AppLog.debug(layout.logTag, "tabSize = " + size);
            ArrayList<Gift> list = new ArrayList<>();
            GiftCategory pinned = GiftCategoryManager.getInstance().getStockCategory();
            if (pinned != null) {
                // Stock gifts come first, so with 3 stock gifts and 8 in the tab the scroller gets
                // 11 entries, stock ones at positions 0 to 2.
                list.addAll(pinned.getGifts());
            }
            list.addAll(GiftCategoryManager.getInstance().getGiftCategory(tabIndex).getGifts());
            layout.giftScroller.setGifts(list, layout.anchorId);
        } else {
            layout.contentView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
        }
    }

    public static void preload() {
    }

    private void initViews() {
        if (!isInEditMode()) {
            context = getContext();
            // Inflating with a null parent drops the root's layout_width and layout_height
            // attributes; addView then gives it RelativeLayout's default params.
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.kk_room_mode_hdvideo_gift, null);
            addView(contentView);

            numberGrid = (GridView) contentView.findViewById(R.id.gridview);
            numberGrid.setVisibility(View.GONE);
            numberAdapter = new GiftNumberAdapter();
            numberGrid.setAdapter(numberAdapter);

            giftScroller = (HDGiftScroller) contentView.findViewById(R.id.giftscroller);
            giftScroller.setGiftLayout(this);
            // scrollListener is still null during construction; setScrollListener applies the real
            // filter later.
            giftScroller.setFilter(scrollListener);
            giftScroller.setListener(scrollCallback);

            curMonText = (TextView) contentView.findViewById(R.id.cur_mon);
            curMonText.setMovementMethod(LinkMovementMethod.getInstance());
            // This works inside the constructor because field initialisers, handler among them,
            // run before the constructor body calls initViews.
            requestRefresh();

            rechargeText = (TextView) contentView.findViewById(R.id.recharge_text);
            rechargeImage = (ImageView) contentView.findViewById(R.id.recharge_image);

            giftNumText = (TextView) contentView.findViewById(R.id.gift_num_edit);
            giftNumText.setText(String.valueOf(selectedCount));
            giftNumText.setOnClickListener(new GiftNumberClickListener(this));
            sendButton = (TextView) contentView.findViewById(R.id.send_gift_btn);
            sendButton.setOnClickListener(sendClickListener);

            // If the scroller already holds a selection, the callback runs once so the rest of the
            // panel matches it.
            if (giftScroller.getSelectedGift() != null) {
                scrollCallback.onGiftSelected(giftScroller.getSelectedGift());
            }

            contentView.findViewById(R.id.mode_hdvideo_gift_view).setOnClickListener(new ModeClickListener(this));
        }
    }

    /**
     * Message codes used with this handler are 1 (gift changed), 3 (refresh) and 4 (update).
     */
    Handler handler = new HDGiftHandler(this);

    public final void requestRefresh() {
        handler.sendEmptyMessage(3);
    }

    public final void setRechargeClickListener(OnClickListener l) {
        clickListener = l;
        rechargeText.setOnClickListener(clickListener);
        rechargeImage.setOnClickListener(clickListener);
    }

    public final void setGameRoom(GameRoom gameRoom) {
        this.gameRoom = gameRoom;
    }

    public final void setChatCallback(ChatCallback callback) {
        this.chatCallback = callback;
    }

    public final void setScrollListener(HDGiftScroller.Filter filter) {
        this.scrollListener = filter;
        // The null check covers the edit-mode case, where initViews never creates the scroller.
        if (giftScroller != null) giftScroller.setFilter(scrollListener);
    }

    public final void setPopListener(PopLayout.PopLayoutListener popListener) {
        this.popListener = popListener;
    }

    public final void requestUpdate() {
        handler.sendEmptyMessage(4);
    }

    public final void notifyGiftChanged() {
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
    }

    public final void hideNumberGrid() {
        numberGrid.setVisibility(View.GONE);
    }

    public final void updateSendButton() {
        // Also makes the whole panel visible and closes the quantity grid, not just the button
        // state.
        setVisibility(VISIBLE);
        hideNumberGrid();

        Gift selectedGift = giftScroller.getSelectedGift();
        if (selectedGift != null) {
            // A price of 100 with a count of 666 needs 66600; a balance of 50000 disables the
            // button. With no gift selected, the button keeps its previous state.
            long requiredMoney = selectedGift.getPrice() * selectedCount;

            if (requiredMoney > AppSettings.getInstance().getMoney()) {
                sendButton.setEnabled(false);
            } else {
                sendButton.setEnabled(true);
            }
        }
    }

    public final void hide() {
        setVisibility(GONE);
    }

    // 数量选择表格的适配器
    final class GiftNumberAdapter extends BaseAdapter {

        ArrayList<Integer> numbers = new ArrayList<>();

        int selectedIndex;

        public GiftNumberAdapter() {
            numbers.add(1);
            numbers.add(10);
            numbers.add(50);
            numbers.add(110);
            numbers.add(666);
            numbers.add(999);
            // indexOf gives -1 when selectedCount is not one of the six values, and then no cell
            // is highlighted.
            selectedIndex = numbers.indexOf(selectedCount);
        }

        @Override
        public final int getCount() {
            return numbers == null ? 0 : numbers.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call and convertView is ignored, so each cell gets
            // its own click listener bound to its position.
            View view = LayoutInflater.from(context).inflate(R.layout.kk_room_hd_gift_select_item, null);
            TextView numberText = (TextView) view.findViewById(R.id.numberitem);
            numberText.setText(String.valueOf(numbers.get(position)));
            // The selected cell is drawn in orange on the selected background; all others are
            // drawn in grey on the plain background.
            if (position == selectedIndex) {
                numberText.setTextColor(context.getResources().getColor(R.color.kk_orange_color));
                numberText.setBackgroundResource(R.drawable.kk_room_hd_gift_select_item_p);
            } else {
                numberText.setTextColor(Color.parseColor("#ced7dc"));
                numberText.setBackgroundResource(R.drawable.kk_room_hd_gift_select_item);
            }
            numberText.setOnClickListener(new NumberItemClickListener(this, position));
            return view;
        }
    }

    /**
     * Although declared last, this field and scrollCallback are set with the other fields before
     * any constructor body runs, so initViews can attach them.
     */
    private OnClickListener sendClickListener = new SendClickListener(this);

    HDGiftScroller.OnGiftSelectedListener scrollCallback = new GiftScrollCallback(this);
}
