/*
 * Builds and drives the guard purchase popup. Categories and their price entries arrive from
 * MessageDispatcher as message 20031001 and fill two grid adapters. refreshPrice then compares the
 * selected entry's limit with the user's money to switch between buying and recharging. Click
 * listeners in this package read the package-level fields and report actions through
 * PopupListener. The instance registers with the dispatcher when it is constructed and builds its
 * views lazily in getContentView. release unregisters it, after which refresh and onMsg do
 * nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.area.NewsInfo;
import com.galmeto.meshow.area.PageRange;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.http.HttpManager;

/**
 * 房间买护卫弹层
 */
public final class GuardBuyPopup implements MessageDispatcher.AppMessageListener, PopupContent {

    /**
     * Action codes sent from this package: 1 for the close button and after a buy attempt, 2 for
     * the intro and detail views, 3 for recharge, and 4 on release. Every call shown passes 0 and
     * null for the other two arguments.
     */
    public interface PopupListener {
        void onPopupAction(int action, long value, String payUrl);
    }

    Context context;
    /**
     * Non-null from construction until release; refresh and onMsg check it so they stop working
     * once the popup is released.
     */
    private String msgKey;        // 消息队列key

    private View rootView;
    private GridView categoryGrid;
    CategoryAdapter categoryAdapter;
    private GridView priceGrid;
    PriceAdapter priceAdapter;
    private TextView hintText;
    private TextView priceText;
    private TextView tabText;
    private TextView payText;
    private TextView rechargeHint;
    private Button actionButton;
    private ProgressBar progressBar;

    /**
     * Written by refreshPrice when the selected limit exceeds the user's money, and read by
     * BuyClickListener to decide between recharge and purchase.
     */
    boolean needRecharge;
    long roomId;
    /**
     * Either 0 or 1; it is used as the initially selected category position.
     */
    private int layoutMode;
    private UrlImageLoader imageLoader;

    /**
     * The field is static, so each construction replaces it with a handler for the newest popup.
     * release clears its queued messages and sets it to null.
     */
    private static PopupHandler handler;
    PopupListener listener;

    /**
     * When true and the user's money covers the price, the action button is hidden and payText is
     * shown instead.
     */
    private boolean allowFree;
    @SuppressWarnings("deprecation")
	public GuardBuyPopup(Context context, long roomId, int layoutMode, boolean allowFree) {
        this.context = context;
        // Mode 2 maps to category 1, and any other mode maps to category 0; for example, mode 1
        // opens on category 0.
        if (layoutMode == 2) {
            this.layoutMode = 1;
        } else {
            this.layoutMode = 0;
        }
        this.roomId = roomId;
        this.allowFree = allowFree;
        msgKey = MessageDispatcher.getInstance().register(this);
        imageLoader = new ImageLoader(this.context, (int) (40 * StoragePaths.density));
        handler = new PopupHandler(this);
    }

    /**
     * Holds the popup weakly, so a queued message does not keep it reachable. Only what == 1 has
     * an effect, and it calls refresh.
     */
    private static final class PopupHandler extends Handler {

        private WeakReference<GuardBuyPopup> ownerRef;

        public PopupHandler(GuardBuyPopup owner) {
            ownerRef = new WeakReference<GuardBuyPopup>(owner);
        }

