/*
 * Adapts the controller's users list for the hot list, adding one footer row while allLoaded is
 * false. Rows come in three types: a 10dp gray gap at position 1 when the first user is not a
 * LiveRoomItem, a user row, and the load-more footer. User rows show a live item's rank as a medal
 * or a number with a follow icon; other items show the user's own order text. Showing the footer
 * requests the next page through the controller.
 */
package com.galmeto.meshow.main.find;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.mode.RoomItem;
import com.galmeto.meshow.game.mode.LiveRoomItem;
import com.galmeto.meshow.util.CountFormatter;

final class HotUserAdapter extends BaseAdapter
{
	private final HotUserController controller;

	HotUserAdapter(HotUserController controller)
	{
		this.controller = controller;
	}

	@Override
	public final int getCount()
	{
		// With 20 users and allLoaded false the count is 21, and position 20 is the footer.
		return controller.users.size() + (controller.allLoaded ? 0 : 1);
	}

	@Override
	public final Object getItem(int position)
	{
		// Positions past the list, such as the footer, get a fresh empty RoomItem instead of
		// throwing.
		return position < controller.users.size() ? controller.users.get(position) : new RoomItem();
	}

	@Override
	public final long getItemId(int position)
	{
		// Ids are just positions, so they do not stay stable when the list is cleared or appended.
		return position;
	}

	@Override
	public final int getViewTypeCount()
	{
		// Must cover every value getItemViewType returns (0, 1 and 2), so ListView recycles gaps,
		// user rows and footers separately.
		return 3;
	}

