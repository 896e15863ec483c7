package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.R;
import com.galmeto.meshow.area.DynamicItem;
import com.galmeto.meshow.util.AppUtils;

import java.util.List;

/**
 * A user's dynamics, newest first, a page of 20 at a time: each row shows the text with its
 * emoticons, the picture, a play button for audio or video, the time and the comment and reward
 * counts. Below the last row, while more pages may come, a "more" row loads the next one. Every
 * row view carries its position as tag.
 */
class DynamicListAdapter extends BaseAdapter {
	static final int PAGE_SIZE = 20;

	private final Context context;
	private final List items;
	private final EmoTextHelper emoTextHelper;
	private ImageLoader imageLoader;
	private int total;
	private int lastPosition;
	private View.OnClickListener itemClickListener;
	private View.OnLongClickListener itemLongClickListener;
	private View.OnClickListener commentClickListener;
	private View.OnClickListener shareClickListener;
	private View.OnClickListener playClickListener;
	private View.OnClickListener moreClickListener;

	DynamicListAdapter(Context context, UserProfile user, List items, DynamicHelper helper) {
		this.context = context;
		this.items = items;
		this.emoTextHelper = new EmoTextHelper(context, helper, 20, user);
		this.imageLoader = new ImageLoader(context, context.getResources().getDisplayMetrics().widthPixels / 2);
	}

	final void setItemClickListener(View.OnClickListener l) {
		itemClickListener = l;
	}

	final void setItemLongClickListener(View.OnLongClickListener l) {
		itemLongClickListener = l;
	}

	final void setCommentClickListener(View.OnClickListener l) {
		commentClickListener = l;
	}

	final void setShareClickListener(View.OnClickListener l) {
		shareClickListener = l;
	}

	final void setPlayClickListener(View.OnClickListener l) {
		playClickListener = l;
	}

	final void setMoreClickListener(View.OnClickListener l) {
		moreClickListener = l;
	}

	final List getItems() {
		return items;
	}

	/** Adds a page; total is how many dynamics the user has. */
	final void addItems(List page, int total) {
		if (page != null) {
			items.addAll(page);
		}
		this.total = total;
		notifyDataSetChanged();
	}

	final void resetItems() {
		items.clear();
		total = 0;
		notifyDataSetChanged();
	}

	/** Pages loaded so far, at least one. */
	final int getPageCount() {
		return Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	final DynamicItem getDynamic(int position) {
		return (DynamicItem) items.get(position);
	}

	final void removeItem(int position) {
		if (position >= 0 && position < items.size()) {
			items.remove(position);
			if (total > 0) {
				total--;
			}
			notifyDataSetChanged();
		}
	}

	final void notifyChanged() {
		notifyDataSetChanged();
	}

	final int getLastPosition() {
		return lastPosition;
	}

	final void clearCache() {
		if (imageLoader != null && imageLoader.getImageCache() != null) {
			imageLoader.getImageCache().clearCache();
		}
	}

	final void release() {
		if (imageLoader != null) {
			imageLoader.close();
			imageLoader = null;
		}
	}

	private boolean hasMore() {
		return items.size() < total;
	}

	@Override
	public int getCount() {
		return items.size() + (hasMore() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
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
		return position < items.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= items.size()) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.meshowrest_dynamic_more_item, parent, false);
			}
			convertView.setOnClickListener(moreClickListener);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.meshowrest_dynamic_item, parent, false);
		}
		lastPosition = position;
		DynamicItem news = getDynamic(position);
		TextView content = (TextView) convertView.findViewById(R.id.dynamic_content);
		ImageView photo = (ImageView) convertView.findViewById(R.id.dynamic_photo);
		View play = convertView.findViewById(R.id.dynamic_play);
		View comment = convertView.findViewById(R.id.dynamic_comment);
		View share = convertView.findViewById(R.id.dynamic_share);

		emoTextHelper.setEmoText(content, news.getContent());
		((TextView) convertView.findViewById(R.id.dynamic_time)).setText(AppUtils.formatTime(context,
				news.getPublishedTime()));
		((TextView) convertView.findViewById(R.id.dynamic_comment_count)).setText(String.valueOf(news.getCommentCount()));
		((TextView) convertView.findViewById(R.id.dynamic_reward_count)).setText(String.valueOf(news.getRewardCount()));

		String picture = news.getImageUrl272() != null ? news.getImageUrl272() : news.getImageUrl128();
		if (TextUtils.isEmpty(picture)) {
			photo.setVisibility(View.GONE);
		} else {
			photo.setVisibility(View.VISIBLE);
			if (imageLoader != null) {
				imageLoader.loadImage(picture, photo);
			}
		}
		// Media types 2 to 5 are audio or video.
		play.setVisibility(news.getMediaType() >= 2 && !TextUtils.isEmpty(news.getMediaUrl()) ? View.VISIBLE : View.GONE);

		convertView.setTag(position);
		play.setTag(position);
		comment.setTag(position);
		share.setTag(position);
		convertView.setOnClickListener(itemClickListener);
		convertView.setOnLongClickListener(itemLongClickListener);
		play.setOnClickListener(playClickListener);
		comment.setOnClickListener(commentClickListener);
		share.setOnClickListener(shareClickListener);
		return convertView;
	}
}
