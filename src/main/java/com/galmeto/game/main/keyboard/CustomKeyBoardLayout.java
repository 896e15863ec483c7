/*
 * A panel shown in the keyboard area, built on AutoHeightLayout. It holds a money amount, a tip
 * text that opens recharge, and a paged gift grid with one indicator dot per page. Construction
 * inflates the layout and gives the gift layer to the base class as its auto-height view. It then
 * fills the money text from GameDataManager and asks GiftManager for the gift list through a
 * GiftListCallback that receives this layout. setGifts splits a list into pages of eight, each
 * page a GridView with its own adapter and click listener. Keyboard show, hide and change events
 * run the parent's handling first and then report keyboardState and the height to any registered
 * KeyBoardBarListener.
 */
package com.galmeto.game.main.keyboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.bangim.app.common.gift.GiftItem;
import com.galmeto.bangim.app.common.gift.GiftManager;
import com.galmeto.bangim.app.common.gift.GiftPageAdapter;
import com.galmeto.game.GameDataManager;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：虚拟键盘父view
 */
public class CustomKeyBoardLayout extends AutoHeightLayout {
    //礼物列表父布局
    private LinearLayout giftLayer;
    //礼物列表加载pager
    private ViewPager giftPager;
    //礼物列表加载Adapter
    List<GiftPageAdapter> giftAdapters = new ArrayList<GiftPageAdapter>();
    //指示view的layout
    private LinearLayout indicatorLayout;
    //指示View的集合
    List<ImageView> dotViews = new ArrayList<ImageView>();
    //当前币种数量
    private TextView moneyText;
    //充值提示
    private TextView moneyTipText;

    //礼物view监听
    KeyBoardBarListener keyBoardBarListener;

