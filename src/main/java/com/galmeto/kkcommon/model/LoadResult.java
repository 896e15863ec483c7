/*
 * Holds a load's status, which is FAILED until set, and its path, which is null until set.
 */
package com.galmeto.kkcommon.model;

public final class LoadResult {

    public Status status = Status.FAILED;
    public String path;

    public enum Status {
        FAILED,
        INVALID_FILE,
        OUT_OF_MEMORY,
        SUCCESS
    }

}
