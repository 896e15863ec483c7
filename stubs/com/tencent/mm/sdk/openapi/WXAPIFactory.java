/*
 * Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes: not the SDK, and no WeChat
 * app or server is asked. As WeChat does, the answer to sendReq comes back as an intent to the
 * activity that sent it (started single-top, so it reaches onNewIntent), and handleIntent hands it
 * to the IWXAPIEventHandler as onResp: a sign-in (SendAuth) is answered ERR_OK with a code
 * "USER-NONCE", USER standing for the phone's WeChat user (derived from the app id and scope asked
 * for, as WeChat's sign-in server stand-in, standin/wechat, reads it) and NONCE for the request's
 * state, a share (SendMessageToWX) ERR_OK, and a payment
 * (PayReq) unpaid, ERR_USER_CANCEL, unless a test has called setPayAnswerForTests.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "standin.wxapi.type";
    private static final String EXTRA_ERR_CODE = "standin.wxapi.errCode";
    private static final String EXTRA_TRANSACTION = "standin.wxapi.transaction";
    private static final String EXTRA_CODE = "standin.wxapi.code";
    private static final String EXTRA_STATE = "standin.wxapi.state";

    private static volatile int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** Only tests call this: the errCode that later payments are answered with. */
    public static void setPayAnswerForTests(int errCode) {
        payAnswer = errCode;
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0x22000001;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(context instanceof Activity)) {
                return false;
            }
            Intent answer = new Intent(context, context.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                String state = ((SendAuth.Req) req).state;
                String user = Integer.toHexString((appId + "|" + ((SendAuth.Req) req).scope).hashCode());
                answer.putExtra(EXTRA_TYPE, 1);
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_CODE, user + "-" + Integer.toHexString(String.valueOf(state).hashCode()));
                answer.putExtra(EXTRA_STATE, state);
            } else if (req instanceof SendMessageToWX.Req) {
                answer.putExtra(EXTRA_TYPE, 2);
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            } else if (req instanceof PayReq) {
                answer.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                answer.putExtra(EXTRA_ERR_CODE, payAnswer);
            } else {
                return false;
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case 1:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return ConstantsAPI.COMMAND_PAY_BY_WX;
                        }
                    };
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
