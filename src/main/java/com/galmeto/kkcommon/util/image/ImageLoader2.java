package com.galmeto.kkcommon.util.image;

import android.content.Context;

public class ImageLoader2 extends UrlImageLoader {

	public ImageLoader2(Context context, int imageWidth, int imageHeight) {
		this(context, imageWidth, imageHeight, 0, false);
	}

	protected ImageLoader2(Context context, int imageWidth, int imageHeight, int bitmapType, boolean recycle) {
		super(context, imageWidth, imageHeight, bitmapType, recycle);
	}
}
