/*
 * Animated-picture row for FaceMessage. applyMessage looks up frames in the "chat_gif" EmoCache
 * group by original URL. On a hit it starts the GifView at once. On a miss it shows a loading
 * placeholder and starts a GifParseThread, which downloads the file if needed and parses it with
 * EmoParser. The parse callback caches the frames, then on the main thread installs them only if
 * the view's tag still holds the same URL. GifView pulls frames through getRoom, and frames,
 * frameIndex and the view tag are written only on the main thread.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.FaceMessage;
import com.galmeto.kkcommon.room.gif.EmoFrame;
import com.galmeto.kkcommon.room.gif.EmoLoadCallback;
import com.galmeto.kkcommon.room.gif.EmoParser;
import com.galmeto.kkcommon.room.chat.EmoCache;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class PicChatItem extends ChatMessageItem implements GifView.GifHost {
	protected String tag = PicChatItem.class.getSimpleName();
	protected GifView gifView;

	protected PicChatItem(Context context, long ownerId,
			ImageLoader imageLoader, ContactManager.ContactCallback callback, View.OnClickListener click) {
		super(context, ownerId, imageLoader, callback);
		// Set before createView runs, so it is already present when attached to gifView.
		this.clickListener = click;
	}
	

	@Override
	protected View createView() {
		View chatItem = LayoutInflater.from(context).inflate(
				R.layout.kk_im_chat_item_pic_left, null);
		nameView = (TextView) chatItem.findViewById(R.id.name);
		timeView = (TextView) chatItem.findViewById(R.id.time);
		avatarView = (CircleImageView) chatItem.findViewById(R.id.portital);
		avatarView.setBorderWidth(0);
		avatarView.setOnClickListener(avatarClickListener);
		gifView = (GifView) chatItem.findViewById(R.id.imgview);
		gifView.setOnClickListener(clickListener);
		// Lets GifView pull frames from getRoom.
		gifView.setHost(this);
		return chatItem;
	}

	@Override
	protected boolean hasMessageState() {
		return false;
	}

	@Override
	protected final void applyMessage(ChatMessage chatMessage) {
		DebugLog.logInfo(tag, "apply msg:" + chatMessage.toXml());
		if (!(chatMessage instanceof FaceMessage)) {
			DebugLog.logError(tag, "illegal msg:" + chatMessage.toXml());
			return;
		}
		super.applyMessage(chatMessage);
		FaceMessage msg = (FaceMessage) chatMessage;
		// Skip reloading when the view already shows this picture.
		if (gifView.getTag() != null && gifView.getTag() instanceof FaceMessage) {
			FaceMessage cm = (FaceMessage) gifView.getTag();
			if (cm.getOriginalUrl() != null
					&& cm.getOriginalUrl().equals(msg.getOriginalUrl())) {
				return;
			}
		}
		// Tagging before the parse starts lets the completion callback check whether this view
		// still shows the same URL.
		gifView.setTag(chatMessage);
		frameIndex = 0;
		List<EmoFrame> rooms = EmoCache.getInstance().getGroup("chat_gif").getList(msg.getOriginalUrl());
		if (rooms != null) {
			frames = rooms;
			if(frames.size()>0)
				gifView.setImageBitmap(frames.get(0).bitmap);
			gifView.startGif();
		} else {
			frames = null;
			int defImage;
			// This class returns false here, so it gets the left placeholder, and an override
			// returning true gets the right one.
			if (hasMessageState()) {
				defImage = R.drawable.kk_im_right_thumb_loading;
			} else {
				defImage = R.drawable.kk_im_left_thumb_loading;
			}
			gifView.setImageResource(defImage);
			// Each bind that misses the cache starts its own thread.
			new GifParseThread(msg.getOriginalUrl()).startParse();
		}
	}
	
	private List<EmoFrame> frames;
	private int frameIndex = 0;

	// Returns the next frame, wrapping around to the first one.
	@Override
	public final EmoFrame getRoom() {
		if (frames == null)
			return null;
		// With 3 frames and the index reset to 0, calls return frames 1, 2, 0, 1 and so on. Frame
		// 0 was already set directly by applyMessage.
		frameIndex++;
		if (frameIndex >= frames.size())
			frameIndex = 0;
		return frames.get(frameIndex);
	}

	final class GifParseThread extends Thread implements EmoLoadCallback {
		private String imageUrl;

		GifParseThread(String url) {
			this.imageUrl = url;
		}

		final void startParse() {
			start();
		}

		@Override
		public final void onParseFailed(int reason) {
			// The reason code is only logged, and the view keeps its placeholder.
			DebugLog.logError(tag, "onParseFailed = " + reason);
			// Clearing frames makes getRoom return null. It runs on the UI thread, where getRoom
			// reads frames.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					frames = null;
					frameIndex = 0;
				}
			});
		}

		@Override
		public final void onParseComplete(final List<EmoFrame> rooms) {
			DebugLog.logInfo(tag, "onParseComplete = " + rooms);
			// Cached under the URL even when this view has moved on, so later binds of that URL
			// skip parsing.
			EmoCache.getInstance().getGroup("chat_gif").put(this.imageUrl, rooms);
			// The view is checked and fed on the UI thread, where binds change its tag and frames.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					DebugLog.logInfo(tag, "img.getTag()  = " + gifView.getTag());
					if (gifView.getTag() != null
							&& gifView.getTag() instanceof FaceMessage) {
						FaceMessage cm = (FaceMessage) gifView.getTag();
						DebugLog.logInfo(tag, "cm.getOriginalUrl() = "
								+ cm.getOriginalUrl());
						DebugLog.logInfo(tag, "key = " + imageUrl);
						// The view was rebound to another picture, so these frames are not
						// installed here, though they stay cached.
						if (imageUrl == null
								|| !imageUrl.equals(cm.getOriginalUrl())) {
							return;
						}
						frames = rooms;
						frameIndex = 0;
						gifView.startGif();
					}
				}
			});
		}

		@Override
		public final void run() {
			// An empty or null URL does nothing, and no callback runs.
			if (!TextUtils.isEmpty(this.imageUrl)) {
				// The cache file name is the URL's hashCode, so the same URL always maps to the
				// same file and a second bind reuses the download.
				String filePath = StoragePaths.pictureCacheDir
						+ this.imageUrl.hashCode();
				File cacheFile = new File(filePath);
				boolean needDownload = false;
				if (!cacheFile.exists()) {
					needDownload = true;
				}
				int ret = 0;
				if (needDownload) {
					ret = CommonUtil.downloadFile(this.imageUrl, filePath);
				}
				// A non-zero result from downloadFile ends the thread without calling any
				// callback, so the placeholder stays.
				if (ret != 0) {
					DebugLog.logVerbose(tag, "downloadFile:" + this.imageUrl
							+ " failed:" + ret);
					return;
				} else {
					FileInputStream fis;
					try {
						fis = new FileInputStream(cacheFile);
						EmoParser emoParser = new EmoParser(fis, this);
						emoParser.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	protected View.OnClickListener clickListener;
}
