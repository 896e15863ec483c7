/*
 * Backs a group chat ListView: it loads a room's messages page by page from a GroupMsgStore, maps
 * each message to one of ten row layouts, and sends new text, image and audio messages. A load
 * starts through asyncLoadDatabase; its result arrives in onMessagesLoaded, is sorted by sort time
 * in insertList and is posted to the handler as MSG_INSERT_LIST. Image and audio sends first go to
 * ConnectionManager as upload tasks, and the upload callbacks match each event to its waiting
 * message by the "fileName" path before sending or marking it failed. The lock guards the message
 * list, messageCount and the load flags, which the load callback and the view methods share.
 * setRoomId must run before any load, and destroy cancels pending work and clears queued handler
 * messages.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galmeto.upload.UploadListener;
import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.group.message.AudioMessage;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.ImageMessage;
import com.galmeto.kkcommon.group.message.MessageCallback;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.chat.db.GroupMsgStore;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.room.chat.EmoCache;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends BaseAdapter implements UploadListener,
		ContactManager.ContactCallback, GroupMsgStore.LoadCallback, GroupManager.GroupCallback,
		AudioPlayer.AudioPlayerListener {
	static final String logTag = ChatAdapter.class.getSimpleName();

	/**
	 * Thumbnail edge in pixels: 38 scaled by screen density, so a density of 2.0 gives 76.
	 */
	private static final int THUMB_SIZE = (int) (38.0f * StoragePaths.density);
	/**
	 * 群ID
	 */
	private long roomId;
	/**
	 * 是否是无效的群
	 */
	private boolean invalidGroup = false;
	/**
	 * 是否是第一次加载
	 */
	private boolean firstLoad = true;
	/**
	 * 是不是可以加载更多了
	 */
	boolean hasMore = false;
	/**
	 * 加载更多的锁，防止同时发送加载更多的请求
	 */
	private boolean loadingMore;
	/**
	 * 是否需要重连聊天室
	 */
	private boolean needConnectRoom;

	/**
	 * Assigned only in setRoomId; reloadMessages and the loading row call it without a null check.
	 */
	GroupMsgStore msgLoader;

	/**
	 * 任务
	 */
	private TaskQueue.Task loadTask;
	/**
	 * Guards messages, messageCount and the load flags, which both the load callback and the
	 * adapter's view methods read and change.
	 */
	final Object lock = new Object();
	ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * 正在传输的文件
	 */
	private HashMap<String, MessageCallback> pendingDownloads = new HashMap<String, MessageCallback>();
	Handler handler;
	/**
	 * The row count reported by getCount; it can differ from messages.size(), and getMessage and
	 * getItemViewType log when the list is empty.
	 */
	int messageCount;
	private View.OnClickListener clickListener = new PhotoClickListener(this);
	private View.OnLongClickListener longClickListener;
	private ChatItemTxtLeft.TextCopyListener menuListener;
	private ChatPicBitmapLoader picLoader;
	private ChatMessageItem.MessageResendCallback actionListener;

	ListView listView;
	Context context;
	TimeComparator comparator;
	/**
	 * 加载图片
	 */
	private ImageLoader imageLoader;
	/**
	 * 聊天内容管理
	 */
	private EmoManager chatManager;
	/**
	 * 音频播放
	 */

	private AudioPlayer audioPlayer;

	/**
	 * Orders messages by ascending getSortTime; the explicit comparison avoids subtracting longs
	 * and truncating the difference to an int.
	 */
	final class TimeComparator implements Comparator {

		@Override
		public final int compare(Object first, Object scond) {

			ChatMessage msg1 = (ChatMessage) first;
			ChatMessage msg2 = (ChatMessage) scond;
			long time1 = msg1.getSortTime();
			long time2 = msg2.getSortTime();
			return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
		}
	}

	/**
	 * Chooses the dynamic or static emoticon manager from the game setting, builds a square
	 * THUMB_SIZE image loader, and registers for audio events so playback changes trigger a
	 * redraw.
	 */
	ChatAdapter(Context context, ListView listView) {
		this.handler = new MessageHandler(this);
		this.comparator = new TimeComparator();

		this.context = context;
		this.listView = listView;

		if (GameSettings.getInstance().isDynamicEmoEnabled()) {
			this.chatManager = EmoManager.getInstance(this.context);
		} else {
			this.chatManager = EmoManager.getStaticInstance(this.context);
		}

		ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig("picture");
		config.cacheDir = DiskCache.getCacheDir(this.context);

		config.compressFormat = Bitmap.CompressFormat.PNG;
		this.imageLoader = new ImageLoader(this.context, THUMB_SIZE, THUMB_SIZE, 0);
		this.picLoader = new ChatPicBitmapLoader(this.context);

		this.audioPlayer = new AudioPlayer(this.context);
		this.audioPlayer.addListener(this);
	}

	/**
	 * 停止音频播放
	 */
	final void stopAudio() {
		if (this.audioPlayer != null)
			this.audioPlayer.stop();
	}

	/**
	 * Converts a list position to a message index, subtracting one when the loading row takes
	 * position 0; for example, with hasMore set, position 3 reads messages.get(2). An empty list
	 * or an index out of range gives null.
	 */
	private ChatMessage getMessage(int position) {
		ChatMessage msg = null;

		synchronized (this.lock) {

			int size = this.messages.size();
			if (size <= 0) {
				DebugLog.logError(logTag, "now msglist size = " + size + " but count = " + this.messageCount);
				return msg;
			}

			int index = position;
			if (this.hasMore) {
				index--;
			}

			if (index >= 0 && index < size) {
				msg = this.messages.get(index);
			}
		}

		return msg;
	}

	/**
	 * Returns null when the object is null, the key is absent, or the value cannot be read as a
	 * string.
	 */
	private static String getJsonString(JSONObject json, String name) {
		String result = null;
		if (json != null && json.has(name))
			try {
				result = json.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return result;
	}

	/**
	 * 重发聊天消息
	 */
	private void resend(ChatMessage msg) {
		// Marks the message with state 4 before the send; if there is no group manager nothing is
		// sent, but the state stays changed.
		msg.setState(4);
		if (ImManager.getInstance().getGroupManager() != null) {
			ImManager.getInstance().getGroupManager().sendMessage(this.roomId, msg, new SendCallback(this, msg));
			// Queues a redraw only if none is pending, so bursts of updates collapse into a single
			// refresh.
			if (!this.handler.hasMessages(MessageHandler.MSG_REDRAW))
				this.handler.sendMessage(this.handler
						.obtainMessage(MessageHandler.MSG_REDRAW));
		}
	}

	/**
	 * 与上一条显示时间的消息相隔超过两分钟时显示时间
	 */
	static void updateShowTime(List<ChatMessage> list) {
		// Starting at 0 means the first message with a sort time above 120000 always shows its
		// time. With times 200000, 250000 and 330000, the first shows (200000 > 120000), the
		// second does not (50000 after it), and the third does (130000 after the last shown one).
		long lastTime = 0L;
		for (ChatMessage msg : list) {
			long time = msg.getSortTime();
			if (time - lastTime > 120000L) {
				msg.setSent(true);
				lastTime = time;
			} else {
				msg.setSent(false);
			}
		}
	}

	/**
	 * Sorts the page oldest first and posts a new list built from it to the handler, with the more
	 * flag as arg1.
	 */
	private void insertList(List<ChatMessage> list, boolean more) {
		DebugLog.logVerbose(logTag, "insertList:" + list);

		if (list != null && !list.isEmpty()) {
			// Collections.sort runs only on a non-empty list, but the copy below still reads list,
			// so callers must not pass null.
			Collections.sort(list, this.comparator);
		}
		Message msg = this.handler.obtainMessage(MessageHandler.MSG_INSERT_LIST);
		msg.obj = new ArrayList<ChatMessage>(list);
		msg.arg1 = more ? 1 : 0;
		this.handler.sendMessage(msg);
	}

	/**
	 * Values must stay within 0..9 to match getViewTypeCount. An unknown type gives -1. A
	 * getUserId equal to the current user ID picks the right-hand layout, and sendMessage
	 * sets exactly that value on outgoing messages.
	 */
	private static int getMessageViewType(ChatMessage msg) {
		// 每条聊天数据类型
		int viewType = -1;
		// Outgoing messages get this ID from sendMessage, so they land in the right-hand types 5
		// to 8.
		long myid = GameSettings.getInstance().getUserId();
		switch (msg.getMsgType()) {
			case 10:// 系统消息
				viewType = 3;
				break;
			case 21:// 文字
				viewType = msg.getUserId() == myid ? 5 : 0;
				break;
			case 22:// 图片
				viewType = msg.getUserId() == myid ? 6 : 1;
				break;
			case 23:// 语音
				viewType = msg.getUserId() == myid ? 7 : 2;
				break;
			case 24:
				viewType = msg.getUserId() == myid ? 8 : 9;
				break;
			default:
				break;
		}

		return viewType;
	}

	@Override
	public final void onPlay(String audioPath) {
		DebugLog.logVerbose(logTag, "onReadyToPlay:" + audioPath);
		if (!this.handler.hasMessages(MessageHandler.MSG_REDRAW))
			this.handler.sendMessage(this.handler
					.obtainMessage(MessageHandler.MSG_REDRAW));
	}

	@Override
	public final void onError(Throwable error, JSONObject extraData) {
		if (error != null)
			DebugLog.logVerbose(logTag,
					"onFailure:" + error.getMessage());
		String path = null;
		if (extraData != null)
			path = getJsonString(extraData, "fileName");

		DebugLog.logInfo(logTag,
				"path = " + path);
		if (path != null) {
			MessageCallback msgCallback = this.pendingDownloads.get(path);
			if (msgCallback != null) {
				this.pendingDownloads.remove(path);
				ChatMessage msg = (ChatMessage) msgCallback;
				msg.setState(2);
				if (!this.handler.hasMessages(MessageHandler.MSG_REDRAW))
					this.handler.sendMessage(this.handler
							.obtainMessage(MessageHandler.MSG_REDRAW));
				ArrayList<ChatMessage> fails = new ArrayList<ChatMessage>();
				fails.add(msg);
				this.msgLoader.asynUpdateDatabase(fails, null);
			}
		} else {
			DebugLog.logDebug(
					logTag, "but per null");
		}
	}

	@Override
	public final void onProgress(int current, int total, JSONObject extroInfo) {
		DebugLog.logVerbose(logTag, "onProgress:" + current
				+ "," + extroInfo);
		// A zero total is skipped, which keeps the percentage division from dividing by zero.
		if (total != 0) {
			String path = null;
			if (extroInfo != null)
				path = getJsonString(extroInfo, "fileName");
			DebugLog.logInfo(logTag,
					"path = " + path);
			if (path != null) {
				MessageCallback msgCallback = this.pendingDownloads.get(path);
				if (msgCallback != null) {
					int progress = (current * 100) / total;
					DebugLog.logInfo(logTag,
							"Percent:" + msgCallback.getLevel() + "->"
									+ progress);
					if (progress > msgCallback.getLevel()) {
						msgCallback.setLevel(progress);
						if (!this.handler.hasMessages(MessageHandler.MSG_REDRAW))
							this.handler.sendMessage(this.handler
									.obtainMessage(MessageHandler.MSG_REDRAW));
					} else {
						DebugLog.logInfo(logTag,
								"handler.hasMessages(MSG_REFRESH)");
					}
				} else {
					DebugLog.logDebug(
							logTag,
							"but per null");
				}
			}

		}
	}

	@Override
	public final void onSuccess(JSONObject extroInfo) {
		// 只认path
		if (extroInfo != null) {
			DebugLog.logVerbose(logTag,
					"onSuccess:" + extroInfo.toString());
			String path = getJsonString(extroInfo, "fileName");
			DebugLog.logInfo(logTag,
					"path = " + path);

			if (path != null) {
				MessageCallback msgCallback = this.pendingDownloads.get(path);
				if (msgCallback != null) {

					msgCallback.setLevel(100);
					ChatMessage msg = (ChatMessage) msgCallback;
					ChatMessage update = null;
					switch (msg.getMsgType()) {
						case 22: {
							ImageMessage real = (ImageMessage) msg;
							real.getThumbUrl();
							// The memory-cache key is read before the URL setters run and again
							// after them, so the thumbnail already cached for the local file is
							// stored under the key the row will look up next.
							String oldKey = real.toString();
							String domain = getJsonString(extroInfo, "domain");
							String url = getJsonString(extroInfo, "url");
							// The remote address is domain followed by url; the thumbnail address
							// adds a fixed suffix to it.
							domain = domain + url;
							String thumbUrl = domain + "!270max";
							real.setThumbUrl(thumbUrl);
							real.setOriginalUrl(domain);
							DebugLog.logVerbose(logTag, "thumbUrl = " + thumbUrl);

							// 把老的缓存的图片存到新的Url里边
							Bitmap oldBmp = picLoader.getMemoryCache().get(oldKey);
							DebugLog.logVerbose(logTag, "tempCacheThumb bmp = " + oldBmp);
							if (oldBmp != null)
								picLoader.getMemoryCache().put(real.toString(), oldBmp);

							// Built before resend sets state 4 on msg, and given state 3 below, so
							// the saved record does not take the in-flight state.
							update = new ImageMessage(real);
						}
						break;
						case 23: {
							AudioMessage real = (AudioMessage) msg;
							String domain = getJsonString(extroInfo, "domain");
							String url = getJsonString(extroInfo, "url");
							DebugLog.logVerbose(logTag, "url = " + url);
							real.setAudioUrl(domain + url);

							update = new AudioMessage(real);
						}
						break;
						default:
							break;
					}
					this.pendingDownloads.remove(path);
					this.resend(msg);
					if (update != null) {
						ArrayList<ChatMessage> updated = new ArrayList<ChatMessage>();
						update.setState(3);
						updated.add(update);
						this.msgLoader.asynUpdateDatabase(updated, null);
					}
				}
			} else {
				DebugLog.logDebug(
						logTag, "but per null");
			}
		}
	}

	@Override
	public final void onPrepared(String audioPath) {
		DebugLog.logVerbose(logTag, "onPlay:" + audioPath);
		if (!this.handler.hasMessages(MessageHandler.MSG_REDRAW))
			this.handler.sendMessage(this.handler.obtainMessage(MessageHandler.MSG_REDRAW));
	}

	@Override
	public final void onStop(String audioPath) {
		DebugLog.logVerbose(logTag, "onComplete:" + audioPath);

		if (!this.handler.hasMessages(MessageHandler.MSG_REDRAW))
			this.handler.sendMessage(this.handler.obtainMessage(MessageHandler.MSG_REDRAW));
	}

	@Override
	public final void onError(String audioPath) {
		DebugLog.logError(logTag, "onError:" + audioPath);

		if (!this.handler.hasMessages(MessageHandler.MSG_REDRAW))
			this.handler.sendMessage(this.handler.obtainMessage(MessageHandler.MSG_REDRAW));
	}

	@Override
	public final void onMessagesLoaded(List<ChatMessage> messages,
									   int resultCode) {
		synchronized (this.lock) {
			if (messages != null) {
				DebugLog.logVerbose(logTag, "onLoad:" + resultCode
						+ " , size:" + messages.size() + " \n " + messages);
			}
			DebugLog.logInfo(logTag,
					"firstLoad:" + firstLoad);
			DebugLog.logInfo(logTag,
					"loadingMore:" + loadingMore);
			DebugLog.logInfo(logTag,
					"hasMore:" + hasMore);
			DebugLog.logInfo(logTag,
					"needConnectRoom:" + needConnectRoom);
			// 加载任务完成
			this.loadTask = null;
			// Ends the current load so the loading row may request the next older page.
			this.loadingMore = false;

			// A first load replaces the whole list, so the old rows are dropped and the loading
			// spinner is hidden.
			if (this.firstLoad) {
				((MulChat) this.context).hideProgress();
				this.messages.clear();
			}

			if (resultCode != 0) {
				// 加载失败，在列表顶部时提示网络错误

				if (!this.firstLoad) {
					// On a failed older-page load, if the user is at the top of the list, a
					// MSG_GOTO_LAST_MSG carrying the network-error string is posted after 200 ms.
					int first = this.listView.getFirstVisiblePosition();
					DebugLog.logVerbose(logTag,
							"mFirstPosition = " + first);
					if (first == 0) {
						Message msg = this.handler
								.obtainMessage(MessageHandler.MSG_GOTO_LAST_MSG);
						msg.arg1 = 1;
						msg.arg2 = R.string.payment_get_order_failed_network;
						this.handler.sendMessageDelayed(msg, 200l);
					}
				}
			} else {
				DebugLog.logInfo(logTag,
						"invalidGroup = " + this.invalidGroup);

				boolean logined = ImManager.getInstance().isLogined();
				MulChat mulChat = (MulChat) this.context;

				// The reconnect branch runs only for the first load of an invalid group; otherwise
				// the page is simply inserted, showing a loading prompt while the IM service is
				// not logged in.
				if (!this.invalidGroup || !this.firstLoad) {
					if (!logined) {
						// 未登录，显示加载
						mulChat.showProgress(R.string.kk_group_room_msg_loading);
					}
					this.firstLoad = false;
					// A full page of exactly 10 rows is passed as the more flag; a shorter page
					// gives false.
					insertList(messages, messages != null
							&& 10 == messages.size());
				} else {
					this.firstLoad = false;
					// Read before any check, so the decision uses the value set by reloadMessages,
					// not a value changed during this call.
					boolean reConnect = this.needConnectRoom;
					DebugLog.logVerbose(logTag, "logined = " + logined);

					insertList(messages, messages != null
							&& 10 == messages.size());
					if (!logined) {
						// 未登录，显示加载中
						mulChat.showProgress(R.string.kk_group_room_msg_loading);
					} else {
						// 最后一条系统消息为解散、被踢或退出时不再重连
						if (reConnect && messages != null
								&& messages.size() > 0) {
							// Only the newest loaded message decides: a system message with reason
							// destroy, or kick or quit by the current user, cancels the reconnect.
							ChatMessage msg = messages.get(messages.size() - 1);
							DebugLog.logInfo(logTag, "last msg:" + msg.getUserId() + " : " + msg.toXml());

							if (msg instanceof SystemMessage) {
								SystemMessage sysMsg = (SystemMessage) msg;
								String reason = sysMsg.getReason();
								boolean destroy = "destroy".equals(reason);
								boolean kick = "kick".equals(reason)
										&& sysMsg.getUserId() == GameSettings.getInstance().getUserId();
								boolean quit = "quit".equals(reason)
										&& sysMsg.getUserId() == GameSettings.getInstance().getUserId();

								DebugLog.logInfo(
										logTag,
										"reason = "
												+ reason);
								DebugLog.logInfo(
										logTag,
										"destroyed = " + destroy);
								DebugLog.logInfo(
										logTag,
										"kicked = " + kick);
								reConnect = !(destroy || kick || quit);
							}

						}
						DebugLog.logVerbose(logTag,
								"needReconnect = " + reConnect);
						if (reConnect) {
							DebugLog.logVerbose(logTag,
									"do Reconnect...");

							mulChat.showProgress(R.string.kk_group_room_entering);
							// Rejoins the group from the store's last unread time, with the
							// activity as the callback.
							ImManager.getInstance().getGroupManager().enterGroup(this.roomId,
									this.msgLoader.getLastUnreadTime(), mulChat);
						} else {
							mulChat.hideProgress();
							mulChat.hideChatBar();
						}
					}
				}
			}

			DebugLog.logInfo(logTag,
					"firstLoad - 2:" + firstLoad);
			DebugLog.logInfo(logTag,
					"loadingMore - 2:" + loadingMore);
			DebugLog.logInfo(logTag,
					"hasMore - 2:" + hasMore);
		}
	}

	@Override
	public final void onResult(GroupAction action, int resultCode, Object... extraData) {
		DebugLog.logVerbose(logTag, "onResult:" + action + ","
				+ resultCode);
		switch (action) {
			default:
				break;
		}
	}

	public final void setLongClickListener(
			View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public final void setMenuListener(ChatItemTxtLeft.TextCopyListener l) {
		this.menuListener = l;
	}

	public final void setActionListener(ChatMessageItem.MessageResendCallback l) {
		this.actionListener = l;
	}

	@Override
	public final void onContactLoaded(long userId) {
		DebugLog.logVerbose(logTag, "onContactPrepared : " + userId);

		if (!this.handler.hasMessages(MessageHandler.MSG_REDRAW))
			this.handler.sendMessage(this.handler.obtainMessage(MessageHandler.MSG_REDRAW));
	}

	@Override
	public int getCount() {
		// Reports messageCount, not the list size, so the row count follows what the handler has
		// applied.
		synchronized (this.lock) {
			return this.messageCount;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns -1 for an empty list or an out-of-range position. With hasMore, position 0 is
		// the loading row (type 4) and later positions read the message one index lower.
		int viewType = -1;
		synchronized (this.lock) {

			int size = this.messages.size();
			if (size <= 0) {
				DebugLog.logError(logTag, "now msglist size = " + size + " but count = " + this.messageCount);
				return viewType;
			}

			// 有更多时第一项为加载项
			if (this.hasMore) {
				switch (position) {
					case 0:
						viewType = 4;
						break;
					default:
						if (position - 1 < size) {
							viewType = getMessageViewType(this.messages
									.get(position - 1));
						}
						break;
				}
			} else {
				if (position < size) {
					viewType = getMessageViewType(this.messages.get(position));
				}
			}
			DebugLog.logVerbose(logTag,
					"getItemViewType:" + position + " -> " + viewType);

		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 to 9, so ListView recycles each layout
		// only for its own type.
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized (this.lock) {
			DebugLog.logInfo(logTag,
					"getView:" + position + " , " + convertView);
			ChatMessageItem item = null;
			// Recycled views keep their ChatMessageItem in the view tag, so a new item is built
			// only when convertView is null.
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
					case 0:
						item = new ChatItemTxtLeft(this.context, roomId, this,
								chatManager, imageLoader);
						((ChatItemTxtLeft) item)
								.setLongClickListener(this.longClickListener);
						((ChatItemTxtLeft) item).setChatCallback(this.menuListener);
						break;
					case 1:
						item = new ChatItemPicLeft(this.context, roomId, this,
								imageLoader, this.picLoader, this.clickListener);
						break;
					case 2:
						item = new LeftAudioChatItem(this.context, roomId,
								this, this.msgLoader, this.audioPlayer, imageLoader);
						break;
					case 3:
						item = new ChatItemTag(this.context, roomId, this);
						break;
					case 4:
						item = new ChatItemLoading(this.context);
						break;
					case 5:
						item = new ChatItemTxtRight(this.context, roomId, this,
								chatManager, imageLoader);
						((ChatItemTxtRight) item)
								.setLongClickListener(this.longClickListener);
						((ChatItemTxtLeft) item).setChatCallback(this.menuListener);
						break;
					case 6:
						item = new ChatItemPicRight(this.context, roomId, this,
								imageLoader, this.picLoader, this.clickListener);
						break;
					case 7:
						item = new RightAudioChatItem(this.context, roomId,
								this, this.audioPlayer, imageLoader);
						break;
					case 8:
						item = new ChatItemGifRight(this.context, roomId, imageLoader,
								this, this.clickListener);
						break;
					case 9:
						item = new PicChatItem(this.context, roomId, imageLoader, this, this.clickListener);
						break;
					default:
						break;
				}
				if (item != null) {
					convertView = item.createView();
					convertView.setTag(item);
					item.setCallback(this.actionListener);
				}
			} else {
				item = (ChatMessageItem) convertView.getTag();
			}

			// Showing the loading row is what triggers paging: it asks for 10 messages older than
			// the sort time of the first entry in the list, and loadingMore blocks repeats until
			// the result arrives.
			if (item instanceof ChatItemLoading) {
				DebugLog.logVerbose(logTag,
						"loadingMore : " + loadingMore);
				if (!this.loadingMore) {
					this.loadingMore = true;
					long time = this.messages.get(0).getSortTime();
					DebugLog.logVerbose(logTag,
							"asyncLoadDatabase:" + time);
					this.loadTask = this.msgLoader.asyncLoadDatabase(this, time,
							10, this.invalidGroup);
				} else {
					DebugLog.logVerbose(
							logTag, "is loading and waiting...");
				}
			} else {
				// Message rows look up their message by position, honouring the loading-row
				// offset.
				ChatMessage msg = getMessage(position);
				item.applyMessage(msg);
			}
		}
		return convertView;
	}

	/**
	 * Must run before reloadMessages or any paging, since it selects the per-room message store
	 * those calls use.
	 */
	final void setRoomId(long roomId) {
		this.roomId = roomId;
		this.msgLoader = ImManager.getInstance().getDbHelper().getGroupMessageDatabase(this.roomId);
	}

	/**
	 * 重新加载消息
	 */
	final void reloadMessages(boolean force, boolean connect) {
		// Resets paging state and cancels any unfinished load before starting a new one, so a late
		// result from the old load is not handled as this one.
		synchronized (this.lock) {
			DebugLog.logVerbose(logTag,
					"reLoadMessage...");
			if (force)
				((MulChat) this.context).showProgress(R.string.kk_group_room_msg_loading);
			this.handler.sendMessage(this.handler.obtainMessage(MessageHandler.MSG_CLEAR_MESSAGE));
			// Makes onMessagesLoaded clear the list and hide the progress when the new page
			// arrives.
			this.firstLoad = true;
			this.needConnectRoom = connect;
			this.hasMore = false;
			this.loadingMore = false;
			if (this.loadTask != null)
				this.loadTask.cancel();
			this.audioPlayer.reset();
			// Long.MAX_VALUE as the cut-off time asks for the newest 10 messages.
			this.loadTask = this.msgLoader.asyncLoadDatabase(this,
					Long.MAX_VALUE, 10,
					this.invalidGroup);
		}
	}

	/**
	 * 设置是否是无效的群
	 */
	final void setInvalidGroup(boolean invalid) {
		this.invalidGroup = invalid;
	}

	/**
	 * 添加消息数据
	 */
	final void appendMessage(ChatMessage msg, boolean show) {
		// The list is changed only on the handler; the show flag travels as arg1.
		DebugLog.logVerbose(logTag, "appendData:" + msg.toXml());
		Message m = this.handler.obtainMessage(MessageHandler.MSG_MESSAGE);
		m.obj = msg;
		m.arg1 = show ? 1 : 0;
		this.handler.sendMessage(m);
	}

	/**
	 * 发送聊天消息
	 */
	final void sendMessage(ChatMessage msg, boolean isReSend) {
		DebugLog.logVerbose(logTag, "sendMessage :" + msg.toXml());
		// Stamped first so getMessageViewType places the message on the right-hand side.
		msg.setUserId(GameSettings.getInstance().getUserId());
		switch (msg.getMsgType()) {
			case 22:// 用户发送图
				// Images in state 0 or 2 are uploaded first; state 3 or 5 skips the upload and
				// sends again.
				switch (msg.getState()) {
					case 0:
					case 2: {
						// 发送聊天图片
						msg.setState(1);
						ImageMessage matrix = (ImageMessage) msg;
						DownloadItem item = new DownloadItem(matrix.getOriginalUrl(), 6);
						// Keyed by the local original URL, which the upload callbacks match
						// against their "fileName" value.
						this.pendingDownloads.put(matrix.getOriginalUrl(), matrix);
						this.appendMessage(matrix, true);
						// Upload kind 6 for images and 5 for audio below; this adapter receives
						// progress, success and failure.
						ConnectionManager.getInstance().addTask(item, this, System.currentTimeMillis());
					}
					break;
					case 3:
					case 5:
						this.resend(msg);
						break;
					default:
						break;
				}
				break;
			case 23:
				// Audio in state 0, 2 or 3 is uploaded again and marked read; state 5 only sends
				// again.
				switch (msg.getState()) {
					case 0:
					case 2:
					case 3: {
						msg.setState(1);
						AudioMessage audio = (AudioMessage) msg;
						audio.setRead(true);
						// 上传音频后发送
						DownloadItem item = new DownloadItem(audio.getAudioUrl(), 5);
						this.pendingDownloads.put(audio.getAudioUrl(), audio);
						this.appendMessage(audio, true);
						ConnectionManager.getInstance().addTask(item, this, System.currentTimeMillis());
					}
					break;
					case 5:
						this.resend(msg);
						break;
					default:
						break;
				}
				break;
			case 21:
			case 24:
				// Text and type 24 need no upload: the message is shown, then sent straight away.
				this.appendMessage(msg, true);
				this.resend(msg);
				break;
			default:
				break;
		}
	}

	/**
	 * 销毁
	 */
	final void destroy() {
		DebugLog.logVerbose(logTag, "destroy");

		// Drops the context and list view, clears data and pending uploads, cancels the load,
		// releases the audio player, and removes every queued handler message so none runs after
		// teardown.
		synchronized (this.lock) {
			this.listView = null;
			this.context = null;
			this.messages.clear();
			this.messageCount = 0;
			this.pendingDownloads.clear();
			if (this.menuListener != null)
				this.menuListener = null;
			if (this.loadTask != null)
				this.loadTask.cancel();

			if (this.audioPlayer != null)
				this.audioPlayer.release();

			if (this.handler != null)
				this.handler.removeCallbacksAndMessages(null);
			// Clears the "chat_gif" emoticon cache group and removes it from EmoCache.
			EmoCache.getInstance().getGroup("chat_gif").clear();
			EmoCache.getInstance().removeGroup("chat_gif");

			ContactManager.getInstance().loadContactsAsync(this);
		}
	}
}
