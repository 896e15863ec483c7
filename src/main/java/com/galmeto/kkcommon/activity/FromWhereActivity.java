/*
 * An Activity base whose lifecycle hooks go to a FromWhereCallback instead of the default
 * ActivityCallback.
 */
package com.galmeto.kkcommon.activity;

import com.galmeto.kkcommon.activity.callback.ActivityCallback;
import com.galmeto.kkcommon.activity.callback.FromWhereCallback;

/**
 * 支持来源的Activity基类
 */
public class FromWhereActivity extends BaseActivity {

    @Override
    protected ActivityCallback initCallback() {
        // This is not final, so subclasses may still swap the callback.
        return new FromWhereCallback(this);
    }
}
