/*
 * Click handler for a subscribe action. With no stored Uni3GNetMob it just opens the given page.
 * With a stored number it checks the connection, then either shows a toast or posts message 17559
 * to the activity's handler and asks WirelessPlanManager to sync the plan state.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

final class PlanSubscribeClickListener implements View.OnClickListener {
	
	final UniWirelessPlansActivity activity;
	private String title;
	private String url;

	PlanSubscribeClickListener(final UniWirelessPlansActivity activity, String title, String url){
		this.activity = activity;
		this.title = title;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if(TextUtils.isEmpty(CommonSetting.getInstance().getUni3GNetMob()) ){
			activity.openWebPage(title,url);
		}else {
			// A connection type of 0 is taken as no network, so this toast comes before the
			// carrier check.
			if(CommonUtil.getConnectionType(activity) == 0) {
				CommonUtil.showToastResId(activity, ResourceIds.StringIds.noNetwork);
			} else if(WirelessPlanManager.getInstance(activity).isNetworkAllowed()) {
				activity.handler.sendEmptyMessage(17559);
				WirelessPlanManager.getInstance(activity).syncPlanState();
			} else {
				CommonUtil.showToastResId(activity, ResourceIds.StringIds.carrierNetworkRequired);
			}
		}
	}
}
