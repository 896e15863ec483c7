package com.galmeto.meshow.news.chat;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.db.message.MessageDatabase;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The private messages (type 11 sheets) stored for the signed-in user: sender, text and time,
 * newest first. Opening it marks them read.
 */
public class SingleChat extends ListActivity implements MessageDatabase.ListCallback {
	static final String TAG = SingleChat.class.getSimpleName();
	private static final int TYPE_PRIVATE_CHAT = 11;

	final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meshowrest_single_chat);
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.meshowrest_private_chat);
		findViewById(R.id.left_bt).setOnClickListener(new SingleChatBackListener(this));
		emptyView = (TextView) findViewById(R.id.none);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[]{"from", "text"}, new int[]{android.R.id.text1, android.R.id.text2});
		setListAdapter(adapter);

		long account = GameSettings.getInstance().getUserId();
		MessageSheetDatabase db = MessageSheetDatabase.getInstance(getApplicationContext());
		db.loadMessages(this, account, Long.MAX_VALUE, 100);
		db.markRead(account, TYPE_PRIVATE_CHAT, 0L, true);
	}

	/** Runs on the database thread; the rows are shown on the main thread. */
	@Override
	public void onLoaded(ArrayList<BaseRecord> records) {
		final ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();
		if (records != null) {
			for (BaseRecord r : records) {
				if (r.getType() == TYPE_PRIVATE_CHAT) {
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("from", r.getAvatar() + "  " + CommonUtil.formatChatTime(this, r.getCreateTime()));
					row.put("text", r.getSignature());
					loaded.add(row);
				}
			}
		}
		DebugLog.logInfo(TAG, "private messages: " + loaded.size());
		runOnUiThread(new ShowRowsRunnable(this, loaded));
	}

	final void showRows(ArrayList<HashMap<String, String>> loaded) {
		rows.clear();
		rows.addAll(loaded);
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	static final class ShowRowsRunnable implements Runnable {
		private final SingleChat chat;
		private final ArrayList<HashMap<String, String>> loaded;

		ShowRowsRunnable(SingleChat chat, ArrayList<HashMap<String, String>> loaded) {
			this.chat = chat;
			this.loaded = loaded;
		}

		@Override
		public void run() {
			chat.showRows(loaded);
		}
	}

	static final class SingleChatBackListener implements View.OnClickListener {
		private final SingleChat chat;

		SingleChatBackListener(SingleChat chat) {
			this.chat = chat;
		}

		@Override
		public void onClick(View v) {
			chat.finish();
		}
	}
}
