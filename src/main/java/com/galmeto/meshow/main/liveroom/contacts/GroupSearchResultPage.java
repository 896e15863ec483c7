/*
 * Shows the groups found by a search. The title is built from the search text in the intent, and a
 * serialized map from the intent fills a GroupsAdapter. When the adapter reports a single group id
 * above zero, the page opens that group's card instead and closes itself.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.HashMap;

public class GroupSearchResultPage extends Activity {
	private static final String TAG = GroupSearchResultPage.class.getSimpleName();
	private TextView titleText;
	private ListView listView;
	private GroupsAdapter adapter;

	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_im_group_search_result_page);
		ImageView iv = (ImageView)findViewById(R.id.left_bt);
		iv.setOnClickListener(new ResultPageBackListener(this));
		findViewById(R.id.right_bt).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.kk_title_text);

		listView = (ListView) findViewById(R.id.list);
		adapter = new GroupsAdapter(this, 1);
		listView.setAdapter(adapter);

		// 获取数据
		try {
			Intent intent = getIntent();

			// The search text is wrapped in double quotes after the title prefix; a missing extra
			// shows as the word null.
			String title = getString(R.string.search_title) + "\"" + intent.getStringExtra("title") + "\"";
			DebugLog.logInfo(TAG, "title=" + title);
			titleText.setText(title);

			HashMap map = (HashMap) intent.getSerializableExtra("map");

			if (map == null) {
				finish();
			}
			adapter.setDataFromMap(map);

		} catch (Exception ex) {
			// Any failure while reading the extras closes the page.
			ex.printStackTrace();
			finish();
		}
		
		DebugLog.logInfo(TAG, "News isOnlyOneResult = " + adapter.getSingleGroupId());
		// finish() does not stop onCreate, so this check still runs after a failed load. A single
		// result replaces this page with the group card.
		if (adapter.getSingleGroupId() > 0) {
			Intent i = new Intent(this, GroupCard.class);
			i.putExtra("groupid", adapter.getSingleGroupId());
			startActivity(i);
			finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (adapter != null) {
			// Releases the adapter's image loader before dropping the reference.
			adapter.releaseImageLoader();
			adapter = null;
		}
	}

}
