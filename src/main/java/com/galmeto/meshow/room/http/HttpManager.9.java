package com.galmeto.meshow.room.http;

import android.os.Process;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;
import java.util.List;
import java.util.Queue;

/**
 * Runs queued ServerTask requests on RequestThread workers, picking a handler by operation code.
 * The number of workers shrinks as the queue empties.
 */
public final class HttpManager {

    private static HttpManager instance = null;
    private final String tag;
    /**
     * Tasks waiting for a worker. After handling a task, the worker itself removes it from here,
     * except on the default path.
     */
    private Queue<ServerTask> requestQueue;
    /**
     * The live workers. In this code the list is read and shrunk only while holding lock.
     */
    private List<RequestThread> workers;
    /**
     * This lock makes the worker count check and the removal of a worker one step.
     */
    private Object lock;
    private Boolean running2;
    final Object requestLock;

    /**
     * A worker that takes tasks one at a time, runs the handler picked by the task's operation
     * code, and retires itself when the queue is shorter than the worker list.
     */
    final class RequestThread extends Thread {

        /**
         * This starts false. Once it is true, this worker takes no further tasks and its loop
         * ends.
         */
        private boolean running = false;

        @Override
        public final void run() {
            // This is logged once when a thread starts, not once per task.
            DebugLog.logInfo("HttpManager", "==>HTTP thread start");

            // The loop continues while running is false. In this code running becomes true only in
            // the shrink step below, which is the loop's only normal exit.
            while (!running) {
                // Priority is re-applied on every pass, so a handler that changes this thread's
                // priority does not carry that into the next task. Background priority keeps
                // request work below threads at default priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // This may return null. In that case nothing is dispatched, the state is
                // untouched, the shrink check is skipped and the loop goes round again.
                ServerTask task = HttpManager.this.takeNextRequest();
                if (task != null) {

                    // The state is set before dispatch, so anything holding this task sees it as
                    // running for the whole time its handler executes.
                    task.setState(ServerTask.STATE_RUNNING);

                    // Dispatch is keyed only on getOperation(). A code without a case here reaches
                    // default.
                    switch (task.getOperation()) {
                        case 2040: {
                            access$10400(HttpManager.this, task);
                            // Most cases follow the same order: the handler runs, then the state
                            // is set to failed, which replaces any state the handler left, then
                            // the task is removed. The removal comes before the shrink check, so
                            // the handled task is not counted in the queue size.
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 2108: {
                            HttpManager.this.weChatLogin(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 2109: {
                            access$13200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10100: {
                            access$6500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001002: {
                            access$12100(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001006: {
                            access$13400(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001008: {
                            access$13500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001011: {
                            access$13000(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001013: {
                            access$12200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001018: {
                            access$10000(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001022: {
                            access$9800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002002: {
                            access$13300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002003: {
                            access$8900(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002004: {
                            access$5000(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002006: {
                            access$8800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002008: {
                            access$12800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002009: {
                            access$4800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        // This shares the handler of the previous case, so both operation codes
                        // take the same path.
                        case 10002010: {
                            access$4800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002011: {
                            access$4900(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002022: {
                            access$10300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002025: {
                            access$12900(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002026: {
                            access$4000(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002027: {
                            access$4100(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002028: {
                            access$10200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002030: {
                            access$10500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002032: {
                            access$10600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002033: {
                            access$6000(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002034: {
                            access$6100(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002035: {
                            access$6200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002036: {
                            access$6300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002037: {
                            access$6400(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002045: {
                            access$12700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002046: {
                            access$11700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        // This case and the next one leave the task state as it stands after the
                        // handler returns instead of setting it to failed. They still remove the
                        // task from requestQueue.
                        case 10003001: {
                            access$11400(HttpManager.this, task);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10003002: {
                            access$11500(HttpManager.this, task);
                            requestQueue.remove(task);
                            break;
                        }
                        // The two codes share one handler and one outcome.
                        case 10003003:
                        case 10003004: {
                            access$2700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10003012: {
                            access$10700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10003013: {
                            access$5800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10003015: {
                            access$8600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005001: {
                            access$4300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005013: {
                            access$11300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005019: {
                            access$5300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005020: {
                            access$8200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005021: {
                            access$8500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005022: {
                            access$8400(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005025: {
                            access$11100(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005026: {
                            access$8700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005033: {
                            access$4600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005035: {
                            access$12400(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005037: {
                            access$5500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005041: {
                            access$4700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005043: {
                            access$11800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005044: {
                            access$5600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005046: {
                            access$4400(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005052: {
                            access$5400(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005064: {
                            access$4500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006002: {
                            access$3700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006003: {
                            access$12500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006004: {
                            access$3200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006005: {
                            access$3800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006007: {
                            access$3400(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006012: {
                            access$3300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006013: {
                            access$3500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006014: {
                            access$11600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006015: {
                            access$3600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006016: {
                            access$11900(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006017: {
                            access$6800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006018: {
                            access$6900(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006101: {
                            access$3900(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006102: {
                            access$12300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006103: {
                            // The extra parameter must be a decimal int string. parseInt runs
                            // before the handler, so a null or non-numeric value throws
                            // NumberFormatException and the handler is never called. Since run()
                            // catches nothing, the exception ends this thread with the task still
                            // queued in the running state, and without passing the removal from
                            // workers below.
                            access$5900(HttpManager.this, task, task.getPrimaryParam(), task.getSecondaryParam(), Integer.parseInt(task.getExtraParam()));
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006104: {
                            access$4200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10007002: {
                            access$12000(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10007003: {
                            access$9100(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10007006: {
                            access$8300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008001: {
                            access$5100(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008002: {
                            access$9200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008003: {
                            access$10900(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008004: {
                            access$9300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008005: {
                            access$9400(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008006: {
                            access$5200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008007: {
                            access$9500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008021: {
                            access$9600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10011001: {
                            access$7800(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20000004: {
                            access$6700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20000005: {
                            access$6600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20000006: {
                            // As with the two 10003 cases, the state is left to whatever the
                            // handler set, and only the removal follows.
                            HttpManager.this.handleRequest20000006(task);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010010: {
                            access$8000(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010013: {
                            access$12600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010301: {
                            access$7000(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010302: {
                            access$7100(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010303: {
                            access$7200(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20020054: {
                            HttpManager.this.handleRequest20020054(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20020055: {
                            HttpManager.this.handleRequest20020055(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20031001: {
                            access$7400(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20031002: {
                            access$7500(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20031003: {
                            access$7600(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20031004: {
                            access$7700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 40000007: {
                            access$9700(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 40000010: {
                            access$9900(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 40000016: {
                            access$7300(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 40001011: {
                            access$10100(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 55000001: {
                            access$7900(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 55000003: {
                            access$9000(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 80001001: {
                            HttpManager.this.handleRequest80001001(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 80001002: {
                            HttpManager.this.handleRequest80001002(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        default:
                            // Unknown operation codes go to this fallback. Unlike every listed
                            // case, it neither sets a state nor removes the task from requestQueue
                            // here. Unless the handler removes the task, it still counts toward
                            // the queue size in the shrink check below.
                            access$8100(HttpManager.this, task);
                            break;
                    }

                    // Surplus workers stop once fewer requests are queued than there are workers
                    synchronized (lock) {
                        // This check runs only after a task was taken, so a null from
                        // takeNextRequest never leads to retirement here. The queue size is read
                        // after the handled task was removed. Example: with 3 workers and 0
                        // queued, the first worker to get here leaves (0 < 3, 2 left) and the
                        // second leaves (0 < 2, 1 left). The third stays because size > 1 fails,
                        // so this check never removes the last worker.
                        if (workers.size() > 1 && requestQueue.size() < workers.size()) {
                            // Setting the flag ends the while loop after this pass. The task just
                            // taken has already been handled, and tasks still queued are left to
                            // the remaining workers.
                            running = true;
                            // The removal happens under the same lock as the size check. Each
                            // later check therefore sees the reduced worker count, and two workers
                            // cannot both leave on the same stale count.
                            workers.remove(this);
                        }
                    }
                }
            }
        }
    }
}
