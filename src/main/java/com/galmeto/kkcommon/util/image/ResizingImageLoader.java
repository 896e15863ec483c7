package com.galmeto.kkcommon.util.image;

import android.content.Context;

public class ResizingImageLoader extends ImageLoader {

	public ResizingImageLoader(Context context, int imageSize) {
		super(context, imageSize);
	}

	public ResizingImageLoader(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}
}
