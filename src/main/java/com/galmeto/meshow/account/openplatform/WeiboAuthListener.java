package com.galmeto.meshow.account.openplatform;

import android.os.Bundle;

/**
 * The Weibo authorization callback as the login pages take it: the SDK's listener (f) with its
 * result and cancel calls under their plain names.
 */
public interface WeiboAuthListener extends com.weibo.sdk.android.f {

	void onComplete(Bundle values);

	void onCancel();

	@Override
	default void a(Bundle values) {
		onComplete(values);
	}

	@Override
	default void a() {
		onCancel();
	}
}
