/*
 * List adapter that shows a growing list of works as rows with cover, title and play count, plus
 * an optional trailing load-more row. addNodes appends a page and records whether more exist; the
 * row count is the node total plus one while more remain. Binding the load-more row when no load
 * is running makes getView itself call the listener's onLoadMore and mark loading; addNodes clears
 * that mark when the next page arrives. Row clicks go through ItemClickListener, and
 * setSelectedNode marks the current work's row.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class VideoNodeAdapter extends BaseAdapter {
	/**
	 * hasMore decides whether a load-more row follows the nodes; loadingMore stops repeated
	 * onLoadMore calls while a page is pending; loadFailed makes the next bind of that row show
	 * the failure text once.
	 */
	private boolean hasMore = false;
	private boolean loadFailed = false;
	private boolean loadingMore = false;

	/**
	 * Cached and changed only by addNodes and clear, so getCount reflects nodes as of the last of
	 * those calls.
	 */
	private int count;
	private final int ITEM_TYPE_NODE = 0;
	private final int ITEM_TYPE_MORE = 1;

	private ListView listView;
	private Context context;
	private SizedImageLoader imageLoader;

	/**
	 * Duplicates are filtered in addNodes through contains, which relies on WorksNode equality.
	 */
	private List<WorksNode> nodes = new ArrayList<WorksNode>();
	
	NodeListener listener;
	
	private WorksNode selectedNode;

	public interface NodeListener {
		public void onLoadMore();
		public void onNodeClick(WorksNode wn);
	}
	
	public final NodeListener getListener() {
		return listener;
	}

	public VideoNodeAdapter(Context c, ListView listView) {
		this.context = c;
		
		this.listView = listView;

		ImageCache.ImageCacheConfig cacheConfig = new ImageCache.ImageCacheConfig("picture");
		cacheConfig.diskCache = DiskCache.getInstance(c);
		// Covers are decoded at 119 x 67 dp.
		imageLoader = new ImageLoader(c, CommonUtil.dpToPx(c, 119),
				CommonUtil.dpToPx(c, 67));
		imageLoader.setPlaceholder(ResourceIds.drawable.video_cover_placeholder);
		
		this.listView.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Returns the node after the one whose new id matches, or null when the match is last or
	 * absent; for example, with ids [5, 7, 9], node 7 gives 9 and node 9 gives null.
	 */
	public final WorksNode getNextNode(WorksNode node){
		int count=nodes.size();
		for (int i=0;i<count;i++){
			if(nodes.get(i).getNewId()==node.getNewId()){
				DebugLog.logVerbose("GameVideoAdapter", "get cur node at "+i +
						" and get next " + (i+1));
				if (i+1 > 0 &&  (i+1)<count){
					return nodes.get(i+1);
				}
			}
		}
		return null;
	}
	
	public final void setListener(NodeListener listener) {
    	this.listener = listener;
    }

	/**
	 * Entries already present are skipped, so a refetched page adds no duplicate rows; for
	 * example, 20 nodes with more = true give count 21, the last position being the load-more row.
	 */
	public final void addNodes(List<WorksNode> nList,boolean more) {
		DebugLog.logInfo("GameVideoAdapter", "NodeList =" + nList.toString()+"has more" +more);
		for (WorksNode node : nList) {
			if (!nodes.contains(node)) {
				nodes.add(node);
			}
		}
		hasMore = more;
		loadingMore = false;
		loadFailed = false;

		if (hasMore) {
			count = nodes.size() + 1;
		} else {
			count = nodes.size();
		}
		DebugLog.logVerbose("GameVideoAdapter", "count :"+count);

		notifyDataSetChanged();
	}

	/**
	 * Resets data and flags without notifying observers and drops the context reference; the
	 * listener and the selected node are kept.
	 */
	public final void clear() {
		DebugLog.logInfo("GameVideoAdapter", "clear");
		count = 0;
		nodes.clear();
		hasMore = false;
		loadingMore = false;
		loadFailed = false;
		context = null;
	}
	
	public final void setSelectedNode(WorksNode wn) {
		selectedNode = wn;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Positions at or past the node list, such as the load-more row, return null.
		if(position < nodes.size()) {
			return nodes.get(position);
		}
		
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		int type = ITEM_TYPE_NODE;
		// Only the last position can be the load-more row, and only while hasMore holds.
		if (hasMore && position == (count - 1))
			type = ITEM_TYPE_MORE;

		DebugLog.logVerbose("GameVideoAdapter", "getItemViewType_" + position
				+ " = " + type);

		return type;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		int itemType = getItemViewType(position);
		DebugLog.logDebug("GameVideoAdapter", "getView"+position+" ==>itemType=" + itemType);
		// New rows are inflated per type; recycled rows reuse the holder in their tag, which holds
		// the right views because getViewTypeCount of 2 keeps the two row types in separate
		// recycle pools.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (itemType) {
			case ITEM_TYPE_NODE:
				view = LayoutInflater.from(context).inflate(
						ResourceIds.layout.video_node_item, null);
				holder.cover = (ImageView) view.findViewById(ResourceIds.id.video_cover);
				holder.selectedMark = (ImageView) view.findViewById(ResourceIds.id.selected_mark);
				holder.title = (TextView) view.findViewById(ResourceIds.id.video_title);
				holder.playCount = (TextView) view.findViewById(ResourceIds.id.play_count);
				break;
			case ITEM_TYPE_MORE:
				view = LayoutInflater.from(context).inflate(
						ResourceIds.layout.load_more_item, null);
				holder.progressBar = (ProgressBar) view.findViewById(ResourceIds.id.load_more_progress);
				holder.loadingText = (TextView) view.findViewById(ResourceIds.id.load_more_text);
				break;
			default:
				view = null;
				break;
			}

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		if (itemType == ITEM_TYPE_MORE) {
			DebugLog.logVerbose("GameVideoAdapter", "isLoadingMore = " + loadingMore
					+ " , isLoadingMoreFailed = " + loadFailed);
			// While a load is pending, the row is left as drawn. If loadFailed is set, the failure
			// text shows and the flag clears, so the next bind of this row starts a new load.
			if (!loadingMore) {
				if (loadFailed) {
					holder.progressBar.setVisibility(View.GONE);
					holder.loadingText.setVisibility(View.VISIBLE);
					holder.loadingText.setText(ResourceIds.string.load_more_failed);

					loadFailed = false;
				} else {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.loadingText.setVisibility(View.VISIBLE);
					holder.loadingText.setText(ResourceIds.string.loading_more);

					// Set before the listener call, so further binds during the same layout pass
					// do not fire onLoadMore again.
					loadingMore = true;
					if (listener != null) {
						listener.onLoadMore();
					}
				}
			}
		} else {
			WorksNode node = (WorksNode) getItem(position);
			if (node != null) {
				String url = node.getImageUrl272();
				imageLoader.load(url, holder.cover);

				holder.title.setText(node.getTitle());

				final int viewTimes = node.getViewTimes();

				String times;
				// Counts above 10000 are passed in ten-thousands to a format string, so 25000
				// passes 2.5; exactly 10000 shows as plain 10000.
				if (viewTimes > 10000) {
					times = context.getString(ResourceIds.string.play_count_ten_thousands,
							(double) viewTimes / 10000);
				} else {
					times = String.valueOf(viewTimes);
				}
				holder.playCount.setText(times);
				
				// Selection is matched by new id, not by identity.
				if (selectedNode != null && selectedNode.getNewId() == node.getNewId()) {
					holder.selectedMark.setVisibility(View.VISIBLE);
				} else {
					holder.selectedMark.setVisibility(View.GONE);
				}
			}
		}

		return view;
	}

	private final class ViewHolder {
		public ImageView cover;
		public ImageView selectedMark;
		public TextView title;
		public TextView playCount;
		
		public ProgressBar progressBar;
		public TextView loadingText;
	}
}
