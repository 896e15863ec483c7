/*
 * Fills one gift notification row with a sender avatar, a line of text and a gift icon.
 * onFinishInflate looks up the three child views, setImageLoader must supply a loader before
 * showGift runs, and clearImages drops both bitmaps when the row is recycled.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

public class GiftShowItem extends LinearLayout {
	
	private String tag = GiftShowItem.class.getSimpleName();
	
	private ImageView giftIcon;
	
	private TextView contentText;
	private CircleImageView avatar;
	
	private UrlImageLoader imageLoader;
	
	private Context context;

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
	
	/**
	 * Needs onFinishInflate to have found the views, which it does only outside edit mode.
	 */
	public final void clearImages() {		
		avatar.setImageBitmap(null);
    	giftIcon.setImageBitmap(null);
	}
	
	public final void showGift(GiftShowLayout.PlayTask task) {		
		// The default avatar goes in first so a reused row shows a placeholder, not the previous
		// sender, while the new URL loads.
		avatar.setImageResource(ResourceIds.DrawableRes.defaultAvatar);
        imageLoader.loadImage(task.imageUrl, avatar);        
        
        // Plain concatenation with no added spaces, e.g. sender "A", count 3, giftName "rose" and
        // an empty giftUnit give "A" + the sentText string + "3rose".
        String str = task.sender +
        		         context.getResources().getString(ResourceIds.StringRes.sentText) + 
        		         task.count + task.giftName + task.giftUnit;
                
        contentText.setText(str);
        
        imageLoader.loadImage(task.iconUrl, giftIcon);
	}
	
	public final void setImageLoader(UrlImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// In the layout editor the lookups are skipped and the view fields stay null.
		if (!isInEditMode()) {
			DebugLog.logDebug(tag, "init");
		
			avatar = (CircleImageView)findViewById(ResourceIds.IdRes.avatarId);
			avatar.setBorderEnabled(false);
			contentText = (TextView)findViewById(ResourceIds.IdRes.contentTextId);
			giftIcon = (ImageView)findViewById(ResourceIds.IdRes.giftIconId);
		}		
	}

}
