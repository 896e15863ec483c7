/*
 * Splash activity that starts sign-in and reacts to its results. onCreate registers with
 * MessageDispatcher, starts the animated background and creates a launcher shortcut once. Visitors
 * go to the login screen; other users get a platform or token login enqueued through HttpManager.
 * Replies arrive in onMsg. A successful login starts IM login and follow-up requests and posts
 * message 3 to the LoadingHandler; a failed one falls back to the login screen. A guest user-id
 * reply triggers a device-info upload and a guest login. onDestroy unregisters, drops pending
 * handler messages and releases images.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.DeviceInfo;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.LoginLogDatabase;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.statistics.StatService;

import java.io.Serializable;

public class Loading extends Activity implements MessageDispatcher.AppMessageListener
{
    /**
     * Static flag: set in onCreate and cleared in onDestroy.
     */
    public static boolean isRunning = false;
    private ImageView loadingImage;
    private ImageView backImage; // 背景图像
    private Bitmap bitmap;
    AnimationDrawable backAnimation;
    /**
     * Key returned by register(), needed to unregister; null once unregistered.
     */
    private String msgKey;
    /**
     * Pending messages here are removed in onDestroy so none is handled after the activity is
     * gone.
     */
    private Handler handler = new LoadingHandler(this);
    final static String tag = Loading.class.getSimpleName();
    
    /**
     * Opens UserLogin with "game" as the Fragment extra and finishes, so Back does not return to
     * the splash.
     */
    private void openLogin(){
        Intent intent = new Intent(Loading.this, UserLogin.class);
        intent.putExtra("Fragment", "game");
        startActivity(intent);
        finish();
    }

    /**
     * Takes the activity as a parameter rather than using this. Any "mesObject" extra the splash
     * was started with is passed on to MainActivity, the same key the push receiver stores, then
     * the splash finishes.
     */
    static void startMainActivity(Loading loading) {
        DebugLog.logInfo(tag, "startMainActivity");
        Intent intent = new Intent(loading, MainActivity.class);
        Serializable message = loading.getIntent().getSerializableExtra("mesObject");
        if (message != null) {
            intent.putExtra("mesObject", message);
        }
        loading.startActivity(intent);
        loading.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A status bar height of 0 means it has not been measured yet; the measured value is
        // cached in StoragePaths.
        if(StoragePaths.statusBarHeight == 0) {
            StoragePaths.statusBarHeight = CommonUtil.getStatusBarHeight(this);
            DebugLog.logVerbose(tag, "statusBarHeight = " + StoragePaths.statusBarHeight);
        }

        isRunning = true;
        // Registration comes before any login request below is enqueued, so the reply can reach
        // onMsg.
        msgKey = MessageDispatcher.getInstance().register(Loading.this);

        DebugLog.logVerbose(tag, ">>>>>>>>>>>>>>Loading<<<<<<<<<<<<<<<<");
        setContentView(R.layout.kk_loading);

        loadingImage = (ImageView)findViewById(R.id.loadingImage);
        backImage = (ImageView)findViewById(R.id.backImage);

        ((AnimationDrawable)backImage.getDrawable()).start();

        // The shortcut broadcast is sent once, and the stored flag stops repeats on later
        // launches; duplicate=false asks the launcher not to add a second icon.
        if(!GameSettings.getInstance().isShortcutCreated()) {
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            //快捷方式 图标
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this, R.drawable.app_icon));
            //快捷方式 名称
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ResourceHelper.getAppName());
            //重复
            intent.putExtra("duplicate", false);

            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The shortcut relaunches this splash through a MAIN/LAUNCHER intent.
            launcherIntent.setClass(this, Loading.class);

            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
            sendBroadcast(intent);
            GameSettings.getInstance().setShortcutCreated(true);
        }

        if (!GameSettings.isInitialized())
            GameSettings.init(this);

        if(RoomDialogUtil.isChannel3006()) {
            ImageView ad = (ImageView)findViewById(R.id.ad);
            ad.setVisibility(View.VISIBLE);
            ad.setImageResource(R.drawable.kk_baidu);
            ad.setPadding(CommonUtil.dpToPx(this, 12.0f), 0, 0, CommonUtil.dpToPx(this, 4.0f));
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)ad.getLayoutParams();
            // Bottom margin is 58 dp at screen density 2.0 or more, 32 dp below that.
            rlp.setMargins(0, 0, 0, CommonUtil.dpToPx(this, StoragePaths.density >= 2.0f ? 58.0f : 32.0f));
            ad.setLayoutParams(rlp);
        }

        // Having no connection (type 0) only shows a toast; login is still attempted.
        if(CommonUtil.getConnectionType(this) == 0)
            CommonUtil.showToastResId(this, R.string.kk_error_no_network);
        GameSettings.getInstance().setRoomGuideHidden(true);
        // Visitors go straight to the login screen and no login request is sent.
        if(GameSettings.getInstance().isVisitor())
            openLogin();
        else{
            // Any open platform other than -1 uses the stored platform credentials; -1 (the own
            // account) falls back to the token.
            if (GameSettings.getInstance().getOpenPlatform() != -1) { //平台登录
                HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getOpenPlatform(), GameSettings.getInstance().getLoginPassword());
                DebugLog.logInfo(tag, "openPlatformLogin");
            } else { //token登录
                HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getUserToken());
                DebugLog.logInfo(tag, "SAFE_LOGIN");
            }
        }
        StatService.getInstance().resume(false);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        UpdateManager.getInstance().onCheckComplete();

        // All pending handler messages are removed and the listener is unregistered by its key
        // before the key is cleared.
        handler.removeCallbacksAndMessages(null);
        if(null != msgKey) {
            MessageDispatcher.getInstance().unregister(msgKey);
        }
        msgKey = null;

        // The bitmap is recycled only if not already recycled, then the image views and the
        // animation reference are cleared.
        if(null != bitmap && !bitmap.isRecycled())
            bitmap.recycle();
        bitmap = null;
        if(backImage != null)
            backImage.setImageBitmap(null);
        if(loadingImage != null)
            loadingImage.setImageDrawable(null);
        if(backAnimation != null){
            backAnimation.stop();
            backAnimation = null;
        }
    }

    @Override
    public void onMsg(AppMessage msg)
    {
        DebugLog.logVerbose(tag, "onMsg : " + msg);

        switch (msg.getMessageType()) {

            // Login reply: result 0 starts IM login with the user id and IM password, fetches task
            // list 0, enqueues a login-log entry with the token, and posts message 3 to the
            // handler. Any other result opens the login screen.
            case 10001013:
                DebugLog.logInfo(tag, "LOGIN_SUCCESS_BACK");
                if (msg.getResultCode() == 0) {
                    // Account binding is requested only for auto-login users who are not visitors.
                    if (GameSettings.getInstance().isAutoLogin() && !GameSettings.getInstance().isVisitor()) {
                        HttpManager.getInstance().enqueueBindAccount();
                    }
                    ImManager.getInstance().login(String.valueOf(GameSettings.getInstance().getUserId()), GameSettings.getInstance().getImPassword());
                    HttpManager.getInstance().enqueueTaskList(0);
                    LoginLogDatabase.getInstance(getApplicationContext()).enqueueLoginTask(null,
                            GameSettings.getInstance().getUserToken(), 0, 4);
                    handler.sendEmptyMessage(3);
                } else {
                    openLogin();
                }
                break;
            case 10007006:
                DebugLog.logInfo(tag, "GuestLogin rc=" + msg.getResultCode());
                break;
            case 40000016: {
                if (msg.getResultCode() == 0) {
                    // The user id arrives as a string; Long.parseLong throws NumberFormatException
                    // if it is not numeric.
                    long userid = Long.parseLong(msg.getHParamStr());

                    // For a positive id, device info is uploaded only while isDeviceInfoSent() is
                    // false, and guest login follows; zero or negative ids are only logged.
                    if (userid > 0) {
                        DebugLog.logInfo(tag, "get userId =" + userid);

                        if (!GameSettings.getInstance().isDeviceInfoSent()) {
                            // 上传设备信息
                            DebugLog.logInfo(tag, "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
                            HttpManager.getInstance().enqueueDeviceInfo(
                                    new DeviceInfo(this));
                        }
                        DebugLog.logInfo(tag, "GuestLogin (AainActivity)");
                        HttpManager.getInstance().enqueueGuestLogin();
                    } else
                        DebugLog.logError(tag, "get userId error=" + userid);
                } else
                    DebugLog.logError(tag,
                            "error tag=40000016,return =" + msg.getResultCode());
                break;
            }

            default:
                break;
        }
    }
}
