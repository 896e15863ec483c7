package com.galmeto.kkcommon.download;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.upload.UploadListener;
import com.galmeto.upload.UploadSession;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Upload queue for DownloadItems (avatars, posters, crash reports): the item's key is the local
 * file path and its type the picture type. Each item is uploaded through an UploadSession of the
 * signed-in user. On success message 206 carries the uploaded Photo; message 204 then carries the
 * item, with result code 0 on success and -1 on failure.
 */
public final class ConnectionManager {
    private static final String TAG = "ConnectionManager";

    public enum DownloadState {
        STAND_BY, RUNNING, DONE, CANCELED
    }

    private static ConnectionManager instance;

    private final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public final void addTask(DownloadItem item) {
        addTask(item, null, 0);
    }

    /**
     * The listener, when given, hears the upload's progress and outcome as well; a time of 0
     * starts an ordinary upload, any other value a timed one.
     */
    public final void addTask(DownloadItem item, UploadListener listener, long time) {
        synchronized (items) {
            if (items.contains(item)) {
                DebugLog.logError(TAG, "already queued " + item.getKey());
                return;
            }
            items.add(item);
        }
        item.setListener(listener);
        item.setState(DownloadState.RUNNING);
        CommonSetting setting = CommonSetting.getInstance();
        UploadSession session = new UploadSession(setting.getProfileUserId(), item.getType(),
                setting.getSessionToken());
        ItemListener itemListener = new ItemListener(item, listener);
        if (time == 0) {
            session.startUpload(itemListener, item.getKey());
        } else {
            session.startUploadWithTime(itemListener, item.getKey(), time);
        }
    }

    /**
     * The upload under way is not stopped, but its outcome is no longer reported.
     */
    public final void cancel(DownloadItem item) {
        synchronized (items) {
            for (DownloadItem queued : items) {
                if (queued.equals(item)) {
                    queued.setState(DownloadState.CANCELED);
                }
            }
            items.remove(item);
        }
        item.setState(DownloadState.CANCELED);
    }

    public final void disconnect() {
        synchronized (items) {
            for (DownloadItem item : items) {
                item.setState(DownloadState.CANCELED);
            }
            items.clear();
        }
    }

    final class ItemListener implements UploadListener {
        final DownloadItem item;
        final UploadListener listener;

        ItemListener(DownloadItem item, UploadListener listener) {
            this.item = item;
            this.listener = listener;
        }

        @Override
        public void onProgress(int position, int length, JSONObject data) {
            if (!item.isCanceled() && listener != null) {
                listener.onProgress(position, length, data);
            }
        }

        @Override
        public void onSuccess(JSONObject data) {
            if (item.isCanceled()) {
                return;
            }
            finish();
            item.setState(DownloadState.DONE);
            if (listener != null) {
                listener.onSuccess(data);
            }
            Photo photo = new Photo();
            photo.setPhotoUrl(data.optString("url"));
            photo.setThumbUrl(data.optString("thumbUrl"));
            item.setResult(photo);
            MessageDispatcher.getInstance().send(new AppMessage(206, 0, item.getType(), null, null, photo));
            MessageDispatcher.getInstance().send(new AppMessage(204, 0, item.getType(), null, null, item));
        }

        @Override
        public void onError(Throwable error, JSONObject data) {
            if (item.isCanceled()) {
                return;
            }
            DebugLog.logError(TAG, "upload failed " + item.getKey() + " " + error);
            finish();
            item.setState(DownloadState.DONE);
            if (listener != null) {
                listener.onError(error, data);
            }
            MessageDispatcher.getInstance().send(new AppMessage(204, -1, item.getType(), null, null, item));
        }

        private void finish() {
            synchronized (items) {
                items.remove(item);
            }
        }
    }
}
