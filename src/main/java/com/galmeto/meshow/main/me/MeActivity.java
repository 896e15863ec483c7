/*
 * Shows the current user's profile page: balance, avatar, nickname, city, user id, fan and
 * following counts, all read from GameSettings, plus rows that open other screens. onCreate binds
 * the views, registers with MessageDispatcher and runs checkLoginState, which either offers a
 * visitor login dialog or fills the fields through refreshUserInfo; the registration token is
 * released in onDestroy. onMsg reacts to login, profile, balance, logout, version-check and
 * download-complete messages by refreshing parts of the page. The avatar is cached in a file named
 * from its URL's hash code, downloaded when missing and shown once the matching download
 * completes. The static pluginState is written by PluginStateReceiver and reset by onResume when
 * the plugin process is not running.
 */
package com.galmeto.meshow.main.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.namecard.MyNameCardEdit;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.parser.VersionParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.main.myfollow.MyLoveActivity;
import com.galmeto.meshow.news.NewsActivity;

import java.io.File;

public class MeActivity extends Activity implements View.OnClickListener, MessageDispatcher.AppMessageListener {
    private final static String TAG = MeActivity.class.getSimpleName();

    private CircleImageView avatarView;
    private TextView nameText;
    private TextView userIdText;

    private LinearLayout locationLayout;
    private TextView locationText;

    private LinearLayout attentionLayout;
    private TextView attentionNumText;
    private LinearLayout fansLayout;
    private TextView fansNumText;
    private LinearLayout messageLayout;
    private LinearLayout settingLayout;
    private LinearLayout chargeLayout;
    private TextView chargeText;
    /**
     * Token returned by MessageDispatcher.register in onCreate; onDestroy passes it to unregister
     * and then clears it.
     */
    private String pluginToken;
    /**
     * Static, so it is shared by every instance and outlives the activity; PluginStateReceiver
     * sets it through setPluginState, and it starts at NO_Live.
     */
    private static int pluginState = PluginStateReceiver.NO_Live;
    /**
     * Decoded once in onCreate and reused whenever there is no avatar URL, no mounted SD card, or
     * no cached avatar file yet.
     */
    private Bitmap defaultAvatar;

    public static int getPluginState() {
        return pluginState;
    }

    public static void refreshPluginState() {
    }

    public static void setPluginState(int state) {
        pluginState = state;
    }

    /**
     * Returns early while chargeText is not yet bound. A positive balance is formatted with
     * CommonUtil.formatNumber into the payment string resource; a balance of 0 or below shows the
     * zero-balance text from the game config instead.
     */
    private void showBalance(long balance) {
        if (chargeText == null) {
            return;
        }
        if (balance > 0) {
            String mone = String.format(getString(R.string.kk_login_payment_str), CommonUtil.formatNumber(balance));
            chargeText.setText(mone);
        } else {
            chargeText.setText(ConfigManager.getInstance().getGameConfig().getLoginPaymentZero());
        }
    }

    /**
     * Visitors get the login dialog and the profile fields are left unfilled; anyone else gets
     * refreshUserInfo. onCreate and several message types in onMsg call this.
     */
    private void checkLoginState() {
        DebugLog.logInfo(TAG, "this is Visitor or not ===========" + GameSettings.getInstance().isVisitor());
        if (GameSettings.getInstance().isVisitor()) {
            RoomDialogUtil.showVisitorLogin(MeActivity.this);
        } else {
            refreshUserInfo();
        }
    }

    @SuppressWarnings("deprecation")
    private void refreshUserInfo() {
        // user balance
        long balance = GameSettings.getInstance().getBalance();
        showBalance(balance);

        // user avatar
        String avatarUrl = GameSettings.getInstance().getAvatarUrl();

        // Without an avatar URL or a mounted SD card the borderless default avatar is shown and no
        // download starts.
        if (TextUtils.isEmpty(avatarUrl) || !CommonUtil.isSdCardMounted()) {
            avatarView.setBorderEnabled(false);
            avatarView.setImageBitmap(defaultAvatar);
        } else {
            // Cache name is the directory plus the URL's String hashCode, which can be negative;
            // the download-complete case in onMsg builds the same name, so both must change
            // together.
            String avatarFileName = StoragePaths.avatarCacheDir + avatarUrl.hashCode();
            File avatarFile = new File(avatarFileName);
            avatarView.setBorderColor(getResources().getColor(R.color.kk_me_image_border));
            if (avatarFile.exists()) {
                avatarView.setBorderEnabled(true);
                avatarView.setImageURI(Uri.parse(avatarFileName));
            } else {
               // No cached file yet: the download is started to that exact path and the default
               // avatar shows until message 202 reports the matching URL as downloaded.
               DownloadTask task = new DownloadTask(avatarUrl, avatarFile.getAbsolutePath());
               DownloadManager.getInstance().startDownload(task);
                avatarView.setBorderEnabled(false);
                avatarView.setImageBitmap(defaultAvatar);
            }
        }

        // user nickname
        nameText.setText(GameSettings.getInstance().getNickname());

        // user city
        int userCityId = GameSettings.getInstance().getCityId();
        // The location row is always made visible, and the city name is looked up from the stored
        // city id.
        locationLayout.setVisibility(View.VISIBLE);
        locationText.setText(CommonUtil.getCityNameById(getApplicationContext(), userCityId, true));

        // user id
        userIdText.setText(String.valueOf(GameSettings.getInstance().getUserId()));

        // user fans num
        fansNumText.setText(String.valueOf(GameSettings.getInstance().getFansCount()));

        // user following num
        attentionNumText.setText(String.valueOf(GameSettings.getInstance().getFollowingCount()));
    }