	@Override
	public final int getItemViewType(int position)
	{
		// Position 1 holds the blank RoomItem that appendPage inserts after a category owner. The
		// gap check runs before the footer check.
		if (position == 1 && !(controller.users.get(0) instanceof LiveRoomItem))
		{
			return 0;
		}

		if (position == getCount() - 1 && !controller.allLoaded)
		{
			return 2;
		}

		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		HotUserController.HotItemHolder holder = null;
		View view = convertView;
		HotUserController.LoadMoreHolder loadMoreHolder;
		switch (getItemViewType(position))
		{
		case 0:
			// The gap view is built in code without a holder; a recycled gap view is returned
			// unchanged.
			if (convertView == null)
			{
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						CommonUtil.dpToPx(controller.activity, 10));
				convertView = new View(controller.activity);
				convertView.setBackgroundColor(controller.activity.getResources()
						.getColor(R.color.kk_game_main_gray));
				convertView.setLayoutParams(param);
			}
			return convertView;
		case 1:
			if (convertView == null)
			{
				// HotItemHolder is an inner class of the controller, so it is created through the
				// controller instance.
				holder = controller.new HotItemHolder();
				view = LayoutInflater.from(controller.activity).inflate(R.layout.kk_find_main_hot_item, null);
				holder.beanText = (TextView) view.findViewById(R.id.bean_info);
				holder.levelText = (TextView) view.findViewById(R.id.level_text);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.giftText = (TextView) view.findViewById(R.id.gift_info);
				holder.orderText = (TextView) view.findViewById(R.id.order_info);
				holder.orderLayout = view.findViewById(R.id.order_layout);
				holder.head = (ImageView) view.findViewById(R.id.head);
				holder.levelIcon = (ImageView) view.findViewById(R.id.level_icon);
				holder.followedIcon = (ImageView) view.findViewById(R.id.followed_icon);
				holder.followedIcon.setOnClickListener(controller.followClickListener);
				holder.followedIcon.setTag((RoomItem) getItem(position));
				holder.livingIcon = (ImageView) view.findViewById(R.id.living_icon);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
			}
			// The holder is read back from the tag in both branches, so fresh and recycled views
			// are bound the same way.
			holder = (HotUserController.HotItemHolder) view.getTag();
			final RoomItem user = (RoomItem) getItem(position);
			// The follow icon is retagged with the row's current user, so FollowClickListener acts
			// on the item now shown and not on the one the recycled view first held.
			holder.followedIcon.setTag(user);
			if (user != null)
			{
				// An empty portrait skips the image load.
				if (!TextUtils.isEmpty(user.getPortrait()))
				{
					controller.imageLoader.load(user.getPortrait(), controller.defaultHead, holder.head);
				}
				// The room id stored on the head is what refreshItem compares against when a
				// follow result arrives.
				holder.head.setTag(user.getRoomId());
				// The bean figure is getType() formatted by CountFormatter with the
				// kk_main_find_wan_unit string.
				String bean = CountFormatter.formatCount(user.getType(), controller.activity.getResources()
						.getString(R.string.kk_main_find_wan_unit));
				holder.beanText.setText(controller.activity.getResources().getString(
						R.string.kk_main_find_hot_gift_amount, bean));
				holder.giftText.setText(controller.activity.getResources().getString(
						R.string.kk_main_find_hot_gift_users, user.getOnlineCount()));
				holder.nameText.setText(user.getNickName());
				if (user instanceof LiveRoomItem)
				{
					LiveRoomItem item = (LiveRoomItem) user;
					if (item != null)
					{
						// Ranks below 4 show a medal, e.g. rank 2 uses hot_level_2. Higher ranks
						// hide the medal and show the number as text, e.g. "7".
						if (item.getRank() < 4)
						{
							int levelRes = -1;
							switch (item.getRank())
							{
							case 1:
								levelRes = R.drawable.hot_level_1;
								break;
							case 2:
								levelRes = R.drawable.hot_level_2;
								break;
							case 3:
								levelRes = R.drawable.hot_level_3;
								break;
							}
							holder.levelIcon.setImageResource(levelRes);
							holder.levelIcon.setVisibility(View.VISIBLE);
							holder.levelText.setVisibility(View.GONE);
						}
						else
						{
							holder.levelIcon.setVisibility(View.GONE);
							holder.levelText.setText("" + item.getRank());
							holder.levelText.setVisibility(View.VISIBLE);
						}
						// sign for the follow button's state
						if (GameSettings.getInstance().isFollowing(item.getRoomId()))
						{
							holder.followedIcon.setImageResource(R.drawable.kk_main_find_followed);
						}
						else
						{
							holder.followedIcon.setImageResource(R.drawable.kk_main_find_unfollowed);
						}

						// Live rows hide the order text, show the follow icon and order layout,
						// and use a 38dp head. Both branches set every one of these views, so a
						// recycled view of the other kind is fully reset.
						holder.orderText.setVisibility(View.GONE);
						holder.followedIcon.setVisibility(View.VISIBLE);
						holder.orderLayout.setVisibility(View.VISIBLE);

						ViewGroup.LayoutParams params = holder.head.getLayoutParams();
						params.width = CommonUtil.dpToPx(controller.activity, 38);
						params.height = CommonUtil.dpToPx(controller.activity, 38);
						holder.head.setLayoutParams(params);
						// The living badge shows for any live type other than LIVE_TYPE_NO_LIVE.
						if (item.getLiveType() != GameRoomNode.LiveType.LIVE_TYPE_NO_LIVE.getValue())
						{
							holder.livingIcon.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.livingIcon.setVisibility(View.GONE);
						}
					}

				}
				else
				{
					// Non-live rows swap the follow controls for the order text and have no living
					// badge.
					holder.followedIcon.setVisibility(View.GONE);
					holder.orderText.setVisibility(View.VISIBLE);
					holder.orderLayout.setVisibility(View.GONE);
					holder.livingIcon.setVisibility(View.GONE);
					// A rank outside 1 to 150 shows the not-entered message instead of a number.
					if (user.getRank() > 150 || user.getRank() <= 0)
					{
						holder.orderText.setText(R.string.kk_main_find_hot_not_enter);
					}
					else
					{
						String value = user.getRank() + "";
						String orderText = controller.activity.getResources().getString(
								R.string.kk_main_find_hot_self_order, value);
						// For rank 12, value is "12" and the span colours the first "12" found in
						// the formatted string. SPAN_EXCLUSIVE_INCLUSIVE lets the span grow if
						// text is inserted right after it.
						int first = orderText.indexOf(value);
						SpannableStringBuilder builder = new SpannableStringBuilder(orderText);
						ForegroundColorSpan span = new ForegroundColorSpan(controller.activity.getResources().getColor(
								R.color.kk_game_text_black));
						builder.setSpan(span, first, first + value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						holder.orderText.setText(builder);
					}
					// Non-live rows use a larger 48dp head.
					ViewGroup.LayoutParams params = holder.head.getLayoutParams();
					params.width = CommonUtil.dpToPx(controller.activity, 48);
					params.height = CommonUtil.dpToPx(controller.activity, 48);
					holder.head.setLayoutParams(params);
				}
			}
			break;

		case 2:
			if (convertView == null)
			{
				loadMoreHolder = controller.new LoadMoreHolder();
				view = LayoutInflater.from(controller.activity).inflate(R.layout.kk_room_list_loadmore, null);
				loadMoreHolder.progressBar = (ProgressBar) view.findViewById(R.id.loading_more_progress);
				loadMoreHolder.infoText = (TextView) view.findViewById(R.id.loading_more_info);
				view.setTag(loadMoreHolder);
			}
			else
			{
				view = convertView;
			}

			// Binding the footer is what pulls the next page; the loading and allLoaded checks
			// stop a repeated getView for the footer from sending another request.
			if (!controller.loading && !controller.allLoaded)
			{
				controller.loadNextPage();
			}

			loadMoreHolder = (HotUserController.LoadMoreHolder) view.getTag();
			loadMoreHolder.progressBar.setVisibility(View.VISIBLE);
			loadMoreHolder.infoText.setVisibility(View.VISIBLE);
			loadMoreHolder.infoText.setText(R.string.kk_loading);
			return view;
		}

		return view;

	}
}
