/*
 * Feeds the expandable list of MainFollowedListView. Group 0 holds the followed rooms, and group 1
 * holds the recommended rooms but appears only when there are any. All data and state come from
 * the owner: the two room lists, the loading flag, poster sizes, default bitmaps, image loaders
 * and the shared click listeners. Row views are reused through holder objects kept in each view's
 * tag, so every bind resets the fields it may change. While loading, there is a single childless
 * group whose header is a full-screen placeholder.
 */
package com.galmeto.meshow.main.find;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.main.PosterCache;

final class FollowedListAdapter extends BaseExpandableListAdapter {
	final MainFollowedListView owner;

	FollowedListAdapter(MainFollowedListView owner) {
		this.owner = owner;
	}

	/**
	 * Maps a group and child pair to a room: group 0 reads the followed list, and any other group
	 * reads the recommended list. An out-of-range index is logged and yields null instead of
	 * throwing, and getRoomIdAt relies on that to return 0.
	 */
	private GameRoomNode getRoomNode(int groupPosition, int childPosition) {
		GameRoomNode child = null;
		try {
			if (groupPosition == 0)
				child = owner.gameRooms.get(childPosition);
			else
				child = (GameRoomNode) owner.recommendRooms.get(childPosition);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return child;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return getRoomNode(groupPosition, childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A null child skips all of the binding below.
		GameRoomNode child = getRoomNode(groupPosition, childPosition);
		MainFollowedListView.ChildHolder holder;
		// New rows are inflated once and their views cached in a ChildHolder stored as the view's
		// tag. Click listeners are attached only here, because they find the room from tags that
		// are set on every bind.
		if (convertView == null) {
			holder = owner.new ChildHolder();
			convertView = LayoutInflater.from(owner.listView.getContext())
					.inflate(R.layout.kk_studio_room_item, parent, false);
			holder.layoutMain = (LinearLayout) convertView
					.findViewById(R.id.layout_main);
			holder.poster = (ImageView) convertView
					.findViewById(R.id.main_poster);
			holder.title = (TextView) convertView.findViewById(R.id.main_title);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.main_avator);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.main_nickname);
			holder.posterLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_main_poster);
			holder.tag = (TextView) convertView.findViewById(R.id.main_tag);
			holder.personNum = (TextView) convertView
					.findViewById(R.id.main_person_num);
			holder.location = (TextView) convertView
					.findViewById(R.id.main_location);
			holder.cataLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_cata);
			holder.cataPool = (LinearLayout) convertView
					.findViewById(R.id.cata_pool);
			holder.noData = (TextView) convertView.findViewById(R.id.no_data);

			holder.layoutMain.setOnClickListener(owner.roomClickListener);
			holder.avatar.setOnClickListener(owner.cardClickListener);

