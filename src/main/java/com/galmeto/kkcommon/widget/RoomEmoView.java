/*
 * An emoji panel: a ViewPager of seven-column grids built from asset file names under
 * kktv/emo_static, with a row of page indicator images beneath it. Each page has 28 cells, the
 * last of which shows the delete key. The panel starts hidden; showDelayed posts a message to a
 * handler that holds the view weakly, which makes the panel visible and calls onShow 200 ms later,
 * while hide hides it at once and calls onHide. Grid cells take bitmaps from the shared
 * bitmapCache and hand missing ones to an EmoImageLoadTask.
 */
package com.galmeto.kkcommon.widget;

import static com.galmeto.kkcommon.StoragePaths.density;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RoomEmoView extends LinearLayout {

	private ViewPager viewPager;
	LinearLayout indicatorLayout;
	private EmoPanelListener panelListener;

	/**
	 * 表情界面延时显示
	 */
	private WeakHandler handler;
	private Context context;
	
	int pageIndex;

	OnEmoSelectedListener emoSelectedListener;
	
	private final String TAG = RoomEmoView.class.getSimpleName();
	
	/**
	 * Both heights are in dp and are multiplied by density wherever they are used.
	 */
	private final int pagerHeight = 132;
	private final int indicatorHeight = 5;
	
	SparseArray<Bitmap> bitmapCache;
	private EmoPagerAdapter pagerAdapter;
	
	public RoomEmoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapCache = new SparseArray<Bitmap>();
		handler = new WeakHandler(this);
		this.context = context;
		init();
	}
	
	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
		
		setBackgroundColor(Color.WHITE);
		setPadding(0, 0, 0, (int)(8*density));
		// The panel is sized to 137dp in total, for example 274px at density 2, with an extra 8dp
		// of bottom padding.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)((pagerHeight + indicatorHeight)*density)));
		
		viewPager = new ViewPager(this.context);
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(pagerHeight*density)));
		addView(viewPager);
		
		indicatorLayout = new LinearLayout(this.context);
		indicatorLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(indicatorHeight*density)));
		indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(indicatorLayout);
		
		pagerAdapter = new EmoPagerAdapter(this.context);
		viewPager.setAdapter(pagerAdapter);
		
		// One indicator image is created per page, and the first one starts out marked as
		// selected.
		int count = pagerAdapter.getCount();		
		for(int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(this.context);
			LayoutParams layoutParam = 
					new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParam.setMargins((int)(4*density), 0, (int)(4*density), 0);
			imageView.setLayoutParams(layoutParam);
			if (i == 0) {
				imageView.setImageResource(ResourceIds.DrawableIds.indicatorSelected);
			} else {
				imageView.setImageResource(ResourceIds.DrawableIds.indicatorNormal);
			}
			indicatorLayout.addView(imageView);
		}
		
		// Page changes go to a PageIndicatorListener that is given this view.
		viewPager.setOnPageChangeListener(new PageIndicatorListener(this));
		
	}
	
	/**
	 * 需要延时显示表情界面的时候调用
	 * 显示的时候会回调panelListener的onShow
	 */
	public final void showDelayed() {
		// The panel becomes visible only when the handler processes this message 200 ms later.
		Message msg = handler.obtainMessage(WeakHandler.ACTION_SHOW_DELAY);
		handler.sendMessageDelayed(msg, 200);
	}
	
	public final void setOnEmoSelectedListener(OnEmoSelectedListener listener) {
		emoSelectedListener = listener;
	}
	
	public final void setPanelListener(EmoPanelListener listener) {
		panelListener = listener;
	}
	
	/**
	 * 隐藏表情界面
	 * 会回调panelListener的onHide
	 */
	public final void hide() {
		setVisibility(View.GONE);
		if (panelListener != null) {
			panelListener.onHide();
		}
	}
	
	/**
	 * 静态handler内部类，弱引用持有view，避免内存泄露
	 *
	 */
	private static final class WeakHandler extends Handler {
		
		public static final int ACTION_SHOW_DELAY = 1;
		public static final int ACTION_HIDE = 2;
		
		/**
		 * If the view has been collected by the time a message arrives, the message is dropped.
		 */
		private WeakReference<RoomEmoView> viewRef;
		
		public WeakHandler(RoomEmoView view) {
			viewRef = new WeakReference<RoomEmoView>(view);
		}
		
		@Override
		public final void dispatchMessage(Message msg) {
			RoomEmoView view = viewRef.get();
			if (view != null) {
				switch (msg.what) {
				case ACTION_SHOW_DELAY:
					view.setVisibility(View.VISIBLE);
					if (view.panelListener != null) {
						view.panelListener.onShow();
					}
					break;
				case ACTION_HIDE:
					view.setVisibility(View.GONE);
					break;
				default:
					
					break;
				}
			}
		}
		
	}
	
	/**
	 * 表情适配器
	 *
	 */
	final class EmoPagerAdapter extends PagerAdapter {
		
		final RoomEmoView owner = RoomEmoView.this;

		private final String TAG = "EmoPagerAdapter";
		
		private int pageCount;
		
		private Context context;
		
		private ArrayList<GridView> pageViews = new ArrayList<GridView>();

		private String[] emoNames;
		
		EmoPagerAdapter(Context ctx) {
			this.context = ctx;
			try {
				// With no assets or an IOException, pageCount stays 0 and the pager stays empty.
				emoNames = ctx.getResources().getAssets().list("kktv/emo_static");	
				int count = (null != emoNames) ? emoNames.length : 0;
				DebugLog.logInfo(TAG, "count=" + count);
				if (count == 0) {
					return;
				}
				// 每页 28 格，含一个删除键
				count += count / 28 + 1;
				pageCount = (count % 28 == 0) ?
							count / 28 :
							count / 28 + 1;
				DebugLog.logVerbose(TAG, "pageCount = " + pageCount);				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Pages are only logged here; they stay in the pager and in pageViews.
		 */
		public final void destroyItem(View view, int position, Object object) {
			DebugLog.logVerbose(TAG, "destroyItem:" + position);
		}
	
		public final int getCount() {
			return pageCount;
		}

		@Override
		public final Object instantiateItem(View container, int position) {
			DebugLog.logVerbose(TAG, "instantiateItem:" + position);			
			GridView gridView = null;
			// Reuses a grid already built at this list index; new grids are appended in creation
			// order.
			if (position < pageViews.size()) {
				gridView = pageViews.get(position);
			}
			
			if (null == gridView) {
				gridView = new GridView(context);
				gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				gridView.setSelector(ResourceIds.DrawableIds.emoSelector); 
				// Seven columns times four rows holds the 28 cells of a page.
				gridView.setNumColumns(7);
				int padding = (int)(8*density);
				gridView.setPadding(padding, padding, padding, 0);
				EmoAdapter emoAdapter = new EmoAdapter(context, emoNames, position);
				// The click listener gets both this pager adapter and the page's own adapter.
				gridView.setOnItemClickListener(new EmoItemClickListener(this, emoAdapter));
				gridView.setAdapter(emoAdapter);
				((ViewPager) container).addView(gridView);
				pageViews.add(gridView);
			}
			
			return gridView;
		}
	
		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * 表情适配器
	 *
	 */
	class EmoAdapter extends BaseAdapter {
				
		final RoomEmoView owner = RoomEmoView.this;

		Context context;

		private ArrayList<String> emoNames = new ArrayList<String>();
		
		private int page;
		
		private final String TAG = EmoAdapter.class.getSimpleName();
		
		private int count;
		private final int pageSize = 28;
		
		EmoAdapter(Context context, String[] emoNames, int page) {
			this.context = context;
			this.page = page;
			// The loop starts at page * 27, since each earlier page used one cell for the delete
			// key; page 0 takes names 0 to 26 and then adds emo_delete at i = 27. The loop stops
			// early when the names run out.
			for (int i = page * pageSize - page, end =(page + 1) * pageSize; i < end ; i++) {
				if (end - 1 == i) {
					this.emoNames.add("emo_delete");
				} else if (i >= 0 && i < emoNames.length){
					this.emoNames.add(emoNames[i]);
				} else {
					break;
				}
			}
			// The count is always 28: cells beyond the name list are drawn invisible, and the last
			// cell shows the delete key.
			this.count = pageSize;
		}

		/**
		 * Any index outside the list maps to emo_delete.
		 */
		public final String getEmoName(int index) {
			return (index >= 0 && index < emoNames.size()) ? emoNames.get(index) : "emo_delete";
		}
	
		public int getCount() {
			return count;
		}
	
		public Object getItem(int index) {
			return getEmoName(index);
		}
	
		public long getItemId(int index) {
			return 0;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (null == convertView) {
				imageView = new ImageView(context);
				// Each new cell is fixed to a 30dp square; reused cells keep their earlier size.
				int edge = (int)(30 * density);
				imageView.setMaxHeight(edge);
				imageView.setMinimumHeight(edge);
				imageView.setMaxWidth(edge);
				imageView.setMinimumWidth(edge);
			} else {
				imageView = (ImageView) convertView;
			}		
			
			// The cache key is position + page * 28, so every cell on every page gets a distinct
			// key.
			int index = position + page * pageSize;
			
			if (position == count - 1) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(ResourceIds.DrawableIds.emoDelete);
			} else if (position < emoNames.size()) {
				imageView.setVisibility(View.VISIBLE);
				String path = "kktv/emo_static/" + emoNames.get(position);
				// A cached bitmap is used only if it is present and not recycled; otherwise a load
				// task is started with this adapter, the key and the cell.
				if (bitmapCache.get(index) != null && !bitmapCache.get(index).isRecycled()) {
					imageView.setImageBitmap(bitmapCache.get(index));
				} else {
					EmoImageLoadTask task = new EmoImageLoadTask(this, index, imageView);
					task.execute(
	                        path);
				}
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
	
			return imageView;
		}
	}
		
	public interface OnEmoSelectedListener {
		public void onEmoSelected(String emoName);
	}
	
	public interface EmoPanelListener {
		public void onShow();
		public void onHide();
	}
}
