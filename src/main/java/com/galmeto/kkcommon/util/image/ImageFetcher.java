package com.galmeto.kkcommon.util.image;

import android.content.Context;

public class ImageFetcher extends ImageLoader {

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}
}
