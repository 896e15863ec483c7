/*
 * Shows the service agreement screen: the left button gets a close listener, the title is set, and
 * the agreement string resource is rendered as HTML into the text view.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;

public class ServiceAgreementActivity extends Activity {
	private static final String TAG = ServiceAgreementActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_service_agreement);
		((ImageView) findViewById(R.id.left_bt))
				.setOnClickListener(new AgreementCloseListener(this));
		((TextView) findViewById(R.id.kk_title_text))
				.setText(R.string.kk_game_agreementtitle);
		((TextView) findViewById(R.id.textView)).setText(Html
				.fromHtml(getString(R.string.service_agreement)));

	}
}
