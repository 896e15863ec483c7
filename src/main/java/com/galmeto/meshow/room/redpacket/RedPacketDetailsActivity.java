/*
 * Shows the details of one red packet, which arrives as the serializable extra "redPacket";
 * without that extra the activity finishes at once. onCreate fills the header from the packet,
 * sets up an image loader and a RedPacketDetailsAdapter, and stores a new handler in a static
 * field. It then sends a details request for the packet's id over the current ChatRoom's chat
 * socket. Results come back through the static setRedPacketDetails, which posts code 1 with the
 * list, or code 2 when the list is null, to that handler.
 */
package com.galmeto.meshow.room.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.RedPacket;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.socket.message.SocketMessageFormatter;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageConfig;
import com.galmeto.kkcommon.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoadListeners;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;

public class RedPacketDetailsActivity extends Activity{
	final static String TAG = RedPacketDetailsActivity.class.getSimpleName();
	/**
	 * This static field is overwritten on every setRedPacketDetails call, even when no handler
	 * exists to receive the list.
	 */
	static String packetTitle;
	/**
	 * Static, so only the most recently created instance receives results.
	 */
	private static Handler handler;
	RedPacketDetailsAdapter adapter;
	ListView listView;
	ImageView emptyView;
	ProgressBar progressBar;
	ImageView headImage;
	private TextView nameView;
	private TextView timeView;
	ArrayList details = new ArrayList();
	ImageLoader imageLoader;
	private ImageConfig imageConfig;
	private RedPacket redPacket;

	public static void setRedPacketDetails(ArrayList rankList, String titleText) {
		packetTitle = titleText;
		if (rankList == null) {
			if (handler != null) {
				Message msg = handler.obtainMessage(2);
				// If a message with the same code is already queued, the new result is dropped
				// rather than merged.
				if(!handler.hasMessages(msg.what)) {
					handler.sendMessage(msg);
				}
			}
		} else {
			Logger.info(TAG,"RedPacket setRedPacketDetails size = " + rankList.size());
			if (handler != null) {
				Message msg = handler.obtainMessage(1);
				if(!handler.hasMessages(msg.what)) {
					msg.obj = rankList;
					handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_redpacket_details);
		if (getIntent().getSerializableExtra("redPacket") != null) {
			redPacket = (RedPacket) getIntent().getSerializableExtra("redPacket");
			imageConfig = new ImageConfig("picture");
			// The memory cache size is derived from this context by ImageCacheFactory before the
			// cache is attached to the loader.
			imageConfig.memCacheSize = ImageCacheFactory.getMemCacheSize(this);
			imageLoader = new ImageFetcher(this, 0, 0);
			imageLoader.setImageCache(ImageLoadListeners.create(this, imageConfig));
			// This drawable is shown in place of each image until it has loaded.
			imageLoader.setLoadingImage(R.drawable.kk_default_head_bg);
			TextView title = (TextView)findViewById(R.id.kk_title_text);
			title.setText(R.string.kk_redpacket_details);
			ImageView imageView = (ImageView)findViewById(R.id.left_bt);
			imageView.setImageResource(R.drawable.kk_title_back);
			imageView.setOnClickListener(new RedPacketDetailsBackClickListener(this));
			findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
			emptyView = (ImageView) findViewById(R.id.none);
			progressBar = (ProgressBar) findViewById(R.id.loading_progress);
			headImage = (ImageView) findViewById(R.id.head);
			nameView = (TextView) findViewById(R.id.name);
			timeView = (TextView) findViewById(R.id.time);
			listView = (ListView)findViewById(R.id.listview);
			adapter = new RedPacketDetailsAdapter(this, this, listView);
			listView.setAdapter(adapter);
			// When the nickname is empty, the name view keeps its layout text; otherwise the
			// nickname plus a trailing space fills the formatted string.
			if (!TextUtils.isEmpty(redPacket.getNickName())) {
				nameView.setText(getString(R.string.kk_whos_redpacket,
						redPacket.getNickName() + " "));
			}
			// A send time of 0 clears the time text instead of formatting it.
			if (redPacket.getSendTime() != 0){
				timeView.setText(AppUtils.formatTime(RedPacketDetailsActivity.this, redPacket.getSendTime()));
			} else {
				timeView.setText(null);
			}
			// The handler is set before the request goes out, because setRedPacketDetails drops
			// any result that arrives while the handler is null.
			handler = new RedPacketDetailsHandler(this);

			// Without a current ChatRoom no request is sent, and the list stays as the adapter
			// first built it.
			if(ChatRoom.currentActivity != null){
				String msg = SocketMessageFormatter.getRedPacketDetailsMsg(redPacket.getRedPaperId());
				Logger.info(TAG,"RedPacket detailsRedPackets msg = " + msg);
				((ChatRoom)ChatRoom.currentActivity).getChatSocket().send(msg);
			}
		}else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Pending result messages are removed so none reach this destroyed instance.
			handler.removeCallbacksAndMessages(null);
		}
		if(adapter != null) {
			adapter.release();
			adapter = null;
		}
		Logger.info(TAG,"RedPacket clearData");
		if (details != null) {
			details.clear();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
