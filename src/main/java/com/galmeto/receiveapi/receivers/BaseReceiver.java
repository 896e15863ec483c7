package com.galmeto.receiveapi.receivers;

import android.content.Context;

/**
 * A handler that ReceiverManager calls for broadcasts whose "id" extra equals getId(), after
 * filling its Key fields.
 */
public abstract class BaseReceiver {

	public abstract Integer getId();

	public abstract void onReceive(Context context);
}
