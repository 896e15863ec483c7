/*
 * Entry screen that shows the main layout and hands clicks on the enter button to a
 * MainClickListener.
 */
package com.galmeto.kkroom;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutResources.mainActivity);
		findViewById(ResourceIds.IdResources.enterButton)
				.setOnClickListener(new MainClickListener(this));
	}

}
