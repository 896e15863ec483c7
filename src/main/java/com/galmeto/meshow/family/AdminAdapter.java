package com.galmeto.meshow.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.area.MediaItem;

import java.util.ArrayList;

/**
 * The leader and deputies: an empty entry is a section title (the first the leader's, the second
 * the deputies'), any other entry a member with avatar and nickname; a tap opens the member's
 * card.
 */
final class AdminAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final FamilyAdmin admin;
	private final ArrayList members;
	private final ImageLoader imageLoader;

	AdminAdapter(Context context, FamilyAdmin admin, ArrayList members) {
		this.context = context;
		this.admin = admin;
		this.members = members;
		this.imageLoader = new ImageLoader(context, (int) (48 * context.getResources().getDisplayMetrics().density));
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.meshowrest_family_admin_item, parent, false);
		}
		MediaItem member = (MediaItem) members.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		ImageView head = (ImageView) convertView.findViewById(R.id.head);
		if (member.getTimestamp() == 0) {
			head.setVisibility(View.GONE);
			name.setText(position == 0 ? R.string.title_family_leader : R.string.title_family_fleader);
			convertView.setOnClickListener(null);
		} else {
			head.setVisibility(View.VISIBLE);
			name.setText(member.getUrl());
			if (member.getTitle() != null) {
				imageLoader.loadImage(member.getTitle(), head);
			}
			convertView.setTag(member);
			convertView.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		CommonUtil.openNameCard(admin, ((MediaItem) v.getTag()).getTimestamp(), false, false);
	}
}
