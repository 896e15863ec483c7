package com.galmeto.meshow.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.area.DynamicItem;
import com.galmeto.meshow.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovery feed: each dynamic with its author, text, picture, time and the comment and
 * reward counts, and under the last one a "more" row. Rows and their buttons carry their
 * position as tag. The type tells the feed shown (0 everyone's, 1 the followed users').
 */
class DynamicDetailAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList dynamics = new ArrayList();
	private ImageLoader imageLoader;
	private int type;
	private View.OnClickListener itemClickListener;
	private View.OnLongClickListener itemLongClickListener;
	private View.OnClickListener photoClickListener;
	private View.OnClickListener rewardClickListener;
	private View.OnClickListener moreClickListener;
	private View.OnClickListener commentClickListener;

	DynamicDetailAdapter(Context context, ListView listView, ImageView emptyView) {
		this.context = context;
		this.imageLoader = new ImageLoader(context, context.getResources().getDisplayMetrics().widthPixels / 2);
	}

	final void setType(int type) {
		this.type = type;
	}

	final void setOnItemClickListener(View.OnClickListener l) {
		itemClickListener = l;
	}

	final void setOnItemLongClickListener(View.OnLongClickListener l) {
		itemLongClickListener = l;
	}

	final void setOnPhotoClickListener(View.OnClickListener l) {
		photoClickListener = l;
	}

	final void setOnRewardClickListener(View.OnClickListener l) {
		rewardClickListener = l;
	}

	final void setOnMoreClickListener(View.OnClickListener l) {
		moreClickListener = l;
	}

	final void setOnCommentClickListener(View.OnClickListener l) {
		commentClickListener = l;
	}

	final List getDynamicList() {
		return dynamics;
	}

	final void addDynamics(List list) {
		if (list != null) {
			dynamics.addAll(list);
		}
		notifyDataSetChanged();
	}

	final void clear() {
		dynamics.clear();
		notifyDataSetChanged();
	}

	final void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dynamics.isEmpty() ? 0 : dynamics.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < dynamics.size() ? dynamics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < dynamics.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= dynamics.size()) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.meshowrest_dynamic_more_item, parent, false);
			}
			convertView.setOnClickListener(moreClickListener);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.meshowrest_discovery_item, parent, false);
		}
		DynamicItem news = (DynamicItem) dynamics.get(position);
		((TextView) convertView.findViewById(R.id.dynamic_name)).setText(news.getNickname());
		((TextView) convertView.findViewById(R.id.dynamic_content)).setText(news.getContent());
		((TextView) convertView.findViewById(R.id.dynamic_time)).setText(AppUtils.formatTime(context,
				news.getPublishedTime()));
		((TextView) convertView.findViewById(R.id.dynamic_comment_count)).setText(String.valueOf(news.getCommentCount()));
		((TextView) convertView.findViewById(R.id.dynamic_reward_count)).setText(String.valueOf(news.getRewardCount()));
		ImageView avatar = (ImageView) convertView.findViewById(R.id.dynamic_avatar);
		ImageView photo = (ImageView) convertView.findViewById(R.id.dynamic_photo);
		if (imageLoader != null && !TextUtils.isEmpty(news.getAvatarUrl())) {
			imageLoader.loadImage(news.getAvatarUrl(), avatar);
		} else {
			avatar.setImageResource(R.drawable.kk_default_head_bg);
		}
		String picture = news.getImageUrl272() != null ? news.getImageUrl272() : news.getImageUrl128();
		if (TextUtils.isEmpty(picture)) {
			photo.setVisibility(View.GONE);
		} else {
			photo.setVisibility(View.VISIBLE);
			if (imageLoader != null) {
				imageLoader.loadImage(picture, photo);
			}
		}
		View comment = convertView.findViewById(R.id.dynamic_comment);
		View reward = convertView.findViewById(R.id.dynamic_reward);
		convertView.setTag(position);
		photo.setTag(position);
		comment.setTag(position);
		reward.setTag(position);
		convertView.setOnClickListener(itemClickListener);
		convertView.setOnLongClickListener(itemLongClickListener);
		photo.setOnClickListener(photoClickListener);
		comment.setOnClickListener(commentClickListener);
		reward.setOnClickListener(rewardClickListener);
		return convertView;
	}
}
