/*
 * Runs one HTTP GET and turns the body into a JsonParser result; the subclass supplies the request
 * and parser through getUrl and createResult. run marks the task running unless it is already
 * cancelled, then opens the connection through openStream, which records a result code. It then
 * reads and parses the body, and in every case ends by passing the task to RequestManager.submit
 * and removing it from TaskManager. Changes between the idle, running and cancelled states go
 * through synchronized methods, so cancel can be called from another thread. Equality and hash use
 * only the class and task id, which TaskManager relies on to drop duplicates.
 */
package com.galmeto.kkcommon.request;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public abstract class HttpTask<T extends JsonParser> implements Runnable {

    public static int STATE_IDLE = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_CANCELLED = 2;
    public static int STATE_DONE = 3;

    protected String logTag = HttpTask.class.getSimpleName();

    private int connectTimeout = 20000;

    private int readTimeout = 20000;

    /**
     * Stays -1 until a request is attempted. It then becomes 0 on HTTP 200, 103 on any other
     * status, 90 to 92 on connection errors, 80 when cancelled, or the value returned by
     * result.parse.
     */
    private int resultCode = -1;

    private int state = STATE_IDLE;

    /**
     * Only the callback constructor sets this, to "single". RequestManager delivers "single" tasks
     * to their own callback and all other tasks to every registered callback.
     */
    private String type;

    ResultCallback<T> callback;

    protected T result;

    public HttpTask() {
        logTag = getClass().getSimpleName();
    }

    public HttpTask(ResultCallback<T> callback) {
        this();
        this.type = "single";
        this.callback = callback;
    }

    public abstract String getUrl();

    public abstract T createResult();

    public abstract int getTaskId();

    /**
     * Creates a result lazily when run never parsed one, for example after a cancel. Each call
     * stamps the current task id and result code, so a later call reflects codes set after the
     * first call.
     */
    public final T getResult() {
        if (result == null)
            result = createResult();

        if (result != null) {
            result.setSequence(getTaskId());
            result.setResultCode(resultCode);
        }

        return result;
    }

    public final String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        HttpTask other = (HttpTask) o;
        if (getTaskId() != other.getTaskId())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return getTaskId();
    }

    public boolean isBackground() {
        return false;
    }

    /**
     * Returns the response stream only for status 200, and null otherwise, with resultCode
     * recording why.
     */
    private InputStream openStream(String url) {
        InputStream res = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Charset", "utf-8");
            DebugLog.logInfo(logTag, "connect...");
            long t = System.currentTimeMillis();
            conn.connect();
            DebugLog.logInfo(logTag, "connect complete->" + (System.currentTimeMillis() - t));
            int httpCode = conn.getResponseCode();
            if (httpCode == 200) {
                res = conn.getInputStream();
                DebugLog.logInfo(logTag, "getInputStream ->" + (System.currentTimeMillis() - t));
                resultCode = 0;
            } else {
                DebugLog.logError(logTag, "status error----->" + httpCode);
                conn.disconnect();
                res = null;
                resultCode = 103;
            }
        } catch (SocketException e) {
            resultCode = 90;
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            resultCode = 91;
        } catch (IOException e) {
            e.printStackTrace();
            resultCode = 92;
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = 92;
        }
        return res;
    }

    /**
     * readLine strips line breaks, so a multi-line body is joined without separators. The reader
     * uses the platform default charset.
     */
    private static String readStream(InputStream in) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuffer sb = new StringBuffer();
        String nowline;
        while ((nowline = br.readLine()) != null) {
            sb.append(nowline);
        }
        return sb.toString();
    }

    private synchronized boolean isCancelled() {
        return state == STATE_CANCELLED;
    }

    /**
     * Because a cancelled task refuses to start, a task cancelled before its executor reached it
     * never opens a connection.
     */
    private synchronized boolean markRunning() {
        if (state == STATE_CANCELLED)
            return false;
        state = STATE_RUNNING;
        return true;
    }

    public final ResultCallback<T> getCallback() {
        return callback;
    }

    /**
     * Returns true only on the first cancel. It does not stop a connection already in progress;
     * run checks for the cancel afterwards.
     */
    public final synchronized boolean cancel() {
        if (state != STATE_CANCELLED) {
            state = STATE_CANCELLED;
            resultCode = 80; //取消任务的resultCode
            return true;
        }
        return false;
    }

    public boolean isRetryable() {
        return false;
    }

    @Override
    public void run() {
        if (markRunning()) {
            String urlStr = getUrl();
            // 不记录含 token 的参数部分
            DebugLog.logInfo(logTag, "connect url : " + (urlStr == null ? null : urlStr.split("\\?", 2)[0]));
            // An empty URL still goes through submit and removeTask, so the task is delivered and
            // leaves its group. resultCode keeps whatever value it had before.
            if (TextUtils.isEmpty(urlStr)) {
                RequestManager.getInstance().submit(this);
                TaskManager.getInstance().removeTask(this);
                return;
            }
            InputStream in = openStream(urlStr);
            DebugLog.logInfo(logTag, "connect rc = " + resultCode);
            // The body is skipped if a cancel arrived while connecting. Parsing replaces
            // resultCode with the code returned by the parser.
            if (null != in && !isCancelled()) {
                try {
                    String responseStr = readStream(in);
                    result = createResult();
                    resultCode = result.parse(responseStr);
                    DebugLog.logDebug(logTag, "response str = " + responseStr);
                } catch (IOException e) {
                    e.printStackTrace();
                    resultCode = 92;
                }
                state = STATE_DONE;
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // a cancel while connecting keeps its own resultCode
            if (isCancelled())
                resultCode = 80;
        }
        // Both started tasks and tasks cancelled before starting reach this point, so every run
        // ends with delivery and removal.
        RequestManager.getInstance().submit(this);
        TaskManager.getInstance().removeTask(this);
    }
}
