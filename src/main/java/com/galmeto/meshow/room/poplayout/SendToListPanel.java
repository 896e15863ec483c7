/*
 * Supplies popup content listing room members, with a check mark on the selected one.
 * getContentView inflates a layout once, resizes its ListView from setListWidth and setListHeight
 * when given, and binds SendToAdapter over the shared items list. SendToItemClickListener reads
 * items, adapter and listener directly to update the selection and notify the caller. The offsets
 * come from the preferred width and height setters, which default to -1. release needs
 * getContentView to have run first, because it calls adapter.clear() without a null check.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

public class SendToListPanel implements PopupContent {

	private static final String TAG = SendToListPanel.class.getSimpleName();
	private Context context;
	private View rootView;

	private ListView listView;
	private int listHeight;
	private int listWidth;

	/**
	 * Both are -1 until set; getOffsetX and getOffsetY return these values unchanged.
	 */
	private int preferredWidth = -1;
	private int preferredHeight = -1;

	/**
	 * Caches the three child views of a row so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		TextView nameView;
		ImageView indicator;
		ImageView checkView;
	}

	final class SendToAdapter extends BaseAdapter {

		private Context context;
		private int count;

		SendToAdapter(Context context) {
			this.context = context;
			// count is a snapshot of items.size() when the adapter is built; members added to or
			// removed from items later are not counted until a new adapter is created.
			count = items.size();
		}

		/**
		 * Only zeroes the count; items itself is left intact.
		 */
		void clear() {
			count = 0;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with the parent and attachToRoot set to false, so the item layout's own
				// LayoutParams apply inside the ListView.
				convertView = LayoutInflater.from(context).inflate(
						ResourceIds.LayoutIds.sendToListItem,
						parent, false);
				holder.nameView = (TextView) convertView
						.findViewById(ResourceIds.ViewIds.sendToName);
				holder.indicator = (ImageView) convertView
						.findViewById(ResourceIds.ViewIds.sendToIndicator);
				holder.checkView = (ImageView) convertView
						.findViewById(ResourceIds.ViewIds.sendToCheck);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(items.get(position).getNickName());
			// The indicator is hidden on every bind but keeps its space, because INVISIBLE is used
			// rather than GONE.
			holder.indicator.setVisibility(View.INVISIBLE);
			// The check image mirrors each member's selected flag, which SendToItemClickListener
			// toggles before calling notifyDataSetChanged.
			if (items.get(position).isSelected()) {
				holder.checkView
						.setImageResource(ResourceIds.DrawableIds.checkSelected);
			} else {
				holder.checkView
						.setImageResource(ResourceIds.DrawableIds.checkUnselected);
			}
			return convertView;
		}
	}

	SendToAdapter adapter;
	/**
	 * Starts as an empty list. A non-null constructor argument replaces it by reference, so the
	 * panel and the caller share one list, and selection flags set here are visible to the caller.
	 */
	ArrayList<RoomMember> items = new ArrayList<RoomMember>();

	public SendToListPanel(Context context, ArrayList<RoomMember> datas) {
		this.context = context;
		if (datas != null) {
			items = datas;
		} else {
			DebugLog.logInfo(TAG, "sendto list set is null");
		}
	}

	public final void setPreferredWidth(int preferredWidth) {
		this.preferredWidth = preferredWidth;
	}

	public final void setPreferredHeight(int preferredHeight) {
		this.preferredHeight = preferredHeight;
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getContentView() {
		if (rootView != null) {
			return rootView;
		}
		rootView = LayoutInflater.from(context).inflate(
				ResourceIds.LayoutIds.sendToListPanel, null);
		rootView.setFocusable(true);

		listView = (ListView) rootView.findViewById(ResourceIds.ViewIds.sendToList);
		// Custom sizing applies only when listWidth is positive, and a height is applied only
		// together with a width. The cast assumes the list's parent in the inflated layout is a
		// LinearLayout.
		if (listWidth > 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
					.getLayoutParams();
			params.width = listWidth;
			if (listHeight > 0) {
				params.height = listHeight;
			}

			listView.setLayoutParams(params);
		}
		adapter = new SendToAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SendToItemClickListener(this));
		return rootView;
	}

	OnItemSelectedListener listener;

	public interface OnItemSelectedListener {
		public void onItemSelected(int position);
	}

	public final void setOnItemSelectedListener(OnItemSelectedListener llistener) {

		this.listener = llistener;
	}

	@Override
	public final int getWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public final int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public final boolean isFocusable() {
		return true;
	}

	@Override
	public final int getAnimationStyle() {
		return ResourceIds.StyleIds.popupAnimation;
	}

	@Override
	public final Drawable getBackground() {
		return context.getResources().getDrawable(
				ResourceIds.DrawableIds.listPopupBackground);
	}

	/**
	 * Width and height are read only when the view is first built, so they must be set before
	 * getContentView.
	 */
	public final void setListWidth(int listWidth) {
		this.listWidth = listWidth;
	}

	public final void setListHeight(int listHeight) {
		this.listHeight = listHeight;
	}

	@Override
	public final int getOffsetX() {
		return preferredWidth;
	}

	@Override
	public final int getOffsetY() {
		return preferredHeight;
	}

	@Override
	public final void release() {
		if (listView != null)
			listView.setAdapter(null);
		listView = null;

		adapter.clear();
		listener = null;
		adapter = null;
		rootView = null;
	}

}
