/*
 * Turns a tap on an emo grid cell into the emo's name, looked up by position through the emo
 * adapter, and passes that name to the owning view's selection listener.
 */
package com.galmeto.kkcommon.widget;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * this class handle the click event of emo position event
 * 
 */
final class EmoItemClickListener implements AdapterView.OnItemClickListener {

	final RoomEmoView.EmoPagerAdapter holder;
	final RoomEmoView.EmoAdapter adapter;

	EmoItemClickListener(RoomEmoView.EmoPagerAdapter adapterView,
			RoomEmoView.EmoAdapter emoAdapter) {
		super();
		holder = adapterView;
		adapter = emoAdapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 该区域显示的是表情图片，返回当前点中的位置，获取当前的表情名字
		String emoFileName = adapter.getEmoName(position);
		DebugLog.logInfo("EmoPagerAdapter", "onItemClick->" + emoFileName);
		// A null name is logged as an error and nothing is reported; if no selection listener is
		// set, the selection is dropped.
		if (emoFileName != null) {
			if (holder.owner.emoSelectedListener != null) {
				holder.owner.emoSelectedListener
						.onEmoSelected(emoFileName);
			}
		} else
			DebugLog.logError("EmoPagerAdapter",
					"onItemClick-get fileName null");

	}

}
