/*
 * Shows a list of preset chat phrases read from numbered string resources. The phrases live in
 * quickChats on the outer view and are filled by the adapter. Row clicks go to a
 * QuickChatItemClickListener built with this view, and show and hide only toggle visibility.
 */
package com.galmeto.kkplugin.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkplugin.AppResources;

import java.util.ArrayList;

/**
 *快捷聊天
 */
public class RoomQuickChatView extends LinearLayout {

	OnQuickChatListener listener;

	private QuickChatAdapter adapter;
	private ListView listView;
	private Context context;


	/**
	 * Created and filled by QuickChatAdapter's constructor, so it stays null until the constructor
	 * below has built the adapter.
	 */
	ArrayList<String> quickChats;

	public RoomQuickChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(AppResources.LayoutIds.roomQuickChat, this,
				true);
		listView = (ListView) this.findViewById(AppResources.ViewIds.quickChatList);
		adapter = new QuickChatAdapter(this.context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new QuickChatItemClickListener(this));//点击监听
	}

	public final void hide() {
		setVisibility(View.GONE);
	}

	final class ViewHolder {
		TextView textView;
	}

	private final class QuickChatAdapter extends BaseAdapter {
		private int count;
		private Context context;

		QuickChatAdapter(Context context) {
			this.context = context;
			quickChats = new ArrayList<String>();
			loadChats();
		}

		/**
		 * Reads kk_room_quickchat_text1, text2 and onward until getIdentifier returns 0. With
		 * text1 to text5 defined it loads five, and a gap at text3 stops it after two. Any
		 * exception ends the loop and keeps what was already loaded.
		 */
		private void loadChats() {
			int resId = 0;
			int i = 1;
			try {
				//循环获取quickchar中的文本并加入到quickchar数组中
				while ((resId = context.getResources()
						.getIdentifier("kk_room_quickchat_text" + i++, "string", context.getPackageName())) != 0) {
					quickChats.add(context.getResources().getString(resId));
				}
			} catch (Exception e) {
			}

			count = quickChats.size();
		}

		@Override
		public final int getCount() {
			return count;
		}

		@Override
		public final Object getItem(int position) {
			// Returns null for every position; the phrase for a row is held in quickChats at the
			// same index.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused, and the ViewHolder kept in the tag avoids a
			// findViewById call on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.roomQuickChatItem, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(AppResources.ViewIds.quickChatText);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.textView.setText(quickChats.get(position));
			return convertView;
		}
	}

	public final void setListener(OnQuickChatListener listener) {
		this.listener = listener;
	}

	public interface OnQuickChatListener {
		void onChatSelected(String String);
	}

	public final void show() {
		setVisibility(View.VISIBLE);
	}
}