    /**
     * Opens UserLogin with the "Fragment" extra set to "game" and finishes this screen, so going
     * back from login does not return here.
     */
    private void gotoLogin() {
        Intent loginIntent = new Intent(MeActivity.this, UserLogin.class);
        loginIntent.putExtra("Fragment", "game");
        MeActivity.this.startActivity(loginIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Views registered in onCreate land here by id. The avatar, following, fans and charge
        // rows send visitors to login; the message and setting rows open for everyone.
        switch (view.getId()) {
            case R.id.me_img_head:
                if (GameSettings.getInstance().isVisitor()) {
                    gotoLogin();
                    // Only the avatar's visitor path plays the slide-in animation after gotoLogin;
                    // the other rows call gotoLogin without it.
                    overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
                } else {
                    Intent nameCard = new Intent(MeActivity.this, MyNameCardEdit.class);
                    nameCard.putExtra("userid", GameSettings.getInstance().getUserId());
                    startActivity(nameCard);
                    overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
                }
                // The avatar click is reported whether the user is a visitor or not.
                StatsEvents.reportPage(StatsEvents.eventCode5, StatsEvents.eventCode2212);
                break;
            case R.id.layout_attention:
                // Connection type 0 is treated as offline: only a toast is shown, with no
                // navigation and no stats report.
                if (CommonUtil.getConnectionType(MeActivity.this) == 0) {
                    Toast.makeText(MeActivity.this, R.string.kk_error_no_network, Toast.LENGTH_SHORT).show();
                } else {
                    if (GameSettings.getInstance().isVisitor()) {
                        gotoLogin();
                    } else {
                        Intent intent = new Intent(MeActivity.this, MyLoveActivity.class);
                        // MyLoveActivity opens with type 1 from this row and type 0 from the fans
                        // row.
                        intent.putExtra("kk.mylove.type", 1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
                    }
                    // Reported only when online, for visitors and users alike; the fans row
                    // reports nothing.
                    StatsEvents.reportPage(StatsEvents.eventCode5, StatsEvents.eventCode2215);
                }
                break;
            case R.id.layout_fans:
                if (CommonUtil.getConnectionType(MeActivity.this) == 0) {
                    Toast.makeText(MeActivity.this, R.string.kk_error_no_network, Toast.LENGTH_SHORT).show();
                } else {
                    if (GameSettings.getInstance().isVisitor()) {
                        gotoLogin();
                    } else {
                        Intent intent = new Intent(MeActivity.this, MyLoveActivity.class);
                        intent.putExtra("kk.mylove.type", 0);
                        startActivity(intent);
                        overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
                    }
                }
                break;
            case R.id.me_charge:
                if (GameSettings.getInstance().isVisitor()) {
                    gotoLogin();
                } else {
                    Intent intent = new Intent(MeActivity.this, PaymentMethods.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
                }
                StatsEvents.reportPage(StatsEvents.eventCode5, StatsEvents.eventCode2214);
                break;
            case R.id.me_message:
                Intent intent = new Intent(MeActivity.this, NewsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
                StatsEvents.reportPage(StatsEvents.eventCode5, StatsEvents.eventCode3);
                break;
            case R.id.me_setting:
                Intent settingIntent = new Intent(MeActivity.this, SettingActivity.class);
                startActivity(settingIntent);
                overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
                StatsEvents.reportPage(StatsEvents.eventCode5, StatsEvents.eventCode2218);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_me);
        // Registration happens before the views are bound; showBalance's null check on chargeText
        // covers a balance message arriving before binding finishes.
        pluginToken = MessageDispatcher.getInstance().register(this);

        findViewById(R.id.back).setOnClickListener(new MeActivityFinishListener(this));

        locationLayout = (LinearLayout) findViewById(R.id.me_locationview);
        chargeLayout = (LinearLayout) findViewById(R.id.me_charge);
        attentionLayout = (LinearLayout) findViewById(R.id.layout_attention);
        attentionNumText = (TextView) findViewById(R.id.attention_num);
        fansLayout = (LinearLayout) findViewById(R.id.layout_fans);
        fansNumText = (TextView) findViewById(R.id.fans_num);
        settingLayout = (LinearLayout) findViewById(R.id.me_setting);
        avatarView = (CircleImageView) findViewById(R.id.me_img_head);
        nameText = (TextView) findViewById(R.id.me_tv_login_register);
        chargeText = (TextView) findViewById(R.id.me_tv_charge);
        locationText = (TextView) findViewById(R.id.me_location_text);
        userIdText = (TextView) findViewById(R.id.me_user_id);
        messageLayout = (LinearLayout) findViewById(R.id.me_message);

        avatarView.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);

        // The default head resource must be a BitmapDrawable, or this cast throws.
        defaultAvatar = ((BitmapDrawable) getResources().getDrawable(RoomDialogUtil.getDefaultHeadRes())).getBitmap();
        avatarView.setImageBitmap(defaultAvatar);

        // Runs after every view field is assigned, because refreshUserInfo writes to them without
        // null checks.
        checkLoginState();

        StatsEvents.reportPage(StatsEvents.eventCode5, StatsEvents.eventCode1100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageDispatcher.getInstance().unregister(pluginToken);
        pluginToken = null;
    }

    @Override
    public void onMsg(AppMessage msg) {
        // Message types are matched by number; the log lines name what several of them are.
        switch (msg.getMessageType()) {
            case 10001002:
            case 10001006:
            case 10001013:
            case 40000011:
            case 40000013:
                DebugLog.logInfo(TAG, "onMsg->HTTP_LOGIN");
                // Only a result code of 0 re-runs the login check; failures leave the page
                // unchanged.
                if (msg.getResultCode() == 0) {
                    checkLoginState();
                }
                break;
            case 10001005:
                if (msg.getResultCode() == 0) {
                    checkLoginState();
                }
                break;
            // Re-runs the login check whatever the result code is.
            case 2036:
                DebugLog.logInfo(TAG, "onMsg->REFRESH_PERSON_INFO");
                checkLoginState();
                break;

            case 10005030:
                DebugLog.logInfo(TAG, "onMsg->HTTP_REFRESH_MONEY");
                if (msg.getResultCode() == 0) {
                    if (MeActivity.this != null) {
                        try {
                            // The message carries the new balance as text and is shown only when
                            // it is higher than the stored one; the stored balance itself is not
                            // changed here. With 500 stored, "800" shows 800, "300" changes
                            // nothing, and non-numeric text prints a stack trace and changes
                            // nothing.
                            long curBalanceinStr = Long.parseLong(msg.getHParamStr());
                            if (GameSettings.getInstance().getBalance() < curBalanceinStr) {
                                showBalance(curBalanceinStr);
                            }
                        } catch (NumberFormatException exceptione) {
                            exceptione.printStackTrace();
                        }
                    }
                } else {
                    // On failure the stored balance is shown again.
                    if (chargeText != null) {
                        showBalance(GameSettings.getInstance().getBalance());
                    }
                }
                break;

            case 10091:
                DebugLog.logInfo(TAG, "onMsg->NATIVE_REFRESH_MONEY");
                if (MeActivity.this != null)
                    showBalance(GameSettings.getInstance().getBalance());
                break;

            case 10001008:
            case 10005002:
                if (msg.getResultCode() == 0) {
                    // A status of -1, a null alias, no city (guard level 0) or null follow ids
                    // leave the stored values as they were. refreshUserInfo is called directly, so
                    // the visitor check is skipped.
                    UserProfile info = (UserProfile) msg.getData();
                    if (info.getStatus() != -1) {
                        GameSettings.getInstance().setUserStatus(info.getStatus());
                    }
                    String alias = info.getAlias();
                    if (alias != null)
                        GameSettings.getInstance().setAlias(alias);
                    if (info.getGuardLevel() > 0)
                        GameSettings.getInstance().setCityId(info.getGuardLevel());
                    if (info.getFollowIds() != null) {
                        GameSettings.getInstance().setFollowIds(info.getFollowIds());
                    }
                    refreshUserInfo();
                } else {
                    // The error toast appears only while this screen is on top.
                    if (CommonUtil.isActivityOnTop(MeActivity.this))
                        CommonUtil.showToastResId(MeActivity.this, ErrorCodeMapper.getErrorStringId(msg.getResultCode()));
                }
                break;
            case 10001025:
                DebugLog.logInfo(TAG, "onMsg->HTTP_LOGOUT");
                // Result code 0 or 30001005 both send the user to the login screen and close this
                // one, the same way gotoLogin does.
                if (msg.getResultCode() == 0 || msg.getResultCode() == 30001005){
                    Intent loginIntent = new Intent(MeActivity.this, UserLogin.class);
                    loginIntent.putExtra("Fragment", "game");
                    MeActivity.this.startActivity(loginIntent);
                    MeActivity.this.finish();
                }
                break;
            case 10007002:
                // Only messages whose LParam is 8 are handled; others of this type are ignored.
                if (msg.getLParam() == 8) {
                    int errorCode = msg.getResultCode();
                    DebugLog.logInfo(TAG, "check version rc=" + errorCode);
                    // The update manager is told the check finished before the result code is
                    // tested, so it hears about failures as well.
                    UpdateManager.getInstance().onCheckComplete();
                    if (errorCode == 0) {
                        VersionParser version = (VersionParser) msg.getData();
                        int bVersionUpdate = version.getCheckResult();
                        String versionName = version.getLatestVersionName();
                        String versionDes = version.getLatestVersionDesc();
                        String versionUrl = version.getLatestVersionUrl();
                        // A plugin update is considered only when the check result is 1 and the
                        // chat room feature is enabled.
                        if (bVersionUpdate == 1 && ChatRoomConfig.featureEnabled) {
                            boolean pluginUpdate = false;
                            int currentPluginVerCode = CommonUtil.getPluginVersionCode(this);
                            String apkName = StoragePaths.sdcardRoot + "KKPlugin.apk";
                            PackageManager pm = getPackageManager();
                            PackageInfo info = pm.getPackageArchiveInfo(apkName,
                                    PackageManager.GET_ACTIVITIES);
                            if (info != null) {
                                int downloadedPluginVerCode = info.versionCode;
                                // Compares the plugin APK already downloaded to the SD card with
                                // the installed plugin: installed 12 and downloaded 13 hands off
                                // to the update manager; a missing or unreadable archive gives
                                // null info and no update.
                                pluginUpdate = downloadedPluginVerCode > currentPluginVerCode;
                            }
                            if (pluginUpdate) {
                                UpdateManager.getInstance().onApkDownloadComplete(this);
                            }
                        }
                    } else {
                        if (CommonUtil.isActivityOnTop(MeActivity.this))
                            CommonUtil.showToastResId(MeActivity.this, ErrorCodeMapper.getErrorStringId(errorCode));
                    }
                }
                break;
            case 202:
                DebugLog.logInfo(TAG, "onMsg->FILE_DOWNLOAD_COMPLETE");
                if (msg.getResultCode() == 0) {
                    // Applied only for a non-visitor whose stored avatar URL equals the finished
                    // task's URL, so downloads started for other files leave the avatar alone.
                    DownloadTask task = (DownloadTask) msg.getData();
                    String avatarUrl = GameSettings.getInstance().getAvatarUrl();
                    if (!GameSettings.getInstance().isVisitor() && !TextUtils.isEmpty(avatarUrl) && avatarUrl.equals(task.getUrl())) {
                        // Rebuilds the hash-based name used in refreshUserInfo and shows the file
                        // only if it exists and the avatar view is bound.
                        String avatarFileName = StoragePaths.avatarCacheDir + avatarUrl.hashCode();
                        File avatarFile = new File(avatarFileName);
                        if (avatarFile.exists() && avatarView != null) {
                            avatarView.setBorderEnabled(true);
                            avatarView.setImageURI(Uri.parse(avatarFileName));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each return to this screen shows the stored balance again, since other screens may have
        // changed it.
        DebugLog.logInfo(TAG, "onResume");
        super.onResume();

        long balance = GameSettings.getInstance().getBalance();
        showBalance(balance);

        // Plugin mode 1 queues a plugin version check with the installed plugin's version name and
        // code.
        if (GameSettings.getInstance().getPluginMode() == 1) {
            HttpManager httpManager = HttpManager.getInstance();
            String versionName = CommonUtil.getPluginVersionName(MeActivity.this);
            int versionCode = CommonUtil.getPluginVersionCode(MeActivity.this);
            int sdkVersion = Build.VERSION.SDK_INT;
            httpManager.enqueueVersionCheckPlugin(versionName, versionCode);
        }
        // If the plugin process is not running, the shared state falls back to NO_Live, whatever
        // the receiver last set.
        if (!RoomDialogUtil.isPluginProcessRunning(MeActivity.this)) {
            pluginState = PluginStateReceiver.NO_Live;
        }
        DebugLog.logInfo(TAG, "onResume state = " + pluginState);
    }
}
