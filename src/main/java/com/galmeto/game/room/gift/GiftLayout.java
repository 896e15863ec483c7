/*
 * Custom LinearLayout that, once its XML children are inflated, looks up a progress bar, three
 * text views (title, tag and price info), an index row and a ViewPager, then attaches a
 * GiftLayoutPageListener built with this layout to the pager. It starts with an empty gift list, a
 * page size of 8 and page 0.
 */
package com.galmeto.game.room.gift;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.room.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

public class GiftLayout extends LinearLayout {

    private final int pageSize = 8;
    int currentPage = 0;

    private ViewPager pager;
    private TextView titleView;
    private TextView priceView;
    private TextView countView;
    LinearLayout indexLayout;
    private ProgressBar progressBar;
    private ArrayList<Gift> gifts;
    private Context context;

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GiftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.logInfo("GiftLayout","onFinishInflate");
        // This runs after the children exist, so findViewById in initView can find them. The gift
        // list is created here rather than in the constructors.
        gifts = new ArrayList<Gift>();
        initView();

    }

    private void initView() {
        DebugLog.logInfo("GiftLayout","initView");
        progressBar = (ProgressBar) findViewById(R.id.kk_gift_progress);
        titleView = (TextView) findViewById(R.id.kk_tv_gift_title);
        countView = (TextView) findViewById(R.id.kk_tv_gift_tag);
        priceView = (TextView) findViewById(R.id.kk_tv_gift_price_info);

        indexLayout = (LinearLayout) findViewById(R.id.layout_gift_indexes);

        pager = (ViewPager) findViewById(R.id.kk_gift_viewpager);
        // The inflated layout must contain kk_gift_viewpager, because the listener is set with no
        // null check on pager.
        pager.setOnPageChangeListener(new GiftLayoutPageListener(this));
    }
}
