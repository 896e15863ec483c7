/*
 * Handles the three broadcasts TopBarManager registers for and updates its bar. A time tick
 * refreshes the clock, and a connectivity change refreshes the network icon. A battery change sets
 * the percent text, the battery image and the width of the fill bar.
 */
package com.galmeto.game.room.bang.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.galmeto.game.room.ResourceIds;

final class TopBarReceiver extends BroadcastReceiver {
    final TopBarManager owner;

    TopBarReceiver(TopBarManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        com.galmeto.kkcommon.util.DebugLog.logVerbose(TopBarManager.TAG, "onReceive:" + action);
        if (action.equals(Intent.ACTION_TIME_TICK)) {
            this.owner.updateTime();
        } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Missing extras default to -1, which leaves percent at 0.
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int status = intent.getIntExtra("status", -1);
            int percent = 0;
            if (level >= 0 && scale > 0) {
                // Integer math: level 45 on scale 100 gives 45, level 90 on scale 200 also gives
                // 45, and 1 on 3 gives 33.
                percent = (level * 100) / scale;
            }
            this.owner.progressText.setText(percent + "%");
            // Status 2 is BatteryManager's charging status; while charging, the fill bar is hidden
            // and the charging image is shown.
            if (status == 2) {
                this.owner.chargeIcon.setVisibility(View.GONE);
                this.owner.batteryIcon.setImageResource(ResourceIds.DrawableRes.batteryCharging);
            } else {
                this.owner.chargeIcon.setVisibility(View.VISIBLE);
                android.view.ViewGroup.LayoutParams params = this.owner.chargeIcon.getLayoutParams();
                float bound = 14.5f;
                // The fill width scales a 14.5 dp maximum by percent. If 14.5 dp is 43 px, then
                // 45% gives 43 * 45 / 100 = 19 px.
                params.width = (com.galmeto.kkcommon.util.CommonUtil.dpToPx(this.owner.host.getRoomActivity(), bound) * percent) / 100;
                this.owner.chargeIcon.setLayoutParams(params);
                this.owner.batteryIcon.setImageResource(ResourceIds.DrawableRes.batteryNormal);
            }
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            this.owner.updateNetwork();
        }
    }
}
