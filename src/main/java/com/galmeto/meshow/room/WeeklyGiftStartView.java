/*
 * A clickable image view that keeps a room label and its own list of gifts, and opens a dialog at
 * the top of the window listing them when tapped. showGifts copies the given gifts into that list
 * and posts message 1 to the handler. If the list is null or empty it posts message 2 instead.
 * reset removes both message codes and clears the list. onClick builds the dialog from whatever
 * label and list are stored at tap time, showing a default icon per gift that an IconLoadTask may
 * later replace.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.util.NetworkUtil;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

import java.util.ArrayList;

public class WeeklyGiftStartView extends ImageView implements View.OnClickListener {


	final static String TAG = WeeklyGiftStartView.class.getSimpleName();

	/**
	 * The last dialog built by onClick, kept so that a tap while it is still showing dismisses it
	 * before a new one is made.
	 */
	Dialog dialog = null;
	
	/**
	 * Receives message codes 1 and 2 from showGifts; reset removes both codes from its queue.
	 */
	private Handler handler = new StartHandler(this);
	
	/**
	 * Null until showGifts stores a label; onClick turns null into an empty string before
	 * formatting.
	 */
	private String label;
	/**
	 * The view's own list: showGifts refills it with the caller's elements instead of keeping the
	 * caller's list object.
	 */
	private ArrayList<Gift> gifts;
	Context context;

	/**
	 * Both constructors create the empty list and register the view as its own click listener, so
	 * a tap opens the dialog without outside wiring.
	 */
	public WeeklyGiftStartView(Context context) {
		super(context);
		gifts = new ArrayList<Gift>();
		this.context = context;
		this.setClickable(true);
		this.setOnClickListener(this);
	}

	public WeeklyGiftStartView(Context context, AttributeSet set) {
		super(context, set);
		label = null;
		gifts = new ArrayList<Gift>();
		this.context = context;
		this.setClickable(true);
		this.setOnClickListener(this);
	}
	
	public final void reset() {
		handler.removeMessages(2);
        handler.removeMessages(1);
        gifts.clear();
	}
	
	public final void showGifts(String roomLabel, ArrayList<Gift> gifts) {
        // On null or empty input only message 2 is posted, and the stored label and gifts keep
        // their earlier values.
        if (gifts == null || gifts.size() == 0) {
            Message msg = handler.obtainMessage(2);
            handler.sendMessage(msg);
            return;
        }
        if (roomLabel == null)
            roomLabel = "";
        this.label = roomLabel;
        if (gifts != null) {
        	this.gifts.clear();
            this.gifts.addAll(gifts);
        }

        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		AppLog.debug(TAG, ">>>onClick");
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A fresh dialog and content view are built on each tap, so changes to the label or gifts
        // since the last tap show up.
        dialog = new Dialog(context, R.style.Theme_KKGiftStarDialog);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.kk_room_gift_star_dialog_view, null);
        contentView.setClickable(true);

        // One listener instance is shared by the text, every gift icon and the content view.
        OnClickListener clickListener = new GiftViewClickListener(this);

        TextView contTv = (TextView) contentView.findViewById(R.id.contr_txt);

        if (label == null)
            label = "";
        final int labelLength = label.length();
        String sText = context.getString(R.string.kk_constration_to_giftstar, label);
        SpannableString spanText = new SpannableString(sText);
        // The colour span covers labelLength characters from index 2, which assumes the string
        // resource places the label at offset 2; for the label "abc" it spans indexes 2 to 5.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#60b8ea")),
                2, labelLength + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contTv.setMovementMethod(LinkMovementMethod.getInstance());
        contTv.setText(spanText);
        contTv.setClickable(true);
        contTv.setOnClickListener(clickListener);

        LinearLayout giftLayout = (LinearLayout) contentView.findViewById(R.id.gift_layout);

        LinearLayout.LayoutParams lp;
        ImageView giftImg;
        int giftMargin = NetworkUtil.dpToPx(context, 11.0F);
        for (Gift gift : gifts) {
            giftImg = new ImageView(context);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Icons are square, 30 density-scaled units per side; at density 2 that is 60 px, with
            // an 11 dp right margin between icons.
            lp.width = (int) (30 * AppState.density);
            lp.height = lp.width;
            lp.rightMargin = giftMargin;
            giftImg.setLayoutParams(lp);
            giftLayout.addView(giftImg);
            giftImg.setClickable(true);
            giftImg.setOnClickListener(clickListener);
            // The default drawable stays in place until a load task replaces it, and stays for
            // good when no URL can be built.
            giftImg.setImageDrawable(getResources().getDrawable(R.drawable.kk_gift_default));
            final String giftUrl = GiftCategoryManager.getInstance().buildGifUrl(gift.getId());
            if (!TextUtils.isEmpty(giftUrl)) {
            	AsyncTask<String, Void, Bitmap> loadTask = new IconLoadTask(this, giftImg);
                // Each icon gets its own task, started through the instrumentation helper with the
                // URL as the task's single argument.
                NBSAsyncTaskInstrumentation.execute(loadTask, giftUrl);
            }
        }

        contentView.setOnClickListener(clickListener);

        dialog.setContentView(contentView);

        dialog.show();
	}

}
