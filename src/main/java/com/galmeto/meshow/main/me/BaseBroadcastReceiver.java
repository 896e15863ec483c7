/*
 * Forwards each broadcast to the shared ReceiverManager, first initialising it, if needed, with
 * the "receivers" meta-data string from this receiver's manifest entry.
 */
package com.galmeto.meshow.main.me;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galmeto.receiveapi.ReceiverManager;

public class BaseBroadcastReceiver extends BroadcastReceiver {

	private String receiverName;

	public BaseBroadcastReceiver() {
		
	}
	
	/**
	 * The name given here reaches init only if the meta-data lookup below throws; otherwise the
	 * lookup overwrites it.
	 */
	public BaseBroadcastReceiver(String receiverName) {
		this.receiverName = receiverName;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Lazily initialise the manager from the "receivers" meta-data of this receiver
		if (!ReceiverManager.getInstance().isInited()) {
			ComponentName componentName = new ComponentName(context, BaseBroadcastReceiver.class);
			try {
				receiverName = context.getPackageManager()
						.getReceiverInfo(componentName, PackageManager.GET_META_DATA).metaData.getString("receivers");
			} catch (PackageManager.NameNotFoundException e) {
				// On failure, receiverName keeps its earlier value (null after the no-argument
				// constructor) and is still passed to init.
				e.printStackTrace();
			}
			ReceiverManager.getInstance().init(receiverName);
		}

		ReceiverManager.getInstance().onReceive(context, intent);
	}
	
}
