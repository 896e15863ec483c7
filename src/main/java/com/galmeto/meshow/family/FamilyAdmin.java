/*
 * Lists the family administrators passed as the serializable "list" extra of the launching intent.
 * Empty placeholder items are added to that list before it goes to an AdminAdapter on a ListView.
 * The title joins the leader and deputy-leader titles with an ampersand. The right button is made
 * invisible but still keeps its layout space.
 */
package com.galmeto.meshow.family;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.area.MediaItem;

import java.util.ArrayList;

public class FamilyAdmin extends Activity {
	private ListView listView;
	private AdminAdapter adminAdapter;
	private ArrayList members;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_family_admin);
		// The extra must be present and be an ArrayList; a missing extra leaves members null, and
		// the add below throws.
		members = (ArrayList) getIntent().getSerializableExtra("list");

		// 在列表中插入空的成员对象
		MediaItem member = new MediaItem();
		// One empty MediaItem instance is inserted at index 0 and, if the list then holds more
		// than 2 entries, again at index 2. For example, 3 admins become 4 entries, then 5.
		members.add(0, member);
		if (members.size() > 2)
			members.add(2, member);

		// 设置标题栏
		TextView title = (TextView) findViewById(R.id.kk_title_text);
		title.setText(getString(R.string.title_family_leader) + "&"
				+ getString(R.string.title_family_fleader));
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);

		back.setOnClickListener(new BackClickListener(this));
		Button buttonRight = (Button) findViewById(R.id.right_bt);
		// INVISIBLE rather than GONE keeps the button's space, so the title bar layout does not
		// shift.
		buttonRight.setVisibility(View.INVISIBLE);

		// 设置列表
		listView = (ListView) findViewById(R.id.list);
		// The padded list is passed, so the adapter sees the placeholders as rows.
		adminAdapter = new AdminAdapter(this, this, members);
		listView.setAdapter(adminAdapter);
	}
}
