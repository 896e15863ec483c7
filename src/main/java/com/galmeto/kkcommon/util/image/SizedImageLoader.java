package com.galmeto.kkcommon.util.image;

import android.content.Context;

public class SizedImageLoader extends UrlImageLoader {

	public SizedImageLoader(Context context, int imageWidth, int imageHeight) {
		this(context, imageWidth, imageHeight, 0, false);
	}

	protected SizedImageLoader(Context context, int imageWidth, int imageHeight, int bitmapType, boolean recycle) {
		super(context, imageWidth, imageHeight, bitmapType, recycle);
	}
}
