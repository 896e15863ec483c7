/*
 * Entry activity for WeChat SDK callbacks, running one of two flows chosen by the loginType extra.
 * Login sends an auth request with a random state. In onResp, a successful response whose state
 * matches is dispatched through MessageDispatcher. Sharing builds a webpage message with a
 * thumbnail, shrinking it when its JPEG exceeds 32 KB, plus a title and text, and sends it to a
 * chat or the timeline. The share response shows a toast and queues a server check. Responses
 * arrive through handleIntent, and the activity finishes after any login or share response or on
 * its second resume.
 */
package com.galmeto.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.net.request.CheckShareRequest;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ImageUtils;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private String tag = WXEntryActivity.class.getSimpleName();
    /**
     * Created and registered in onCreate, then unregistered and cleared in onDestroy.
     */
    private IWXAPI wxApi;

    /**
     * Scope requested by the login auth request.
     */
    private final String loginScope = "snsapi_userinfo";

    /**
     * Set only by the share branch of onCreate; onResp reads it again for the server check.
     */
    private ShareContent shareInfo;
    /**
     * "circle" for timeline shares and "weixin" for chat shares; sent along with
     * CheckShareRequest.
     */
    private String shareScene;
    private Bitmap thumbBitmap;
    /**
     * Size handed to ImageUtils.createThumbnail by both thumbnail paths that use it.
     */
    private final int thumbSize = 320;
    /**
     * Lets the first onResume pass and makes any later one finish the activity.
     */
    private boolean firstResume = true;
    /**
     * State of the last auth request; onResp accepts only a login response carrying this same
     * value.
     */
    private String authState;

    /**
     * Picks the app id by ChatRoomConfig.chatMode. Modes 1 and 2 each have their own id, and any
     * other mode yields null, which is then handed to createWXAPI and registerApp.
     */
    private static String getAppId() {
        if (ChatRoomConfig.chatMode == 1) {
            return "YOUR_WECHAT_APP_ID_1";
        } else if (ChatRoomConfig.chatMode == 2) {
            return "YOUR_WECHAT_APP_ID_2";
        }
        return null;
    }

    private void weChatLogin() {
        DebugLog.logInfo(tag, "weChatLogin");
        //实例化一个用于WeChat认证的对象
        SendAuth.Req authReq = new SendAuth.Req();
        authReq.scope = loginScope;
        // The state is "kk" followed by a SecureRandom double, for example "kk0.73...". It is
        // stored before sending so onResp can compare it.
        authState = "kk" + new SecureRandom().nextDouble();
        authReq.state = authState;
        //登录Wechat认证请求
        wxApi.sendReq(authReq);

        // Lets the API route any request or response carried by the launching intent to onReq or
        // onResp.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object and its registration both use the id for the current chat mode.
        wxApi = WXAPIFactory.createWXAPI(this, getAppId(), false);

        wxApi.registerApp(getAppId());

        String loginType = getIntent().getStringExtra("loginType");
        DebugLog.logInfo(tag, "WXEntryActivity loginType = " + loginType);
        // Without loginType the activity closes at once. A value other than the two below starts
        // nothing, and the activity stays until a later resume finishes it.
        if (loginType == null) {
            finish();
        } else if (loginType.equals("wechat_login")) {
            weChatLogin();
        } else if (loginType.equals("wechat_share")) {
            DebugLog.logInfo(tag, "weChatShare");
            //start to share text.
            shareInfo = (ShareContent) getIntent().getSerializableExtra("share");
            if (shareInfo == null) {
                DebugLog.logInfo(tag, "weChatShare share is null");
                finish();
            } else {

                WXWebpageObject wxWebPage = new WXWebpageObject();
                wxWebPage.webpageUrl = ShareContent.resolveShareUrl(shareInfo);
                DebugLog.logInfo("TAG", "url = " + wxWebPage.webpageUrl);
                WXMediaMessage msg = new WXMediaMessage(wxWebPage);
                try {
                    // In the file branch below, a null path makes new File throw; the outer catch
                    // absorbs that, and no thumbnail is set.
                    String picPath = shareInfo.getQqText();
                    // 设置微信要分享显示的缩略图
                    if (shareInfo.getContentType() == 9 && shareInfo.isShared()) {
                        thumbBitmap = ImageUtils.createThumbnail(picPath, thumbSize);
                    } else {
                        File thumbFile = new File(picPath);
                        // A missing file skips decoding. An OutOfMemoryError is caught here
                        // because the outer catch handles only Exception; thumbBitmap then stays
                        // null, so the fallbacks below apply.
                        if (thumbFile.exists()) {
                            try {
                                thumbBitmap = BitmapFactory.decodeFile(picPath);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Fallbacks: a type-9 enabled share uses a thumbnail of the stored share
                    // picture; everything else uses the bundled drawable.
                    if (thumbBitmap == null) {
                        if (shareInfo.getContentType() == 9 && shareInfo.isEnabled()) {
                            thumbBitmap = ImageUtils.createThumbnail(StoragePaths.sharePicMuSpeakPath, thumbSize);
                        } else {
                            thumbBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.kk_share_pic_tumb)).getBitmap();
                        }
                    }
                } catch (Exception e) {
                    // Any exception stops thumbnail selection, fallbacks included. thumbBitmap may
                    // then stay null, and the message goes out without a thumbnail.
                    e.printStackTrace();
                }

                if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                    // 压缩图片
                    Bitmap bmpTmp = thumbBitmap;
                    ByteArrayOutputStream boas = new ByteArrayOutputStream();
                    // The quality-100 JPEG is encoded only to measure size; these bytes are not
                    // sent.
                    bmpTmp.compress(Bitmap.CompressFormat.JPEG, 100, boas);
                    double postion = 32;
                    // Size is in whole KB because the int division rounds down: 33,000 bytes gives
                    // 32, which is not above the limit, so no shrink happens.
                    double length = boas.toByteArray().length / 1024;
                    if (length > postion) {
                        // Both sides shrink by sqrt(size/32), so the area falls by size/32. For
                        // example, 128 KB on a 640x480 bitmap gives ratio 2, scale 0.5, and a
                        // 320x240 copy.
                        double widthRatio = Math.sqrt(length / postion);
                        double heightRatio = Math.sqrt(length / postion);
                        double newThumbWidth = bmpTmp.getWidth() / widthRatio;
                        double newThumbheight = bmpTmp.getHeight() / heightRatio;

                        float scaleWidth = (float) newThumbWidth / (float) bmpTmp.getWidth();
                        float scaleHeight = (float) newThumbheight / (float) bmpTmp.getHeight();

                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        // Filtered createBitmap makes a new scaled bitmap; thumbBitmap still
                        // refers to the unscaled one.
                        bmpTmp = Bitmap.createBitmap(bmpTmp, 0, 0, bmpTmp.getWidth(),
                                bmpTmp.getHeight(), matrix, true);
                    }
                    msg.setThumbImage(bmpTmp);
                }

                // The transaction is the send time in milliseconds.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // isToCircle decides both the scene name kept for the server check and the message
                // layout below.
                shareScene = getIntent().getBooleanExtra("isToCircle", false) ? "circle" : "weixin";
                if (getIntent().getBooleanExtra("isToCircle", false)) {
                    // Timeline shares carry the share text as the title.
                    msg.title = ShareContent.getShareText(this, shareInfo);
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    // Chat shares carry the share text as the description. Mode 1 titles with the
                    // share title, or the app name when that is empty. Mode 2 formats
                    // kk_share_bang_title with the share's title. Other modes leave the title
                    // unset.
                    msg.description = ShareContent.getShareText(this, shareInfo);
                    if (ChatRoomConfig.chatMode == 1) {
                        if (TextUtils.isEmpty(shareInfo.getShareTitle())) {
                            msg.title = ResourceHelper.getAppName();
                        } else {
                            msg.title = shareInfo.getShareTitle();
                        }
                    } else if (ChatRoomConfig.chatMode == 2) {
                        msg.title = this.getString(R.string.kk_share_bang_title, shareInfo.getTitle());
                    }

                    // This runs last, so an all-digit target id overrides the mode-based title;
                    // for example, target 12345 gets kk_share_bang_host_title.
                    if (CommonUtil.isDigitsOnly(String.valueOf(shareInfo.getTargetId()))) {
                        msg.title = getString(R.string.kk_share_bang_host_title);
                    }
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                // The returned flag is only logged; the share outcome arrives later through
                // onResp.
                boolean ret = wxApi.sendReq(req);
                DebugLog.logInfo(tag, "WeChat share send ret = " + ret);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the app id and drops the API object when the activity is destroyed.
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.logInfo(tag, "onNewIntent");
        // Registers again, then calls setIntent so getIntent returns this new intent, and hands it
        // to the API for routing to onReq or onResp.
        wxApi.registerApp(getAppId());
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged.
        DebugLog.logInfo(tag, "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        DebugLog.logInfo(tag, "onResp");
        // Login: only success with the state sent in the request dispatches message 2110 with the
        // response. Every auth response closes the activity.
        if (resp != null && resp instanceof SendAuth.Resp) {
            SendAuth.Resp newResp = (SendAuth.Resp) resp;
            DebugLog.logInfo(tag, "onResp instanceof SendAuth");
            switch (newResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    DebugLog.logInfo(tag, "onResp ok");
                    if (authState == null || !authState.equals(newResp.state)) {
                        break;
                    }
                    // The whole response object is the message payload, so receivers of 2110 read
                    // the auth result from it.
                    AppMessage appMessage = new AppMessage(2110, 0, 0, null, null, resp);
                    MessageDispatcher.getInstance().send(appMessage);
                    break;
                default:
                    break;
            }
            finish();
        }
        // Checked on its own, after the auth case; a response matches one type or the other.
        if (resp != null && resp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp newResp = (SendMessageToWX.Resp) resp;
            DebugLog.logInfo(tag, "onResp instanceof SendMessageToWX");
            switch (newResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                    DebugLog.logInfo(tag, "onResp denied");
                    // Toasts go through runOnUiThread, which runs them at once on the UI thread
                    // and posts them otherwise.
                    runOnUiThread(new ShareFailedToast(this));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    DebugLog.logInfo(tag, "onResp cancel");
                    runOnUiThread(new ShareCancelToast(this));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Queuing the check needs shareInfo and shareScene from onCreate's share
                    // branch in this same instance. The check sends the target id, scene name and
                    // current time.
                    runOnUiThread(new ShareSuccessToast(this));
                    // check share result from server.
                    TaskManager.getInstance().addTask(new CheckShareRequest(new ShareResultCallback(this),
                            shareInfo.getTargetId(), shareScene, System.currentTimeMillis()));
                    DebugLog.logInfo(tag, "onResp ok");
                    break;
                default:
                    break;
            }
            // Every share response closes the activity, including codes that show no toast.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logInfo(tag, "onResume");
        // The first resume follows onCreate. Any later one, such as returning after WeChat has
        // handled the request, finishes the activity even if no response came.
        if (firstResume) {
            firstResume = false;
        } else {
            finish();
        }
    }
}
