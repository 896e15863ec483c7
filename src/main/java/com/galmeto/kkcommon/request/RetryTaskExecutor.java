package com.galmeto.kkcommon.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the HttpTasks whose isRetryable() is true on their own thread, so they do not wait behind
 * the ordinary queue.
 */
final class RetryTaskExecutor {
    private static RetryTaskExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static synchronized RetryTaskExecutor getInstance() {
        if (instance == null) {
            instance = new RetryTaskExecutor();
        }
        return instance;
    }

    final void execute(Runnable task) {
        executor.execute(task);
    }
}
