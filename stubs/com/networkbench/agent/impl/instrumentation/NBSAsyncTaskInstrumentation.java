/*
 * Stand-in for the Tingyun monitoring SDK's AsyncTask instrumentation: not the SDK. It runs the task
 * as AsyncTask.execute does and measures nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.os.AsyncTask;

public class NBSAsyncTaskInstrumentation {

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.execute(params);
    }
}
