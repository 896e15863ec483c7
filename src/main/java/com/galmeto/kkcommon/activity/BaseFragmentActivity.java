/*
 * A FragmentActivity base class that forwards create, resume and destroy to a callback built in
 * its constructor, each before the framework method. There is no onBackPressed override, so
 * handleBackPressed is never called from this class.
 */
package com.galmeto.kkcommon.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galmeto.kkcommon.activity.callback.ActivityCallback;

/**
 * 普通FragmentActivity基类，委托生命周期处理到{@link com.galmeto.kkcommon.activity.callback.ActivityCallback}中
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Package-private, unlike BaseActivity's protected field, so subclasses in other packages
     * cannot reach it.
     */
    ActivityLifecycleCallback callback;

    public BaseFragmentActivity() {
        // The callback is built during construction, before subclass field initializers run.
        callback = initCallback();
    }

    protected ActivityCallback initCallback() {
        return new ActivityCallback(this);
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
