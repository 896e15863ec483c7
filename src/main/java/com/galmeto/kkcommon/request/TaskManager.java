/*
 * Keeps tasks in named groups, with "all" as the default group, and starts each task on an
 * executor as it is added. A task equal to one already in its group is ignored, and each task
 * removes itself from every group when its run ends. The cancel methods walk the groups and flag
 * tasks, which then end with result code 80.
 */
package com.galmeto.kkcommon.request;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskManager {
    private final static String TAG = TaskManager.class.getSimpleName();

    HashMap<String, ArrayList<HttpTask<?>>> taskGroups;

    private TaskManager() {
        taskGroups = new HashMap<String, ArrayList<HttpTask<?>>>();
    }

    static TaskManager instance;

    public static TaskManager getInstance() {
        if (null == instance)
            synchronized (TaskManager.class) {
                if (null == instance) {
                    instance = new TaskManager();
                    instance.taskGroups.put("all", new ArrayList<HttpTask<?>>());
                }
            }

        return instance;
    }

    /**
     * The task joins its group before it is handed to an executor, so removeTask at the end of run
     * finds it. Retryable tasks go to RetryTaskExecutor and all others to TaskExecutor. If that
     * executor's getInstance returns null, the task stays in the group without running.
     */
    private synchronized void insertTask(HttpTask<?> task, String group) {
        if (task == null) return;
        ArrayList<HttpTask<?>> tasks = instance.taskGroups.get(group);
        if (tasks == null) {
            tasks = new ArrayList<HttpTask<?>>();
            taskGroups.put(group, tasks);
        }
        if (tasks.contains(task)) {
            Log.i("taskdebug", "the same task");
            return;
        }
        tasks.add(task);
        if (task.isRetryable()) {
            if (null != RetryTaskExecutor.getInstance())
                RetryTaskExecutor.getInstance().execute(task);
        } else {
            if (null != TaskExecutor.getInstance())
                TaskExecutor.getInstance().execute(task);
        }
    }

    private synchronized void addToAllGroup(HttpTask<?> task) {
        insertTask(task, "all");
    }

    public final void addTask(HttpTask<?> task) {
        addToAllGroup(task);
    }

    public final void addTaskTo(HttpTask<?> task, String type) {
        insertTask(task, type);
    }

    /**
     * Cancels only the first task of the group and returns whether that cancel changed its state.
     * A missing or empty group returns false.
     */
    public final synchronized boolean cancelFirstTask(String type) {
        ArrayList<HttpTask<?>> tasks = taskGroups.get(type);
        if (tasks != null) {
            for (HttpTask<?> t : tasks) {
                return t.cancel();
            }
            tasks.clear();
        }
        return false;
    }

    /**
     * Removes every task equal by class and id from every group. The loop runs backwards so that
     * removals do not shift the indexes still to be visited.
     */
    public final synchronized void removeTask(HttpTask<?> task) {
        for (ArrayList<HttpTask<?>> tasks : taskGroups.values()) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                HttpTask<?> httpTask = tasks.get(i);
                if (httpTask.equals(task)) {
                    tasks.remove(httpTask);
                }
            }
        }
    }

    /**
     * Flags every task in every group whose id is 60001002.
     */
    public final synchronized void cancelRoomTasks(int resetId) {
        for (ArrayList<HttpTask<?>> tasks : taskGroups.values()) {
            for (HttpTask<?> t : tasks) {
                if (t.getTaskId() == 60001002) {
                    t.cancel();
                }
            }

        }
    }
}
