/*
 * Feeds a list view with one row per RoomNode, showing the avatar, room name, an actor- or
 * rich-level icon, a rank medal or numbered badge and an optional luck id. setRankList replaces
 * the rows and caches their number for getCount, and setExtra switches avatar loading to a path
 * prefix. getView binds each row and tags it with its position, so that UserRankClickListener can
 * use the package-visible context and rankList to open the clicked user's name card. onShow
 * redraws, and release drops the context, loader and list.
 */
package com.galmeto.game.main.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.main.ActionCallback;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.BaseImageLoader;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.ArrayList;

/**
 * entry页面和排行列表页使用的adapter,只有两种类型
 */
public final class UserRankAdapter extends BaseAdapter implements ActionCallback {
	/**
	 * Tag for the type logged by setRankList.
	 */
	private final String logTag = "RankAdapter";
	Context context;
	private int count;
	/**
	 * Package-visible so UserRankClickListener can look up the clicked node.
	 */
	ArrayList<RoomNode> rankList;
	private BaseImageLoader imageLoader;
	private int rankType;
	private int displayMode;
	/**
	 * Once setExtra has been called, a null prefix stops avatars from loading, and only the
	 * default picture appears.
	 */
	private String avatarPrefix = null;
	/**
	 * Text color for luck ids of type 1.
	 */
	private final int highlightColor = Color.parseColor("#FF9001");
	private boolean prefixEnabled = false;

	public UserRankAdapter(Context context) {
		this.context = context;
		rankList = new ArrayList<RoomNode>();
		// Avatars are decoded at 50 dp scaled by density, so a density of 3.0 gives 150 px.
		imageLoader = new ImageLoader(this.context, (int) (50.0F * StoragePaths.density));
	}

	/**
	 * The path prefix of the avatars in the list (the answer's pathPrefix); once set, avatars are
	 * loaded under it.
	 */
	public final void setExtra(String prefix) {
		avatarPrefix = prefix;
		prefixEnabled = true;
	}

