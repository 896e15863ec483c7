package com.galmeto.meshow.family;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.FamilyEntry;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;

/**
 * The family grid: each family's poster, name and counts of anchors and members. A tap opens the
 * family. The last families shown are kept, to show again when a reload fails.
 */
final class FamilyAdapter extends BaseAdapter implements View.OnClickListener {
	private ActivityFamily family;
	private final ArrayList<FamilyEntry> families = new ArrayList<FamilyEntry>();
	private final ArrayList<FamilyEntry> cached = new ArrayList<FamilyEntry>();
	private int total;
	private ImageLoader imageLoader;

	FamilyAdapter(ActivityFamily family) {
		this.family = family;
		this.imageLoader = new ImageLoader(family, (int) (111 * family.getResources().getDisplayMetrics().density));
	}

	final void setFamilyList(ArrayList list, int total) {
		families.clear();
		if (list != null) {
			families.addAll(list);
		}
		cached.clear();
		cached.addAll(families);
		this.total = total;
		notifyDataSetChanged();
	}

	final boolean hasCachedFamilies() {
		return !cached.isEmpty();
	}

	final void showCachedFamilies() {
		families.clear();
		families.addAll(cached);
		family.familyGrid.setVisibility(View.VISIBLE);
		notifyDataSetChanged();
	}

	final int getTotal() {
		return total;
	}

	final void onResume() {
		notifyDataSetChanged();
	}

	final void release() {
		families.clear();
		if (imageLoader != null) {
			imageLoader.close();
			imageLoader = null;
		}
	}

	@Override
	public int getCount() {
		return families.size();
	}

	@Override
	public Object getItem(int position) {
		return families.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(family).inflate(R.layout.meshowrest_family_item, parent, false);
		}
		FamilyEntry item = families.get(position);
		((TextView) convertView.findViewById(R.id.family_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.family_count)).setText(
				family.getString(R.string.meshowrest_family_counts, item.getActorCount(), item.getMemberCount()));
		ImageView poster = (ImageView) convertView.findViewById(R.id.family_poster);
		if (imageLoader != null && item.getPosterUrl() != null) {
			imageLoader.loadImage(item.getPosterUrl(), poster);
		}
		convertView.setTag(item);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		FamilyEntry item = (FamilyEntry) v.getTag();
		Intent intent = new Intent(family, FamilyInfoActivity.class);
		intent.putExtra("familyId", item.getFamilyId());
		family.startActivity(intent);
	}
}
