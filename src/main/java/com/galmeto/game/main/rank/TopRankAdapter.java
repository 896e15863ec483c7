/*
 * Feeds a list view with one row per GiftRankItem, showing its gift icon and name, its count with
 * a unit, its name and an optional level or rank badge. updateRanks replaces the rows, caches
 * their number for getCount and redraws. getView inflates or reuses a row and tags it with its
 * position. TopRankClickListener reads that tag together with the package-visible context and
 * rankList to open the clicked user's name card. onShow and onHide only redraw, and release drops
 * the context, loader and list, after which getCount reports zero.
 */
package com.galmeto.game.main.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.main.ActionCallback;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.GiftRankItem;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.image.BaseImageLoader;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;

/**
 * RankList布局adapter
 */
public final class TopRankAdapter extends BaseAdapter implements ActionCallback {

	/**
	 * Used to inflate rows and read strings, and shared with TopRankClickListener; release sets it
	 * to null.
	 */
	Context context;
	/**
	 * Size cached by updateRanks and returned by getCount, so release can zero it independently of
	 * the list.
	 */
	private int rankCount;
	/**
	 * The showType passed to updateRanks: in getView, 2 shows an actor-level icon, 3 shows a
	 * rich-level label and any other value hides the rank icon.
	 */
	private int rankType;
	/**
	 * Compared in getView to decide whether star gifts get a level badge.
	 */
	private int rankId;
	/**
	 * Package-visible so the click listener can look up the clicked entry; it holds its own copy
	 * of the entry references, so later changes to the caller's list do not reach the rows.
	 */
	ArrayList<GiftRankItem> rankList;
	private BaseImageLoader imageLoader;
	private final int viewTypeHeader = 0;
	private final int viewTypeItem = 1;
	private final int viewTypeFooter = 2;
	private final int viewTypeEmpty = 3;
	private final int viewTypeLoading = 4;
	private final int viewTypeError = 5;

