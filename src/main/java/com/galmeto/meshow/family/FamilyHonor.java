/*
 * Shows a family's six honor ranks, read from int extras on the launching intent, as a grid of
 * cells that each hold a type label and a rank text. Each loop pass builds one map under the two
 * keys that SimpleAdapter binds to the two views of the item layout. The key array and the id
 * array are matched by position and must stay in the same order.
 */
package com.galmeto.meshow.family;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galmeto.game.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FamilyHonor extends Activity {
	/**
	 * Each rank defaults to -1 when its extra is absent; only 0 is shown as the no-rank text.
	 */
	private int consumeRank;
	private int popularityRank;
	private int medalRank;
	private int totalLiveRank;

	private int crownCountRank;
	private int diamondCountRank;
	/**
	 * The number of grid cells. It must match the switch cases 0 to 5, since a pass with no
	 * matching case adds an empty map.
	 */
	private int rankCount = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_family_honor);

		consumeRank = getIntent().getIntExtra("consumeRank", -1);
		popularityRank = getIntent().getIntExtra("popularityRank", -1);
		medalRank = getIntent().getIntExtra("medalRank", -1);
		totalLiveRank = getIntent().getIntExtra("totalLiveRank", -1);
		crownCountRank = getIntent().getIntExtra("crownCountRank", -1);
		diamondCountRank = getIntent().getIntExtra("diamondCountRank", -1);

		// 设置标题栏
		TextView title = (TextView) findViewById(R.id.kk_title_text);
		title.setText(R.string.title_family_honor);
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);

		back.setOnClickListener(new HonorBackClickListener(this));
		Button buttonRight = (Button) findViewById(R.id.right_bt);
		buttonRight.setVisibility(View.INVISIBLE);

		GridView familyHonorGrid = (GridView) findViewById(R.id.family_honor_grid);
		ArrayList data = new ArrayList();
		// Pass i fills cell i: 0 consume, 1 popularity, 2 medal, 3 live time, 4 crown count and 5
		// big crown count, in grid order.
		for (int i = 0; i < rankCount; i++) {
			HashMap map = new HashMap();
			switch (i) {
			case 0:
				map.put("family_honor_type",
						getString(R.string.family_honor_type_consume));
				// The formatted rank is stored first and then overwritten with the no-rank text
				// when the rank is 0. A consumeRank of 0 shows the no-rank text, while 3, or the
				// -1 default, goes through the format string.
				map.put(
						"family_honor_rank",
						getString(R.string.family_honor_character,
								consumeRank));
				if (consumeRank == 0)
					map.put("family_honor_rank",
							getString(R.string.family_honor_norank));
				break;
			case 1:
				map.put("family_honor_type",
						getString(R.string.family_honor_type_pop));
				map.put(
						"family_honor_rank",
						getString(R.string.family_honor_character,
								popularityRank));
				if (popularityRank == 0)
					map.put("family_honor_rank",
							getString(R.string.family_honor_norank));
				break;
			case 2:
				map.put("family_honor_type",
						getString(R.string.family_honor_type_medal));
				map.put(
						"family_honor_rank",
						getString(R.string.family_honor_character,
								medalRank));
				if (medalRank == 0)
					map.put("family_honor_rank",
							getString(R.string.family_honor_norank));
				break;
			case 3:
				map.put("family_honor_type",
						getString(R.string.family_honor_type_time));
				map.put(
						"family_honor_rank",
						getString(R.string.family_honor_character,
								totalLiveRank));
				if (totalLiveRank == 0)
					map.put("family_honor_rank",
							getString(R.string.family_honor_norank));
				break;
			case 4:
				map.put("family_honor_type",
						getString(R.string.family_honor_type_crown));
				map.put(
						"family_honor_rank",
						getString(R.string.family_honor_character,
								crownCountRank));
				if (crownCountRank == 0)
					map.put("family_honor_rank",
							getString(R.string.family_honor_norank));
				break;
			case 5:
				map.put("family_honor_type",
						getString(R.string.family_honor_type_bigcrown));
				map.put(
						"family_honor_rank",
						getString(R.string.family_honor_character,
								diamondCountRank));
				if (diamondCountRank == 0)
					map.put("family_honor_rank",
							getString(R.string.family_honor_norank));
				break;
			}
			// One map is added per pass, so the grid order follows i.
			data.add(map);
		}

		// By position, the type key fills family_honor_type and the rank key fills
		// family_honor_rank in each item.
		familyHonorGrid.setAdapter(new SimpleAdapter(FamilyHonor.this, data,
				R.layout.kk_family_honor_item, new String[] {
						"family_honor_type", "family_honor_rank" }, new int[] {
						R.id.family_honor_type, R.id.family_honor_rank }));

	}

}
