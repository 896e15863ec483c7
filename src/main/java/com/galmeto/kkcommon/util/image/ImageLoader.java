package com.galmeto.kkcommon.util.image;

import android.content.Context;

/**
 * The image loader most files use; see BaseImageLoader for what the arguments do.
 */
public class ImageLoader extends SizedImageLoader {

	public ImageLoader(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageLoader(Context context, int imageWidth, int imageHeight) {
		this(context, imageWidth, imageHeight, 0);
	}

	public ImageLoader(Context context, int imageWidth, int imageHeight, int bitmapType) {
		this(context, imageWidth, imageHeight, bitmapType, false);
	}

	public ImageLoader(Context context, int imageWidth, int imageHeight, int bitmapType, boolean recycle) {
		super(context, imageWidth, imageHeight, bitmapType, recycle);
	}
}
