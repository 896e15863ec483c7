/*
 * Shows a swipeable pager of photos passed in the launching intent, opening at the requested
 * index. It registers itself with the message center on create and unregisters in onDestroy, where
 * it also releases the adapter and empties the photo list.
 */
package com.galmeto.meshow.imageviewer;

import android.app.Activity;
import android.os.Bundle;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

public class NewPhotoViewer extends Activity implements MessageListener {

	private final String tag = "NewPhotoViewer";

	private HackyViewPager viewPager;

	private PhotoPagerAdapter adapter;
	
	private String messageKey;

	private ArrayList photos;
	
	int startIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_photo_viewer);

		// The returned key is kept so onDestroy can remove exactly this listener.
		messageKey = MessageCenter.getInstance().addListener(this);

		viewPager = (HackyViewPager) findViewById(R.id.photoview_scroll);
		// The list comes as a serializable extra named "photos"; "viewStart" picks the first page
		// shown and defaults to 0.
		photos = (ArrayList) getIntent().getSerializableExtra("photos");
		startIndex = getIntent().getIntExtra("viewStart", 0);
		if (photos == null || photos.size() == 0) {
			AppUtils.showErrorToast(this, R.string.kk_err_no_photo);
			finish();
		}
		adapter = new PhotoPagerAdapter(this, photos, this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(startIndex);
	}


	@Override
	protected void onDestroy() {
		MessageCenter.getInstance().removeListener(messageKey);
		// The adapter is released before the photo list it was built from is cleared.
		adapter.release();
		if(photos != null) {
			photos.clear();
			photos = null;
		}
		super.onDestroy();
	}

	/**
	 * No message type is handled; the listener registration has no effect on the viewer.
	 */
	@Override
	public final void onMessage(MessageEvent message) {
	}

}
