package com.galmeto.kkcommon.util.image;

import android.content.Context;

public class DisplayImageLoader extends ImageLoader {

	public DisplayImageLoader(Context context, int imageSize) {
		super(context, imageSize);
	}

	public DisplayImageLoader(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}
}
