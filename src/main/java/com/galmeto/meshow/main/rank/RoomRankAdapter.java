package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.image.BaseImageLoader;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a room's rank: place, avatar and name of each giver, in the order given. A tap on a
 * row goes to the listener with the giver's id. Avatars load through one loader, paused while the
 * page is stopped (stopLoading) and let go again on refresh.
 */
final class RoomRankAdapter extends BaseAdapter {

	interface Listener {
		void onUserClick(long userId);
	}

	private static BaseImageLoader imageLoader;

	private Context context;
	private final ArrayList<RoomNode> users = new ArrayList<RoomNode>();
	private Listener listener;

	RoomRankAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context, (int) (50.0F * StoragePaths.density));
	}

	static void stopLoading() {
		if (imageLoader != null) {
			imageLoader.setPauseWork(true);
		}
	}

	final void setListener(Listener listener) {
		this.listener = listener;
	}

	/** The rows are copied, as the caller clears its list afterwards. */
	final void setData(List<?> data) {
		users.clear();
		for (Object user : data) {
			users.add((RoomNode) user);
		}
		notifyDataSetChanged();
	}

	final void refresh() {
		if (imageLoader != null) {
			imageLoader.setPauseWork(false);
		}
		notifyDataSetChanged();
	}

	final void release() {
		users.clear();
		context = null;
		imageLoader = null;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.userRankItem, parent, false);
		}
		final RoomNode user = users.get(position);
		((TextView) convertView.findViewById(ResourceIds.IdRes.rankNumber)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(ResourceIds.IdRes.roomName)).setText(" " + user.getRoomName());
		ImageView avatar = (ImageView) convertView.findViewById(ResourceIds.IdRes.avatar);
		avatar.setImageResource(user.getSex() == 1 ? ResourceIds.DrawableRes.avatarMale : ResourceIds.DrawableRes.avatarFemale);
		if (imageLoader != null && user.getAvatar() != null && user.getAvatar().length() > 0) {
			imageLoader.loadImage(user.getAvatar(), avatar);
		}
		convertView.findViewById(ResourceIds.IdRes.rankItemRow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onUserClick(user.getUserId());
				}
			}
		});
		return convertView;
	}
}
