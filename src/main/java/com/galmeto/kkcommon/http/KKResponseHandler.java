package com.galmeto.kkcommon.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Hears the outcome of a KKAsyncHttpClient request on the main thread: the body text on success,
 * the error (with the body, when the server answered) on failure, and the upload progress.
 */
public class KKResponseHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    public void onProgress(int current, int total) {
    }

    final void sendSuccess(final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(content);
            }
        });
    }

    final void sendFailure(final Throwable error, final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(error, content);
            }
        });
    }

    final void sendProgress(final int current, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(current, total);
            }
        });
    }
}