	public final void setDisplayMode(int mode) {
		displayMode = mode;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * A null list throws before any state changes, and an empty list results in a count of 0.
	 */
	public final void setRankList(ArrayList<RoomNode> rankList, int showType) {
		if (rankList == null) {
			throw new NullPointerException("can not add null rank list");
		}
		if (this.rankList != null) {
			this.rankList.clear();
		}
		rankType = showType;
		DebugLog.logInfo(logTag, "type=" + rankType);
		this.rankList.addAll(rankList);
		// Cached so that getCount stays valid until release zeroes it.
		count = this.rankList.size();
		this.notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		UserRankViewHolder holder;
		if (convertView == null) {
			// The click listener is attached only when a row is inflated, and recycled rows rely
			// on the position tag set below.
			convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.userRankItem, null);
			holder = new UserRankViewHolder();
			// 初始化控件
			holder.avatar = (RoundAngleImageView) convertView.findViewById(ResourceIds.IdRes.avatar);
			holder.nameText = (TextView) convertView.findViewById(ResourceIds.IdRes.roomName);
			holder.levelIcon = (ImageView) convertView.findViewById(ResourceIds.IdRes.levelIcon);
			holder.luckText = (TextView) convertView.findViewById(ResourceIds.IdRes.luckId);
			holder.row = convertView.findViewById(ResourceIds.IdRes.rankItemRow);
			holder.rankIcon = (ImageView) convertView.findViewById(ResourceIds.IdRes.rankIcon);
			holder.rankText = (TextView) convertView.findViewById(ResourceIds.IdRes.rankNumber);
			holder.row.setOnClickListener(new UserRankClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (UserRankViewHolder) convertView.getTag();
		}
		// 设置tag
		holder.row.setTag(ResourceIds.StringRes.positionTag, Integer.valueOf(position));
		RoomNode node = rankList.get(position);
		if (node == null) {
			return convertView;
		}
		int avatarDef;
		// A sex value of 1 picks the male default, and any other value picks the female default.
		if (node.getSex() == 1) {
			avatarDef = ResourceIds.DrawableRes.avatarMale;
		} else {
			avatarDef = ResourceIds.DrawableRes.avatarFemale;
		}
		if (TextUtils.isEmpty(node.getAvatar())) {
			holder.avatar.setImageResource(avatarDef);
		} else {
			// The default is set as the background so it shows behind the avatar while the loader
			// fetches it.
			holder.avatar.setBackgroundResource(avatarDef);
			// With a prefix, the loaded path is prefix plus avatar, so "p/" and "a.jpg" give
			// "p/a.jpg".
			if (prefixEnabled) {
				if (avatarPrefix != null) {
					imageLoader.loadImage(avatarPrefix + node.getAvatar(), holder.avatar);
				}
			} else {
				imageLoader.loadImage(node.getAvatar(), holder.avatar);
			}
		}
		holder.nameText.setText(" " + node.getRoomName());
		int res;
		// Type 0 shows an actor-level icon and type 1 a rich-level label, hiding the icon when the
		// lookup returns -1; other types leave the level icon untouched.
		switch (rankType) {
		case 0:
			res = CommonUtil.getIconRes(node.getActorLevel());
			if (res != -1) {
				holder.levelIcon.setVisibility(View.VISIBLE);
				holder.levelIcon.setImageResource(res);
			} else {
				holder.levelIcon.setVisibility(View.GONE);
			}
			break;
		case 1:
			res = CommonUtil.getLabelRes(node.getRichLevel());
			if (res != -1) {
				holder.levelIcon.setVisibility(View.VISIBLE);
				holder.levelIcon.setImageResource(res);
			} else {
				holder.levelIcon.setVisibility(View.GONE);
			}
			break;
		}
		// A return of -1 hides both rank views; positions 0 to 2 show their own image with no
		// text, and later positions show a number background with a 1-based rank, so position 3
		// reads "4".
		res = RoomDialogUtil.getOtherIconRes(position);
		if (res != -1) {
			if (position < 3) {
				holder.rankIcon.setVisibility(View.VISIBLE);
				holder.rankIcon.setImageResource(res);
				holder.rankText.setText("");
			} else {
				holder.rankIcon.setVisibility(View.VISIBLE);
				holder.rankText.setVisibility(View.VISIBLE);
				holder.rankIcon.setImageResource(ResourceIds.DrawableRes.rankNumberBg);
				holder.rankText.setText(String.valueOf(position + 1));
			}
		} else {
			holder.rankIcon.setVisibility(View.GONE);
			holder.rankText.setVisibility(View.GONE);
		}
		// Type 1 shows the id in orange with the luck icon, type 2 shows it in red with a lit or
		// unlit icon depending on whether getLuckIdIsLight is 0, and any other type hides the
		// text.
		boolean showFlag = node.getLuckIdType() > 0;
		if (showFlag) {
			holder.luckText.setVisibility(View.VISIBLE);
			holder.luckText.setText(String.valueOf(node.getLuckId()));
			if (node.getLuckIdType() == 1) {
				holder.luckText.setTextColor(highlightColor);
				holder.luckText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(ResourceIds.DrawableRes.luckIdIcon),
						null, null, null);
			} else if (node.getLuckIdType() == 2) {
				holder.luckText.setTextColor(Color.RED);
				int drawableId = (node.getLuckIdIsLight() == 0) ? ResourceIds.DrawableRes.luckIdUnlitIcon : ResourceIds.DrawableRes.luckIdLitIcon;
				holder.luckText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(drawableId), null, null,
						null);
			} else
				holder.luckText.setVisibility(View.GONE);
		} else
			holder.luckText.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Redraws every visible row so that bindings are refreshed when the list is shown again.
	 */
	@Override
	public final void onShow() {
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike onShow, this callback does not redraw the list.
	 */
	@Override
	public final void onHide() {
	}

	@Override
	public final void release() {
		context = null;
		count = 0;
		imageLoader = null;
		if (rankList != null) {
			rankList.clear();
		}
		rankList = null;
	}

	/**
	 * Caches each row's child views so that recycled rows skip the lookups.
	 */
	final class UserRankViewHolder {
		View row;
		RoundAngleImageView avatar;
		TextView nameText;
		TextView luckText;
		ImageView levelIcon;
		ImageView rankIcon;
		TextView rankText;

	}
}
