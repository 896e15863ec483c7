/*
 * Lets the user pick a city from a two-level list of provinces and their cities, read from a JSON
 * asset, and returns the chosen city to the caller. onCreate creates the two collections, fills
 * them through loadCities and readCityFile, sorts the top level and hands both to the adapter. A
 * child click sends the clicked RankedItem back with RESULT_OK and closes the screen.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.kkcommon.model.RankedItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySetter extends ExpandableListActivity {
	// 一级省份列表
	private ArrayList topLevelCities;
	// 二级城市列表
	private HashMap childCities;
	private CityAdapter cityAdapter;

	/**
	 * Each entry with parent_id 0 becomes a province. Any other entry is added to the list stored
	 * under its parent id, which is created on first use, so entries may come in any order. On a
	 * JSON error the trace is printed and the entries read so far are kept.
	 */
	private void loadCities() {
		String contents = readCityFile();
		try {
			JSONArray citys = new JSONArray(contents);
			int count = citys.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = (JSONObject) citys.get(i);
				int id = obj.getInt("id");
				int parentId = obj.getInt("parent_id");
				String name = obj.getString("name");
				RankedItem city = new RankedItem(id, parentId, name);
				if (parentId != 0) {
					if (childCities.get(parentId) == null) {
						childCities.put(parentId, new ArrayList());
					}
					ArrayList listChild = (ArrayList) childCities.get(parentId);
					listChild.add(city);
				}
				else {
					topLevelCities.add(city);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the asset as GBK text. On any failure the trace is printed and nothing is appended.
	 */
	private String readCityFile() {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			InputStream is = getResources().getAssets().open("kktv/city.dat");
			byte[] data = new byte[is.available()];
			is.read(data);
			is.close();
			String json = new String(data, "gbk");
			stringBuilder.append(json);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent result = new Intent();
		// Expects each child row's tag to hold its RankedItem; the whole item is returned under
		// the key cityId.
		RankedItem city = (RankedItem) v.getTag();
		result.putExtra("cityId", city);
		setResult(RESULT_OK, result);
		finish();
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_namecard_city_setter);

		TextView titleTextView = (TextView) findViewById(R.id.kk_title_text);
		titleTextView.setText(R.string.kk_city_set);

		ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
		leftBt.setImageResource(R.drawable.kk_title_back);
		leftBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		topLevelCities = new ArrayList();
		childCities = new HashMap();
		loadCities();
		// Only the top level is sorted, by RankedItem's natural order; child lists keep file
		// order.
		Collections.sort(topLevelCities);

		cityAdapter = new CityAdapter(this);
		cityAdapter.setCities(topLevelCities, childCities);
		setListAdapter(cityAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cityAdapter != null) {
			cityAdapter.release();
		}
		cityAdapter = null;
		if (topLevelCities != null) {
			topLevelCities.clear();
		}
		topLevelCities = null;
		if (childCities != null) {
            childCities.clear();
        }
		childCities= null;
	}
}
