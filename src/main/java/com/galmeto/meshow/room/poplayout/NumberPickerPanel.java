/*
 * Supplies the popup content for picking a send count. getContentView inflates a layout once,
 * fills its ListView from a string-array resource through NumberAdapter, and routes taps through
 * NumberPickerItemClickListener to the OnNumberSelectedListener. The other PopupContent methods
 * return a fixed size, focus, animation and background, plus an offset that moves the popup up
 * when a bottom bar is present. release undoes getContentView and needs it to have run first,
 * because it calls adapter.clear() without a null check.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

public class NumberPickerPanel implements PopupContent {

	private final String TAG = NumberPickerPanel.class.getSimpleName();
	private Context context;
	private View rootView;
	/**
	 * Holds the bottom bar height from RoomDialogUtils scaled by density; only getOffsetY reads
	 * it, as a vertical shift.
	 */
	private int panelWidth;

	private ListView listView;
	private NumberAdapter adapter;

	private final class NumberAdapter extends BaseAdapter {

		private Context context;
		private int count;
		private String[] numbers;

		NumberAdapter(Context context) {
			this.context = context;
			numbers = context.getResources().getStringArray(
					ResourceIds.ArrayIds.sendNumbers);
			// count is fixed at construction, and getView indexes numbers by position, so count
			// and the array length must agree until clear().
			count = numbers.length;
		}

		/**
		 * Zeroes the count along with dropping the array, so the adapter reports no rows once the
		 * array is gone.
		 */
		void clear() {
			count = 0;
			numbers = null;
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
			TextView textView = null;
			// New rows are plain TextViews built in code; recycled rows are reused as they are and
			// only get new text.
			if (convertView == null) {
				textView = new TextView(context);
				convertView = (View) textView;
				convertView.setId(ResourceIds.ViewIds.numberItem);

				((TextView) convertView).setTextColor(Color.BLACK);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT, Gravity.CENTER));
				// Each row is 25 dp tall with 2 dp side padding, computed from
				// StoragePaths.density; for example, density 3 gives 75 px rows.
				int height = (int) (25 * StoragePaths.density);
				((TextView) convertView).setGravity(Gravity.CENTER);
				((TextView) convertView).setPadding(
						(int) (2 * StoragePaths.density), 0,
						(int) (2 * StoragePaths.density), 0);
				convertView.getLayoutParams().height = height;
				((TextView) convertView).setMaxLines(1);
				((TextView) convertView).setSingleLine();
			} else {
				textView = (TextView) convertView;
			}

			textView.setText(numbers[position]);
			return convertView;
		}
	}

	public NumberPickerPanel(Context context) {
		this.context = context;
		panelWidth = (int) (RoomDialogUtils.getBottomBarHeight((Activity) this.context) * StoragePaths.density);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getContentView() {
		// The view is built once and reused on later calls until release clears it.
		if (rootView != null) {
			return rootView;
		}
		rootView = LayoutInflater.from(context).inflate(
				ResourceIds.LayoutIds.numberPickerPanel, null);
		rootView.setFocusable(true);

		listView = (ListView) rootView.findViewById(ResourceIds.ViewIds.numberList);
		adapter = new NumberAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NumberPickerItemClickListener(this));
		return rootView;
	}

	/**
	 * Package-private so NumberPickerItemClickListener can check and call it; while it is null,
	 * taps are ignored.
	 */
	OnNumberSelectedListener listener;

	public interface OnNumberSelectedListener {
		public void onNumberSelected(int num);
	}

	public final void setOnNumberSelectedListener(OnNumberSelectedListener l) {

		this.listener = l;
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public int getAnimationStyle() {
		return ResourceIds.StyleIds.popupAnimation;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(
				ResourceIds.DrawableIds.listPopupBackground);
	}

	@Override
	public int getOffsetX() {
		return (int) (15 * StoragePaths.density);
	}

	@Override
	public int getOffsetY() {
		// The offset is the screen's long side minus 220 dp, minus panelWidth when a bottom bar is
		// shown. For example, a long side of 1920 at density 3 gives 1920 - 660 = 1260, or 1260 -
		// panelWidth with the bar.
		int transY = RoomDialogUtils.hasBottomBar() ? panelWidth : 0;
		return (int) (StoragePaths.screenLongSide - 220
				* StoragePaths.density)
				- transY;
	}

	@Override
	public void release() {
		// Detaching the adapter first keeps the list from asking it for rows after clear() empties
		// it.
		if (listView != null)
			listView.setAdapter(null);
		listView = null;

		adapter.clear();
		listener = null;
		adapter = null;
		rootView = null;
	}

}
