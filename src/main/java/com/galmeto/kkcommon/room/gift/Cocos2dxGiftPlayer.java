/*
 * Plays gift animations one at a time in a Cocos2d-x GL surface view that it adds to a parent
 * layout. playGift wraps the request in a PlayTask and posts it to PlayHandler, which starts an
 * AsyncTask. That task downloads the resource into a cache path derived from the URL's hashCode,
 * and for types 1 and 2 also unzips it. Back on the main thread, the finished task either builds a
 * new surface view and attaches it, or joins pendingTasks if a view still exists. When renderEnded
 * is called, the view's removal is posted to the handler and the next queued task is started.
 */
package com.galmeto.kkcommon.room.gift;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class Cocos2dxGiftPlayer extends GiftPlayer {

	/**
	 * Holds tasks whose download finished while a view existed; renderEnded and playNextPending
	 * take them in FIFO order.
	 */
	private final Queue<PlayTask> pendingTasks;
	private Cocos2dxRenderer renderer;
	/**
	 * Non-null while a gift view is being built or shown; only a null value lets a finished
	 * download create a view instead of queuing. It is package-private so the uninit runnables can
	 * read it.
	 */
	Cocos2dxGLSurfaceView glSurfaceView = null;
	/**
	 * Refers only to the most recently created unzip task, because startDownloadUnzip overwrites
	 * it; release cancels just this one.
	 */
	private DownloadUnzipTask downloadUnzipTask;

	private RelativeLayout parentLayout;

	private Context context;
	private PlayTask currentTask;

	/**
	 * Refers only to the most recently created download task, because startDownload overwrites it;
	 * release cancels just this one.
	 */
	private DownloadTask downloadTask;
	/**
	 * width and height are passed unchanged to each new view's RelativeLayout.LayoutParams.
	 */
	private int width;
	private int height;
	private PlayHandler handler;
	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * Held by both onPostExecute methods, by playNextPending and by renderEnded while they read
	 * glSurfaceView and change the queue.
	 */
	private Object renderLock = new Object();

	/* 礼物区域的上边距 */
	private int topMargin;

	final static String TAG = Cocos2dxGiftPlayer.class.getSimpleName();

	/**
	 * Makes the parent clickable when one is given. A null parent is accepted, but then no view is
	 * ever attached and each finished gift moves straight on to the next queued one.
	 */
	public Cocos2dxGiftPlayer(Context context, RelativeLayout parent,
							  int width, int height) {
		parentLayout = parent;
		this.context = context;
		this.width = width;
		this.height = height;

		if (parentLayout != null) {
			parentLayout.setClickable(true);
		}
		pendingTasks = new LinkedBlockingQueue<PlayTask>();
		// Handler() binds to the looper of the thread that constructs the player, so all three
		// message kinds are dispatched on that thread.
		handler = new PlayHandler(this);
	}

	/**
	 * Static, with a weak owner reference, so queued messages do not hold the player; once the
	 * owner is collected, messages are dropped.
	 */
	private static final class PlayHandler extends Handler {
		private WeakReference<Cocos2dxGiftPlayer> ownerRef;

		public PlayHandler(Cocos2dxGiftPlayer owner) {
			ownerRef = new WeakReference<Cocos2dxGiftPlayer>(owner);
		}

		@Override
		public final void dispatchMessage(Message msg) {
			Cocos2dxGiftPlayer owner = ownerRef.get();
			if (owner != null) {
				DebugLog.logInfo(TAG, "handleMessage:" + msg);
				switch (msg.what) {
				case 1:
					// 只下载资源
					if (msg.obj != null && msg.obj instanceof PlayTask) {
						PlayTask task = (PlayTask) msg.obj;
						owner.startDownload().execute(task);
					}
					break;
				case 2:
					// XML 或者SAM 动画，下载后解压
					if (msg.obj != null && msg.obj instanceof PlayTask) {
						PlayTask task = (PlayTask) msg.obj;
						owner.startDownloadUnzip().execute(task);
					}
					break;
				// Message 3 nulls glSurfaceView even when there is no parent, which frees the slot
				// for the next gift's view.
				case 3:
					if (owner.parentLayout != null
							&& owner.glSurfaceView != null) {
						owner.parentLayout.removeView(owner.glSurfaceView);
					}
					owner.glSurfaceView = null;
					break;
				}
			}
		}
	}

	/**
	 * Request record shared by the handler, both AsyncTasks and the queue. errorCode stays 0
	 * unless a background step stores a string resource id for the failure toast.
	 */
	final class PlayTask {
		int type;
		int count;
		String zipUrl;
		int errorCode;

		@Override
		public final boolean equals(Object o) {
			boolean ret = false;
			if (o != null && o instanceof PlayTask) {
				PlayTask task = (PlayTask) o;
				if (task.type == this.type && task.count == this.count
						&& task.zipUrl != null
						&& task.zipUrl.equals(this.zipUrl)) {
					ret = true;
				}
			}
			return ret;
		}

		@Override
		public final String toString() {
			return "[PlayTask:type = " + type + ", count = " + count
					+ ", zipUrl = " + zipUrl + "]";
		}
	}

	/**
	 * Used for gift types 1 and 2: the archive is stored in a directory named by zipUrl.hashCode()
	 * directly under giftCacheDir, and it is extracted there.
	 */
	final class DownloadUnzipTask extends AsyncTask<PlayTask, Void, PlayTask> {

		@Override
		protected final PlayTask doInBackground(PlayTask... params) {
			// Stays null when no task or an empty URL is given. onPostExecute then does nothing:
			// no toast is shown and no queued gift is started.
			PlayTask ret = null;
			PlayTask param = params[0];
			if (param != null) {
				String zipUrl = param.zipUrl;
				if (!TextUtils.isEmpty(zipUrl)) {
					// hashCode is an int and can be negative; for example, a hash of -42 gives
					// directory giftCacheDir + "-42" with an archive named -42 inside it.
					File resDir = new File(StoragePaths.giftCacheDir + zipUrl.hashCode());
					resDir.mkdirs();
					File zipFile = new File(resDir, "" + zipUrl.hashCode());
					// An existing zip file is reused, so only the download is skipped.
					if (!zipFile.exists()) {
						int error = CommonUtil.downloadFile(zipUrl, zipFile.getAbsolutePath());
						if (error != 0) {
							DebugLog.logError(TAG, "download res failed:" + error
									+ "  " + zipUrl);
							param.errorCode = ResourceIds.StringIds.downloadFailed;
							ret = param;
							return ret;
						}
					}
					// Extraction runs on every play, including when the archive was already
					// cached; the directory and the archive name are passed separately.
					if (!CommonUtil.unzipFile(resDir.getAbsolutePath(), "" + zipUrl.hashCode())) {
						DebugLog.logError(TAG, "unZip failed");
						param.errorCode = ResourceIds.StringIds.unzipFailed;
						ret = param;
						return ret;
					}
					ret = param;
				}
			}
			return ret;
		}

		/**
		 * Runs on the main thread. A failure shows a toast and starts the next queued gift.
		 * Otherwise the gift is shown now if no view exists, or queued.
		 */
		@Override
		protected final void onPostExecute(PlayTask result) {
			if (result != null) {
				if (result.errorCode > 0) {
					CommonUtil.showToastResId(context, result.errorCode);
					playNextPending();
				} else {
					synchronized (renderLock) {
						// A null glSurfaceView means no view exists, so this gift is built and
						// played now.
						if (glSurfaceView == null || pendingTasks == null) {
							glSurfaceView = new Cocos2dxGLSurfaceView(context);
							// Requests 8 bits each of red, green, blue and alpha, an 8-bit depth
							// buffer and no stencil. Together with the RGBA_8888 holder format and
							// setZOrderOnTop, the surface sits above the window with an alpha
							// channel.
							glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 8, 0);
							renderer = new Cocos2dxRenderer();
							// Registers this player as the event listener of the new renderer.
							renderer.setRenderEventListener(Cocos2dxGiftPlayer.this);
							glSurfaceView.setCocos2dxRenderer(renderer);
							glSurfaceView.getHolder().setFormat(
									PixelFormat.RGBA_8888);
							glSurfaceView.setZOrderOnTop(true);
							DebugLog.logInfo(TAG, " new  Cocos2dxRenderer ok");
							layoutParams = new RelativeLayout.LayoutParams(
									width, height);
							// topMargin is applied only when positive; 0 or a negative value
							// leaves the layout default.
							if(topMargin>0)
								layoutParams.topMargin = topMargin;
							glSurfaceView.setLayoutParams(layoutParams);
							String type_res_path = null;
							// Types 1 and 2 search the extracted directory for the first .sam or
							// .xml file, types 3 to 5 use the cache path itself, and any other
							// type leaves the path null.
							switch (result.type) {
							case 1:
								// SAM 动画
								type_res_path = findSamFilePath(new File(
										StoragePaths.giftCacheDir + result.zipUrl.hashCode()));
								break;
							case 2:
								// XML 动画
								type_res_path = findXmlFilePath(new File(
										StoragePaths.giftCacheDir + result.zipUrl.hashCode()));
								break;
							case 3:
							case 4:
							case 5:
								type_res_path = StoragePaths.giftCacheDir + result.zipUrl.hashCode();
								break;
							}
							// When no resource path is found or the parent is missing, the view
							// is dropped unattached.
							if (type_res_path != null) {
								DebugLog.logInfo(TAG, "type = " + result.type
										+ " , resPath:" + type_res_path);
								glSurfaceView.setGiftTypeResource(result.type,
										result.count, type_res_path);
								if (parentLayout != null) {
									parentLayout.addView(glSurfaceView);
								} else {
									DebugLog.logError(TAG, "parent null");
								}
							}else{
								DebugLog.logError(TAG, "resPath null");
							}
							// getParent is null when no path was found or no parent exists.
							// Because an unattached view is never shown, the slot is freed and the
							// next queued gift is started.
							if (glSurfaceView.getParent() == null) {
								glSurfaceView = null;
								playNextPending();
							}
						} else {
							DebugLog.logInfo(TAG,
									"add queue to wait for last task complete "
											+ result.toString());
							// A view exists, so the task waits until renderEnded or
							// playNextPending takes it.
							pendingTasks.add(result);
						}
					}

				}
			}
		}

	}

	/**
	 * Used for gift types 3 to 5: the resource is a single file named by zipUrl.hashCode()
	 * directly in giftCacheDir, downloaded only when absent, and its path is given to the view
	 * unchanged.
	 */
	final class DownloadTask extends AsyncTask<PlayTask, Void, PlayTask> {

		@Override
		protected final PlayTask doInBackground(PlayTask... params) {
			PlayTask ret = null;
			PlayTask param = params[0];
			if (param != null) {
				String resUrl = param.zipUrl;
				if (!TextUtils.isEmpty(resUrl)) {
					File resFile = new File(StoragePaths.giftCacheDir + resUrl.hashCode());
					if (!resFile.exists()) {
						int error = CommonUtil.downloadFile(resUrl, resFile.getAbsolutePath());
						if (error != 0) {
							DebugLog.logError(TAG, "download res failed:" + error
									+ "  " + resUrl);
							param.errorCode = ResourceIds.StringIds.downloadFailed;
							ret = param;
							return ret;
						}
					}
					ret = param;
				}
			}
			return ret;
		}

		@Override
		protected final void onPostExecute(PlayTask result) {
			if (result != null) {
				if (result.errorCode > 0) {
					CommonUtil.showToastResId(context, result.errorCode);
					playNextPending();
				} else {
					synchronized (renderLock) {
						// Same decision as the unzip task, but it tests only glSurfaceView: an
						// existing view queues the task, otherwise a view is built and attached.
						if (glSurfaceView != null) {
							DebugLog.logInfo(TAG,
									"add queue to wait for last task complete "
											+ result.toString());
							pendingTasks.add(result);
						} else {
							DebugLog.logInfo(TAG,
											"cocos2dxGLSurfaceView null and play");

							glSurfaceView = new Cocos2dxGLSurfaceView(context);
							glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 8, 0);
							renderer = new Cocos2dxRenderer();
							renderer.setRenderEventListener(Cocos2dxGiftPlayer.this);
							glSurfaceView.setCocos2dxRenderer(renderer);
							glSurfaceView.getHolder().setFormat(
									PixelFormat.RGBA_8888);
							glSurfaceView.setZOrderOnTop(true);

							DebugLog.logInfo(TAG, " new  Cocos2dxRenderer ok");

							layoutParams = new RelativeLayout.LayoutParams(
									width, height);
							if(topMargin>0)
								layoutParams.topMargin = topMargin;
							glSurfaceView.setLayoutParams(layoutParams);

							String type_res_path = null;
							switch (result.type) {
							case 1:
								// SAM 动画
								type_res_path = findSamFilePath(new File(
										StoragePaths.giftCacheDir + result.zipUrl.hashCode()));
								break;
							case 2:
								// XML 动画
								type_res_path = findXmlFilePath(new File(
										StoragePaths.giftCacheDir + result.zipUrl.hashCode()));
								break;
							case 3:
							case 4:
							case 5:
								type_res_path = StoragePaths.giftCacheDir + result.zipUrl.hashCode();
								break;
							}
							if (type_res_path != null) {
								DebugLog.logInfo(TAG, "type = " + result.type
										+ " , resPath:" + type_res_path);
								glSurfaceView.setGiftTypeResource(result.type,
										result.count, type_res_path);
								if (parentLayout != null) {
									parentLayout.addView(glSurfaceView);
								} else {
									DebugLog.logError(TAG, "parent null");
								}
							} else {
								DebugLog.logError(TAG, "resPath null");
							}
							if (glSurfaceView.getParent() == null) {
								glSurfaceView = null;
								playNextPending();
							}
						}
					}

				}
			}
		}

	}

	/**
	 * Returns the first directory entry whose name ends in .xml, as the directory's absolute path
	 * plus a slash plus the name. It returns null when the directory is missing, unreadable or has
	 * no match; File.list gives no order, so with several .xml files the choice is not fixed.
	 */
	private static String findXmlFilePath(File filePath) {
		DebugLog.logInfo(TAG, "getXmlFilePathFrom " + filePath);
		if (filePath != null && filePath.exists()) {
			String[] list = filePath.list();
			if (list != null) {
				for (String file : list) {
					DebugLog.logInfo(TAG, "getXmlFilePathFrom file-" + file);
					if (file.endsWith(".xml")) {
						return filePath.getAbsolutePath() + "/" + file;
					}
				}
			}
		} else {
			DebugLog.logError(TAG, "filepath not exists");
		}
		return null;
	}

	/**
	 * Same search as findXmlFilePath, but for names ending in .sam.
	 */
	private static String findSamFilePath(File filePath) {
		DebugLog.logInfo(TAG, "getSamFilePathFrom " + filePath);
		if (filePath != null && filePath.exists()) {
			String[] list = filePath.list();
			if (list != null) {
				for (String file : list) {
					DebugLog.logInfo(TAG,
							"getSamFilePathFrom file-" + file);
					if (file.endsWith(".sam")) {
						return filePath.getAbsolutePath() + "/" + file;
					}
				}
			}
		} else {
			DebugLog.logError(TAG, "filepath not exists");
		}
		return null;
	}

	/**
	 * Starts the next queued gift when no surface view is showing.
	 */
	private void playNextPending() {
		synchronized (renderLock) {
			if (glSurfaceView == null) {
				PlayTask task = pendingTasks.poll();
				if (task != null) {
					// Only one task is taken. A task whose type is outside 1 to 5 is removed from
					// the queue without starting anything, and no further task is tried.
					switch (task.type) {
					case 1:
					case 2:
						startDownloadUnzip().execute(task);
						break;
					case 3:
					case 4:
					case 5:
						startDownload().execute(task);
						break;
					}
				}
			}
		}
	}

	@Override
	public final void release() {
		// Clearing the queue first stops later completions from starting queued gifts.
		if (pendingTasks != null) {
			pendingTasks.clear();
		}

		// Uninit is queued to the GL thread and is skipped if no view exists at this moment; the
		// view is not removed from the parent here.
		runOnGLThread(new LoggedRenderUninitTask(this));
		if (downloadTask != null) {
			// cancel(false) lets a running download finish, but AsyncTask then calls onCancelled
			// instead of onPostExecute, so that gift is not shown.
			downloadTask.cancel(false);
		}
		downloadTask = null;
		if (downloadUnzipTask != null) {
			downloadUnzipTask.cancel(false);
		}
		downloadUnzipTask = null;
	}

	@Override
	public final void playGift(int type, int amount, String giftUrl,
			String resourceUrl) {
		DebugLog.logInfo(TAG, "playGift:" + type + " , " + amount + " , "
				+ giftUrl);

		currentTask = new PlayTask();
		currentTask.type = type;
		currentTask.count = amount;
		currentTask.zipUrl = giftUrl;

		switch (type) {
		case 1:
		case 2:
			// XML 或者SAM 动画
			Message msg = handler.obtainMessage(2);
			msg.obj = currentTask;
			handler.sendMessage(msg);
			break;
		case 3:
		case 4:
		case 5:
			// 只下载资源
			msg = handler.obtainMessage(1);
			msg.obj = currentTask;
			handler.sendMessage(msg);
			break;
		}
	}

	@Override
	public void runOnGLThread(Runnable runnable) {
		if (glSurfaceView != null) {
			glSurfaceView.queueEvent(runnable);
		}
	}

	@Override
	public void showDialog(String title, String message) {

	}

	@Override
	public void showEditTextDialog(String title, String message, int inputMode,
			int inputFlag, int returnType, int maxLength) {

	}

	@Override
	public void renderEnded() {
		synchronized (renderLock) {
			DebugLog.logInfo(TAG, "renderEnded,left:" + pendingTasks.size());

			// View removal is posted to the handler instead of being done here. The next queued
			// task starts its download at once, and its view is built only after that download
			// finishes.
			handler.sendEmptyMessage(3);
			if (pendingTasks.size() > 0) {
				PlayTask task = pendingTasks.poll();
				if (task != null) {
					DebugLog.logInfo(TAG, "renderEnded and play next: " + task);

					switch (task.type) {
					case 1:
					case 2:
						// XML 或者SAM 动画
						startDownloadUnzip().execute(task);
						break;
					case 3:
					case 4:
					case 5:
						// 只下载资源
						startDownload().execute(task);
						break;
					}
				}
			}
		}
	}

	@Override
	public void giftPlayEnded() {
		runOnGLThread(new PlayEndedRenderUninitTask(this));
	}

	@Override
	public void drawBoardSaveDraw(String drawString, int type, String toWho) {

	}

	/**
	 * Each call makes a fresh task, since an AsyncTask executes only once, and stores it for
	 * release to cancel.
	 */
	public final AsyncTask<PlayTask, Void, PlayTask> startDownloadUnzip() {
		downloadUnzipTask = new DownloadUnzipTask();
		return downloadUnzipTask;
	}

	public final AsyncTask<PlayTask, Void, PlayTask> startDownload() {
		downloadTask = new DownloadTask();
		return downloadTask;
	}


	/**
	 * Takes effect only for views created after the call; an existing view keeps its layout.
	 */
	public final void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

}
