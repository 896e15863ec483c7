/*
 * Activity screen for finding contacts. onCreate sets the layout, wires the back button and sets
 * the title, and onCreateGroup opens GroupCreate.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;

/*
 * find my contact
 */
public class ContactFind extends Activity {

	@SuppressWarnings("unused")
	private static final String TAG = ContactFind.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_im_contact_find);
		((ImageView) this.findViewById(R.id.left_bt))
				.setOnClickListener(new ContactFindCloseListener(this));
		((TextView) this.findViewById(R.id.kk_title_text))
				.setText(R.string.kk_contacts_find_contact);
	}

	public void onSearch(View v) {

	}

	public void onClear(View v) {

	}


	public void onCreateGroup(View v) {
		// Started without extras, so GroupCreate receives no data from this screen.
		startActivity(new Intent(this, GroupCreate.class));
	}
}
