/*
 * Shows a full-width popup list of gift records that is 295 dp tall. Its package-private fields
 * (items, paging state, listener, handler and empty view) are shared with ListAdapter2,
 * UpdateListTask and the footer tasks. updateList posts an UpdateListTask to the main-looper
 * handler. That task merges the parsed records into items and notifies the adapter. The adapter in
 * turn calls the LoadMoreListener when the last row is bound.
 */
package com.galmeto.kkplugin.room.panel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.parser2.GiftListParser;
import com.galmeto.kkplugin.AppResources.ColorRes;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.StyleIds;
import com.galmeto.kkplugin.AppResources.ViewIds;
import com.galmeto.kkplugin.util.PluginUtil;

import java.util.ArrayList;
import java.util.List;

public final class ListPanel extends BasePanel {

	final class ViewHolder {
		TextView nameText;
		TextView priceText;
		TextView countText;
		TextView timeText;
		TextView bonusText;
	}

	public interface LoadMoreListener {
		public void onPageRequested(int pageIndex);
	}

	Context context;
	Handler handler;
	boolean hasMore;
	int pageIndex;
	List<GiftListParser.GiftRecord> items = new ArrayList<GiftListParser.GiftRecord>();
	BaseAdapter adapter = new ListAdapter2(this);
	LoadMoreListener listener;

	private View rootView;
	private ListView listView;
	View emptyView;
	private PopupController callback;

	public ListPanel(Context context) {
		this.context = context;
		// The handler uses the main looper, so posted list and visibility changes run on the UI
		// thread whichever thread calls updateList.
		handler = new Handler(this.context.getMainLooper());

		rootView = LayoutInflater.from(this.context).inflate(LayoutIds.listPanel, null);
		listView = (ListView) rootView.findViewById(ViewIds.listView);
		emptyView = rootView.findViewById(ViewIds.emptyView);
		listView.setAdapter(adapter);
		listView.setPadding(0, 0, 0, 0);

	}

	public final void setCallback(PopupController callback) {
		this.callback = callback;
	}

	public final void updateList(GiftListParser parser) {
		handler.post(new UpdateListTask(this, parser));
	}

	public final void setListener(LoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public final View getContentView() {
		return rootView;
	}

	@Override
	public final int getOffsetX() {
		return 0;
	}

	@Override
	public final int getOffsetY() {
		// Places the top edge so the 295 dp height ends at heightPx; for example, heightPx 1920
		// with 295 dp converting to 885 px gives 1920 - 885 = 1035.
		return StudioPaths.heightPx - PluginUtil.dpToPx(context, 295);
	}

	@Override
	public final int getWidth() {
		return WindowManager.LayoutParams.MATCH_PARENT;
	}

	@Override
	public final int getHeight() {
		return PluginUtil.dpToPx(context, 295);
	}

	@Override
	public final int getAnimationStyle() {
		return StyleIds.panelAnimation;
	}

	@Override
	public final Drawable getBackground() {
		return new ColorDrawable(context.getResources().getColor(ColorRes.listPanelBackground));
	}

	@Override
	public final boolean isFocusable() {
		return false;
	}

	@Override
	public final void release() {
	}

}
