/*
 * Seeks the video while the user drags the seek bar. Each user-made change triggers its own seek,
 * and changes set in code, such as the progress ticks, are skipped through fromUser.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final PersonalVideoControls owner;

    SeekListener(PersonalVideoControls owner) {
        this.owner = owner;
    }


    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            owner.videoSurface.seek(progress);

            // Restarts the three-second auto-hide; only the control bar, not the top bar, is
            // forced visible here.
            owner.handler.removeMessages(17);

            owner.controlBar.setVisibility(View.VISIBLE);
            Message msg = owner.handler.obtainMessage(17);
            owner.handler.sendMessageDelayed(msg, 3000);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
