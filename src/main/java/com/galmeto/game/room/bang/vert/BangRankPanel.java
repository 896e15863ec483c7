/*
 * Shows a full-height popup that ranks room members by consumption total, with a header avatar and
 * name above a list. The header comes from userInfo when set, otherwise from roomInfo. Each
 * getContentView call asks the GridListener to load with onLoadMore(0, 0). The loaded list arrives
 * through setMembers and goes to the inner adapter. Touches on the list feed a RoomGestureListener
 * whose callbacks come back to this panel, so a left swipe ends in listener.onClose(). One
 * ImageLoader serves both the header and the rows, and clear() empties the list and that loader's
 * cache.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.RoomGestureListener;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;

public class BangRankPanel implements RoomGestureListener.GestureCallback, PopupContent {

	private String TAG = BangRankPanel.class.getSimpleName();

	private View rootView;

	private ListView listView;

	private TextView titleView, nameView;

	Context context;

	VertMemberGrid.GridListener listener;

	long userId;

	BangRankAdapter adapter;

	private ImageLoader imageLoader;

	private CircleImageView avatarView;

	/**
	 * userInfo wins over roomInfo when both are set; when both are null the header keeps whatever
	 * it already showed.
	 */
	private RoomDetail userInfo;
	private UserProfile roomInfo;

	/**
	 * The adapter is built from the parameter before this.context is assigned. The image loader
	 * targets 63 dp converted to pixels, shows the default avatar while loading, and is shared by
	 * the header and every row.
	 */
	public BangRankPanel(Context context) {
		adapter = new BangRankAdapter(context);
		imageLoader = new ImageLoader(context, CommonUtil.dpToPx(context, 63.0F));
		imageLoader.setFadeIn(false);
		imageLoader.setDefaultImage(ResourceIds.DrawableRes.default_avatar);
		this.context = context;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	public final void setListener(VertMemberGrid.GridListener listener) {
		this.listener = listener;
	}

	public final void setUserInfo(RoomDetail info) {
		this.userInfo = info;
	}

	public final void setRoomInfo(UserProfile info) {
		this.roomInfo = info;
	}

	@Override
	public final View getContentView() {
		// Views are built on the first call and reused. The header update and onLoadMore(0, 0)
		// still run on every call.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutRes.bang_rank_panel, null);
			listView = (ListView) rootView
					.findViewById(ResourceIds.IdRes.list_view);
			titleView = (TextView) rootView
					.findViewById(ResourceIds.IdRes.title);
			titleView.setText(ResourceIds.StringRes.bang_rank_title);
			listView.setAdapter(adapter);
			// This panel is passed as the gesture callback, so swipes detected on the list are
			// reported back to onSwipeLeft and the other swipe methods.
			RoomGestureListener slidePanel = new RoomGestureListener(context,
					this);
			// A clickable root consumes taps on the panel background instead of letting them fall
			// through the popup.
			rootView.setClickable(true);
			listView.setOnTouchListener(new PanelTouchListener(this, slidePanel));
			listView.setOnItemClickListener(new RankItemClickListener(this));
			rootView.findViewById(ResourceIds.IdRes.close_btn).setOnClickListener(
					new CloseClickListener(this));
			avatarView = (CircleImageView) rootView
					.findViewById(ResourceIds.IdRes.avatar);
			nameView = (TextView) rootView
					.findViewById(ResourceIds.IdRes.name);
		}
		if (userInfo != null) {
			imageLoader.display(userInfo.getAvatar(), avatarView);
			nameView.setText(userInfo.getName());
		} else if (roomInfo != null) {
			imageLoader.display(roomInfo.getAvatar(), avatarView);
			nameView.setText(roomInfo.getName());
		}
		// The load is requested again on every call, including calls that reuse already built
		// views.
		if (listener != null)
			listener.onLoadMore(0, 0);
		return rootView;
	}

	/**
	 * A null list is ignored. Before the views exist the data is stored without notifying, and the
	 * list reads it when the adapter is attached.
	 */
	public final void setMembers(ArrayList<RoomMember> members) {
		if ((members != null) && (adapter != null)) {
			adapter.setList(members, rootView != null);
		}
	}

	@Override
	public final boolean onTap() {
		return false;
	}

	@Override
	public final void onSwipeLeft() {
		notifyRefresh();
	}

	/**
	 * Same path as a left swipe: it forwards to listener.onClose().
	 */
	public final synchronized void notifyRefresh() {
		if (listener != null)
			listener.onClose();
	}

	public final void clear() {
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	public final void onSwipeRight() {
	}

	@Override
	public final void onSwipeUp() {
	}

	@Override
	public final void onSwipeDown() {
	}

	@Override
	public final void release() {
	}

	/**
	 * Fills the long side of the screen minus the status bar; for example a long side of 1920 and
	 * a status bar of 72 give 1848 pixels.
	 */
	@Override
	public final int getHeight() {
		return StoragePaths.screenLongSide
				- StoragePaths.statusBarHeight;
	}

	@Override
	public final int getWidth() {
		// MATCH_PARENT lets the popup span the full width.
		return RelativeLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public final int getOffsetX() {
		return 0;
	}

	@Override
	public final int getOffsetY() {
		return 0;
	}

	@Override
	public final boolean isFocusable() {
		return false;
	}

	@Override
	public final int getAnimationStyle() {
		return ResourceIds.StyleRes.popup_anim;
	}

	@Override
	public final Drawable getBackground() {
		// A transparent background lets the inflated layout decide the look.
		return context.getResources().getDrawable(android.R.color.transparent);
	}

	/**
	 * Rows follow list order, so the caller must supply members already sorted by rank.
	 */
	final class BangRankAdapter extends BaseAdapter {

		Context context;

		private ArrayList<RoomMember> members = new ArrayList<RoomMember>();

		/**
		 * getCount reads this field, not members.size(); setList and clear set it under the same
		 * lock.
		 */
		private int count;

		/**
		 * Black for other members, the highlight colour for the signed-in user's own row.
		 */
		private int defaultColor = Color.parseColor("#000000"),
				highlightColor = Color.parseColor("#f27979");

		final class ViewHolder {
			ImageView rankIcon, avatar;

			TextView rankText, nameText, moneyText;
		}

		BangRankAdapter(Context context) {
			this.context = context;
		}

		BangRankPanel getPanel() {
			return BangRankPanel.this;
		}

		public final RoomMember getMember(int position) {
			int size = members.size();
			if ((position >= 0) && (position < size))
				return members.get(position);
			return null;
		}

		/**
		 * Clearing the shared image cache also affects the header avatar, which then reloads on
		 * its next display.
		 */
		final synchronized void clear() {
			members.clear();
			count = 0;
			notifyDataSetChanged();
			imageLoader.getCache().clear();
		}

		public final synchronized void setList(ArrayList<RoomMember> members,
				boolean notifyUpdate) {
			DebugLog.logVerbose(TAG, "setList " + members.size());
			// Members are copied into this adapter's own list, so later changes to the caller's
			// list do not alter the rows.
			this.members.clear();
			this.members.addAll(members);
			count = this.members.size();
			DebugLog.logInfo(TAG, "count = " + count);
			if (notifyUpdate) {
				notifyDataSetChanged();
			}
		}
		
		@Override
		public final synchronized int getCount() {
			return count;
		}

		@Override
		public final Object getItem(int position) {
			return getMember(position);
		}

		@Override
		public final long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell members apart.
			return 0;
		}

		@Override
		public final synchronized View getView(int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;
			// New rows cache their child views in a ViewHolder tag, and recycled rows reuse it
			// without any findViewById calls.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						ResourceIds.LayoutRes.bang_rank_item,
						null);
				holder = new ViewHolder();
				holder.rankIcon = (ImageView) view
						.findViewById(ResourceIds.IdRes.rank_icon);
				holder.rankText = (TextView) view.findViewById(ResourceIds.IdRes.rank_text);
				holder.avatar = (ImageView) view.findViewById(ResourceIds.IdRes.avatar);
				holder.nameText = (TextView) view.findViewById(ResourceIds.IdRes.name);
				holder.moneyText = (TextView) view.findViewById(ResourceIds.IdRes.money);
				view.setTag(holder);

				// The avatar listener is attached only when a row is inflated; it finds its member
				// through the avatar tag, which each bind refreshes.
				holder.avatar.setOnClickListener(new MemberViewClickListener(this));
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			RoomMember member = getMember(position);
			if (member != null) {
				imageLoader.display(member.getAvatar(), holder.avatar);
				holder.nameText.setText(member.getName());
				// The row is compared with the user id from GameSettings to pick the colour.
				if (member.getUserId() == GameSettings.getInstance().getUserId())
					holder.nameText.setTextColor(highlightColor);
				else
					holder.nameText.setTextColor(defaultColor);
				// The formatted consume total is followed by the string resource named kk_money.
				holder.moneyText
						.setText(CommonUtil.formatNumber(member.getConsumeTotal())
								+ ResourceHelper.getStringByName("kk_money"));
				// Re-tagging on every bind stops a recycled row from keeping the member it showed
				// before.
				holder.avatar.setTag(member);
			}
			
			
			// 前三名显示图标，其余显示名次
			switch (position) {
			// Positions 0 to 2 swap in an icon. Other positions show position + 1, so position 3
			// reads "4".
			case 0:
				holder.rankIcon.setVisibility(View.VISIBLE);
				holder.rankText.setVisibility(View.GONE);
				holder.rankIcon
						.setImageResource(ResourceIds.DrawableRes.rank_first);
				break;
			case 1:
				holder.rankIcon.setVisibility(View.VISIBLE);
				holder.rankText.setVisibility(View.GONE);
				holder.rankIcon
						.setImageResource(ResourceIds.DrawableRes.rank_second);
				break;
			case 2:
				holder.rankIcon.setVisibility(View.VISIBLE);
				holder.rankText.setVisibility(View.GONE);
				holder.rankIcon
						.setImageResource(ResourceIds.DrawableRes.rank_third);
				break;
			default:
				holder.rankIcon.setVisibility(View.GONE);
				holder.rankText.setVisibility(View.VISIBLE);
				holder.rankText.setText(String.valueOf(position + 1));
			}
			return view;
		}
	}

	@Override
	public final void onScrollHorizontal(float offset) {
	}

	@Override
	public final void onScrollVertical(float offset) {
	}
}
