/*
 * Implements a gift picker panel that inflates its own layout and wires up a gift scroller, a
 * count list, and send, close and pay controls. The setters store the recipient, the listeners and
 * the target before the panel is used. Loading, refreshing and cancelling are not done inline;
 * they are queued on a Handler as messages 1, 3 and 4. The static helpers showGiftTabs and
 * inflateItemView take the layout as an argument, so outside classes can drive its progress bar,
 * scroller and item inflation.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

public class HDVideoGiftLayout extends RelativeLayout {
    final String tag = HDVideoGiftLayout.class.getSimpleName();
    final static int YELLOW_COLOR = Color.parseColor("#ffd143");
    final static int GRAY_COLOR = Color.parseColor("#a1a1a1");
    /**
     * This field is static, so one count is shared by every instance for the life of the process.
     * initView seeds the count label from it, so a new layout shows the last value, which starts
     * at 1.
     */
    static int giftCount = 1;

    Context context;

    public interface GiftListener {
        void onGiftSent(Gift gift, RoomMember recipient, int giftId, boolean more, int count, int onTree, Bitmap uri);
    }

    ArrayList<TextView> textViews = new ArrayList<TextView>();
    TextView countView, closeText;
    ImageView closeImage;
    TextView linkText;
    ProgressBar progressBar;
    HDGiftScroller giftScroller;
    ViewGroup container;
    ListView countList;
    /**
     * It is created by a field initializer, which runs before any constructor body, so initView
     * can already queue message 3 on it through refreshGifts.
     */
    Handler handler = new VideoGiftHandler(this);
    GiftListener giftListener;
    RoomMember roomInfo;
    GameRoomFragment listener;
    private TextView sendView;
    /**
     * These listener objects are built at field initialization and each one receives this layout,
     * so they exist by the time a constructor calls initView to attach them.
     */
    HDGiftScroller.SelectListener scrollerListener = new GiftSelectedListener(this);


    private HDGiftScroller.Checker scrollListener;


    private View.OnClickListener clickListener;
    private View.OnClickListener countClickListener = new SendGiftClickListener(this);
    private HDGiftScroller.TabListener pageListener = new GiftTabListener(this);

    public HDVideoGiftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public HDVideoGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HDVideoGiftLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    // Shows the gift tabs once they are available, otherwise keeps the progress bar visible.
    static void showGiftTabs(HDVideoGiftLayout layout) {
        // Tabs are shown only when the category list has at least one entry and isEnabled() is
        // false. For example, 3 categories with isEnabled() false hides the progress bar and
        // resets the scroller, while 0 categories, or isEnabled() true, leaves the bar visible.
        int size = GiftCategoryManager.getInstance().getCategories().size();
        if (size > 0 && !GiftCategoryManager.getInstance().isEnabled()) {
            layout.progressBar.setVisibility(View.GONE);
            DebugLog.logVerbose(layout.tag, "tabSize = " + size);
            layout.giftScroller.resetData();
        } else {
            layout.progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // In a layout editor preview nothing is inflated, so every view field stays null and
        // setters that touch closeText, closeImage or container must not be called then.
        if (!isInEditMode()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.hdmobile_video_ui_gift_layout, this);

            countList = (ListView) view.findViewById(R.id.count_list);
            // setOverScrollMode was added in API level 9, so it is called only above SDK 8.
            if (Build.VERSION.SDK_INT > 8)
                countList.setOverScrollMode(View.OVER_SCROLL_NEVER);

            countList.setVisibility(View.GONE);
            countAdapter = new CountAdapter();
            countList.setAdapter(countAdapter);

            progressBar = (ProgressBar) view.findViewById(R.id.prgoress_bar);

            container = (ViewGroup) view.findViewById(R.id.container);

            giftScroller = (HDGiftScroller) view.findViewById(R.id.gift_scroller);
            giftScroller.setChecker(scrollListener);
            giftScroller.setSelectListener(scrollerListener);
            giftScroller.setTabListener(pageListener);

            linkText = (TextView) view.findViewById(R.id.gift_link);
            linkText.setMovementMethod(LinkMovementMethod.getInstance());

            // This only queues message 3. The refresh runs later on the handler, after initView
            // has finished binding the remaining views.
            refreshGifts();

            closeText = (TextView) view.findViewById(R.id.close_text);
            closeImage = (ImageView) view.findViewById(R.id.close_img);
            countView = (TextView) view.findViewById(R.id.count);
            countView.setText(String.valueOf(giftCount));
            countView.setOnClickListener(new ToggleVisibilityListener(this));

            sendView = (TextView) view.findViewById(R.id.send);
            sendView.setOnClickListener(countClickListener);

            View weixinView = view.findViewById(R.id.online_pay_weixin);
            weixinView.setOnClickListener(new HideIfShownListener(this));
        }
    }

    static View inflateItemView(HDVideoGiftLayout layout) {
        // The item is inflated with a null parent, so its root layout parameters are not applied
        // until a caller adds it to a container.
        return LayoutInflater.from(layout.context).inflate(R.layout.hdmobile_video_ui_gift_item, null);
    }

    public final void refreshGifts() {
        handler.sendEmptyMessage(3);
    }

    public final void setTargetId(long targetId) {
        if (giftScroller != null) {
            giftScroller.setTargetId(targetId);
        }
        // The container is hidden on every call, whether or not the scroller was bound.
        container.setVisibility(GONE);
    }

    public final void setClickListener(View.OnClickListener l) {
        clickListener = l;
        // initView must already have bound closeText and closeImage, and both close controls share
        // this one listener.
        closeText.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
    }

    public final void setGiftListener(GiftListener l) {
        giftListener = l;
    }

    public final void setListener(GameRoomFragment listener) {
        this.listener = listener;
    }

    public final void setRoomInfo(RoomMember roomInfo) {
        this.roomInfo = roomInfo;
    }

    public final void cancelRefresh() {
        handler.sendEmptyMessage(4);
    }

    public final void requestLoad() {
        // The effect is the same as sendEmptyMessage(1): a message with what set to 1 is taken
        // from the handler's pool and queued.
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    /**
     * Fills the count list from a string array. A click on each row is handled by
     * GiftCountClickListener, which is given the row's position.
     */
    final class CountAdapter extends BaseAdapter {
        final HDVideoGiftLayout layout = HDVideoGiftLayout.this;

        private String[] labels;

        /**
         * getCount depends only on labels, so any label past the twelfth has no matching entry in
         * this array.
         */
        int[] counts = {
                1, 5, 10, 20, 50, 99, 100, 300, 520, 999, 1314, 3344
        };

        public CountAdapter() {
            super();
            labels = getResources().getStringArray(R.array.hdmobile_count);
        }

        @Override
        public final int getCount() {
            // A missing array gives an empty list rather than a failure.
            return labels == null ? 0 : labels.length;
        }

        @Override
        public final Object getItem(int position) {
            // getItem and getItemId carry no data, so rows are identified only by position.
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View row = inflater.inflate(R.layout.hdmobile_video_ui_count_list_item, null);
            TextView textView = (TextView) row.findViewById(R.id.text);
            textView.setText(String.valueOf(labels[position]));
            textView.setBackgroundResource(R.drawable.hdmobile_video_ui_toggle_gift_background);
            // The listener gets this adapter and the row position rather than the label text.
            textView.setOnClickListener(new GiftCountClickListener(this, position));
            return row;
        }

    }


    /**
     * It is assigned in initView, not at declaration, so it stays null in edit mode.
     */
    private CountAdapter countAdapter;
}
