/*
 * Backs the city list with its own list of QueryState and recycles row views through
 * CityViewHolder. Each row shows the city name, its total count and its new count with an increase
 * icon. The row whose state equals AppState's city id is highlighted. Each bind attaches a fresh
 * AreaItemClickListener for that row's position.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.area.QueryState;

import java.util.ArrayList;

public final class CityAdapter extends BaseAdapter {
	Context context;

	/**
	 * Owned by the adapter. setItems replaces its contents and never keeps the caller's list.
	 */
	ArrayList<QueryState> items;

	public CityAdapter(Context context) {
		super();
		this.items = new ArrayList<QueryState>();
		this.context = context;
	}

	View.OnClickListener itemClickListener;

	public final void setItemClickListener(View.OnClickListener itemListener) {

		this.itemClickListener = itemListener;
	}

	/**
	 * Clears and then copies, so the caller may reuse or clear its list. notifyDataSetChanged
	 * makes the ListView rebind its rows.
	 */
	public final void setItems(ArrayList<QueryState> _QueryStateList) {

		this.items.clear();
		this.items.addAll(_QueryStateList);
		notifyDataSetChanged();
	}

	public final int getCount() {

		return this.items.size();
	}

	public final Object getItem(int pos) {

		return this.items.get(pos);
	}

	/**
	 * The id is just the position, so it is not stable across setItems calls.
	 */
	public final long getItemId(int pos) {

		return pos;
	}

	/**
	 * Set to the last view bound for the highlighted city.
	 */
	View selectedView;

	public final View getView(int position, View convertView, ViewGroup parent) {

		CityViewHolder holder;

		if (convertView == null) {
			holder = new CityViewHolder();
			// Inflated with attachToRoot false: the parent supplies the layout params, and the
			// ListView adds the row itself.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.kk_hall_city_select_item, parent, false);
			holder.cityName = (TextView)convertView.findViewById(R.id.city);
			holder.allNum = (TextView) convertView.findViewById(R.id.allnum);
			holder.newsNum = (TextView) convertView.findViewById(R.id.newsnum);
			holder.increaseIcon = (ImageView)convertView.findViewById(R.id.ambitus_increase);
			convertView.setTag(holder);
		}else{
			holder = (CityViewHolder)convertView.getTag();
		}
		
		// 如果地区信息和当前用户地区信息一致，则高亮显示
		if (items.get(position).getState() == AppState.getInstance().getCityId()) {
			// The background is set in both branches, so a recycled view never keeps a highlight
			// from another city.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.kk_me_table_bg));
			selectedView = convertView;
		}else{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.kk_background_white));
		}
		holder.cityName.setText(items.get(position).getMessage());
		// The areacount format string receives the total count.
		holder.allNum.setText(String.format(context.getResources().getString(R.string.areacount), items.get(position).getTotal()));

		// Both branches set the same text; only the icon's visibility depends on a positive new
		// count, and 0 hides it.
		if (items.get(position).getCount() > 0) {
			holder.newsNum.setText(String.format(this.context.getResources().getString(R.string.areaadd), items.get(position).getCount()));
			holder.increaseIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newsNum.setText(String.format(this.context.getResources().getString(R.string.areaadd), items.get(position).getCount()));
			holder.increaseIcon.setVisibility(View.GONE);
		}
		
		// A new listener on every bind keeps the position correct after the view is recycled for
		// another row.
		convertView.setOnClickListener(new AreaItemClickListener(this, position));

		return convertView;
	}

	/**
	 * Caches the row's child views so that getView avoids repeated findViewById calls.
	 */
	final class CityViewHolder {
		TextView cityName;
		TextView allNum;
		TextView newsNum;
		ImageView increaseIcon;
	}
}
