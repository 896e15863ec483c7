/*
 * Backs a message-box list view whose rows are message sheets of several kinds (room, secretary,
 * dynamic, system, notice, bulletin, group chat, group notice), plus a trailing "load more" row
 * while more data may exist. Pages of up to 20 records come either from the server through the
 * request queue or from the local sheet database, and arrive back through appendItems. Rendering
 * that footer row is what triggers the next load, guarded by the isLoadingMore and
 * isLoadingMoreFailed flags. Most list mutators post message 1 to the adapter's handler rather
 * than redrawing inline. While binding group rows, getView can also write resolved nicknames,
 * icons and titles back to the database.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.main.ActionCallback;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.db.message.MessageDatabase;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.util.image.cache.ImageCacheConfig;
import com.galmeto.kkcommon.widget.RichTextRenderer;

import java.util.ArrayList;

/**
 * Serves as both the screen's action callback (show, hide, release) and the contact callback
 * passed to ContactManager lookups in getView.
 */
public class MessageBoxAdapter extends BaseAdapter implements ActionCallback,
		ContactManager.ContactCallback {
	/**打印日志时使用的TAG*/
	private final String TAG = MessageBoxAdapter.class.getSimpleName();

	/**
	 * Shared by every normal row's itemView; the row carries its record and position as view tags,
	 * so the listener can identify which sheet was tapped.
	 */
	private View.OnClickListener itemClickListener;

	private View.OnLongClickListener itemLongClickListener;
	/**item的类型*/
	private final int TYPE_ITEM = 0;
	/**加载更多的类型*/
	private final int TYPE_LOAD_MORE = 1;
	/**
	 * 服务器type，消息是6
	 */
	private final int serverType = 6;
	/**当前页码*/
	private int pageIndex = 1;
	/**首页页码*/
	private final int firstPage = 1;
	/**总共有多少条消息*/
	private int totalCount;
	/**上下文*/
	private Context context;
	/**消息列表*/
	private ArrayList<BaseRecord> items;
	/**数据库聊天类*/
	private MessageSheetDatabase messageDb;
	/**网络类*/
	private RequestQueue newsLoader;
	/**是否正在加载中*/
	private boolean isLoadingMore;
	/**加载是否失败*/
	private boolean isLoadingMoreFailed;
	/**没有更多数据可以加载*/
	private boolean noMoreData;
	/**是否需要刷新*/
	private boolean needRefresh;

	/**
	 * Built in the constructor with the disk cache attached.
	 */
	private ImageCacheConfig pictureCache;
	/**
	 * Loads avatars and group icons into row head images, showing the group placeholder until an
	 * image arrives.
	 */
	private SizedImageLoader imageLoader;

	/**数据库回调*/
	private MessageDatabase.ListCallback dbListener;

	/**item的数目*/
	private int itemCount;

	/**表情管理*/
	private com.galmeto.kkcommon.widget.EmoManager emojiHelper;
	/**
	 * Created lazily on first use by chat text or group text rows, then reused for later bindings.
	 */
	private EmoManager chatTextHelper;
	/**
	 * Created lazily for dynamic rows together with emojiHelper, at a 27.0 size.
	 */
	private RichTextRenderer richTextHelper;

	/**
	 * Receives message 1 from the list mutators and from onContactLoaded; release clears every
	 * pending message on it.
	 */
	private Handler handler;

	public MessageBoxAdapter(Context context, MessageDatabase.ListCallback dbListener) {
		this.context = context;
		this.dbListener = dbListener;
		messageDb = MessageSheetDatabase.getInstance(this.context);
		items = new ArrayList<>();
		newsLoader = new RequestQueue();
		// 准备图片下载相关
		int iconSize = (int) (45.0F * StoragePaths.density);
		pictureCache = new ImageCacheConfig("picture");
		pictureCache.diskCache = DiskCache.getInstance(this.context);
		imageLoader = new ImageLoader(this.context, iconSize, iconSize, 0);
		imageLoader.setPlaceholder(R.drawable.kk_news_group);
		handler = new MessageBoxAdapterHandler(this);
	}

	public final void setTotalCount(int total) {
		totalCount = total;
	}

	/**
	 * 从消息列表中删除消息
	 *
	 * @param pos
	 * @return 删除这条消息的未读数量
	 */
	public final int removeItemAt(int pos) {
		int unreadCount = 0;
		if (pos >= 0 && pos < items.size()) {
			BaseRecord item = items.remove(pos);
			if (item instanceof MsgSheet) {
				unreadCount = ((MsgSheet) item).getUnreadCount();
			}
			handler.sendEmptyMessage(1);
		}
		return unreadCount;
	}

	/**
	 * Bounds-checked accessor the click listeners can use, since getItem always returns null.
	 */
	public final BaseRecord getItemAt(int pos) {
		if (pos < items.size() && pos >= 0)
			return items.get(pos);
		else
			return null;
	}

	/**
	 * 清空未读消息
	 *
	 * @param position
	 *            消息所在item的位置
	 */
	public final void clearUnreadAt(int position, int thumbId) {
		if (position >= 0 && position < items.size()) {
			BaseRecord item = items.get(position);
			if (item != null && (item instanceof MsgSheet)) {
				((MsgSheet) item).setUnreadCount(0);
			}
		}
	}

	@Override
	public final void onShow() {
		// Redraws the rows whenever the host screen becomes visible again.
		this.notifyDataSetChanged();
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void release() {
		if (null != handler) {
			// Passing null drops every pending callback and message, so no queued update runs
			// against the list after it is emptied.
			handler.removeCallbacksAndMessages(null);
		}

		items.clear();
		itemCount = 0;

	}

	public final int getTotalCount() {
		return totalCount;
	}

	/** 获取pageIndex */
	public final int getPageIndex() {
		return pageIndex;
	}

	/** 是否正在加载 */
	public final boolean isLoadingMore() {
		return isLoadingMore;
	}

	/** 加载失败 */
	public final void onLoadFailed() {
		isLoadingMore = false;
		isLoadingMoreFailed = true;
		notifyDataSetChanged();
	}

	/** 是否需要刷新 */
	public final boolean needsRefresh() {
		return needRefresh;
	}

	/** 清除数据 */
	public final void clearItems() {
		if (null != items && items.size() != 0) {
			items.clear();
		}
	}

	/**
	 * 删除所有房间消息
	 *
	 * @return 删除消息的未读数量之和
	 */
	public final int removeRoomItems() {
		int unreadCount = 0;
		// Walks backwards so that removing index i never shifts the indices still to be visited.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i) != null && items.get(i).getType() == 1) {
				DebugLog.logError(TAG, "[mMsgList]remove=" + i);
				// Relies on every type 1 record being a MsgSheet; any other record type would fail
				// this cast.
				MsgSheet removed = (MsgSheet) items.remove(i);
				if (removed != null) {
					unreadCount = removed.getUnreadCount() + unreadCount;
				}
			}
		}
		// Signals the handler even when no room row was found.
		handler.sendEmptyMessage(1);
		return unreadCount;
	}

	public final void loadFirstPage() {
		loadFromServer(1);
	}

	/**
	 * 群聊消息设置为已读
	 */
	public final void markedGroupChatRead(long toId) {
		DebugLog.logVerbose(TAG, "News markedGroupChatRead  id = " + toId);
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getType() == 12
						&& ((MsgSheet) items.get(i)).getGroupId() == toId) {
					((MsgSheet) items.get(i)).setUnreadCount(0);
					handler.sendEmptyMessage(1);
					break;
				}
			}
		}
	}

	/**
	 * 清除群聊消息
	 */
	public final void removeGroupChatItem(long toId) {
		DebugLog.logVerbose(TAG, "News removeGroupChatItem  id = " + toId);
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getType() == 12
						&& ((MsgSheet) items.get(i)).getGroupId() == toId) {
					items.remove(i);
					handler.sendEmptyMessage(1);
					break;
				}
			}
		}
	}

	/**
	 * Accepts only type 13 sheets, and treats at most one type 13 row as the existing group
	 * notice, replacing it rather than adding a second.
	 */
	public final void addGroupNoticeItem(MsgSheet notice) {
		DebugLog.logVerbose(TAG, "News newGroupNoticeItem");
		if (notice != null && items != null
				&& notice.getType() == 13) {
			notice.setRead(false);
			// 先检查列表里有没有，有的话要删掉，
			for (int i = 0; i < items.size(); i++) {
				if (notice.getType() == items.get(i).getType()) {
					notice.setUnreadCount(notice.getUnreadCount());
					items.remove(i);
					items.add(0, notice); // 重新插入到第一子节点
					break;
				}
				// Reached on the last index without a match, so the notice is inserted at the top
				// instead.
				if (i == items.size() - 1) {
					items.add(0, notice); // 如果列表中没有则直接添加到第一子节点
					break;
				}
			}
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 删除通知消息
	 */
	public final void removeGroupNoticeItem() {
		DebugLog.logVerbose(TAG, "News removeGroupNoticeItem");
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (13 == items.get(i)
						.getType()) {
					items.remove(i);
					handler.sendEmptyMessage(1);
					break;
				}
			}
		}
	}

	/**
	 * 通知消息，未读消息清零
	 */
	public final void markGroupNoticeRead() {
		DebugLog.logVerbose(TAG, "News markedGroupNoticeRead");
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (13 == items.get(i)
						.getType()) {
					((MsgSheet) items.get(i)).setUnreadCount(0);
					handler.sendEmptyMessage(1);
					break;
				}
			}
		}
	}

	/**
	 * 加入群聊消息
	 *
	 * @param notice
	 */
	public final void addGroupChatItem(MsgSheet notice) {
		DebugLog.logVerbose(TAG, "News newGroupChatItem");
		if (notice != null && items != null
				&& notice.getType() == 12) {
			notice.setRead(false);
			// 先检查列表里有没有，有的话要合并未读数量
			for (int i = 0; i < items.size(); i++) {
				if (notice.getType() == items.get(i).getType()
						&& notice.getGroupId() == ((MsgSheet) items.get(i))
						.getGroupId()) {
					MsgSheet oldMsg = (MsgSheet) items.get(i);
					// Merges unread counts; for example, 3 already on the old row plus 2 on the
					// incoming sheet shows 5.
					notice.setUnreadCount(oldMsg.getUnreadCount() + notice.getUnreadCount()); // 累加未读数量
					// Name and avatar on the incoming sheet are overwritten by the old row's
					// values whenever those values are non-empty.
					if (!TextUtils.isEmpty(oldMsg.getName())) {
						notice.setName(oldMsg.getName()); // 添加群头像url
					}
					if (!TextUtils.isEmpty(oldMsg.getAvatar())) {
						notice.setAvatar(oldMsg.getAvatar()); // 添加群名称
					}
					items.remove(i);
					items.add(0, notice); // 重新插入到第一子节点
					break;
				}
				if (i == items.size() - 1) {
					items.add(0, notice); // 如果列表中没有则直接添加到第一子节点
					break;
				}
			}
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 添加新消息
	 */
	public final void appendItems(ArrayList<BaseRecord> newItems) {
		if (newItems == null) {
			isLoadingMore = false;
			needRefresh = false;
			return;
		}
		isLoadingMore = false;
		isLoadingMoreFailed = false;
		int total = items.size();
		int newSize = newItems.size();
		DebugLog.logVerbose(TAG, "News appendRooms->" + total + " + " + newSize);

		// 数量相同且不足一页时，先清空原有数据
		if (total == newSize) {
			if (newSize < 20) {
				items.clear();
			}
		}
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	/**
	 * Skipped when there is no session token; otherwise asks for 20 records of page pageIndex with
	 * server type 6 and the current needRefresh flag. A null task is not enqueued.
	 */
	private void loadFromServer(int pageIndex) {
		DebugLog.logInfo(TAG, "News getDataFromServer ,index = " + pageIndex);
		if (TextUtils.isEmpty(GameSettings.getInstance().getSessionToken())) {
			return;
		}
		ServerTask task = HttpManager.getInstance().enqueueUserMessageBox(
				GameSettings.getInstance().getUserId(), 20, pageIndex,
				needRefresh, serverType);
		if (task != null) {
			newsLoader.enqueue(task);
		}
	}


	/**
	 * ContactManager calls this after a contact passed to it from getView has been loaded; the
	 * handler is then signalled the same way as after list changes.
	 */
	@Override
	public final void onContactLoaded(long userId) {
		DebugLog.logInfo(TAG, "News onContactPrepared userId = " + userId);
		handler.sendEmptyMessage(1);
	}

	/**
	 * 重置刷新标记
	 */
	public final void setNeedRefresh(boolean needRefresh){
		this.needRefresh = false;
	}

	/**
	 * 设置页码
	 * @param pageIndex
	 */
	public final void setPageIndex(int pageIndex){
		this.pageIndex = pageIndex;
	}

	/**
	 * Returns to page 1, marks the next server request as a refresh and lets the load-more footer
	 * appear again.
	 */
	public final void resetForRefresh() {
		needRefresh = true;
		pageIndex = 1;
		noMoreData = false;
	}

	public final void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public final void setOnItemLongClickListener(
			View.OnLongClickListener longlistener) {
		itemLongClickListener = longlistener;
	}

	public final void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
	}

	/**
	 * Continues from the create time of the last row; an empty list passes a large fixed timestamp
	 * instead.
	 */
	public final void loadMoreFromDb() {
		DebugLog.logVerbose(TAG, "getDataFromDb");
		long timeStamp;
		if (null != items && items.size() != 0) {
			timeStamp = items.get(items.size() - 1).getCreateTime();
		} else {
			timeStamp = 922337203685477580L;
		}
		loadFromDb(timeStamp);
	}

	/**
	 * Results are delivered to the listener given to the constructor, not to this adapter.
	 */
	public final void loadFromDb(long nextPageDate) {
		DebugLog.logInfo(TAG, "News getDataFromDb ,timeStamp = " + nextPageDate);
		messageDb.loadMessages(dbListener, GameSettings.getInstance()
				.getUserId(), nextPageDate, 20);
	}

	@Override
	public int getViewTypeCount() {
		return 2; // 有两个item类型
	}

	/**
	 * The last position is the footer only while noMoreData is false, matching the extra count
	 * added in getCount.
	 */
	@Override
	public int getItemViewType(int position) {
		// 最后一项在还有数据时显示为加载更多
		if (position == getCount() - 1 && !noMoreData) {
			return TYPE_LOAD_MORE;
		}
		return TYPE_ITEM;
	}

	@Override
	public int getCount() {
		if (items != null && items.size() != 0) {
			itemCount = items.size();
			if (!noMoreData) { // 没有更多数据时不显示“查看更多”
				itemCount++;
			}
		} else {
			itemCount = 0;
		}
		return itemCount;
	}

	/**
	 * Always null; callers use getItemAt or the record stored in the row's tag.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int viewType = getItemViewType(position);
		// The view type is fixed per recycled view, so the holder inflated here only has fields
		// for its own layout.
		if (null == convertView) {
			holder = new ViewHolder();
			switch (viewType) {
				case TYPE_ITEM: {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.kk_news_item, null);
					holder.itemView = convertView.findViewById(R.id.news_item);
					holder.headImage = (ImageView) convertView
							.findViewById(R.id.news_head);
					holder.readFlagView = (ImageView) convertView
							.findViewById(R.id.news_readflag);
					holder.countView = (TextView) convertView
							.findViewById(R.id.news_count);
					holder.nameView = (TextView) convertView
							.findViewById(R.id.news_name);
					holder.messageView = (TextView) convertView
							.findViewById(R.id.news_message);
					holder.timeView = (TextView) convertView
							.findViewById(R.id.news_msgtime);
					if (holder.itemView != null) {
						holder.itemView.setOnClickListener(itemClickListener);
						holder.itemView
								.setOnLongClickListener(itemLongClickListener);
					}

					break;
				}
				case TYPE_LOAD_MORE: {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.kk_room_list_loadmore, null);
					holder.loadingProgress = (ProgressBar) convertView
							.findViewById(R.id.loading_more_progress);
					holder.loadingInfo = (TextView) convertView
							.findViewById(R.id.loading_more_info);
					break;
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding the footer is what drives paging: it shows the loading or failure state and may
		// start the next load.
		if (viewType == TYPE_LOAD_MORE) {
			DebugLog.logVerbose(TAG, "mIsLoadingMore = " + isLoadingMore
					+ " , mIsLoadingMoreFailed = " + isLoadingMoreFailed);
			if (!isLoadingMore) {
				// The failure text is shown once and the flag is cleared, so the next bind of the
				// footer tries to load again.
				if (isLoadingMoreFailed) {
					holder.loadingProgress.setVisibility(View.GONE);
					holder.loadingInfo.setVisibility(View.VISIBLE);
					holder.loadingInfo
							.setText(R.string.kk_load_failed);
					isLoadingMoreFailed = false;
				} else {
					// Set before the load starts so that further binds of the footer do not start
					// duplicate loads until appendItems or onLoadFailed clears it.
					isLoadingMore = true;
					// With 5 or fewer rows, the progress and text visibility are left as they are
					// in the layout.
					if (items != null && items.size() > 5) {
						holder.loadingProgress.setVisibility(View.VISIBLE);
						holder.loadingInfo.setVisibility(View.VISIBLE);
					}
					holder.loadingInfo.setText(R.string.kk_loading);

					if (noMoreData) {
						return convertView;
					}
					// Uses the server while the requested page still has records: for example,
					// pageIndex 3 with totalCount 45 exceeds 40 and asks for page 3, while
					// totalCount 40 falls back to the database.
					if (pageIndex > firstPage
							&& totalCount > (pageIndex - 1) * 20) {
						DebugLog.logInfo(TAG,
								"News getNextPageNews, getDataFromServer index = "
										+ pageIndex);
						loadFromServer(pageIndex);
					} else {
						DebugLog.logInfo(TAG,
								"News getNextPageNews, getDataFromDb");
						loadMoreFromDb();
					}
				}
			}
		} else {
			// Guards against a position beyond the list, which the footer count can produce when
			// the list changes between getCount and getView.
			if (position >= items.size()) {
				DebugLog.logError(TAG,
						"position >= mMsgList.size() , position = " + position
								+ ", mMsgList.size() = " + items.size());
				return convertView;
			}
			BaseRecord item = items.get(position);
			if (item != null) {
				int type = item.getType();
				// The record and its position are stored on the clickable view so the listeners
				// can find the row later.
				holder.itemView.setTag(R.string.kk_news_idx_tag, item);
				holder.itemView.setTag(R.string.kk_news_position_tag, position);
				holder.readFlagView.setVisibility(View.GONE);
				// Every normal row is cast to MsgSheet, so the list is expected to hold only
				// MsgSheet records.
				MsgSheet msgSheet = (MsgSheet) item;
				int unReadCount = msgSheet.getUnreadCount();
				/** 显示未读消息数 */
				if (unReadCount <= 0) {
					holder.countView.setVisibility(View.GONE);
				} else {
					holder.countView.setVisibility(View.VISIBLE);
					// Badge style by count: 1 to 9 shows the number on a circle, 10 to 99 pads the
					// number with spaces on a wider background, and above 99 (for example 150)
					// shows dots.
					if (unReadCount > 0 && unReadCount <= 9) {
						holder.countView.setText(Integer.toString(unReadCount));
						holder.countView
								.setBackgroundResource(R.drawable.kk_news_bg_circle);
					} else if (unReadCount > 9 && unReadCount <= 99) {
						holder.countView
								.setBackgroundResource(R.drawable.kk_news_bg);
						holder.countView.setText("  "
								+ Integer.toString(unReadCount) + "  ");
					} else if (unReadCount > 99) {
						holder.countView
								.setBackgroundResource(R.drawable.kk_news_bg);
						holder.countView.setText("···");
					}
				}

				/** 显示消息内容 */
				if (TextUtils.isEmpty(item.getSignature())
						&& item.getType() != 12) {
					switch (type) {
						case 3: // 动态
							holder.messageView
									.setText(R.string.kk_news_nohf);
							break;
						case 5: // 通知
							holder.messageView
									.setText(R.string.kk_news_notz);
							break;
						default:
							holder.messageView
									.setText(R.string.kk_news_nonews);
							break;
					}
				} else {
					switch (type) {
						case 1:
						case 11:
							if (chatTextHelper == null) {
								chatTextHelper = EmoManager
										.getStaticInstance(context);
							}
							holder.messageView.setText(chatTextHelper.getEditString(
									(int) (27.0F * StoragePaths.density),
									item.getSignature()));
							holder.messageView.setText(item.getSignature());
							break;
						case 3: { // 动态
							if (emojiHelper == null) {
								emojiHelper = new com.galmeto.kkcommon.widget.EmoManager(
										context);
							}
							if (richTextHelper == null) {
								richTextHelper = new RichTextRenderer(context, emojiHelper, 27.0F, null);
							}
							richTextHelper.setRichText(holder.messageView,
									item.getSignature());
							break;
						}
						case 12: { // 群聊
							// For group rows, the signature carries the event kind checked below
							// ("kick", "quit", "destroy", "in", "createTip"). getTimestamp is used
							// as the sender's user id and compared with the current user.
							String isRead = item.getSignature();
							String name = String.valueOf(msgSheet
									.getTimestamp());
							String data = String.valueOf(msgSheet.getUserId());
							String nickname;
							// The stored content is the sender's display name; when it is empty,
							// the timestamp value's string is used instead.
							if (!TextUtils.isEmpty(msgSheet.getContent())) {
								nickname = msgSheet.getContent();
							} else {
								nickname = name;
							}
							// The read flag serves as the marker that the nickname lookup is done:
							// once a contact is returned, the group nickname is stored in the
							// database and on the row, and the lookup is not repeated.
							if (!msgSheet.isRead()) {
								UserProfile info = ContactManager.getInstance()
										.getContact(msgSheet.getTimestamp(),
												this);
								if (info != null) {
									MessageSheetDatabase db = MessageSheetDatabase
											.getInstance(context);
									String groupNick = info.getGroupNick(msgSheet
											.getGroupId());
									if (!TextUtils.isEmpty(groupNick)) {
										db.postUpdateUserText(
												msgSheet.getTargetId(),
												item.getType(), msgSheet.getGroupId(), 
												groupNick);
										items.get(position).setContent(
												groupNick);
										nickname = groupNick;
									}
									msgSheet.setRead(true);
								}
							}

							// For kick events, data starts as the user id string and is replaced
							// by that user's group nickname when the contact is already available.
							if (isRead != null && isRead.equals("kick")) {
								UserProfile info = ContactManager.getInstance()
										.getContact(msgSheet.getUserId(), this);
								if (info != null) {
									String nick = info.getGroupNick(msgSheet.getGroupId());
									if (!TextUtils.isEmpty(nick)) {
										data = nick;
									}
								}
							}
							if (msgSheet.getStatus() == 10) { // 成员变动
								// Kicks of the current user get their own message; other kicks
								// name both the sender and the kicked user, with the avatar field
								// used when no name is known.
								if (isRead.equals("kick")) {
									if (msgSheet.getTimestamp() == GameSettings
											.getInstance().getUserId()) {
										holder.messageView
												.setText(context
														.getString(R.string.kk_group_mem_out_kicked));
									} else {
										if (TextUtils.isEmpty(nickname)) {
											nickname = msgSheet.getAvatar();
										}
										holder.messageView
												.setText(context
														.getString(
																R.string.kk_group_mem_out_kick,
																nickname, data));
									}

								} else if (isRead.equals("quit")) {
									if (TextUtils.isEmpty(nickname)) {
										nickname = msgSheet.getAvatar();
									}
									holder.messageView
											.setText(context
													.getString(R.string.kk_group_mem_quit,
															nickname));
								} else if (isRead.equals("destroy")) {
									holder.messageView
											.setText(context
													.getString(R.string.kk_group_destroyed));

								} else if (isRead.equals("in")) {
									if (msgSheet.getTimestamp() == GameSettings
											.getInstance().getUserId()) {
										holder.messageView
												.setText(context
														.getString(R.string.kk_group_mem_in_me));
									} else {
										holder.messageView
												.setText(context
														.getString(
																R.string.kk_group_mem_in,
																nickname));
									}

								}else if (isRead.equals("createTip")) {
									holder.messageView
											.setText(context
													.getString(R.string.kk_group_created_tip));

								}
							} else if (msgSheet.getStatus() == 21) { // 文字消息
								if (chatTextHelper == null) {
									chatTextHelper = EmoManager
											.getStaticInstance(context);
								}
								// Own messages show the text alone; other senders' messages are
								// prefixed with "nickname:".
								if (msgSheet.getTimestamp() == GameSettings
										.getInstance().getUserId()) {
									holder.messageView.setText(chatTextHelper
											.getEditString(
													(int) (27.0F * StoragePaths
															.density),
													item.getSignature()));
								} else {
									holder.messageView
											.setText(chatTextHelper
													.getEditString(
															(int) (27.0F * StoragePaths
																	.density),
															nickname
																	+ ":"
																	+ item
																	.getSignature()));
								}
							} else if (msgSheet.getStatus() == 22) { // 图片消息
								if (msgSheet.getTimestamp() == GameSettings
										.getInstance().getUserId()) {
									holder.messageView
											.setText(R.string.kk_group_msg_pic);
								} else {
									holder.messageView
											.setText(nickname
													+ ":"
													+ context
													.getString(R.string.kk_group_msg_pic));
								}
							} else if (msgSheet.getStatus() == 23) { // 语音消息
								if (msgSheet.getTimestamp() == GameSettings
										.getInstance().getUserId()) {
									holder.messageView
											.setText(R.string.kk_group_msg_audio);
								} else {
									holder.messageView
											.setText(nickname
													+ ":"
													+ context
													.getString(R.string.kk_group_msg_audio));
								}
							}
							break;
						}
						case 13: { // 申请入群
							// The group is looked up by the sheet's user id here, unlike group
							// chat rows, which look it up by group id.
							holder.messageView.setText(msgSheet.getTimestamp()
									+ context.getString(R.string.kk_group_card_apply_in)
									+ msgSheet.getGroupId());
							String name = String.valueOf(msgSheet
									.getTimestamp());
							String group = null;
							if (ImManager.getInstance().isLogined()) {
								GroupInfo info = ImManager.getInstance()
										.getGroupManager().getGroupDao()
										.getGroup(msgSheet.getUserId());
								if (info != null) {
									group = info.getGroupName();
									DebugLog.logVerbose(TAG, "News pic groupId = " + info.getId() +
											", info.getGroupIconUrl() = " + info.getIconUrl());
									if (!TextUtils.isEmpty(info.getIconUrl())) {
										// The database and the in-memory sheet are updated only
										// when the icon url or the group name differs from what
										// the sheet holds.
										if (!TextUtils.equals(
												info.getIconUrl(),
												msgSheet.getName())
												|| !TextUtils.equals(group,
												msgSheet.getAvatar())) {
											MessageSheetDatabase
													.getInstance(context)
													.postUpdateThumbTitle(
															msgSheet.getTargetId(),
															13, msgSheet.getGroupId(), 
															info.getIconUrl(),
															group);
											msgSheet.setName(info.getIconUrl());
											msgSheet.setAvatar(group);
										}
									}
								}
							}
							// Fallback order for the group shown: name from the group lookup, then
							// the sheet's avatar field, then the user id as a string.
							if (TextUtils.isEmpty(group)) {
								group = msgSheet.getAvatar();
							}
							if (TextUtils.isEmpty(group)) {
								group = String.valueOf(msgSheet.getUserId());
							}
							String data;
							// Same resolve-once pattern as group chat: with no stored content and
							// the read flag unset, the applicant's group nickname is fetched,
							// stored and the flag set; otherwise the timestamp string is used.
							if (TextUtils.isEmpty(msgSheet.getContent())
									&& !msgSheet.isRead()) {
								UserProfile info = ContactManager.getInstance()
										.getContact(msgSheet.getTimestamp(),
												this);
								if (info != null) {
									MessageSheetDatabase db = MessageSheetDatabase
											.getInstance(context);
									data = info.getGroupNick(msgSheet
											.getUserId());
									if (!TextUtils.isEmpty(data)) {
										db.postUpdateUserText(
												msgSheet.getTargetId(),
												item.getType(),msgSheet.getGroupId(), 
												data);
										items.get(position).setContent(data);
									} else {
										data = name;
									}
									msgSheet.setRead(true);
								} else {
									data = name;
								}
							} else {
								data = msgSheet.getContent();
							}
							holder.messageView.setText(data + ": "
									+ context
									.getString(R.string.kk_group_card_apply_in)
									+ group);
							break;
						}
						default:
							holder.messageView.setText(item.getSignature());
							break;
					}
				}

				switch (type) {
					case 1: { // 房间消息
						// Room and type 11 rows keep their image url in the name field and their
						// display title in the avatar field.
						imageLoader.loadImage(item.getName(), holder.headImage);

						DebugLog.logVerbose(TAG, "News getView MSG_TYPE_ROOM getThumb = " + item.getName() );
						// Rooms of the current user get a fixed label; other rooms show the owner
						// title with a suffix.
						if (((MsgSheet) item).getTimestamp() == GameSettings
								.getInstance().getUserId()) {
							holder.nameView.setText(R.string.kk_news_mine);
						} else {
							holder.nameView.setText(item.getAvatar()
									+ context.getString(R.string.kk_news_whos));
						}
						break;
					}

					case 2: // 小秘书
						holder.headImage.setImageResource(R.drawable.kk_news_secretary);
						holder.nameView.setText(R.string.kk_news_secretary);
						break;

					case 3: // 动态消息
						holder.headImage.setImageResource(R.drawable.kk_news_dynamic);
						holder.nameView.setText(R.string.kk_news_dynamic);
						break;

					case 4: // 系统消息
						holder.headImage.setImageResource(R.drawable.kk_news_sysmsg);
						holder.nameView.setText(R.string.kk_news_sysmsg);
						break;

					case 5: // 通知消息
						holder.headImage.setImageResource(R.drawable.kk_news_notice);
						holder.nameView.setText(R.string.kk_news_notice);
						break;

					case 6: // 公告消息
						holder.headImage.setImageResource(R.drawable.kk_news_bullntei);
						holder.nameView.setText(R.string.kk_news_bulletin);
						break;

					case 11: {
						imageLoader.loadImage(item.getName(), holder.headImage);
						holder.nameView.setText(item.getAvatar());
						break;
					}

					case 12: { // 群聊
						// The group placeholder is set first, so the row never keeps a recycled
						// image while the icon loads or when no icon is known.
						holder.headImage.setImageResource(R.drawable.kk_news_group);
						String data = null;
						String avrat = null;
						if (ImManager.getInstance().isLogined()) {
							GroupInfo info = ImManager.getInstance()
									.getGroupManager().getGroupDao()
									.getGroup(msgSheet.getGroupId());
							if (info != null) {
								data = info.getGroupName();

								DebugLog.logVerbose(TAG, "News pic groupId = " + info.getId() +
										", info.getGroupIconUrl() = " + info.getIconUrl());
								// A non-empty icon url from the group lookup takes priority; if it
								// or the group name changed, both are written back to the database
								// and the sheet.
								if (!TextUtils.isEmpty(info.getIconUrl())) {
									avrat = info.getIconUrl();
									if (!TextUtils.equals(info.getIconUrl(),
											msgSheet.getName())
											|| !TextUtils.equals(data,
											msgSheet.getAvatar())) {
										MessageSheetDatabase
												.getInstance(context)
												.postUpdateThumbTitle(
														msgSheet.getTargetId(),
														12,
														msgSheet.getGroupId(),
														avrat, data);
										msgSheet.setName(avrat);
										msgSheet.setAvatar(data);
									}
								}
							}
						}
						if (TextUtils.isEmpty(avrat)) {
							avrat = msgSheet.getName();
						}
						if (!TextUtils.isEmpty(avrat)) {
							imageLoader.loadImage(avrat, holder.headImage);
						}
						// Title fallback: group name, then the stored avatar field, then the group
						// id as a string; the chosen title is also stored as a tag on the row.
						if (TextUtils.isEmpty(data)) {
							data = msgSheet.getAvatar();
						}
						if (TextUtils.isEmpty(data)) {
							data = String.valueOf(msgSheet.getGroupId());
						}
						holder.itemView.setTag(R.string.news_groupname_tag, data);
						holder.nameView.setText(data);
						break;
					}
					case 13: { // 群通知
						holder.headImage.setImageResource(R.drawable.kk_news_group);
						holder.nameView.setText(R.string.kk_news_group_notice);
						break;
					}

				}

				holder.timeView.setVisibility(View.INVISIBLE);
				// Time is hidden for a create time of 0 and for empty-text non-group rows;
				// otherwise it is shown as a relative time.
				if (item.getCreateTime() == 0) {
					holder.timeView.setVisibility(View.INVISIBLE);
				} else if (TextUtils.isEmpty(item.getSignature())
						&& item.getType() != 12) {
					holder.timeView.setVisibility(View.INVISIBLE);
				} else {
					holder.timeView.setVisibility(View.VISIBLE);
					holder.timeView.setText(RoomDialogUtil.formatTimeAgo(
							context, item.getCreateTime()));
				}
			}
		}

		return convertView;

	}

	/**
	 * One holder class serves both row types; only the fields for the layout that was inflated are
	 * filled, and the rest stay null.
	 */
	private final class ViewHolder {
		View itemView;
		ImageView headImage;
		ImageView readFlagView;
		TextView countView;
		TextView nameView;
		TextView messageView;
		TextView timeView;
		ProgressBar loadingProgress;
		TextView loadingInfo;
	}

}
