/*
 * Click handler that opens one of two pages fixed at construction. While CommonSetting holds no
 * Uni3GNetMob value it shows the title and url pair; once a value is stored it shows titleAlt and
 * urlAlt.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;

final class OrderClickListener implements View.OnClickListener {
	
	final UniWirelessPlansActivity activity;
	private String title;
	private String url;
	private String titleAlt;
	private String urlAlt;

	OrderClickListener(final UniWirelessPlansActivity activity,String title, String url, String titleAlt, String urlAlt) {
		this.activity = activity;
		this.title = title;
		this.url = url;
		this.titleAlt = titleAlt;
		this.urlAlt = urlAlt;
	}

	@Override
	public void onClick(View v) {
		// TextUtils.isEmpty is true for both null and "", so either of these picks the first pair.
		if(TextUtils.isEmpty(CommonSetting.getInstance().getUni3GNetMob())){
			activity.openWebPage(title, url);
		}else{
			activity.openWebPage(titleAlt, urlAlt);
		}
	}
}