    public CustomKeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // 键盘布局
        inflater.inflate(ResourceIds.LayoutIds.kk_bang_im_key_board, this);
        // The inflate call above must run first, because initView looks up views in the inflated
        // layout.
        initView();
    }

    private void initView() {

        giftLayer = (LinearLayout) findViewById(ResourceIds.ViewIds.llGiftLayer);
        setAutoHeightLayoutView(giftLayer);

        initListeners();
    }

    
    private void initListeners() {

        giftPager = (ViewPager) findViewById(ResourceIds.ViewIds.vpGift);
        indicatorLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.llIndicator);

        moneyText = (TextView) findViewById(ResourceIds.ViewIds.cur_mon);
        moneyTipText = (TextView) findViewById(ResourceIds.ViewIds.cur_mon_text);
        // 设置点击事件，可以点击url
        moneyText.setMovementMethod(LinkMovementMethod.getInstance());
        moneyText.setText(CommonUtil.formatNumber(GameDataManager.getInstance().getMoney())+" "+ResourceHelper.getStringByName("kk_money"));
        // The listener is built with this layout, not with the tip view.
        moneyTipText.setOnClickListener(new RechargeClickListener(this));

        // 获取礼物列表
        GiftManager.getInstance().getGiftList(new GiftListCallback(this));

        
        // The listener also gets this layout, which owns dotViews.
        giftPager.setOnPageChangeListener(new GiftPageChangeListener(this));
            
    }

    /**
     * 设置礼物列表UI
     */
    private void setGifts(final ArrayList<GiftItem> items) {
        // A null list changes nothing, so any pages already shown stay in place.
        if (items != null) {
            giftAdapters.clear();

            ArrayList<View> girdViews = new ArrayList<View>();
            for (GiftItem giftItem : items) {
                // Clears any earlier selection on each item before the pages are built.
                giftItem.selected = false;
            }
            // 一页加载多少个item
            int itemPerPage = 8;
            // Rounds up: 17 items give 17 / 8 = 2 with remainder 1, so 3 pages. 16 items give
            // exactly 2 pages, and an empty list gives 0 pages and an empty pager.
            int giftCount = items.size() % itemPerPage == 0 ? items.size() / itemPerPage
                    : items.size() / itemPerPage + 1;
            // 按页数生成viewpager的页面
            for (int giftIndex = 0; giftIndex < giftCount; giftIndex++) {
                GridView grid = (GridView) LayoutInflater.from(context).inflate(
                        ResourceIds.LayoutIds.kk_bang_im_gift_grid, null);
                // 当前页的礼物
                final List<GiftItem> giftItemList = items.subList(giftIndex * itemPerPage,
                    Math.min(items.size(), (giftIndex + 1) * 8));
                // giftItemList is a subList view backed by items, not a copy. Its end is min(size,
                // (page + 1) * 8), so with 17 items the page at index 2 holds only index 16.
                GiftPageAdapter giftPageAdapter = new GiftPageAdapter(context, grid, giftItemList);
                grid.setAdapter(giftPageAdapter);
                girdViews.add(grid);
                giftAdapters.add(giftPageAdapter);

                // Each page's listener gets both the full list and its own slice, plus its grid.
                grid.setOnItemClickListener(new GiftItemClickListener(this, grid, items, giftItemList));

                // 指示dot layout
                ImageView dotView = new ImageView(context);
                dotView.setImageResource(ResourceIds.DrawableIds.kk_bang_im_gift_dot);

                // Only the first dot starts selected, matching page 0, which the pager shows
                // first.
                if (giftIndex == 0) {
                    dotView.setSelected(true);
                }
                LinearLayout.LayoutParams dotViewParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gives each dot 5 dp of space on the left and right, converted to pixels for this
                // context.
                dotViewParams.setMargins(CommonUtil.dpToPx(context, 5), 0,
                        CommonUtil.dpToPx(context, 5), 0);
                indicatorLayout.addView(dotView, dotViewParams);

                dotViews.add(dotView);

            }
            PagerViewAdapter viewPagerAdapter = new PagerViewAdapter(girdViews);
            // Setting a new adapter replaces the pages from any earlier call.
            giftPager.setAdapter(viewPagerAdapter);
        }
    }


    /**
     * 设置虚拟键盘激发
     */
    public void setOnKeyBoardBarViewListener(KeyBoardBarListener keyBoardBarListener) {
        this.keyBoardBarListener = keyBoardBarListener;
    }

    /**
     * 选择礼物回调
     */
    public interface KeyBoardBarListener {

        void onKeyBoardStateChanged(int state, int height);

        void onGiftSelected(GiftItem giftItem);
    }

    @Override
    public void onKeyBoardShow(int height) {
        // The listener is told after the parent's handler runs, so it receives keyboardState as it
        // stands after that call.
        super.onKeyBoardShow(height);
        if (keyBoardBarListener != null) {
            keyBoardBarListener.onKeyBoardStateChanged(keyboardState, height);
        }
    }

    @Override
    public void onKeyBoardHide(int height) {
        super.onKeyBoardHide(height);
        if (keyBoardBarListener != null) {
            keyBoardBarListener.onKeyBoardStateChanged(keyboardState, height);
        }
    }

    @Override
    public void onKeyBoardChange(int height) {
        super.onKeyBoardChange(height);
        if (keyBoardBarListener != null) {
            keyBoardBarListener.onKeyBoardStateChanged(keyboardState, height);
        }
    }

    public void setMoneyText(String money) {
        moneyText.setText(money);
    }

    /**
     * Adapter over a fixed list of prebuilt page views. Each page's key object is the view itself,
     * so isViewFromObject compares by identity.
     */
    public class PagerViewAdapter extends PagerAdapter {

        private List<View> views;

        public PagerViewAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached, so instantiateItem can add the same instance again when
            // the page comes back.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void showGiftPager() {
        if (giftPager != null) {
            // The pager is made visible before the parent's own show handling runs.
            giftPager.setVisibility(View.VISIBLE);
        }
        super.showGiftPager();
    }

    @Override
    public void hideGiftPager() {
        if (giftPager != null) {
            // INVISIBLE rather than GONE keeps the pager's space in the layout while it is hidden.
            giftPager.setVisibility(View.INVISIBLE);
        }
        super.hideGiftPager();
    }

    public int getAutoViewHeight() {

        // The value from getDefaultKeyboardHeight goes through dip2px, so it is treated as dip and
        // returned in pixels.
        return KeyboardUtils.dip2px(context,KeyboardUtils.getDefaultKeyboardHeight(context));
    }
}
