/*
 * Shows a panel of static emoticons loaded from the assets folder kktv/emo_static. They appear as
 * pages of 28 in a 7-column grid inside a ViewPager, with a row of page dots below.
 * EmoPagerAdapter lists the asset names once and builds one GridView per page when the pager asks
 * for it. Each page's EmoGridAdapter holds its slice of names and decodes the icons on AsyncTasks
 * into the shared bitmapCache. Tapping an icon passes its name to selectListener and hides the
 * panel. release clears the listener, pending messages, pages and cached bitmaps.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppLog;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RoomEmoView extends LinearLayout {

	private final String TAG = RoomEmoView.class.getSimpleName();
	private Context context;
	private ViewPager pager;
	private EmoPagerAdapter pagerAdapter;
	private final int PAGER_HEIGHT = 132;
	private final int INDICATOR_HEIGHT = 5;
	LinearLayout indicatorLayout;
	EmoSelectListener selectListener;
	int currentPage;

	/**
	 * Decoded icons keyed by their global index across all pages, page*28 plus the position within
	 * the page.
	 */
	HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

	public static interface EmoSelectListener {
		void onSelected(String name);
	}

	public RoomEmoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// The panel starts hidden and has a fixed height of 137 dp (132 for the pager plus 5 for
		// the dots), scaled by screen density.
		setVisibility(View.GONE);
		setBackgroundColor(Color.WHITE);
		setPadding(0, 0, 0, (int) (8 * AppState.density));

		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) ((PAGER_HEIGHT + INDICATOR_HEIGHT) * AppState.density));
		setLayoutParams(params);

		pager = new ViewPager(context);
		pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (PAGER_HEIGHT * AppState.density)));
		addView(pager);

		indicatorLayout = new LinearLayout(context);
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				(int) (INDICATOR_HEIGHT * AppState.density));
		indicatorLayout.setLayoutParams(indicatorParams);
		indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(indicatorLayout);

		pagerAdapter = new EmoPagerAdapter(context);
		pager.setAdapter(pagerAdapter);

		// One dot is created per page, and the first one starts as selected because the pager
		// opens on page 0.
		int pageCount = pagerAdapter.getCount();
		for (int i = 0; i < pageCount; i++) {
			ImageView indicator = new ImageView(context);
			LayoutParams indicatorLayoutParams = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			indicatorLayoutParams.setMargins((int) (4 * AppState.density), 0, (int) (4 * AppState.density), 0);
			indicator.setLayoutParams(indicatorLayoutParams);
			if (i == 0) {
				indicator.setImageResource(R.drawable.kk_gift_pop_idx_selected);
			} else {
				indicator.setImageResource(R.drawable.kk_gift_pop_idx_normal);
			}
			indicatorLayout.addView(indicator);
		}

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// The guard skips positions that have no dot. Otherwise the selected page's dot is
				// highlighted and every other dot is reset.
				if (indicatorLayout == null || indicatorLayout.getChildCount() <= position) {
					return;
				}

				ImageView indicator = (ImageView) indicatorLayout.getChildAt(position);
				indicator.setImageResource(R.drawable.kk_gift_pop_idx_selected);
				for (int i = 0; i < indicatorLayout.getChildCount(); ++i) {
					if (i == position) {
						continue;
					}
					ImageView otherIndicator = (ImageView) indicatorLayout.getChildAt(i);
					otherIndicator.setImageResource(R.drawable.kk_gift_pop_idx_normal);
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (pagerAdapter != null){
					pagerAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * Refreshes the pager 200 ms later on the handler's thread. Each call queues a separate
	 * message.
	 */
	public final void scheduleUpdate() {
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 200);
	}

	public final void setSelectListener(EmoSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public final void hide() {
		setVisibility(View.GONE);
	}

	public final void release() {
		selectListener = null;
		handler.removeCallbacksAndMessages(null);
		if (pagerAdapter != null){
			pagerAdapter.clear();
		}
		pager.setAdapter(null);
		bitmapCache.clear();
	}

	final class EmoPagerAdapter extends PagerAdapter {

		private final String TAG = "EmoPagerAdapter";
		private String[] emoNames;
		private Context context;
		private int pageCount;
		private ArrayList<GridView> gridViews = new ArrayList<GridView>();

		EmoPagerAdapter(Context context) {
			this.context = context;
			try {
				emoNames = context.getResources().getAssets().list("kktv/emo_static");
				int count = 0;
				count = emoNames == null ? 0 : emoNames.length;
				AppLog.v(TAG, "count=" + count);
				if (count == 0) {
					return;
				}
				// 每页28个表情
				pageCount = count % 28 == 0 ? count / 28 : count
						/ 28 + 1;
				AppLog.d(TAG, "pageCount = " + pageCount);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public final void clear() {
			if (gridViews != null) {
				gridViews.clear();
			}
			pageCount = 0;
		}

		@Override
		public final void destroyItem(View container, int position, Object object) {
			AppLog.d(TAG, "destroyItem:" + position);
		}

		@Override
		public final int getCount() {
			return pageCount;
		}

		@Override
		public final Object instantiateItem(View container, int position) {
			AppLog.d(TAG, "instantiateItem:" + position);
			GridView view = null;
			// Pages are reused by looking up gridViews at the page position. A new grid is added
			// to both the pager and gridViews only when no view is stored there.
			if (position < gridViews.size()) {
				view = gridViews.get(position);
			}
			if (view == null) {
				view = new GridView(context);
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				view.setSelector(R.drawable.kk_room_emo_selector);
				view.setNumColumns(7);
				int padding = (int) (8 * AppState.density);
				view.setPadding(padding, padding, padding, 0);
				final EmoGridAdapter adapter = new EmoGridAdapter(context, emoNames, position);
				view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
						String name = adapter.getEmoName(itemPosition);
						// The chosen emoticon's asset file name is passed to the listener, and
						// then the whole panel is hidden.
						selectListener.onSelected(name);
						hide();
					}
				});
				view.setAdapter(adapter);
				((ViewPager) container).addView(view);

				gridViews.add(view);
			}
			return view;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	class EmoGridAdapter extends BaseAdapter {

		Context context;
		private int page;
		private int count;
		private final String TAG = EmoGridAdapter.class.getSimpleName();
		private final int PAGE_SIZE = 28;
		private ArrayList<String> items = new ArrayList<String>();

		EmoGridAdapter(Context context, String[] emoNames, int page) {
			this.context = context;
			this.page = page;
			// Takes names page*28 through page*28+27 and stops at the end of the array, so page 1
			// of 30 names holds only indexes 28 and 29.
			for (int idx = page * PAGE_SIZE; idx < (page + 1) * PAGE_SIZE; idx++) {
				if (idx < 0 || idx >= emoNames.length) {
					break;
				}
				items.add(emoNames[idx]);
			}
			count = items.size();
		}

		public final String getEmoName(int position) {
			if (position < 0 || position >= count) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return getEmoName(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				ImageView emoView = new ImageView(context);
				view = emoView;
				int size = (int) (30 * AppState.density);
				emoView.setMaxHeight(size);
				emoView.setMinimumHeight(size);
				emoView.setMaxWidth(size);
				emoView.setMinimumWidth(size);
			}

			ImageView emoImageView = (ImageView) view;
			String str = items.get(position);
			String assertPath = "kktv/emo_static" + "/" + str;
			final int idx = position + page * PAGE_SIZE;

			// An icon is decoded again when it has no cache entry or its cached bitmap was
			// recycled; otherwise the cached bitmap is shown at once.
			if (bitmapCache.get(idx) == null || bitmapCache.get(idx).isRecycled()) {
				AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {

					private int idx;
					private ImageView imageView;

					// init binds the global index and the target view to this task before it runs,
					// because an anonymous class has no constructor for them.
					AsyncTask<String, Void, Bitmap> init(int idx, ImageView imageView) {
						this.idx = idx;
						this.imageView = imageView;
						return this;
					}

					@Override
					protected Bitmap doInBackground(String... params) {
						Bitmap bmp = null;
						InputStream bitmapStream = null;
						try {
							bitmapStream = context.getAssets().open(params[0]);
							bmp = BitmapFactory.decodeStream(bitmapStream);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (bitmapStream != null) {
								try {
									bitmapStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						return bmp;
					}

					// This runs on the UI thread, which sets the image and caches the result under
					// the global index. A failed decode puts null, so the icon is decoded again
					// the next time it is shown.
					protected void onPostExecute(Bitmap result) {
						this.imageView.setImageBitmap(result);
						bitmapCache.put(this.idx, result);
					}

				}.init(idx, emoImageView);
				NBSAsyncTaskInstrumentation.execute(task, assertPath);
			} else {
				emoImageView.setImageBitmap(bitmapCache.get(idx));
			}
			return view;
		}
	}
}
