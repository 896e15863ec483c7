/*
 * Contract for an object that reports and accepts an integer level.
 */
package com.galmeto.kkcommon.group.message;

public abstract interface MessageCallback {
    public abstract int getLevel();

    public abstract void setLevel(int game);
}
