package com.galmeto.kkplugin.apply;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.AppResources.ViewIds;

/**
 * The check of the details for the application after the ID card's photo: name and ID number as
 * on the card, and a mobile number; next keeps them and opens the page that sends the
 * application (ApplyPassActivity).
 */
public class ApplyInfoSureActivity extends BaseActivity {

    EditText nameInput;
    EditText numberInput;
    EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.kk_apply_info_sure);
        initTitleBar(ResourceHelper.getString(StringIds.main_apply_live_title));
        nameInput = (EditText) findViewById(ViewIds.info_name);
        numberInput = (EditText) findViewById(ViewIds.info_number);
        phoneInput = (EditText) findViewById(ViewIds.info_phone);
        nameInput.setText(GameSettings.getInstance().getApplyName());
        numberInput.setText(GameSettings.getInstance().getApplyIdCard());
        phoneInput.setText(GameSettings.getInstance().getApplyPhone());
        findViewById(ViewIds.info_next).setOnClickListener(new InfoNextClickListener(this));
    }

    final void next() {
        GameSettings.getInstance().setIdentityName(nameInput.getText().toString().trim());
        GameSettings.getInstance().setIdentityNumber(numberInput.getText().toString().trim());
        GameSettings.getInstance().setApplyPhone(phoneInput.getText().toString().trim());
        startActivity(new Intent(this, ApplyPassActivity.class));
    }
}
