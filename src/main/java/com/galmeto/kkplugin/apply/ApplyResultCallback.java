/*
 * Handles the server's answer to a submitted application for either of two screens. It first
 * closes whichever loading dialog that screen shows, then on code 0 records state 0, posts event 0
 * through LiveApplyManager and closes the screen. Two specific codes and any other code each show
 * a toast and leave the screen open for another try.
 */
package com.galmeto.kkplugin.apply;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkplugin.AppResources.StringIds;

final class ApplyResultCallback implements ResultCallback {
    /** The form (ApplyLiveActivity) or the ID card screens' last page (ApplyPassActivity). */
    final android.app.Activity activity;

    ApplyResultCallback(ApplyLiveActivity activity) {
        this.activity = activity;
    }

    ApplyResultCallback(ApplyPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(JsonParser pp) {

        // The parser is cast to TagCodeParser to read its result code.
        TagCodeParser p = (TagCodeParser) pp;
        // The dialog is closed before the switch, so it is gone after every result.
        if (activity instanceof ApplyPassActivity) {
            ((ApplyPassActivity) activity).dismissLoadingDialog();
        } else if (((ApplyLiveActivity) activity).loadingDialog != null
                && ((ApplyLiveActivity) activity).loadingDialog.isShowing()) {
            ((ApplyLiveActivity) activity).loadingDialog.dismiss();
        }
        switch (p.getResultCode()) {
            case 0:
                GameSettings.getInstance().setApplyState(0);
                LiveApplyManager.postEvent(0);
                activity.finish();
                break;
            case 1000605901:
                CommonUtil.showToast(activity, ResourceHelper.getString(StringIds.apply_error_901));
                break;
            case 1000605902:
                CommonUtil.showToast(activity, ResourceHelper.getString(StringIds.apply_error_902));
                break;
            default:
                CommonUtil.showToast(activity, ResourceHelper.getString(StringIds.apply_failed));
                break;
        }
    }
}
