package com.galmeto.meshow.match;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.room.model.SeatPosition;

import java.util.ArrayList;

/**
 * The match list: each match's banner and state. A tap opens the match. The list parser puts a
 * match's banner in seatName, its id in seatId, its state in index and canEnter in column.
 */
final class MatchAdapter extends BaseAdapter implements View.OnClickListener {
	private final ActivityMatch activity;
	private final ArrayList<SeatPosition> matches = new ArrayList<SeatPosition>();
	private ImageLoader imageLoader;

	MatchAdapter(ActivityMatch activity) {
		this.activity = activity;
		this.imageLoader = new ImageLoader(activity, activity.getResources().getDisplayMetrics().widthPixels);
	}

	final void setData(ArrayList list) {
		matches.clear();
		if (list != null) {
			matches.addAll(list);
		}
		notifyDataSetChanged();
	}

	final void clearData() {
		matches.clear();
		notifyDataSetChanged();
	}

	final void release() {
		if (imageLoader != null) {
			imageLoader.close();
			imageLoader = null;
		}
	}

	@Override
	public int getCount() {
		return matches.size();
	}

	@Override
	public Object getItem(int position) {
		return matches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.meshowrest_match_item, parent, false);
			convertView.setOnClickListener(this);
		}
		SeatPosition match = matches.get(position);
		ImageView banner = (ImageView) convertView.findViewById(R.id.match_banner);
		TextView state = (TextView) convertView.findViewById(R.id.match_state);
		if (imageLoader != null && match.getSeatName() != null) {
			imageLoader.loadImage(match.getSeatName(), banner);
		}
		int stateText;
		switch (match.getIndex()) {
		case 0:
			stateText = R.string.meshowrest_match_state_coming;
			break;
		case 1:
			stateText = R.string.meshowrest_match_state_signup;
			break;
		case 2:
			stateText = R.string.meshowrest_match_state_over;
			break;
		default:
			stateText = R.string.meshowrest_match_state_on;
			break;
		}
		state.setText(stateText);
		convertView.setTag(match);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		SeatPosition match = (SeatPosition) v.getTag();
		Intent intent = new Intent(activity, MatchInfoActivity.class);
		intent.putExtra("matchId", match.getSeatId());
		intent.putExtra("signUpStatus", match.getIndex());
		activity.startActivity(intent);
	}
}
