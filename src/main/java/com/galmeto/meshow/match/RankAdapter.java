package com.galmeto.meshow.match;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.area.RankItem;
import com.galmeto.meshow.room.model.GuestInfo;

import java.util.ArrayList;

/**
 * The match page's list: the first play's title, its short ranking (or a "no ranking yet" row)
 * and a "whole ranking" row, then the titles of the other plays. The detail parser puts a play's
 * title in nickname, its state in level and its rise count in rank.
 */
final class RankAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOTER = 2;
	private static final int TYPE_EMPTY = 3;

	private final MatchInfoActivity activity;
	private final ArrayList<GuestInfo> plays = new ArrayList<GuestInfo>();
	private final ArrayList<RankItem> ranks = new ArrayList<RankItem>();
	private View.OnClickListener headerClickListener;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener footerClickListener;
	private View.OnClickListener emptyClickListener;

	RankAdapter(MatchInfoActivity activity, ListView listView) {
		this.activity = activity;
	}

	final void setData(ArrayList matchList, ArrayList rankEntries, int total) {
		plays.clear();
		plays.addAll(matchList);
		ranks.clear();
		ranks.addAll(rankEntries);
	}

	final void setOnHeaderClickListener(View.OnClickListener listener) {
		headerClickListener = listener;
	}

	final void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	final void setOnFooterClickListener(View.OnClickListener listener) {
		footerClickListener = listener;
	}

	final void setOnEmptyClickListener(View.OnClickListener listener) {
		emptyClickListener = listener;
	}

	final void release() {
		plays.clear();
		ranks.clear();
	}

	/** Rows of the first play: its title, its ranks or the empty row, and the footer. */
	private int firstPlayRows() {
		if (plays.isEmpty()) {
			return 0;
		}
		return 2 + (ranks.isEmpty() ? 1 : ranks.size());
	}

	@Override
	public int getCount() {
		return plays.isEmpty() ? 0 : firstPlayRows() + plays.size() - 1;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		int first = firstPlayRows();
		if (position == 0 || position >= first) {
			return TYPE_HEADER;
		}
		if (position == first - 1) {
			return TYPE_FOOTER;
		}
		return ranks.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		switch (getItemViewType(position)) {
		case TYPE_HEADER:
			return position == 0 ? plays.get(0) : plays.get(position - firstPlayRows() + 1);
		case TYPE_ITEM:
			return ranks.get(position - 1);
		default:
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		switch (getItemViewType(position)) {
		case TYPE_HEADER: {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.meshowrest_match_play_item, parent, false);
			}
			GuestInfo play = (GuestInfo) getItem(position);
			((TextView) convertView.findViewById(R.id.play_title)).setText(play.getNickname());
			convertView.setTag(play);
			convertView.setOnClickListener(headerClickListener);
			return convertView;
		}
		case TYPE_ITEM:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.meshowrest_match_rank_item, parent, false);
			}
			RankListAdapter.bindRank(activity, convertView, (RankItem) getItem(position), plays.get(0).getRank());
			convertView.setOnClickListener(itemClickListener);
			return convertView;
		case TYPE_FOOTER:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.meshowrest_match_more_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.more_text)).setText(R.string.meshowrest_match_whole_rank);
			convertView.setOnClickListener(footerClickListener);
			return convertView;
		default:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.meshowrest_match_more_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.more_text)).setText(R.string.meshowrest_match_rank_none);
			convertView.setOnClickListener(emptyClickListener);
			return convertView;
		}
	}
}
