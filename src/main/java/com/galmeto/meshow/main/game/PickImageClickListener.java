/*
 * Opens an image picker asking for a square crop written to the activity's photoUri, answered in
 * onActivityResult under request code 25. Without a mounted SD card, or with connection type 0, it
 * only shows a toast.
 */
package com.galmeto.meshow.main.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;

final class PickImageClickListener implements View.OnClickListener {
	final StartLiveSettingActivity activity;
	PickImageClickListener(StartLiveSettingActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View view) {
		if (!CommonUtil.isSdCardMounted()) {
			CommonUtil.showToastResId(activity, R.string.kk_no_sdcard);
			return;
		}
		
		if(CommonUtil.getConnectionType(activity) == 0){
			CommonUtil.showToastResId(activity, R.string.kk_error_no_network);
			return;
		}
		
		try{
			Intent intent;
        	// The brand match is case-sensitive for Xiaomi, which gets ACTION_PICK; every other
        	// brand gets ACTION_GET_CONTENT.
        	if(android.os.Build.BRAND.equals("Xiaomi")){
        		intent = new Intent(Intent.ACTION_PICK, null);
        	}else{
        		intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        	}
        	intent.setType("image/*");
        	// Meizu, matched ignoring case, is not sent the crop flag, but the other crop extras
        	// still go to every brand.
        	if (!android.os.Build.BRAND.equalsIgnoreCase("Meizu"))
        	{
        		intent.putExtra("crop", "true");
        	}
        	intent.putExtra("aspectX", 1);
        	intent.putExtra("aspectY", 1);
        	// Output is a square screenShortSide pixels wide, the same size onCreate gives the
        	// poster view.
        	intent.putExtra("outputX", StoragePaths.screenShortSide);
        	intent.putExtra("outputY", StoragePaths.screenShortSide);
        	intent.putExtra("scale", true);
        	intent.putExtra("output", activity.photoUri);
        	intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        	intent.putExtra("noFaceDetection", true);
        	activity.startActivityForResult(intent, 25);
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
}
