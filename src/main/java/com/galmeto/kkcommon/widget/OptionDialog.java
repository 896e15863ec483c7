/*
 * Builds a list-style option menu in a Dialog. Callers chain addItem to add rows, each with text,
 * a colour resource and a click listener, and then call show. show appends a Cancel row, binds one
 * adapter to the shared item list and displays the dialog; tapping the blank area also dismisses
 * it. The item list, adapter and dialog are kept for the life of this object, and the cancel and
 * dismiss listeners close the dialog through its package-visible field.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.StoragePaths;

import java.util.ArrayList;

public final class OptionDialog {
	private Context context;
	private ArrayList<OptionItem> items;
	private OptionAdapter adapter;
	private View contentView;
	private ListView listView;
	/**
	 * Package-visible so the cancel and dismiss listeners can check it and close it.
	 */
	Dialog dialog;
	private View dividerView;
	/**
	 * Used only for the divider colour: 2 picks option_divider, and any other value picks
	 * option_divider_alt.
	 */
	private int style = 2;
	private boolean showCancel = true;
	/**
	 * The Cancel row added by the last show, kept so the next show can remove it before adding a
	 * new one.
	 */
	private OptionItem cancelItem;

	public OptionDialog(Context context) {
		this.context = context;
		initItems();
		initDialog();
	}

	private void initItems() {
		items = new ArrayList<OptionItem>();
	}

	@SuppressLint("InflateParams")
	private void initDialog() {
		dialog = new Dialog(context, R.style.option_dialog_theme);
		dialog.setCanceledOnTouchOutside(true);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.option_dialog, null);
		listView = (ListView) contentView
				.findViewById(R.id.option_list);
		dividerView = contentView.findViewById(R.id.option_divider);
		// During construction style is still 2, so this picks the default colour; setMode
		// recolours the divider later.
		if(style == 2){
			dividerView.setBackgroundColor(context.getResources().getColor(R.color.option_divider));
		}else{
			dividerView.setBackgroundColor(context.getResources().getColor(R.color.option_divider_alt));
		}
		// INVISIBLE hides the divider but keeps its space in the layout.
		dividerView.setVisibility(View.INVISIBLE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// Taps on the blank area around the list dismiss the dialog, like the touch-outside
		// setting above.
		contentView.findViewById(R.id.option_blank_area).setOnClickListener(
				new CancelClickListener(this));
	}

	public final OptionDialog addItem(int textId, int textColor,
			View.OnClickListener listener) {
		// -1 means no explicit view id, and getView then leaves the row's id alone.
		return addItem(textId, textColor, listener, -1);
	}

	/**
	 * As above, with the row's view id (-1 sets none).
	 */
	public final OptionDialog addItem(int textId, int textColor,
			View.OnClickListener listener, int id) {
		if (items == null) {
			initItems();
		}
		OptionItem item = new OptionItem();
		item.id = id;
		// index is the row's position at insertion time, equal to the list size before adding.
		item.index = items.size();
		item.text = context.getString(textId);
		item.textColorRes = textColor;
		item.listener = listener;
		items.add(item);
		return this;
	}

	/**
	 * The dialog's style: 2 (the default) or another, which picks the divider's colour.
	 */
	public final void setMode(int mode) {
		style = mode;
		// Only recolours the divider; style has no other effect in this class.
		dividerView.setBackgroundColor(context.getResources().getColor(
				style == 2 ? R.color.option_divider : R.color.option_divider_alt));
	}

	public final void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public final void show() {
		if (items == null) {
			initItems();
		}

		if (showCancel) {
			// Removing the previous Cancel row first keeps a single Cancel row, always last,
			// however often show is called; on the first call cancelItem is null and nothing is
			// removed.
			items.remove(cancelItem);
			OptionItem item = new OptionItem();
			cancelItem = item;
			item.index = items.size();
			item.text = context
					.getString(R.string.option_cancel);
			item.listener = new DismissClickListener(this);
			items.add(item);
		}

		// The adapter is created once and shares the items list, so rows added later are counted
		// by getCount, and the setAdapter call below makes the list reload them.
		if (adapter == null) {
			adapter = new OptionAdapter(items);
		}
		listView.setAdapter(adapter);
		if (dialog == null || contentView == null) {
			initDialog();
		}
		dialog.setContentView(contentView);
		dialog.show();
	}

	final class OptionItem {
		private int id;
		private int index;
		private String text;
		private int textColorRes;
		private View.OnClickListener listener;
	}

	private final class OptionAdapter extends BaseAdapter {

		private ArrayList<OptionItem> items;

		public OptionAdapter(ArrayList<OptionItem> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public final int getCount() {
			return items == null ? 0 : items.size();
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
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ItemHolder holder;
			// New rows are plain centred TextViews with 10 dp vertical padding and 18 sp text;
			// recycled rows reuse the label stored in their tag.
			if (convertView == null) {
				holder = new ItemHolder();
				holder.label = new TextView(context);
				holder.label.setGravity(Gravity.CENTER);
				holder.label.setPadding(0, (int) (10 * StoragePaths.density), 0,
						(int) (10 * StoragePaths.density));
				holder.label.setTextSize(18);
				holder.label
						.setBackgroundResource(R.drawable.option_item_bg);
				convertView = holder.label;
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			OptionItem item = items.get(position);
			if (item != null) {
				// 注意,id仅仅在显式指定的时候才设置
				if (item.id != -1) {
					holder.label.setId(item.id);
				}
				// A colour resource of 0 falls back to the default option_text colour.
				if (item.textColorRes != 0) {
					holder.label
							.setTextColor(context.getResources().getColor(
									item.textColorRes));
				} else {
					holder.label.setTextColor(context.getResources().getColor(
							R.color.option_text));
				}
				// Empty text leaves the label's current text unchanged.
				if (!TextUtils.isEmpty(item.text)) {
					holder.label.setText(item.text);
				}
				if (null != item.listener) {
					holder.label.setOnClickListener(item.listener);
				}
			}
			return convertView;
		}

		private final class ItemHolder {
			TextView label;
		}
	}
}
