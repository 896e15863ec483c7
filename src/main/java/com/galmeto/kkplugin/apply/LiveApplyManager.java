/*
 * Tracks the application state and decides whether the user may go on. A status check runs on a
 * new thread (ApplyRunnable) at construction, unless CommonSetting.getIpCityIdCache() is 1, and
 * through refresh. timerHandler is a StatusCheckHandler; scheduleNextCheck posts message 1 to it
 * after 60 seconds and cancelTimer drops it. handleStatus reads the cached value and shows a
 * blocking dialog for -2, 0 or -1, returning false, or returns true for any other value.
 */
package com.galmeto.kkplugin.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.request.RequestManager;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkplugin.AppResources.StringIds;

public final class LiveApplyManager {

    /**
     * Receives message 1 for status checks; it is created before any check can be scheduled.
     */
    Handler timerHandler;
    /**
     * Value of GameSettings.getLastLoadedId when this manager was built, compared against the
     * current one in refreshIfChanged.
     */
    long lastLoadedId;
    private final int checkIntervalMs = 60000;
    private final int checkWhat = 1;

    Context context;

    public LiveApplyManager(Context context) {
        lastLoadedId = 0L;
        timerHandler = new StatusCheckHandler(this);
        lastLoadedId = GameSettings.getInstance().getLastLoadedId();
        this.context = context;
        if(CommonSetting.getInstance().getIpCityIdCache() != 1)
            fetchStatus();
    }

    public static void postEvent(int what) {
        // Queues a CancelRequest with the given value on RequestManager; ApplyResultCallback calls
        // this with 0 after a successful submit.
        RequestManager.getInstance().submitTask(new CancelRequest(what));
    }

    final void scheduleNextCheck() {
        // 60000 ms, so one check a minute for as long as it keeps being rescheduled.
        timerHandler.sendEmptyMessageDelayed(checkWhat, checkIntervalMs);
    }

    final void openApplyPage() {
        Intent intent = new Intent(context, ApplyLiveActivity.class);
        context.startActivity(intent);
    }

    final void fetchStatus() {
        new Thread(new ApplyRunnable(this)).start();
    }

    public final void refresh() {
        refreshIfChanged();
    }

    public final void refreshIfChanged() {
        long currentId = GameSettings.getInstance().getLastLoadedId();
        if (lastLoadedId != currentId || CommonSetting.getInstance().getIpCityIdCache() != 1
                || CommonSetting.getInstance().getIpCityIdCache() != -1) {
            fetchStatus();
        }
    }

    public final void cancelTimer() {
        timerHandler.removeMessages(checkWhat);
    }

    /**
     * 处理申请状态
     *
     * @return 是否允许跳转
     */
    public final boolean handleStatus() {
        // Each of these dialogs can't be dismissed by back or an outside tap, so the user must
        // choose one of its buttons.
        if (CommonSetting.getInstance().getIpCityIdCache() == -2) {
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
            builder.setMessage(ResourceHelper.getString(StringIds.live_forbidden_message));
            builder.setPositiveButton(ResourceHelper.getString(StringIds.live_forbidden_confirm),
                    new ConfirmClickListener(this));
            builder.setNegativeButton(ResourceHelper.getString(StringIds.cancel),
                    new CloseClickListener(this));
            builder.setCancelable(false);
            builder.create().show();
            return false;
        }
        else if (CommonSetting.getInstance().getIpCityIdCache() == 0) {
            // Removing a pending check first means this starts one immediate check instead of
            // adding to one already queued.
            timerHandler.removeMessages(checkWhat);
            timerHandler.sendEmptyMessage(checkWhat);

            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
            builder.setMessage(ResourceHelper.getString(StringIds.apply_authorization_message));
            builder.setNegativeButton(ResourceHelper.getString(StringIds.apply_authorization_confirm),
                    new CancelClickListener(this));
            builder.setCancelable(false);
            builder.create().show();
            return false;
        }
        else if (CommonSetting.getInstance().getIpCityIdCache() == -1) {
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
            // The message is filled with CommonSetting.getTempState, or 无 when that is null.
            builder.setMessage(context.getString(StringIds.apply_status_message,
                    CommonSetting.getInstance().getTempState() == null ? "无" : CommonSetting.getInstance().getTempState()));
            builder.setPositiveButton(ResourceHelper.getString(StringIds.apply_retry),
                    new RetryClickListener(this));
            builder.setNegativeButton(ResourceHelper.getString(StringIds.cancel),
                    new DismissClickListener(this));
            builder.setCancelable(false);
            builder.create().show();
            return false;
        }
        // Any other cached value, such as 1, lets the caller proceed.
        return true;
    }
}
