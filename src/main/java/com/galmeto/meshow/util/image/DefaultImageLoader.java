package com.galmeto.meshow.util.image;

import android.content.Context;

import com.galmeto.kkcommon.util.image.ImageLoader;

public class DefaultImageLoader extends ImageLoader {

	public DefaultImageLoader(Context context, int imageSize) {
		super(context, imageSize);
	}

	public DefaultImageLoader(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

}
