/*
 * One row of the gift animation: a circular sender head, a message line and a gift thumbnail. The
 * views are found by id once inflation ends and are filled from a GiftShowLayout.PlayTask. The
 * owning layout must call setImageLoader before bindGift runs, and bindGift also relies on the
 * views found in onFinishInflate.
 */
package com.galmeto.meshow.gameroom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

public class GiftShowItem extends LinearLayout {

    private CircleImageView headImage;
    private TextView messageText;
    private ImageView giftThumb;

    private SizedImageLoader imageLoader;

    /**
     * Kept for the resource lookup that builds the message text in bindGift.
     */
    private Context context;

    private String logTag = GiftShowItem.class.getSimpleName();

    public GiftShowItem(Context context) {
        super(context);
        this.context = context;
    }

    public GiftShowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GiftShowItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public final void bindGift(final GiftShowLayout.PlayTask task) {
        // The default head is set before headUrl is requested, so the view starts from the
        // placeholder rather than from the previously bound task's head.
        headImage.setImageResource(R.drawable.kk_me_default_head_sculpture);
        imageLoader.loadImage(task.headUrl, headImage);
        // Parts are joined with no separators: senderName, then the kk_send_out text, then
        // giftCount, giftName and giftUnit, so a count of 10 sits directly against the send text
        // and the gift name.
        messageText.setText(task.senderName + context.getResources().getString(R.string.kk_send_out) + task.giftCount + task.giftName + task.giftUnit);
        imageLoader.loadImage(task.giftUrl, giftThumb);
    }

    public final void setImageLoader(SizedImageLoader loader) {
        this.imageLoader = loader;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups are skipped and the fields stay null.
        if (!isInEditMode()) {
            Log.v(logTag, "init");
            headImage = (CircleImageView) findViewById(R.id.port);
            headImage.setBorderEnabled(false);
            messageText = (TextView) findViewById(R.id.txt);
            giftThumb = (ImageView) findViewById(R.id.gift_thumb);
        }
    }
}
