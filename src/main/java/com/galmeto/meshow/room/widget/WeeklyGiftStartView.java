/*
 * Image button that offers a list of weekly gifts. showGifts stores the speech text and a copy of
 * the gifts, then posts a message to WeeklyGiftHandler to show or hide the icon; reset drops
 * pending messages and the list. A click builds a new dialog anchored to the top, with the speech
 * highlighted inside a description string. Each gift appears as a placeholder image that a
 * GiftImageLoadTask fills in, and a tap anywhere on the popup dismisses it.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

import java.util.ArrayList;

public class WeeklyGiftStartView extends ImageView implements View.OnClickListener {

    static final String TAG = WeeklyGiftStartView.class.getSimpleName();
    /**
     * Created while the view is constructed, so its messages run on that thread's looper.
     */
    private Handler handler = new WeeklyGiftHandler(WeeklyGiftStartView.this);
    /**
     * Speech text shown highlighted in the dialog, set by showGifts.
     */
    private String highlightText = null;
    /**
     * Owned list of gifts; showGifts replaces its contents instead of keeping the caller's list.
     */
    private ArrayList<Gift> gifts = new ArrayList<Gift>();
    Context context;
    /**
     * The currently open dialog, if any; WeeklyGiftDismissClickListener reads it to close the
     * popup.
     */
    Dialog dialog = null;

    public WeeklyGiftStartView(Context context) {
        super(context);
        this.context = context;
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    public WeeklyGiftStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    public final void reset() {
        if (handler != null) {
            // Removing pending show and hide messages stops a showGifts call that has not been
            // handled yet from changing the visibility.
            handler.removeMessages(2);
            handler.removeMessages(1);
        }
        this.gifts.clear();
    }

    public final void showGifts(String speech, ArrayList<Gift> gifts) {
        // Null or empty input only hides the view; the stored speech and gifts are left as they
        // were.
        if (gifts == null || gifts.size() == 0) {
            Message msg = handler.obtainMessage(2);
            handler.sendMessage(msg);
        } else {
            // Prepare one paragraph speech.
            highlightText = speech != null ? speech : "";
            if (gifts != null) {
                this.gifts.clear();
                this.gifts.addAll(gifts);
            }
            Message msg = handler.obtainMessage(1);
            handler.sendMessage(msg);
        }
    }

    /**
     * Click this to show the weekly gift dialog.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onClick(View view) {
        DebugLog.logVerbose(TAG, ">>>onClick");
        // A dialog that is still showing is closed before a new one replaces the reference.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = new Dialog(context, ResourceIds.StyleIds.weeklyGiftDialog);
        // Places the dialog window at the top of the screen.
        this.dialog.getWindow().setGravity(Gravity.TOP);
        this.dialog.setCanceledOnTouchOutside(true);
        View popup = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.weeklyGiftPopup, null);
        // Disable dialog click-through.
        popup.setClickable(true);
        View.OnClickListener listener = new WeeklyGiftDismissClickListener(this);
        TextView giftDescription = (TextView) popup.findViewById(ResourceIds.ViewIds.weeklyGiftDescription);
        int length = this.highlightText.length();
        String txt = context.getString(ResourceIds.StringIds.weeklyGiftDescription, this.highlightText);
        SpannableString spannable = new SpannableString(txt);
        // The highlight starts at character 2 of the formatted string and spans the speech's
        // length; for example, a 5-character speech colors characters 2 through 6. The resource
        // string must place the speech there, or the span can fall outside the text.
        int start = 2;
        int end = start + length;
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8400")), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        giftDescription.setMovementMethod(LinkMovementMethod.getInstance());
        giftDescription.setText(spannable);
        giftDescription.setClickable(true);
        giftDescription.setOnClickListener(listener);
        LinearLayout content = (LinearLayout) popup.findViewById(ResourceIds.ViewIds.weeklyGiftList);
        for (Gift gift : this.gifts) {
            ImageView giftImage = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each gift icon is a 30dp square, for example 60 by 60 pixels at density 2, with an
            // 11dp right margin.
            params.width = (int) (30 * StoragePaths.density);
            params.height = params.width;
            params.rightMargin = CommonUtil.dpToPx(context, 11);
            giftImage.setLayoutParams(params);
            content.addView(giftImage);
            giftImage.setClickable(true);
            giftImage.setOnClickListener(listener);
            giftImage.setImageDrawable(getResources().getDrawable(ResourceIds.DrawableIds.giftPlaceholder));
            // A gift whose URL comes back empty keeps the placeholder image.
            String giftUrl = GiftCategoryManager.getInstance().buildGifUrl(gift.getId());
            if (!TextUtils.isEmpty(giftUrl)) {
                // One task per gift, so each image loads on its own and fades in when ready.
                GiftImageLoadTask task = new GiftImageLoadTask(this, giftImage);
                task.execute(giftUrl);
            }
        }
        // The popup itself is clickable, so a tap anywhere on it, not only on the text or icons,
        // dismisses the dialog.
        popup.setOnClickListener(listener);
        this.dialog.setContentView(popup);
        this.dialog.show();
    }
}
