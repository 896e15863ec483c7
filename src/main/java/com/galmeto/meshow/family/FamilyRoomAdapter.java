package com.galmeto.meshow.family;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.area.MediaItem;
import com.galmeto.meshow.area.RoomInfo;
import com.galmeto.meshow.model.FamilyInfo;

import java.util.ArrayList;

/**
 * The family page: a header row (name, notice, counts, leader and deputies, honor, and the medal
 * the user wears of this family) and then one row a family room. The last rooms shown are kept,
 * to show again when a reload fails.
 */
final class FamilyRoomAdapter extends BaseAdapter {
	private final FamilyInfoActivity activity;
	private final int familyId;
	private final ListView listView;
	private final ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	private final ArrayList<RoomNode> cached = new ArrayList<RoomNode>();
	private ArrayList<MediaItem> admins = new ArrayList<MediaItem>();
	private RoomInfo detail;
	private FamilyInfo medal;
	private int roomCount;
	private boolean medalBuying;
	private View.OnClickListener roomClickListener;
	private View.OnClickListener roomActionListener;
	private final ImageLoader imageLoader;

	FamilyRoomAdapter(FamilyInfoActivity activity, int familyId, ListView listView) {
		this.activity = activity;
		this.familyId = familyId;
		this.listView = listView;
		this.imageLoader = new ImageLoader(activity, (int) (48 * activity.getResources().getDisplayMetrics().density));
	}

	final void setRoomClickListener(View.OnClickListener listener) {
		roomClickListener = listener;
	}

	final void setRoomActionListener(View.OnClickListener listener) {
		roomActionListener = listener;
	}

	final void setFamilyDetail(RoomInfo detail) {
		this.detail = detail;
		notifyDataSetChanged();
	}

	final void setFamilyInfo(FamilyInfo medal) {
		this.medal = medal;
		notifyDataSetChanged();
	}

	final void setAdminList(ArrayList list) {
		admins = new ArrayList<MediaItem>(list);
		notifyDataSetChanged();
	}

	final void setRoomCount(int count) {
		roomCount = count;
	}

	/** A null list only drops what is shown; the cache keeps the last rooms. */
	final void setRoomList(ArrayList list) {
		rooms.clear();
		if (list != null) {
			rooms.addAll(list);
			cached.clear();
			cached.addAll(rooms);
		}
		notifyDataSetChanged();
	}

	final boolean hasCachedRooms() {
		return !cached.isEmpty();
	}

	final void showCachedRooms() {
		rooms.clear();
		rooms.addAll(cached);
		notifyDataSetChanged();
	}

	final void setMedalBuying(boolean buying) {
		medalBuying = buying;
	}

	final void clear() {
		rooms.clear();
		cached.clear();
		admins.clear();
		detail = null;
		medal = null;
		roomCount = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 1 + rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? detail : rooms.get(position - 1);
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
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.meshowrest_family_header, parent, false);
			}
			bindHeader(convertView);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.meshowrest_family_room_item, parent, false);
		}
		RoomNode room = rooms.get(position - 1);
		((TextView) convertView.findViewById(R.id.room_name)).setText(room.getRoomName());
		((TextView) convertView.findViewById(R.id.room_mem_count)).setText(String.valueOf(room.getCurMembers()));
		ImageView avatar = (ImageView) convertView.findViewById(R.id.room_thumb);
		if (room.getAvatar() != null) {
			imageLoader.loadImage(room.getAvatar(), avatar);
		} else {
			avatar.setImageDrawable(null);
		}
		avatar.setTag(room);
		avatar.setOnClickListener(roomActionListener);
		convertView.setTag(room);
		convertView.setOnClickListener(roomClickListener);
		return convertView;
	}

	private void bindHeader(View header) {
		TextView name = (TextView) header.findViewById(R.id.family_name);
		TextView notice = (TextView) header.findViewById(R.id.family_notice);
		TextView counts = (TextView) header.findViewById(R.id.family_count);
		TextView leaders = (TextView) header.findViewById(R.id.family_leaders);
		TextView medalText = (TextView) header.findViewById(R.id.family_medal);
		if (detail == null) {
			name.setText("");
			notice.setText("");
			counts.setText("");
		} else {
			name.setText(detail.getName());
			notice.setText(detail.getSummary());
			counts.setText(activity.getString(R.string.meshowrest_family_counts, detail.getOnlineCount(),
					detail.getCapacity()));
		}
		StringBuilder names = new StringBuilder();
		for (MediaItem admin : admins) {
			if (names.length() > 0) {
				names.append(", ");
			}
			names.append(admin.getUrl());
		}
		leaders.setText(names.toString());
		leaders.setOnClickListener(new AdminsClickListener(this));
		header.findViewById(R.id.family_honor).setOnClickListener(new HonorClickListener(this));
		if (medal != null && medal.getFamilyId() == familyId && medal.getMedalTitle() != null) {
			medalText.setVisibility(View.VISIBLE);
			medalText.setText(medal.getMedalTitle());
		} else {
			medalText.setVisibility(View.GONE);
		}
	}

	/** The leader and deputies in a page of their own. */
	static final class AdminsClickListener implements View.OnClickListener {
		private final FamilyRoomAdapter adapter;

		AdminsClickListener(FamilyRoomAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			if (!adapter.admins.isEmpty()) {
				Intent intent = new Intent(adapter.activity, FamilyAdmin.class);
				intent.putExtra("list", new ArrayList<MediaItem>(adapter.admins));
				adapter.activity.startActivity(intent);
			}
		}
	}

	/** The family's honor ranks. */
	static final class HonorClickListener implements View.OnClickListener {
		private final FamilyRoomAdapter adapter;

		HonorClickListener(FamilyRoomAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			RoomInfo detail = adapter.detail;
			if (detail != null) {
				Intent intent = new Intent(adapter.activity, FamilyHonor.class);
				intent.putExtra("consumeRank", detail.getConsumeRank());
				intent.putExtra("popularityRank", detail.getMemberRank());
				intent.putExtra("medalRank", detail.getMedalRank());
				intent.putExtra("totalLiveRank", detail.getLiveRank());
				intent.putExtra("crownCountRank", detail.getCrownRank());
				intent.putExtra("diamondCountRank", detail.getDiamondRank());
				adapter.activity.startActivity(intent);
			}
		}
	}
}
