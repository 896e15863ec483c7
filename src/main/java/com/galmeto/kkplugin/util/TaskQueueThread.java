/*
 * Single worker thread that runs queued tasks one at a time in FIFO order. addTask enqueues a task
 * and wakes the worker, run takes the head and executes it, and clearTasks empties the queue and
 * ends the loop. All queue access and waiting go through lock.
 */
package com.galmeto.kkplugin.util;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueueThread extends Thread {
    private String tag;
    protected Queue<Task> tasks;
    protected Object lock;
    private boolean stopped;
    private int priority;

    /**
     * Starts itself at the end of construction, after every field is set, at nice value 10, which
     * Android treats as background priority.
     */
    public TaskQueueThread() {
        this.tag = TaskQueueThread.class.getSimpleName();
        this.tasks = new LinkedBlockingQueue<>();
        this.lock = new Object();
        this.stopped = false;
        this.priority = 10;
        this.start();
    }

    /**
     * prio is an Android nice value that run passes to Process.setThreadPriority; lower values are
     * more urgent.
     */
    public TaskQueueThread(int prio) {
        this.tag = TaskQueueThread.class.getSimpleName();
        this.tasks = new LinkedBlockingQueue<>();
        this.lock = new Object();
        this.stopped = false;
        this.priority = prio;
        this.start();
    }

    private Task takeTask() {
        synchronized (this.lock) {
            while (this.tasks.size() == 0) {
                // Stop waiting once the queue has been shut down
                if (this.stopped) {
                    return null;
                }
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                    // On interrupt the method returns null, and run loops round and waits again
                    // unless stopped is set.
                    e.printStackTrace();
                    return null;
                }
            }

            // The task is peeked, not polled: it stays queued while it runs and run removes it
            // afterward, so size() also counts a running task.
            return this.tasks.peek();
        }
    }

    public final Task addTask(Task task) {
        synchronized (this.lock) {
            try {
                this.tasks.add(task);
                this.lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
                task = null;
            }

            return task;
        }
    }

    public final void clearTasks() {
        synchronized (this.lock) {
            try {
                // Everything here happens under lock, so a waiting worker resumes only after
                // stopped is true; it then finds an empty, stopped queue, returns null and run
                // ends.
                this.lock.notifyAll();
                this.tasks.clear();
                this.stopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(this.priority);

        while (!this.stopped) {
            Task task = this.takeTask();
            if (task != null && !task.isCancelled()) {
                // Exceptions from a task are printed and swallowed, so one failing task does not
                // end the thread.
                try {
                    task.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                synchronized (this.lock) {
                    this.tasks.remove(task);
                }
            }
        }
        DebugLog.logVerbose(this.tag, "=========thread end");
    }

    public abstract static class Task {
        private boolean cancelled = false;

        public Task() {
        }

        public abstract void execute();

        public final boolean isCancelled() {
            return cancelled;
        }
    }
}
