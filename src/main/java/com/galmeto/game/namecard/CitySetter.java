/*
 * Shows a two-level expandable list of cities read from a bundled JSON asset and returns the
 * tapped child entry to the calling activity. onCreate reads the asset text, splits its entries
 * into top-level groups and into child lists keyed by parent id, sorts the groups, and hands both
 * structures to the inner adapter. The adapter finds a group's children by looking up that group's
 * getRank() value in the map. onDestroy empties and drops the references held by both the activity
 * and the adapter.
 */
package com.galmeto.game.namecard;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RankedItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySetter extends ExpandableListActivity {
	private ArrayList<RankedItem> cities;

	private HashMap<Integer, ArrayList<RankedItem>> citiesByParent;

	private CityAdapter adapter;

	// Entries with parent_id 0 are groups; all others are grouped by their parent id.
	private void loadCities() {
		String json = readCityData();
		try {
			JSONArray jsonArray = new JSONArray(json);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jObj = (JSONObject) jsonArray.get(i);
				int cityID = jObj.getInt("id");
				int tid = jObj.getInt("parent_id");
				String name = jObj.getString("name");

				RankedItem t = new RankedItem(cityID, tid, name);

				if (tid != 0) {
					// A child list is created when the first child of a parent appears, so
					// children stay in the order the file lists them.
					ArrayList<RankedItem> childCities = citiesByParent
							.get(tid);
					if (childCities == null) {
						childCities = new ArrayList<RankedItem>();
						citiesByParent.put(tid, childCities);
					}
					childCities.add(t);
				} else {
					cities.add(t);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private String readCityData() {
		StringBuilder sb = new StringBuilder();

		try {
			AssetManager assetManager = getResources().getAssets();
			
			// The path is relative to the app's assets folder.
			final String filePath = "kktv/city.dat";

			InputStream fis = assetManager.open(filePath);

			byte[] data = new byte[fis.available()];
			fis.read(data);

			fis.close();

			// The bytes are decoded as GBK, so the asset must be stored in that charset.
			sb.append(new String(data, "gbk"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent data = new Intent();
		// The tag holds the RankedItem set in getChildView, so the caller receives the whole entry
		// and not only its id; passing it as an extra requires it to be Serializable or
		// Parcelable.
		data.putExtra("cityId", (RankedItem) v.getTag());
		// -1 is the value of Activity.RESULT_OK.
		setResult(-1, data);
		finish();
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_namecard_city_setter);
		TextView mTitleText = ((TextView) findViewById(R.id.kk_title_text));
		mTitleText.setText(R.string.kk_city_set);

		((ImageView) findViewById(R.id.left_bt))
				.setOnClickListener(new FinishClickListener(this));

		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		cities = new ArrayList<RankedItem>();
		citiesByParent = new HashMap<Integer, ArrayList<RankedItem>>();
		loadCities();
		// Only the groups are sorted, using RankedItem's own ordering; child lists keep their file
		// order.
		Collections.sort(cities);

		adapter = new CityAdapter();
		// The adapter keeps these same objects rather than copies, so group order and child lists
		// are shared with the activity.
		adapter.setData(cities, citiesByParent);
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// The adapter holds the same list and map, so this already empties them before the
			// activity clears its own references.
			adapter.clear();
		}
		adapter = null;
		if (cities != null) {
			cities.clear();
		}
		cities = null;
		if (citiesByParent != null) {
			citiesByParent.clear();
		}
		citiesByParent = null;
	}

	final class CityAdapter extends BaseExpandableListAdapter {

		private ArrayList<RankedItem> cities;

		private HashMap<Integer, ArrayList<RankedItem>> citiesByParent;

		public CityAdapter() {
			cities = new ArrayList<RankedItem>();
		}

		final void clear() {
			if (cities != null) {
				cities.clear();
			}
			cities = null;
			if (citiesByParent != null) {
				citiesByParent.clear();
			}
			citiesByParent = null;
		}

		final void setData(ArrayList<RankedItem> cities,
				HashMap<Integer, ArrayList<RankedItem>> citiesByParent) {
			// A null list is ignored, which leaves the constructor's empty list and a null map.
			if (cities != null) {
				this.cities = cities;
				this.citiesByParent = citiesByParent;
			}

		}

		@Override
		public final Object getChild(int groupPosition, int childPosition) {

			// Unlike getChildrenCount, this assumes the group has a child list; it is only reached
			// for positions below that count.
			ArrayList<RankedItem> childCities = citiesByParent
					.get(cities.get(groupPosition).getRank());
			return childCities.get(childPosition);
		}

		@Override
		public final long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// A recycled row is reused and only its text and tag are replaced.
				v = createItemView(false);
			}
			RankedItem param = (RankedItem) getChild(groupPosition,
					childPosition);
			// onChildClick reads this tag to build its result.
			v.setTag(param);
			((TextView) v).setText(param.getName());
			return v;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			// Same lookup as getChild; a group whose key has no list in citiesByParent has no
			// children.
			ArrayList<RankedItem> childCities = citiesByParent.get(cities
					.get(groupPosition).getRank());
			return childCities == null ? 0 : childCities.size();
		}

		@Override
		public final Object getGroup(int groupPosition) {
			return cities.get(groupPosition);
		}

		@Override
		public final int getGroupCount() {
			return cities.size();
		}

		@Override
		public final long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public final View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = createItemView(true);
			}
			((TextView) v).setText(((RankedItem) getGroup(groupPosition))
					.getName());
			return v;
		}

		@Override
		public final boolean hasStableIds() {
			return true;
		}

		@Override
		public final boolean isChildSelectable(int groupPosition,
				int childPosition) {
			return true;
		}

		private TextView createItemView(boolean isGroup) {
			// Rows have a fixed height of 100 pixels, not scaled by density.
			AbsListView.LayoutParams layout = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, 100);
			TextView tv = new TextView(CitySetter.this);
			tv.setTextSize(14);
			tv.setTextColor(Color.BLACK);
			tv.setLayoutParams(layout);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if (isGroup) {
				// Left indents scale with screen density: at density 2.0 groups get 60 pixels and
				// children get 80, so children sit further in.
				tv.setPadding((int) (30.0f * StoragePaths.density), 0, 0, 0);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				tv.setPadding((int) (40.0f * StoragePaths.density), 0, 0, 0);
			}
			return tv;
		}

	}
}
