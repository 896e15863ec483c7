/*
 * Static access to app resources through one Context stored by setContext, which must run before
 * any other method or they throw NullPointerException. Lookups by name go through getIdentifier in
 * that context's package.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

import com.galmeto.game.R;

public final class ResourceHelper {
    private static String appName = null;
    private static Context context;

    public static String getAppName(){
        // The name is cached after the first call, so a later setContext does not change what is
        // returned.
        if(appName == null) appName = getStringByName("app_name");
        return appName;
    }

    public static String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public static String getStringByName(String resName){
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getResources().getString(context.getResources().getIdentifier(resName, "string", context.getPackageName()));
    }

    public static void setContext(Context c){
        context = c;
    }

    public static Context getContext(){
        return context;
    }

    public static int getTextBlackColor(int theme){
        return context.getResources().getColor(R.color.kk_game_text_black);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public static int getDrawableId(String imgName){
        // Returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }
}
