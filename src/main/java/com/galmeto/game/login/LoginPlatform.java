/*
 * Contract for a login provider, made Serializable: fetch the profile, log in, register, report
 * ids and platform type, release. QqLogin implements it.
 */
package com.galmeto.game.login;

import android.content.Context;

import java.io.Serializable;

public interface LoginPlatform extends Serializable {
    void requestUserInfo(Context context);

    void registerUser();
    
    void login(Context context);

    void onStop();

    String getAppId();

    String getAppKey();
    
    int getPlatformType();
    
    public void release();
}
