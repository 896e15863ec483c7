/*
 * Stacks three GiftShowItem rows vertically and animates each incoming gift into the first free
 * row. play checks the busy flags in first, second, third order, marks the chosen row busy, fills
 * it and starts the show animation with a listener for that row. When all three are busy the task
 * is appended to pendingGifts. The static clear methods reset a row's flag so play can pick that
 * row again. onFinishInflate must run first to build the shared resizing image loader and bind the
 * rows, and release and recycle reset the rows and hide the layout.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.kkcommon.util.image.ResizingImageLoader;

import java.util.ArrayList;

public class GiftShowLayout extends LinearLayout {
	
	/**
	 * The caller fills these fields and GiftShowItem.showGift reads them directly; toString leaves
	 * out both URLs.
	 */
	final class PlayTask {	

		int count;
		String giftName;
		String giftUnit;
		String sender;
		String imageUrl;
		String iconUrl;
		
		@Override
		public final String toString() {
			StringBuilder content = new StringBuilder();
			
			content.append("PlayTask : ");
			content.append(sender);   
			content.append(" , ");
			content.append(count);
			content.append(" , ");
			content.append(giftName);
			content.append(" , ");
			content.append(giftUnit);
			
			return content.toString();
		}
	}
	
	final String tag = GiftShowLayout.class.getSimpleName();

	GiftShowItem firstItem;
	GiftShowItem secondItem;
	GiftShowItem thirdItem;
	
	Handler handler;
	
	private UrlImageLoader imageLoader;
	
	/**
	 * Holds tasks that arrived while every row was busy, in arrival order; play only appends and
	 * release empties it.
	 */
	ArrayList<PlayTask> pendingGifts = new ArrayList<PlayTask>();
	
	Context context;
	
	final private int MAX_SHOWS = 1;

	public GiftShowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The handler is given this layout; release removes all of its pending callbacks and
		// messages.
		handler = new GiftShowHandler(this);
		this.context = context;
	}

	// Shows the gift in the first free item; queues it when all three items are busy.
	static void play(GiftShowLayout layout, PlayTask task) {
		DebugLog.logDebug(layout.tag, "play : " + task);
		DebugLog.logDebug(layout.tag, "01exists = " + layout.firstItemBusy);
		DebugLog.logDebug(layout.tag, "_1exists = " + layout.secondItemBusy);
		DebugLog.logDebug(layout.tag, "_2exists = " + layout.thirdItemBusy);
		layout.setVisibility(View.VISIBLE);
		
		// The fixed order means the lowest free row wins, e.g. with the first busy and the other
		// two free, the task goes to the second row.
		if (!layout.firstItemBusy) {
			layout.firstItemBusy = true;
			Animation animation = AnimationUtils.loadAnimation(layout.context, ResourceIds.AnimRes.showGift);
			animation.setAnimationListener(new GiftShowFirstAnimListener(layout));
			layout.firstItem.showGift(task);
			layout.firstItem.setVisibility(View.VISIBLE);
			layout.firstItem.startAnimation(animation);
		} else if (!layout.secondItemBusy) {
			layout.secondItemBusy = true;
			Animation animation = AnimationUtils.loadAnimation(layout.context, ResourceIds.AnimRes.showGift);
			animation.setAnimationListener(new GiftShowSecondAnimListener(layout));
			layout.secondItem.showGift(task);
			layout.secondItem.setVisibility(View.VISIBLE);
			layout.secondItem.startAnimation(animation);
		} else if (!layout.thirdItemBusy) {
			layout.thirdItemBusy = true;
			Animation animation = AnimationUtils.loadAnimation(layout.context, ResourceIds.AnimRes.showGift);
			animation.setAnimationListener(new GiftShowThirdAnimListener(layout));
			layout.thirdItem.showGift(task);
			layout.thirdItem.setVisibility(View.VISIBLE);
			layout.thirdItem.startAnimation(animation);
		} else {
			DebugLog.logDebug(layout.tag, "else add and wait");
			layout.pendingGifts.add(task);
		}
	}

	// The passed value is ignored; the flag is always cleared.
	static boolean clearFirstItemBusy(GiftShowLayout layout, boolean busy) {
		layout.firstItemBusy = false;
		return false;
	}

	/**
	 * Same behaviour as clearFirstItemBusy, applied to the second row's flag.
	 */
	static boolean clearSecondItemBusy(GiftShowLayout layout, boolean busy) {
		layout.secondItemBusy = false;
		return false;
	}

	static boolean clearThirdItemBusy(GiftShowLayout layout, boolean busy) {
		layout.thirdItemBusy = false;
		return false;
	}

	/**
	 * The queue and handler work are cleared before the rows, so nothing scheduled earlier runs
	 * against rows being reset.
	 */
	public final void release() {	

		DebugLog.logDebug(tag, " >> release");
		pendingGifts.clear();
		handler.removeCallbacksAndMessages(null);
		
		// Only a row with an attached animation is reset here; a row without one keeps its busy
		// flag and its visibility.
		if (firstItem.getAnimation() != null) {
			firstItem.clearAnimation();
			firstItemBusy = false;
			
			firstItem.setVisibility(View.INVISIBLE);
		}
	
		if (secondItem.getAnimation() != null) {
			secondItem.clearAnimation();
			secondItemBusy = false;
			
			secondItem.setVisibility(View.INVISIBLE);
		}
	
		if (thirdItem.getAnimation() != null) {
			thirdItem.clearAnimation();
			thirdItemBusy = false;
			
			thirdItem.setVisibility(View.INVISIBLE);
		}
		
		// The one loader serves all three rows, so this clears cached images for every row.
		if (imageLoader.getImageCache() != null) {
			imageLoader.getImageCache().clearCache();
		}
		
		setVisibility(View.GONE);
	}

	/**
	 * Does everything release does, then also drops the bitmaps held by each row.
	 */
	public final void recycle() {
		release();	
		if (secondItem != null) {
			secondItem.clearImages();
		}
		if (firstItem != null) {
			firstItem.clearImages();
		}
		if (thirdItem != null) {
			thirdItem.clearImages();
		}
	}
	
	/**
	 * One flag per row, set by play and cleared by the clear methods or, for a row with an
	 * attached animation, by release.
	 */
	boolean firstItemBusy;
	boolean secondItemBusy;
	boolean thirdItemBusy;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		DebugLog.logDebug(tag, "init");
		
		if (!isInEditMode()) {
			this.setOrientation(VERTICAL);

			ImageCache.CacheParams imageCacheParams = new ImageCache.CacheParams("picture");
			imageCacheParams.diskCacheDir = DiskCache.getCacheDir(context);

			// Every image is decoded at 72 dp square, e.g. 216 px at a density of 3.0, for both
			// avatars and gift icons.
			int size = CommonUtil.dpToPx(context, 72.0F);
			imageLoader = new ResizingImageLoader(context, size, size);
			imageLoader.setFadeIn(false);
	
			// The first three children in the inflated layout must be GiftShowItem views, or these
			// casts throw ClassCastException.
			firstItem = (GiftShowItem)getChildAt(0);
			secondItem = (GiftShowItem)getChildAt(1);
			thirdItem = (GiftShowItem)getChildAt(2);
			
			firstItem.setImageLoader(imageLoader);
			secondItem.setImageLoader(imageLoader);
			thirdItem.setImageLoader(imageLoader);
			
			// The layout stays hidden until the first play call sets it visible.
			setVisibility(View.GONE);			
		}
	}	
}
