/*
 * An Activity base class that forwards create, resume, destroy and back-press to a lifecycle
 * callback built in its constructor, always before calling the framework method. Subclasses choose
 * the callback by overriding initCallback.
 */
package com.galmeto.kkcommon.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galmeto.kkcommon.activity.callback.ActivityCallback;

/**
 * 普通Activity基类，委托生命周期处理到{@link com.galmeto.kkcommon.activity.callback.ActivityCallback}中
 */
public class BaseActivity extends Activity {
    protected ActivityLifecycleCallback callback;

    public BaseActivity() {
        // This runs inside the constructor, before any subclass field initializers, so an
        // initCallback override must not read subclass fields.
        callback = initCallback();
    }

    protected ActivityCallback initCallback() {
        return new ActivityCallback(this);
    }

    @Override
    public void onBackPressed() {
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

    /**
     * The screen's title bar (the layouts' kk_title_text and left_bt): its title, and a back
     * button that closes the screen.
     */
    protected void initTitleBar(String title) {
        ((android.widget.TextView) findViewById(com.galmeto.kkcommon.R.id.kk_title_text)).setText(title);
        // Both views must exist in the layout already set, or findViewById returns null here.
        findViewById(com.galmeto.kkcommon.R.id.left_bt).setOnClickListener(new TitleBackClickListener(this));
    }
}
