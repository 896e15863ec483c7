/*
 * Hooks that the activity base classes call just before the matching framework lifecycle or
 * back-press step.
 */
package com.galmeto.kkcommon.activity;

/**
 * Activity生命周期回调接口
 */
public interface ActivityLifecycleCallback {
    public void handleResume();

    public void handleCreate();

    public void handleDestroy();

    public void handleBackPressed();
}
