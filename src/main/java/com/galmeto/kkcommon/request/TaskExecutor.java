package com.galmeto.kkcommon.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ordinary HttpTasks on a small shared thread pool.
 */
final class TaskExecutor {
    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    final void execute(Runnable task) {
        executor.execute(task);
    }
}
