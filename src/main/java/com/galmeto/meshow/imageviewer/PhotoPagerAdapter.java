package com.galmeto.meshow.imageviewer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;

/**
 * One PhotoView a photo, loaded from the photo's url at screen width.
 */
final class PhotoPagerAdapter extends PagerAdapter {
	private Context context;
	private final ArrayList photos;
	private final NewPhotoViewer viewer;
	private ImageLoader imageLoader;

	PhotoPagerAdapter(Context context, ArrayList photos, NewPhotoViewer viewer) {
		this.context = context;
		this.photos = photos;
		this.viewer = viewer;
		this.imageLoader = new ImageLoader(context, context.getResources().getDisplayMetrics().widthPixels);
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Photo photo = (Photo) photos.get(position);
		if (imageLoader != null && !viewer.isFinishing()) {
			imageLoader.loadImage(photo.getPhotoUrl(), photoView);
		}
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	final void release() {
		if (imageLoader != null) {
			imageLoader.close();
			imageLoader = null;
		}
		context = null;
	}
}
