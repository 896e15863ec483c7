/*
 * A ListActivity base class that forwards create, resume, destroy and back-press to a callback
 * built in its constructor. Each hook runs before the framework method, so the callback sees the
 * event before the list activity handles it.
 */
package com.galmeto.kkcommon.activity;

import android.app.ListActivity;
import android.os.Bundle;

import com.galmeto.kkcommon.activity.callback.ActivityCallback;

/**
 * 普通ListActivity基类，委托生命周期处理到{@link com.galmeto.kkcommon.activity.callback.ActivityCallback}中
 */
public class BaseListActivity extends ListActivity {
    ActivityLifecycleCallback callback;

    public BaseListActivity() {
        // The callback is built during construction, so an initCallback override cannot rely on
        // subclass fields.
        callback = initCallback();
    }

    protected ActivityCallback initCallback() {
        return new ActivityCallback(this);
    }

    @Override
    public void onBackPressed() {
        // The callback runs before super.onBackPressed, which may finish the activity.
        callback.handleBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        callback.handleCreate();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        callback.handleDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        callback.handleResume();
        super.onResume();
    }
}
