/*
 * Appends text entries to a log file under StoragePaths.rootDir and marks each session with start
 * and end banner lines. Whether it writes at all is fixed at construction from
 * CommonUtil.isSdCardMounted(). When writing is enabled, the constructor opens the file and
 * write() reopens it whenever the stream is null, so a write after close() starts a new
 * start-marked section in the same file. close() and write() are synchronized on the instance, and
 * I/O failures are logged rather than thrown.
 */
package com.galmeto.kkcommon.im.group;

import android.content.Context;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GroupChatLogWriter {

    private Context context;
    private FileOutputStream stream;
    private String fileName;
    private static final String TAG = GroupChatLogWriter.class.getSimpleName();
    private static final byte[] NEWLINE = "\n".getBytes();
    /**
     * Read once per instance, so storage mounted later does not enable an instance created without
     * it.
     */
    private boolean enabled = CommonUtil.isSdCardMounted();

    public GroupChatLogWriter(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        if (enabled) {
            openFile();
        }
    }

    private void openFile() {
        DebugLog.logVerbose(TAG, "init");
        try {
            File rootDir = new File(StoragePaths.rootDir);
            // mkdir creates only the last directory level and its result is ignored; if a parent
            // is missing, the file calls below fail and are logged.
            rootDir.mkdir();
            File file = new File(rootDir, fileName);
            boolean isExists = file.exists();
            DebugLog.logVerbose(TAG, file.getAbsolutePath() + " exists:" + isExists);
            if (!isExists) {
                boolean createNewFileRes = file.createNewFile();
                DebugLog.logVerbose(TAG, "createNewFileRes:" + createNewFileRes);
                DebugLog.logInfo(TAG, "canWrite:" + file.canWrite());
                DebugLog.logInfo(TAG, "canExecute:" + file.canExecute());
                DebugLog.logInfo(TAG, "canRead:" + file.canRead());
            }
            // true opens the file in append mode, so earlier sessions' entries are kept.
            stream = new FileOutputStream(file.getPath(), true);
            stream.write("\n-----------------------------start-----------------------------".getBytes());
            stream.flush();
        } catch (FileNotFoundException e) {
            DebugLog.logError(TAG, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            DebugLog.logError(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized final void close() {
        DebugLog.logVerbose(TAG, "destroy");
        if (stream != null) {
            try {
                stream.write("\n-----------------------------end-----------------------------\n".getBytes());
                stream.flush();
                stream.close();
            } catch (IOException e) {
                DebugLog.logError(TAG, e.getMessage());
                e.printStackTrace();
            } finally {
                // Cleared even when writing the end banner or closing throws, so the next write()
                // reopens the file instead of using a closed stream.
                stream = null;
            }
        } else {
            DebugLog.logError(TAG, "destroy but stream = " + stream);
        }
    }

    public synchronized final void write(String str) {
        if (enabled && stream == null) {
            openFile();
        }
        if (stream != null && str != null) {
            try {
                DebugLog.logVerbose(TAG, "write:" + str);
                // The newline comes before each entry, so entries follow the start banner on their
                // own lines; str.getBytes() uses the platform default charset.
                stream.write(NEWLINE);
                stream.write(str.getBytes());
                stream.flush();
            } catch (IOException e) {
                DebugLog.logError(TAG, e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Reached when storage was unavailable at construction, opening failed, or str is
            // null; nothing is written.
            DebugLog.logError(TAG, "write but stream = " + stream + " , str = " + str);
        }
    }
}