        @Override
        public void dispatchMessage(Message msg) {
            GuardBuyPopup owner = ownerRef.get();
            if (null == owner) {
                return;
            }
            switch (msg.what) {
                case 1:
                    owner.refresh();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Backs the category grid. It caches the item count and keeps one selected position, which is
     * drawn highlighted.
     */
    final class CategoryAdapter extends BaseAdapter {

        private List<NewsInfo> items;
        private Context context;
        private int count;
        private int selected;

        public CategoryAdapter(Context context) {
            this.items = new ArrayList<NewsInfo>();
            this.context = context;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
            this.notifyDataSetChanged();
        }

        @SuppressWarnings("unchecked")
		public void setItems(List<NewsInfo> appendList) {
            items.clear();
            if (null == appendList) {
                DebugLog.logInfo("RoomGuardBuyPop", "append Price Data is null ");
                return;
            }

            items.addAll(appendList);
            count = items.size();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int pos) {
            // Positions at or beyond count yield null rather than throwing, and refreshPrice and
            // BuyClickListener rely on that null.
            return (pos < count) ? items.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            CategoryHolder holder;

            if (convertView == null) {
                holder = new CategoryHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.guard_category_item, parent, false);
                holder.text = (TextView) convertView.findViewById(ResourceIds.ViewIds.category_item_text);
                holder.icon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.category_item_icon);
                holder.background = convertView.findViewById(ResourceIds.ViewIds.category_item_background);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }


            if (selected == pos) {
                holder.background.setBackgroundResource(ResourceIds.DrawableIds.category_selected);
                holder.text.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
            } else {
                holder.background.setBackgroundResource(ResourceIds.DrawableIds.category_normal);
                holder.text.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.text_normal));
            }

            NewsInfo item = items.get(pos);
            holder.text.setText(item.getTitle());

            imageLoader.loadImage(item.getSubtitle(), holder.icon);

            return convertView;
        }

