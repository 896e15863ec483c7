/*
 * Background task that downloads url to filePath through CommonUtil.downloadFile only when no file
 * exists at that path yet; it returns null, so callers get no result.
 */
package com.galmeto.kkcommon.util;

import android.os.AsyncTask;

import java.io.File;

final class DownloadIfMissingTask extends AsyncTask {

    final String filePath;
    final String url;

    DownloadIfMissingTask(String filePath, String url){
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        File photoFile = new File(filePath);
        if (!photoFile.exists()) {
            // 如果指定路径文件不存在则下载
            CommonUtil.downloadFile(url, filePath);
        }

        return null;
    }
}
