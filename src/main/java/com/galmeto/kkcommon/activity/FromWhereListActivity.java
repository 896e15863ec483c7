/*
 * A ListActivity base whose lifecycle hooks go to a FromWhereCallback in place of the default
 * callback.
 */
package com.galmeto.kkcommon.activity;

import com.galmeto.kkcommon.activity.callback.ActivityCallback;
import com.galmeto.kkcommon.activity.callback.FromWhereCallback;

/**
 * 支持来源的ListActivity基类
 */
public class FromWhereListActivity extends BaseListActivity {

    /**
     * Final, so subclasses cannot replace this callback.
     */
    @Override
    protected final ActivityCallback initCallback() {
        return new FromWhereCallback(this);
    }
}