        final class CategoryHolder {
            TextView text;
            ImageView icon;
            View background;
        }
    }
    /**
     * Backs the price grid of the selected category. Unlike CategoryAdapter, a null list resets
     * count to 0 and notifies the grid, which empties it.
     */
    final class PriceAdapter extends BaseAdapter {

        private List<PageRange> items;
        private Context context;
        private int count;
        private int selected;

        public PriceAdapter(Context context) {
            this.items = new ArrayList<PageRange>();
            this.context = context;

        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
            this.notifyDataSetChanged();
        }

        @SuppressWarnings("unchecked")
		public void setItems(List<PageRange> appendList) {
            items.clear();
            if (null == appendList) {
            	DebugLog.logInfo("RoomGuardBuyPop", "append Price Data is null ");
            	count = 0;
            	this.notifyDataSetChanged();
            	return;
            }

            items.addAll(appendList);
            count = items.size();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int pos) {
            return (pos < count) ? items.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            PriceHolder holder;

            if (convertView == null) {
                holder = new PriceHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.guard_price_item, parent, false);
                holder.text = (TextView) convertView.findViewById(ResourceIds.ViewIds.price_item_text);
                holder.badge = (ImageView) convertView.findViewById(ResourceIds.ViewIds.price_item_badge);
                holder.background = convertView.findViewById(ResourceIds.ViewIds.price_item_background);
                convertView.setTag(holder);
            } else {
                holder = (PriceHolder) convertView.getTag();
            }

            if (selected == pos) {
                holder.background.setBackgroundResource(ResourceIds.ColorIds.highlight);
            } else {
                holder.background.setBackgroundResource(ResourceIds.ColorIds.item_background);
            }

            PageRange item = items.get(pos);
            // The entry's index is formatted into the label, and the badge is shown only for index
            // 360.
            holder.text.setText(context.getString(ResourceIds.StringIds.guard_months_format, item.getIndex()));

            if (item.getIndex() == 360) {
            	holder.badge.setVisibility(View.VISIBLE);
            } else {
            	holder.badge.setVisibility(View.GONE);
            }

            return convertView;

        }
        final class PriceHolder {
            TextView text;
            ImageView badge;
            View background;
        }
    }

    /**
     * Looks up the chosen price entry and uses its limit as the price. For example, with money 500
     * and a limit of 1000, recharge is needed: the hint is shown and the button reads recharge.
     * With money 2000, buy is shown instead. A null category, beyond the loaded count, leaves
     * every view unchanged.
     */
    final void refreshPrice(int categorySelect, int priceSelect) {
        long money = AppState.getInstance().getMoney();
        int price;
        NewsInfo category = (NewsInfo) categoryAdapter.getItem(categorySelect);
        PageRange priceRange = category != null ? category.getItems().get(priceSelect) : null;
        if (priceRange != null) {
            // The tab text is marked selected only while category 1 is chosen.
            tabText.setSelected(categorySelect == 1);
            price = priceRange.getLimit();
            if (money < price) {
                needRecharge = true;
                rechargeHint.setVisibility(View.VISIBLE);
                actionButton.setText(ResourceIds.StringIds.recharge_now);

            } else {
                needRecharge = false;
                rechargeHint.setVisibility(View.GONE);
                actionButton.setText(ResourceIds.StringIds.buy_now);
            }
            // With allowFree set and money 2000 against a limit of 1000, the action button is
            // hidden and payText is shown. Without allowFree, or when money falls short, the
            // button stays visible.
            if (money >= price && allowFree) {
                actionButton.setVisibility(View.GONE);
                payText.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                payText.setVisibility(View.GONE);
            }
            priceText.setText(CommonUtil.formatNumber(price));

        }
    }

    /**
     * Shows a hint for the first entry found with a positive count. Categories are scanned in
     * order and each price list from its last entry to its first. For example, if category 0 has
     * counts [0, 2, 5], the entry at position 2 with count 5 is used. When no entry qualifies, the
     * hint stays hidden.
     */
    private void updateHint() {
        hintText.setVisibility(View.GONE);
        for (int i = 0, size = categoryAdapter.getCount(); i < size; i++) {
            NewsInfo category = (NewsInfo) categoryAdapter.getItem(i);
            List<PageRange> priceList = category != null ? category.getItems() : null;
            for (int j = priceList != null ? priceList.size() - 1 : -1; j >= 0; j--) {
                PageRange pr = priceList.get(j);
                int count = pr.getCount();
                if (count > 0) {
                    hintText.setText(context.getString(ResourceIds.StringIds.guard_hint_format, pr.getIndex(), count));
                    hintText.setVisibility(View.VISIBLE);
                    // Setting i to size ends the outer loop after the inner break, so only the
                    // first match is shown.
                    i = size;
                    break;
                }
            }
        }
    }

    /**
     * Does nothing after release, because msgKey is null from then on; before release, it repaints
     * the price for the current selections.
     */
    public final void refresh() {
        if (null != msgKey) {
            refreshPrice(categoryAdapter.getSelected(), priceAdapter.getSelected());
        }
    }

    public final void setListener(PopupListener listener) {
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getContentView() {
        // The views are built once and later calls return the cached root, so the medal request
        // and listener wiring run only on the first call.
        if (rootView != null) {
            return rootView;
        }

        HttpManager.getInstance().getMedalList();

        DebugLog.logInfo("RoomGuardBuyPop", "getView init");

        rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.guard_buy_popup,
                null);

        rootView.setFocusable(true);

        DebugLog.logInfo("RoomGuardBuyPop", "inflate ok");

        progressBar = (ProgressBar) rootView.findViewById(ResourceIds.ViewIds.progress_bar);

        // The close button sends action 1, and the six intro, privilege, rules, detail and tab
        // views share one listener that sends action 2.
        rootView.findViewById(ResourceIds.ViewIds.close_button).setOnClickListener(new ActionOneClickListener(this));

        ActionTwoClickListener clickListener = new ActionTwoClickListener(this);
        rootView.findViewById(ResourceIds.ViewIds.guard_intro_icon).setOnClickListener(clickListener);
        rootView.findViewById(ResourceIds.ViewIds.guard_intro_text).setOnClickListener(clickListener);
        rootView.findViewById(ResourceIds.ViewIds.guard_privilege).setOnClickListener(clickListener);
        rootView.findViewById(ResourceIds.ViewIds.guard_rules).setOnClickListener(clickListener);
        rootView.findViewById(ResourceIds.ViewIds.guard_detail).setOnClickListener(clickListener);
        rootView.findViewById(ResourceIds.ViewIds.guard_tab_text).setOnClickListener(clickListener);

        actionButton = (Button) rootView.findViewById(ResourceIds.ViewIds.buy_button);
        actionButton.setOnClickListener(new BuyClickListener(this));
        hintText = (TextView) rootView.findViewById(ResourceIds.ViewIds.guard_hint_text);
        priceText = (TextView) rootView.findViewById(ResourceIds.ViewIds.guard_price_text);
        tabText = (TextView) rootView.findViewById(ResourceIds.ViewIds.guard_tab_text);
        payText = (TextView) rootView.findViewById(ResourceIds.ViewIds.pay_text);
        rechargeHint = (TextView) rootView.findViewById(ResourceIds.ViewIds.recharge_hint);
        rechargeHint.setOnClickListener(new RechargeClickListener(this));


        categoryGrid = (GridView) rootView.findViewById(ResourceIds.ViewIds.category_grid);
        categoryAdapter = new CategoryAdapter(context);
        // The initial category comes from layoutMode; the price adapter starts at position 0 by
        // default.
        categoryAdapter.setSelected(layoutMode);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));

        priceGrid = (GridView) rootView.findViewById(ResourceIds.ViewIds.price_grid);
        priceAdapter = new PriceAdapter(context);
        priceGrid.setAdapter(priceAdapter);
        priceGrid.setOnItemClickListener(new PriceItemClickListener(this));

        // At this point both adapters are empty, so getItem returns null and refreshPrice changes
        // nothing. The price views are filled once onMsg delivers the data.
        refresh();

        return rootView;
    }

    @Override
    public final int getWidth() {
        return StoragePaths.screenShortSide;
    }

    @Override
    public final int getHeight() {
        // Height is 350dp, for example 700 px at density 2, and the width is the full short side
        // of the screen.
        return (int) (350 * StoragePaths.density);
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.StyleIds.popup_animation;
    }

    @Override
    public final int getOffsetX() {
        return 0;
    }

    @Override
    public final int getOffsetY() {
        return 0;
    }

    @SuppressWarnings("deprecation")
	@Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(ResourceIds.ColorIds.popup_background);
    }

    @Override
    public final boolean isFocusable() {
        return false;
    }

    @Override
    public final void release() {
        if (listener != null) {
            listener.onPopupAction(4, 0, null);
        }

        if (null != imageLoader) {
            imageLoader = null;
        }

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (msgKey != null) {
            MessageDispatcher.getInstance().unregister(msgKey);
            msgKey = null;
        }

    }

    @Override
    public final void onMsg(AppMessage message) {
        DebugLog.logInfo("RoomGuardBuyPop", "onMsg->" + message.getMessageType());

        if (null == rootView || null == msgKey) {
            return;
        }

        switch (message.getMessageType()) {
            case 20031001:
                if (message.getResultCode() == 0) {
                    if (message.getData() != null) {
                        @SuppressWarnings("unchecked")
                        List<NewsInfo> categories = (ArrayList<NewsInfo>) message.getData();
                        // The category at the current selection is read from the new list before
                        // the adapters are filled. For example, layoutMode 1 shows the prices of
                        // the second category.
                        NewsInfo category = categories != null ? categories.get(categoryAdapter.getSelected()) : null;
                        categoryAdapter.setItems(categories);
                        priceAdapter.setItems(category != null ? category.getItems() : null);
                        updateHint();
                        refresh();
                    } else {
                        CommonUtil.showToastResId(context, ResourceIds.StringIds.guard_load_failed);
                    }
                } else {
                    // A result code with no specific text, mapped to error_unknown, is shown as
                    // the generic load-failed message.
                    int strId = ErrorCodeMapper.getErrorStringId(message.getResultCode());
                    CommonUtil.showToast(context, context.getString(strId == ResourceIds.StringIds.error_unknown ? ResourceIds.StringIds.guard_load_failed : strId));
                }
                break;

            default:
                break;
        }
    }


}
