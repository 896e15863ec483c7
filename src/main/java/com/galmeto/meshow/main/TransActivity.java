/*
 * Forwards an incoming intent, with its SongInfo extra when present, to MainActivity if
 * MainActivity or Loading is already running, otherwise to Loading, then finishes itself.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.SongInfo;

import java.io.Serializable;

/*
* activities有多层时，用于接受外部intent并跳转
*/
public class TransActivity extends Activity {
    private static final String TAG = TransActivity.class.getSimpleName();
    private SongInfo pushMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_trans_layout);
        Intent getIntent = getIntent();
        Serializable roomObject = getIntent.getSerializableExtra("mesObject");
        if (roomObject != null) {
            pushMessage = (SongInfo) roomObject;
        }
        // A running Loading screen also sends the intent to MainActivity, so a second Loading is
        // not started.
        boolean isTopActivity = MainActivity.active || Loading.isRunning;
        Intent intent;
        if (isTopActivity) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, Loading.class);
        }

        //start main with push message (if exist)
        if (pushMessage != null && !"launch".equals(pushMessage.getArtist())) {
            intent.putExtra("mesObject", pushMessage);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
