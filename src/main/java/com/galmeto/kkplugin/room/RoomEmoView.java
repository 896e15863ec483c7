/*
 * Builds a paged emoticon picker from the asset folder kktv/emo_static. The file list is split
 * into pages of pageSize names, and each page is a six-column GridView fed by an EmoAdapter, with
 * a row of indicator dots under the ViewPager. init rebuilds the whole tree, so pageSize must be
 * set before it runs. The chat bar callbacks change pageSize and call init again. Bitmaps are
 * shared across pages in bitmapCache, and release tears down the pager, the cache and pending
 * handler messages.
 */
package com.galmeto.kkplugin.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.StudioPaths;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RoomEmoView extends LinearLayout implements ChatRoom.ChatBarListener {


	private final String logTag = RoomEmoView.class.getSimpleName();

	private final int panelHeight = 210;
	private final int itemSize = 50;
	private int columnCount = 6;

	OnEmoSelectedListener emoListener;

	/**
	 * Keyed by the emoticon's index in the full asset list, not by page position, so an entry
	 * stays valid when pageSize changes; emptied in release.
	 */
	HashMap<Integer, Bitmap> bitmapCache;
	boolean expanded = false;
	private Context context;
	private ViewPager viewPager;
	int currentIndex;
	LinearLayout indicatorLayout;
	private EmoPagerAdapter pagerAdapter;
	/**
	 * Emoticons per page. EmoPagerAdapter divides by it when counting pages and each EmoAdapter
	 * copies it, so it must be nonzero before init runs.
	 */
	private int pageSize;
	private Handler handler;
	boolean locked = false;


	public RoomEmoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapCache = new HashMap<Integer, Bitmap>();
		handler = new EmoVisibilityHandler(this);
		this.context = context;
		// Screens with scale below 2 get 24 per page and others get 30, which is four or five rows
		// at six columns.
		if (StudioPaths.scale < 2) {
			pageSize = 24;//每页显示的表情数量
		} else {
			pageSize = 30;//每页显示的表情数量
		}
		init();
	}

	/**
	 * Removes the old children and creates a fresh pager, adapter and indicator row, then leaves
	 * the view GONE, so every call hides the panel until something shows it again.
	 */
	private void init() {
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		setBackgroundColor(0xffffffff);
		int v = (int) (16 * StudioPaths.scale);
		setPadding(0,v, 0, v);
		viewPager = new ViewPager(context);
		LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		viewPager.setLayoutParams(pagerParams);
		addView(viewPager);

		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (30 * StudioPaths.scale)));
		indicatorLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		addView(indicatorLayout);

		pagerAdapter = new EmoPagerAdapter(context);
		viewPager.setAdapter(pagerAdapter);

		// Adds one indicator dot per page, with the first one focused because the pager starts on
		// page 0; with no assets the count is 0 and no dots are added.
		int count = pagerAdapter.getCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins((int) (4 * StudioPaths.scale), 0, (int) (4 * StudioPaths.scale), 0);
			imageView.setLayoutParams(params);
			if (i == 0) {
				// 选中状态  
				imageView.setImageResource(AppResources.DrawableRes.indicatorFocused);
			} else {
				imageView.setImageResource(AppResources.DrawableRes.indicatorNormal);
			}
			indicatorLayout.addView(imageView);

		}

		viewPager.setOnPageChangeListener(new EmoPageChangeListener(this));
	}

	/**
	 * Applies the same scale rule as the constructor and rebuilds, so pages, dots and adapters are
	 * all recreated for the new page size.
	 */
	@Override
	public final void onChatBarShown() {
		expanded = true;
		if (StudioPaths.scale < 2) {
			pageSize = 24;//每页显示的表情数量
		} else {
			pageSize = 30;//每页显示的表情数量
		}
		init();
	}

	public final void setEmoListener(OnEmoSelectedListener listener) {
		this.emoListener = listener;
	}

	@Override
	public final void onChatBarHidden() {
		// Sets 30 per page whatever the scale, then rebuilds.
		expanded = false;
		//把压缩的表情包重新还原
		pageSize = 30;
		init();
	}

	/**
	 * Sends message 1 to EmoVisibilityHandler after 200 ms; release removes it if it is still
	 * pending.
	 */
	public final void postRefresh() {
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 200);
	}

	public final void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Drops the listener and any delayed message, empties the pager's page list and count,
	 * detaches the adapter and clears the bitmap cache; nothing is shown until init runs again.
	 */
	public final void release() {
		emoListener = null;
		handler.removeCallbacksAndMessages(null);
		if (pagerAdapter != null) {
			pagerAdapter.release();
		}
		viewPager.setAdapter(null);
		bitmapCache.clear();
	}
	/**
	 * 表情单页适配器
	 */
	class EmoAdapter extends BaseAdapter {
		final RoomEmoView emoView = RoomEmoView.this;
		private int pageIndex;
		Context context;
		private ArrayList<String> emoNames = new ArrayList<String>();
		private final String logTag = EmoAdapter.class.getSimpleName();
		/**
		 * Snapshot taken at construction, so this adapter keeps its own slice even if the outer
		 * value changes later.
		 */
		private final int pageSize = RoomEmoView.this.pageSize;//每页显示的表情数量
		private int count;

		/**
		 * Copies the half-open range that starts at pageSize*pageIndex. For example, with 50
		 * assets, 24 per page and page 2, it takes indexes 48 and 49 and stops at the array end.
		 */
		EmoAdapter(Context context, String[] emoFiles, int pageIndex) {
			this.context = context;
			this.pageIndex = pageIndex;
			for (int i = pageSize * pageIndex; i < (pageIndex + 1) * pageSize; i++) {
				if (i < 0 || i >= emoFiles.length) break;//小于0或大于数组长度时break
				emoNames.add(emoFiles[i]);
			}

			count = emoNames.size();
		}


		/**
		 * Returns null for positions outside this page's slice instead of throwing.
		 */
		public final String getEmoName(int location) {
			if (location < 0 || location >= count) {
				return null;
			}
			return emoNames.get(location);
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
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				int v = (int) (30 * StudioPaths.scale);
				imageView.setMaxHeight(v);
				imageView.setMinimumHeight(v);
				imageView.setMaxWidth(v);
				imageView.setMinimumWidth(v);
			} else {
				imageView = (ImageView) convertView;
			}

			final String filePath = "kktv/emo_static/" + emoNames.get(position);

			// Converts the page-local position to the global index. Page 1, position 6 at 24 per
			// page gives 30, the same key as page 1, position 0 at 30 per page, so cached bitmaps
			// survive a page-size change.
			int idx = position + pageSize * pageIndex;
			// A recycled bitmap counts as missing. On a miss, EmoBitmapLoadTask is started with
			// this adapter, the global index and the target view.
			if (null != bitmapCache.get(idx) && !bitmapCache.get(idx).isRecycled()) {
				imageView.setImageBitmap(bitmapCache.get(idx));
			} else {
				new EmoBitmapLoadTask(this, idx, imageView).execute(new String[]{filePath});
			}
			return imageView;
		}
	}
	/**
	 * 表情包
	 */
	final class EmoPagerAdapter extends PagerAdapter {
		final RoomEmoView emoView = RoomEmoView.this;
		private String[] emoFiles;
		private int pageCount;
		private Context context;
		private final String logTag = EmoPagerAdapter.class.getSimpleName();
		private ArrayList<GridView> pageViews = new ArrayList<GridView>();

		/**
		 * Lists the asset folder once. On a null list, an empty folder or an IOException it
		 * returns early, leaving pageCount at 0 so the pager shows no pages.
		 */
		EmoPagerAdapter(Context context) {
			this.context = context;
			int count = 0;
			try {
				emoFiles = context.getResources().getAssets().list("kktv/emo_static");
				if (emoFiles != null) count = emoFiles.length;
				DebugLog.logInfo(logTag, "count=" + count);
				if (0 == count) return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			// Ceiling division: 50 assets at 24 per page gives 50/24 = 2, plus one for the
			// remainder of 2, so 3 pages.
			pageCount = (count % pageSize == 0 ? (count / pageSize) : (count / pageSize + 1));
			DebugLog.logVerbose(logTag, "pageCount = " + pageCount);
		}

		/**
		 * Forgets the cached pages and reports zero pages; the GridViews stay attached until the
		 * outer release detaches the adapter.
		 */
		public final void release() {
			if (pageViews != null) {
				pageViews.clear();
			}
			pageCount = 0;
		}

		@Override
		public final void destroyItem(View container, int position, Object object) {
			DebugLog.logVerbose(logTag, "destroyItem:" + position);
		}

		@Override
		public final int getCount() {

			return pageCount;
		}


		@Override
		public final Object instantiateItem(View container, int position) {
			DebugLog.logVerbose(logTag, "instantiateItem:" + position);
			//存放GridView的数组始终没有第position个元素时添加元素
			GridView gv = null;
			// pageViews only grows by appending, so a list index equals the page position only
			// while pages are first created in ascending order.
			if (position < pageViews.size()) {
				gv = pageViews.get(position);
			}

			if (gv == null) {
				gv = new GridView(context);
				gv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				gv.setSelector(AppResources.DrawableRes.emoItemSelector);  //设置按下颜色
				gv.setNumColumns(columnCount);//设置每行表情的个数

				int padding = (int) (8 * StudioPaths.scale);
				gv.setPadding(padding, padding * 2, padding, 0);
				// Vertical spacing is added only while the chat bar is not shown.
				if (!expanded) gv.setVerticalSpacing(padding);
				EmoAdapter emoAdapter = new EmoAdapter(context, emoFiles, position);
				gv.setOnItemClickListener(new EmoItemClickListener(this, emoAdapter));
				gv.setAdapter(emoAdapter);

				((ViewPager) container).addView(gv);//将GridView添加到ViewPager
				pageViews.add(gv);//将GridView添加到ArrayList<GridView>中
			}
			return gv;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			//判断当前视图是否来自于对象
			return view == object;
		}
	}
	public interface OnEmoSelectedListener {
		void onEmoSelected(String emoName);
	}
}
