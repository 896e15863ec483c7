/*
 * Holds network figures without gathering any itself: upload and download counts and byte totals,
 * an error count, start and end times, and an elapsed time. Each value is set and read back as
 * given.
 */
package com.galmeto.kkcommon.model;

public final class NetworkStats {

    public NetworkStats() {
    }

    public final long getUploadBytes() {
        return uploadBytes;
    }

    public final void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    /**
     * Byte totals are longs while counts are ints, so byte sums beyond the int range still fit.
     */
    public final void setUploadBytes(long uploadBytes) {
        this.uploadBytes = uploadBytes;
    }

    public final int getUploadCount() {
        return uploadCount;
    }

    public final void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public final void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public final int getDownloadCount() {
        return downloadCount;
    }

    public final void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getDownloadBytes() {
        return downloadBytes;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * elapsedMillis is stored on its own, and setting start or end does not update it. For
     * example, start 1000 and end 4000 leave elapsedMillis at 0 until it is set to 3000.
     */
    public final void setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final int getErrorCount() {
        return errorCount;
    }

    public final long getElapsedMillis() {
        return elapsedMillis;
    }

    private int uploadCount;
    private int downloadCount;
    private int errorCount;
    private long uploadBytes;
    private long downloadBytes;
    private long startTime;
    private long endTime;
    private long elapsedMillis;

}
