package com.galmeto.meshow.shop;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.account.UserLogin;

/**
 * "Log in" of the visitor's prompt: closes the prompt and opens the login page.
 */
final class VisitorLoginListener implements View.OnClickListener {
	final VipShop shop;

	VisitorLoginListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(View v) {
		shop.popLayout.dismiss();
		shop.startActivity(new Intent(shop, UserLogin.class));
	}
}