			holder.cataLayout.setVisibility(View.VISIBLE);
			convertView.setTag(holder);

		} else {
			holder = (MainFollowedListView.ChildHolder) convertView.getTag();
		}

		// The placeholder node that setData adds for an empty followed list shows the no-data text
		// in place of the room layout.
		if (child instanceof MainFollowedListView.NoDataRoomNode) {
			holder.layoutMain.setVisibility(View.GONE);
			holder.noData.setVisibility(View.VISIBLE);
		} else {
			holder.layoutMain.setVisibility(View.VISIBLE);
			holder.noData.setVisibility(View.GONE);
			if (child != null) {
				convertView.setVisibility(View.VISIBLE);

				// The room and card click listeners read these tags to learn which room was
				// tapped.
				holder.layoutMain.setTag(child);
				holder.avatar.setTag(child);

				// Reused text and image are cleared first, so a recycled row does not show the
				// previous room while the new poster loads.
				holder.title.setText(null);
				holder.nickname.setText(null);
				holder.personNum.setText(null);
				holder.poster.setImageDrawable(null);

				LinearLayout.LayoutParams posterParams;

				// The poster box size depends on the room. Live type 2 uses the full cell size;
				// room source 1 uses the cell width with a 3/4 height; all others use a 9/16
				// height. For example, a cell width of 480 gives heights of 360 and 270.
				if (child.getLiveType() == 2) {
					posterParams = (LinearLayout.LayoutParams) holder.posterLayout
							.getLayoutParams();
					posterParams.height = owner.bigHeight;
					posterParams.width = owner.bigWidth;
					holder.posterLayout.setLayoutParams(posterParams);
					if (!TextUtils.isEmpty(child.getRoomBigThumb())) {
						// The poster's tag records its URL, so the owner's canRecycleBitmap can
						// tell that this bitmap is still on screen.
						holder.poster.setTag(child.getRoomBigThumb());
						owner.posterLoader.loadImage(child.getRoomBigThumb(),
								owner.smallDefaultPoster, holder.poster);
					} else {
						// With no URL, the default bitmap is set directly and no load is started.
						holder.poster.setImageBitmap(owner.smallDefaultPoster);
					}
				} else {
					if (child.getRoomSource() == 1) {
						posterParams = (LinearLayout.LayoutParams) holder.posterLayout
								.getLayoutParams();
						posterParams.height = owner.smallHeight;
						posterParams.width = owner.smallWidth;
						holder.posterLayout.setLayoutParams(posterParams);
						if (!TextUtils.isEmpty(child.getRoomBigThumb())) {
							holder.poster.setTag(child.getRoomBigThumb());
							owner.posterLoader.loadImage(child.getRoomBigThumb(),
									owner.bigDefaultPoster, holder.poster);
						} else {
							holder.poster.setImageBitmap(owner.bigDefaultPoster);
						}
					} else {
						posterParams = (LinearLayout.LayoutParams) holder.posterLayout
								.getLayoutParams();
						posterParams.height = owner.mediumHeight;
						posterParams.width = owner.mediumWidth;
						holder.posterLayout.setLayoutParams(posterParams);
						if (!TextUtils.isEmpty(child.getRoomBigThumb())) {
							holder.poster.setTag(child.getRoomBigThumb());
							owner.posterLoader.loadImage(child.getRoomBigThumb(),
									owner.mediumDefaultPoster, holder.poster);
						} else {
							holder.poster.setImageBitmap(owner.mediumDefaultPoster);
						}
					}
				}

				// Portraits load through the small loader, using the getPoster230 bitmap as the
				// placeholder; an empty portrait URL skips the load.
				if (!TextUtils.isEmpty(child.getPortrait())) {
					owner.portraitLoader.loadImage(child.getPortrait(),
							PosterCache.getInstance(owner.context)
									.getPoster230(), holder.avatar

					);
				}
				if (!TextUtils.isEmpty(child.getRoomTheme())) {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(child.getRoomTheme());
				} else {
					holder.title.setVisibility(View.GONE);
				}
				holder.nickname.setText(child.getNickName());
				holder.personNum.setText(owner.context.getString(
						R.string.main_person_num, child.getOnlineCount()));

				// The tag view is hidden on every bound room row.
				holder.tag.setVisibility(View.GONE);

				holder.location.setText(child.getCityName());

				// Category chips are rebuilt on each bind. Old chips are removed first, so a
				// reused row does not collect chips from earlier rooms, and null entries are
				// skipped.
				if (child.getRoomCataList() != null
						&& child.getRoomCataList().size() > 0) {
					holder.cataLayout.setVisibility(View.VISIBLE);

					holder.cataPool.removeAllViews();
					for (GiftCategory cata : child.getRoomCataList()) {
						if (cata == null) {
							continue;
						}
						LinearLayout cataView = holder.cataPool;
						// Each chip is a centred 13sp TextView with a 15dp right gap, tagged with
						// its GiftCategory for CateClickListener.
						TextView catalog = new TextView(owner.context);
						catalog.setText(cata.getName());
						catalog.setTextSize(13);
						catalog.setTextColor(owner.context.getResources()
								.getColorStateList(R.color.kk_game_cata_selector));
						catalog.setGravity(Gravity.CENTER);
						catalog.setTag(cata);
						catalog.setOnClickListener(owner.cateClickListener);

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0,
								CommonUtil.dpToPx(owner.context, 15), 0);
						catalog.setLayoutParams(lp);
						cataView.addView(catalog);
					}
				} else {
					// A null or empty category list hides the whole category strip.
					holder.cataLayout.setVisibility(View.GONE);
				}
			}

		}
		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// No children are reported while loading, so only the group placeholder is drawn.
		if (owner.loading) {
			return 0;
		} else {
			return groupPosition == 0 ? owner.gameRooms.size()
					: owner.recommendRooms.size();
		}
	}

	/**
	 * Groups carry no data object; headers are built from the position and the loading flag alone.
	 */
	@Override
	public final Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public final int getGroupCount() {
		// There is one group while loading or when there are no recommendations, and two
		// otherwise, so group 1 is requested only when recommendRooms is non-empty.
		return owner.loading || owner.recommendRooms == null
				|| owner.recommendRooms.size() == 0 ? 1 : 2;
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		MainFollowedListView.GroupHolder holder;
		// The no-data view is sized to the screen minus the status bar, and padded so its text
		// sits about 30dp above the middle. For example, a long side of 1920 and a status bar of
		// 72 give a top padding of 924 px minus 30dp.
		if (convertView == null) {
			holder = owner.new GroupHolder();
			convertView = LayoutInflater.from(owner.listView.getContext())
					.inflate(R.layout.kk_follow_group_item, parent, false);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.noDataView = (TextView) convertView
					.findViewById(R.id.no_data);
			holder.noDataView.setPadding(CommonUtil.dpToPx(owner.context, 10),
					(StoragePaths.screenLongSide - StoragePaths.statusBarHeight) / 2
							- CommonUtil.dpToPx(owner.context, 30),
					CommonUtil.dpToPx(owner.context, 10), 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StoragePaths.screenShortSide,
					StoragePaths.screenLongSide - StoragePaths.statusBarHeight);
			holder.noDataView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (MainFollowedListView.GroupHolder) convertView.getTag();
		}
		// While loading, the header shows only the placeholder; otherwise it shows the followed or
		// recommended heading, chosen by group position.
		if (owner.loading) {
			holder.noDataView.setVisibility(View.VISIBLE);
			holder.groupName.setVisibility(View.GONE);
		} else {
			holder.noDataView.setVisibility(View.GONE);
			holder.groupName.setVisibility(View.VISIBLE);
			if (groupPosition == 0) {
				holder.groupName.setText(R.string.kk_main_find_followed_living);
			} else {
				holder.groupName.setText(R.string.kk_main_find_recomment_living);
			}
		}

		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; taps are handled by the listeners on each row's own views.
		return false;
	}

}
