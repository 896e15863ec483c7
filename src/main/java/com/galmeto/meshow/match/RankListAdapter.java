package com.galmeto.meshow.match;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.area.RankItem;

import java.util.ArrayList;

/**
 * The ranking of one play: rank, anchor and total score a row. The first riseCount rows go on to
 * the next round and are marked so. A tap opens the anchor's room. The play id is not needed to
 * show the rows.
 */
class RankListAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final int riseCount;
	private final ArrayList<RankItem> items = new ArrayList<RankItem>();

	RankListAdapter(Context context, int riseCount, long playId) {
		this.context = context;
		this.riseCount = riseCount;
	}

	final void setData(ArrayList list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	final void clearData() {
		items.clear();
		notifyDataSetChanged();
	}

	final void release() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.meshowrest_match_rank_item, parent, false);
			convertView.setOnClickListener(this);
		}
		bindRank(context, convertView, items.get(position), riseCount);
		return convertView;
	}

	/** Fills a rank row; shared with the match page's short ranking. */
	static void bindRank(Context context, View row, RankItem item, int riseCount) {
		((TextView) row.findViewById(R.id.rank_num)).setText(String.valueOf(item.getRank()));
		((TextView) row.findViewById(R.id.rank_name)).setText(item.getNickname());
		((TextView) row.findViewById(R.id.rank_score)).setText(context.getString(R.string.meshowrest_match_score,
				(long) item.getTotalScore()));
		row.findViewById(R.id.rank_rise).setVisibility(item.getRank() > 0 && item.getRank() <= riseCount
				? View.VISIBLE : View.GONE);
		row.setTag(item);
	}

	/** Opens the room of the anchor of a rank row. */
	static void openRoom(Context context, View row) {
		RankItem item = (RankItem) row.getTag();
		CommonUtil.openRoom(context, item.getUserId(), item.getRoomSource(), item.getScreenType());
	}

	@Override
	public void onClick(View v) {
		openRoom(context, v);
	}
}
