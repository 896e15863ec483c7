/*
 * Receives a task's parsed result when RequestManager delivers the finished task.
 */
package com.galmeto.kkcommon.request;

import com.galmeto.kkcommon.parser.JsonParser;

public interface ResultCallback<T extends JsonParser> {

    public void onResult(T result);
}
