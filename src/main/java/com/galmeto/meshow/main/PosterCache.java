/*
 * Process-wide holder of the default poster bitmaps and two image loaders, built once from the
 * first Context given to getInstance. The small loader decodes 42dp squares with the 230 poster as
 * its placeholder. The large loader decodes square cells as wide as the screen's short side, with
 * the 1:1 poster as its placeholder. Callers read the loaders, bitmaps and cell size through
 * getters. recycle clears both loader caches and recycles the 1:1, 4:3 and 16:9 bitmaps, whose
 * getters then return null.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;

public final class PosterCache {
	private static PosterCache instance = null;

	private SizedImageLoader smallLoader, largeLoader;
	private Context context;
	private int cellWidth = 0, cellHeight = 0;

	private Bitmap poster11 = null, poster43 = null, poster169 = null, poster230 = null;
	
	private PosterCache(Context context) {
		this.context = context;
		int dp = CommonUtil.dpToPx(context, 42.0F);
		
		poster11 = ((BitmapDrawable)this.context.getResources().getDrawable(
				R.drawable.default_poster_1_1)).getBitmap();
		poster43 = ((BitmapDrawable)this.context.getResources().getDrawable(
				R.drawable.default_poster_4_3)).getBitmap();
		poster169 = ((BitmapDrawable)this.context.getResources().getDrawable(
				R.drawable.default_poster_16_9)).getBitmap();
		poster230 = ((BitmapDrawable)this.context.getResources().getDrawable(
				R.drawable.default_poster_230)).getBitmap();
		
		// The cell size is read from StoragePaths once, at construction, so a later change to
		// screenShortSide does not resize the large loader.
		cellWidth = StoragePaths.screenShortSide;
		cellHeight = cellWidth;

		smallLoader = new ImageLoader(context, dp, dp);
		smallLoader.setImageFadeIn(false);
		smallLoader.setLoadingImage(R.drawable.default_poster_230);

		largeLoader = new ImageLoader(context, cellWidth, cellHeight,
				1, true);
		largeLoader.setImageFadeIn(false);
		largeLoader.setLoadingImage(R.drawable.default_poster_1_1);
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; later calls ignore
	 * their context argument and return the existing cache.
	 */
	public static synchronized PosterCache getInstance(Context context) {
		if (instance == null) {
			instance = new PosterCache(context);
		}
		return instance;
	}

	public final SizedImageLoader getSmallLoader() {
		return smallLoader;
	}

	public final SizedImageLoader getLargeLoader() {
		return largeLoader;
	}
	
	/**
	 * The singleton itself is kept, so getInstance after recycle returns this same object with the
	 * recycled poster fields left null.
	 */
	public final void recycle() {
		if (smallLoader != null) {
			smallLoader.getImageCache().clearCache();
		}
		if (largeLoader != null) {
			largeLoader.getImageCache().clearCache();
		}
		if (poster11 != null) {
			poster11.recycle();
			poster11 = null;
		}
		if (poster43 != null) {
			poster43.recycle();
			poster43 = null;
		}
		if (poster169 != null) {
			poster169.recycle();
			poster169 = null;
		}
	}

	public final Bitmap getPoster11() {
		return poster11;
	}

	public final Bitmap getPoster43() {
		return poster43;
	}
	
	public final Bitmap getPoster169() {
		return poster169;
	}
	
	public final Bitmap getPoster230() {
		return poster230;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	public final int getCellWidth() {
		return cellWidth;
	}
}
