/*
 * Keeps a process-wide list of red packets in static fields guarded by dataLock, and shows it in a
 * ListView while this activity exists. The static entry points can be called with or without a
 * screen; each changes the list under the lock and, if a handler is set, posts a message code,
 * skipping the post when that code is already queued. onCreate installs a new RedPacketHandler in
 * the static field, and onDestroy removes it only if it is still this instance's. isResumed
 * decides in updateRedPacketResult which codes are posted.
 */
package com.galmeto.meshow.room.redpacket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.model.RedPacket;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.PreciousBox;
import com.galmeto.meshow.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class RedPacketActivity extends Activity{
	final static String TAG = RedPacketActivity.class.getSimpleName();
	/**
	 * Shared by all instances and the static methods; while it is null, every static update
	 * changes the list without notifying any screen.
	 */
	static Handler handler;
	ListView listView;
	RedPacketAdapter adapter;
	ImageView emptyView;
	private Button sendButton; 
	private Handler ownHandler;
	private View.OnClickListener itemClickListener = new RedPacketItemClickListener(this);
	private View.OnClickListener itemLongClickListener = new RedPacketItemLongClickListener(this);
	private View.OnClickListener sendClickListener = new RedPacketSendClickListener(this);
	
	/**
	 * Starts true, then is set by onResume, onPause, onDestroy and clearData.
	 */
	private static boolean isResumed = true;
	static ArrayList redPackets = new ArrayList();
	/**
	 * The cap only trims finished packets from the end of the list, so the list can stay longer
	 * than this.
	 */
	private static int maxPacketCount = 30;
	final static Object dataLock = new Object();

	public static void requestRefresh() {
		if (handler != null) {
			Message msg = handler.obtainMessage(3);
			// Repeated requests before the handler runs collapse into one message; an obtained
			// message that is not sent is simply dropped.
			if(!handler.hasMessages(msg.what)) {
				Logger.info(TAG, "RedPacket updateFlag");
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * A packet whose redPaperId is already present is dropped. The duplicate check and the insert
	 * run under the lock.
	 */
	public static void addRedPacket(RedPacket redPacket) {
		// A null packet or a null list returns before any logging, change or notification.
		if (redPacket == null || redPackets == null) return;

		Logger.info(TAG,"RedPacket New RedPaperId=" + redPacket.getRedPaperId() + ",sUserId="
				+ redPacket.getUserId() + ",sNickName=" + redPacket.getNickName());
		ArrayList temp;

		synchronized (dataLock) {
			// The duplicate scan runs over a clone taken inside the same lock.
			temp = (ArrayList)redPackets.clone();
		// With ids A, B, C stored and D arriving, no id matches, and on the last index D goes to
		// the front, giving D, A, B, C; an empty list just receives the packet.
		if (temp.size() != 0) {
			// New添加的红包的uniqueness必须唯一
			for (int i = 0; i < temp.size(); i++) {
				if (((RedPacket) temp.get(i)).getRedPaperId().equals(
						redPacket.getRedPaperId())) {
					// uniqueness不唯一，不添加此红包.
					Logger.info(
							TAG,
							"RedPacket New uniqueness not pass. rID= "
									+ redPacket.getRedPaperId());
					return;
				}
				if (i == temp.size() - 1) {
					// Java monitors are reentrant, so taking dataLock again while holding it does
					// not block.
					synchronized (dataLock) {
						redPackets.add(0, redPacket);
					}
					break;
				}
			}
		} else {
			synchronized (dataLock) {
				redPackets.add(redPacket);
			}
		}
		}

		// 如果红包个数大于maxPacketCount个，去除最后的已抢完的红包数据
		synchronized (dataLock) {
			// For example, 32 packets with the last two finished drops both, leaving 30; if the
			// last packet is not finished, nothing is removed and all 32 stay.
			while (redPackets.size() > maxPacketCount) {
				if (((RedPacket) redPackets.get(redPackets.size() - 1))
						.isFinished()) {
					redPackets.remove(redPackets.size() - 1);
				} else {
					break;
				}
			}
		}

		if (handler != null) {
			Message msg = handler.obtainMessage(1);
			if(!handler.hasMessages(msg.what)) {
				handler.sendMessage(msg);
			}
		}
	}

	public static void setRedPackets(ArrayList packetList) {
		synchronized (dataLock) {
			// Null or empty input returns without clearing the current list or notifying the
			// handler.
			if (packetList == null || packetList.size() == 0 || redPackets == null)return;

			Logger.info(TAG, "RedPacket PacketList size = " + packetList.size());
			redPackets.clear();
		 	redPackets.addAll(packetList);
		    // The sort requires RedPacket elements to be Comparable, and the order is whatever
		    // their compareTo defines.
		    Collections.sort(redPackets);
			if (handler != null) {
				Message msg = handler.obtainMessage(1);
				if(!handler.hasMessages(msg.what)) {
					handler.sendMessage(msg);
				}
			}
		}
	}

	public static void clearData() {
		synchronized (dataLock) {
			Logger.info(TAG,"RedPacket RedPacketActivity clearData");
			if (redPackets != null) {
				redPackets.clear();
			}
			if (handler != null) {
				// A null token removes every pending message and callback on the handler.
				handler.removeCallbacksAndMessages(null);
			}
			isResumed = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 8 closes this screen; other results are ignored, and requestCode is not
		// read.
		switch (resultCode) {
		case 8:
			onBackPressed();
			break;
		}
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_redpacket_acty);
		TextView title = (TextView)findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_redpacket);
		ImageView imageView = (ImageView)findViewById(R.id.left_bt);
		imageView.setImageResource(R.drawable.kk_title_back);
		imageView.setOnClickListener(new RedPacketBackClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		emptyView = (ImageView) findViewById(R.id.none);
		sendButton = (Button)findViewById(R.id.sendbtn);
		sendButton.setOnClickListener(sendClickListener);

		listView = (ListView)findViewById(R.id.listview);

		adapter = new RedPacketAdapter(this, listView);
		adapter.setItemClickListener(itemClickListener);
		adapter.setItemLongClickListener(itemLongClickListener);
		listView.setAdapter(adapter);

		// The new handler replaces any handler left by another instance, and ownHandler remembers
		// it so onDestroy can tell whether the static field still points here.
		handler = new RedPacketHandler(this);
		ownHandler = handler;
		// Code 1 is posted at once so the list is drawn from whatever the static data already
		// holds.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isResumed = false;
		if (handler == ownHandler && handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if(adapter != null) {
			adapter.release();
			adapter = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		if (handler != null) {
			// Code 4 is posted on every resume while a handler exists.
			handler.sendEmptyMessage(4);
		}
	}

	public static void updateRedPacketResult(RedPacket redPacket) {
		synchronized (dataLock) {
			if (redPacket == null || redPackets == null) return;

			Logger.info(TAG,"RedPacket setRedPacketResult ");
			ArrayList temp;
			int index = -1;
			synchronized (dataLock) {
				temp = (ArrayList)redPackets.clone();
			}
			for (int i = 0; i < temp.size(); i++) {
				if (!((RedPacket) temp.get(i)).getRedPaperId().equals(redPacket.getRedPaperId())) {
					continue;
				}
				// only results without a grabber or grabbed by the current user are applied
				if (redPacket.getGrabUserId() > 0 && redPacket.getGrabUserId() != UserSession.getInstance().getUserId())
					break;
				// Numeric fields and userId are always overwritten, while text fields are copied
				// only when the incoming value is non-empty, so blank values keep what is stored.
				index = i;
				synchronized (dataLock) {
					((RedPacket) redPackets.get(index)).markGrabbed();
					((RedPacket) redPackets.get(index)).setUserId(redPacket.getUserId());
					if (!TextUtils.isEmpty(redPacket.getNickName())) {
						((RedPacket) redPackets.get(index))
								.setNickName(redPacket.getNickName());
					}
					((RedPacket) redPackets.get(index)).setGrabUserId(redPacket.getGrabUserId());
					if (!TextUtils.isEmpty(redPacket.getGrabNickName())) {
						((RedPacket) redPackets.get(index))
								.setGrabNickName(redPacket.getGrabNickName());
					}
					((RedPacket) redPackets.get(index))
							.setGrabAmount(redPacket.getGrabAmount());
					if (!TextUtils.isEmpty(redPacket.getGrabPortrait())) {
						((RedPacket) redPackets.get(index))
								.setGrabPortrait(redPacket.getGrabPortrait());
					}
					((RedPacket) redPackets.get(index)).setGrabLevel(redPacket
							.getGrabLevel());
					if (!TextUtils.isEmpty(redPacket.getGrabGiftName())) {
						((RedPacket) redPackets.get(index))
								.setGrabGiftName(redPacket.getGrabGiftName());
					}
					if (!TextUtils.isEmpty(redPacket.getGrabGiftIcon())) {
						((RedPacket) redPackets.get(index))
								.setGrabGiftIcon(redPacket.getGrabGiftIcon());
					}
					((RedPacket) redPackets.get(index))
							.setGrabTime(redPacket.getGrabTime());
					if (handler != null) {
						// While resumed, code 1 and code 2 are posted, and only code 2 carries the
						// stored packet; otherwise code 3 carries it. requestRefresh also posts
						// code 3, but without a packet.
						if (isResumed) {
							Message msg = handler
									.obtainMessage(1);
							if(!handler.hasMessages(msg.what)) {
								handler.sendMessage(msg);
							}
							msg = handler
									.obtainMessage(2);
							if(!handler.hasMessages(msg.what)) {
								msg.obj = redPackets.get(index);
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler
									.obtainMessage(3);
							if(!handler.hasMessages(msg.what)) {
								msg.obj = redPackets.get(index);
								handler.sendMessage(msg);
							}
						}
					}
				}
				// Only the first packet with a matching id is considered.
				break;
			}
		}
	}

	static void updateRedPacketIcon() {
		synchronized (dataLock) {
			if (redPackets != null && redPackets.size() != 0 && ChatRoom.currentActivity != null) {
				// show the icon while any red packet is not finished
				for (int i = 0; i < redPackets.size(); i++) {
					if (!((RedPacket) redPackets.get(i)).isFinished()) {
						((ChatRoom) ChatRoom.currentActivity).setRedPacketVisibility(View.VISIBLE);
						break;
					}
					if (i == redPackets.size() - 1) {
						((ChatRoom) ChatRoom.currentActivity).setRedPacketVisibility(View.GONE);
					}
				}
				return;
			}
			// With a null or empty list, box 15 is removed from the room's PreciousBox when there
			// is one, and the entry is hidden.
			if (ChatRoom.currentActivity != null) {
				PreciousBox box = ((ChatRoom) ChatRoom.currentActivity).getPreciousBox();
				if (box != null) {
					box.removeBox(15);
				}
				((ChatRoom) ChatRoom.currentActivity).setRedPacketVisibility(View.GONE);
			}
		}
	}
}
