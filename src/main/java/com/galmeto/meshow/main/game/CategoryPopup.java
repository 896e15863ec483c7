/*
 * Supplies the content and placement of a popup that shows gift categories in a grid and
 * highlights one as selected. The constructor records the anchor view's screen Y, which later
 * becomes the popup's vertical offset. getContentView builds the grid with a CategoryAdapter that
 * reads the shared category list and selected index. Set the item click listener before
 * getContentView, because the grid receives the listener only at that point.
 */
package com.galmeto.meshow.main.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.popup.PopupContent;

import java.util.List;

public final class CategoryPopup implements PopupContent {
	private Context context;
	/**
	 * The label at this position gets the light colour, and every other label is drawn gray.
	 */
	private int selectedIndex;
	private int anchorY = 0;
	private AdapterView.OnItemClickListener itemClickListener;
	private List<GiftCategory> categories;
	private GridView gridView;

	public CategoryPopup(Context context, List<GiftCategory> categories,
			int selectedIndex, View anchor) {
		this.context = context;
		this.selectedIndex = selectedIndex;
		this.categories = categories;
		// Only the y of the [x, y] screen location is kept, and it is read once here; e.g. an
		// anchor at (0, 240) makes getOffsetY return 240 even if the anchor moves later.
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		this.anchorY = location[1];
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;

	}

	/**
	 * Grid adapter over the outer categories list. Its row count is fixed when it is constructed,
	 * so later changes to the list are not seen until getContentView creates a new adapter.
	 */
	final class CategoryAdapter extends BaseAdapter {
		private int categoryCount;

		CategoryAdapter() {
			if (categories != null) {
				// A null category list leaves the count at 0, which gives an empty grid.
				categoryCount = categories.size();
			}
		}

		private GiftCategory getCategory(int position) {
			return position < categories.size() ? categories.get(position)
					: null;
		}

		@Override
		public final int getCount() {
			return categoryCount;
		}

		@Override
		public final Object getItem(int position) {
			return getCategory(position);
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {

			CategoryViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.kk_game_category_pop_item, null);
				holder = new CategoryViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.txt);
				convertView.setTag(holder);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();
			}
			GiftCategory category = getCategory(position);

			if (category != null) {
				holder.label.setText(category.getName());
				// The colour is set in both branches because a recycled cell may still carry the
				// colour of the previously selected row.
				if (selectedIndex == position) {
					holder.label.setTextColor(context.getResources().getColor(
							R.color.kk_txt_light));
				} else {
					holder.label.setTextColor(context.getResources().getColor(
							R.color.kk_room_text_gray));
				}
			}
			return convertView;
		}

		final class CategoryViewHolder {
			TextView label;
		}
	}

	/**
	 * Inflates a new view and adapter on every call, so the grid reflects the list and selection
	 * as they are at that moment.
	 */
	@Override
	public final View getContentView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.kk_game_category_pop, null);
		gridView = (GridView) view.findViewById(R.id.grid);

		gridView.setAdapter(new CategoryAdapter());
		gridView.setOnItemClickListener(itemClickListener);
		return view;
	}

	@Override
	public final void release() {

	}

	@Override
	public final int getOffsetX() {
		return 0;
	}

	@Override
	public final int getOffsetY() {
		return anchorY;
	}

	@Override
	public final int getWidth() {
		return WindowManager.LayoutParams.MATCH_PARENT;
	}

	@Override
	public final int getHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public final boolean isFocusable() {
		return true;
	}

	@Override
	public final int getAnimationStyle() {
		return R.style.KKGameCategoryPop;
	}

	@Override
	public final Drawable getBackground() {
		return context.getResources().getDrawable(R.color.kk_black_80);
	}
}
