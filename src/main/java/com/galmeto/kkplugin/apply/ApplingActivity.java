/*
 * Shows a waiting screen whose title, info line and tips are optional Intent extras ("title",
 * "info", "tips"). Each one is applied only when it is non-empty, so the layout's defaults stay
 * otherwise.
 */
package com.galmeto.kkplugin.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.ViewIds;

public class   ApplingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.kk_activity_apply_appling);

        final String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
        	setTitle(title);
        }
        final String info = getIntent().getStringExtra("info");
        if (!TextUtils.isEmpty(info)) {
        	TextView tvInfo = findViewById(ViewIds.info);
        	tvInfo.setText(info);
		}

        // The tips are read as a CharSequence, so styled text passed by the caller keeps its
        // spans.
        final CharSequence tips = getIntent().getCharSequenceExtra("tips");
        if (!TextUtils.isEmpty(tips)) {
        	TextView tvInfo = findViewById(ViewIds.tips);
        	tvInfo.setText(tips);
		}
    }

}