	public TopRankAdapter(Context context) {
		this.context = context;
		rankList = new ArrayList<GiftRankItem>();
		// Images are decoded at 50 dp scaled by density, so a density of 2.0 gives 100 px, and the
		// default avatar shows while an image loads.
		imageLoader = new ImageLoader(this.context, (int) (50.0F * StoragePaths.density));
		imageLoader.setLoadingImage(ResourceIds.DrawableRes.defaultAvatar);
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final int getCount() {
		return rankCount;
	}

    /**
     * A null list throws before any state changes, so the previous rows stay; entries inside the
     * list may be null and getView handles that case.
     */
    public final void updateRanks(ArrayList<GiftRankItem> rankList, int showType, int rankId) {
		if (rankList == null) {
			throw new NullPointerException("can not add null rank list");
		}
		if (this.rankList != null) {
			this.rankList.clear();
		}
		rankType = showType;
		this.rankId = rankId;
		this.rankList.addAll(rankList);
		// An empty list gives a count of 0, so no rows are drawn.
		rankCount = this.rankList.size();
		this.notifyDataSetChanged();
	}

	@Override
	public final void onShow() {
		this.notifyDataSetChanged();
	}

	@Override
	public final void onHide() {
		this.notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TopRankViewHolder holder;
		// A click listener is attached only when a row is inflated; recycled rows keep it, and the
		// position tag below tells it which entry it is showing.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.topRankItem, null);
			holder = new TopRankViewHolder();
			holder.row = convertView.findViewById(ResourceIds.IdRes.rankItemRow);
			holder.avatar = (ImageView) convertView.findViewById(ResourceIds.IdRes.rankAvatar);
			holder.nameText = (TextView) convertView.findViewById(ResourceIds.IdRes.rankName);
			holder.countText = (TextView) convertView.findViewById(ResourceIds.IdRes.rankCount);
			holder.subText = (TextView) convertView.findViewById(ResourceIds.IdRes.rankSubtitle);
			holder.rankIcon = (ImageView) convertView.findViewById(ResourceIds.IdRes.rankTypeIcon);
			holder.levelIcon = (ImageView) convertView.findViewById(ResourceIds.IdRes.rankLevelIcon);
			holder.row.setOnClickListener(new TopRankClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (TopRankViewHolder) convertView.getTag();
		}

		// The tag must be set on every bind because a recycled row can show a different position
		// than it did when it was inflated.
		holder.row.setTag(ResourceIds.StringRes.positionTag, Integer.valueOf(position));

		GiftRankItem data = rankList.get(position);

		// A null entry keeps its row, which is cleared of any earlier entry's content.
		if (data == null) {
			holder.avatar.setImageResource(ResourceIds.DrawableRes.defaultAvatar);
			holder.levelIcon.setVisibility(View.GONE);
			holder.subText.setText("");
			holder.countText.setVisibility(View.GONE);
			holder.nameText.setText("");
			holder.rankIcon.setVisibility(View.GONE);
			return convertView;
		}

		// A null or empty icon path falls back to the default avatar.
		if (!TextUtils.isEmpty(data.getGiftIcon())) {
			imageLoader.loadImage(data.getGiftIcon(), holder.avatar);
		} else {
			// 设置默认的头像图片
			holder.avatar.setImageResource(ResourceIds.DrawableRes.defaultAvatar);
		}

        // the level badge is only shown on this one rank list
        if (data.getStarGift() == 1 && rankId == 10002009) {
            // The badge is made visible explicitly because a recycled row may have hidden it.
            holder.levelIcon.setVisibility(View.VISIBLE);
            // Levels 0 to 5 map to their own icons, and any other value, such as 7 or -1, uses the
            // level-0 icon.
            switch (data.getGiftLevel()) {
                case 0:
                    holder.levelIcon.setImageResource(ResourceIds.DrawableRes.levelIcon0);
                    break;
                case 1:
                    holder.levelIcon.setImageResource(ResourceIds.DrawableRes.levelIcon1);
                    break;
                case 2:
                    holder.levelIcon.setImageResource(ResourceIds.DrawableRes.levelIcon2);
                    break;
                case 3:
                    holder.levelIcon.setImageResource(ResourceIds.DrawableRes.levelIcon3);
                    break;
                case 4:
                    holder.levelIcon.setImageResource(ResourceIds.DrawableRes.levelIcon4);
                    break;
                case 5:
                    holder.levelIcon.setImageResource(ResourceIds.DrawableRes.levelIcon5);
                    break;
                default:
                    holder.levelIcon.setImageResource(ResourceIds.DrawableRes.levelIcon0);
                    break;
            }
        } else {
            holder.levelIcon.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(data.getGiftName())) {
			holder.subText.setText(data.getGiftName());
		} else {
			holder.subText.setText("");
		}

		// A count of 12 shows as "12" followed by the unit string, while zero or a negative count
		// hides the text.
		if (data.getCount() > 0) {
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText(data.getCount() + context.getResources().getString(ResourceIds.StringRes.countUnit));
		} else {
			holder.countText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(data.getName())) {
			String title = data.getName();
			holder.nameText.setText(title);
		} else {
			holder.nameText.setText("UnKnow");
		}

		// A return of -1 from the CommonUtil lookups means there is no image, in which case the
		// icon's image is not replaced.
		switch (rankType) {
		case 2:
			holder.rankIcon.setVisibility(View.VISIBLE);
            int drawableRes = CommonUtil.getIconRes(data.getActorLevel());
            if ( drawableRes != -1)
                holder.rankIcon.setImageResource(drawableRes);
			break;

		case 3:
            holder.rankIcon.setVisibility(View.VISIBLE);
            int res = CommonUtil.getLabelRes(data.getRichLevel());
            if(res != -1)
                holder.rankIcon.setImageResource(res);
			break;

		default:
			holder.rankIcon.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	@Override
	public final void release() {
		// After this call, getCount returns 0, so the list asks for no rows.
		context = null;
		rankCount = 0;
		imageLoader = null;
		if (rankList != null) {
			rankList.clear();
		}
		rankList = null;
	}

	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups.
	 */
	final class TopRankViewHolder {

		View row;
		ImageView avatar;
		TextView nameText;
		TextView countText;
		TextView subText;
		ImageView rankIcon;
		ImageView levelIcon;

	}
}
