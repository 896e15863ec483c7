/*
 * Routes clicks from the panel's views to the MicPanelListener by view id, and nothing happens,
 * not even the overlay's dialog, while the panel has no listener. Row buttons start the mic, row
 * icons toggle the camera and row toggles toggle voice. The overlay asks for confirmation and the
 * action button closes.
 */
package com.galmeto.meshow.room.mic;

import android.view.View;

import com.galmeto.meshow.room.ResourceIds;

final class MicPanelClickListener implements View.OnClickListener {

	final MicPanel panel;
	
	MicPanelClickListener(MicPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();

        // This braceless if covers the whole else-if chain below.
        if (panel.listener != null)
            if (id == ResourceIds.ViewIds.mic_first_row_button) {
                panel.listener.onMicStart();
            } else if (id == ResourceIds.ViewIds.mic_first_row_toggle) {
                // The two toggles move together: if neither is selected both become selected,
                // otherwise both are cleared. onVoiceToggle is called only after that, so the
                // listener sees the new state.
                if (!panel.firstRowToggle.isSelected()
                        && !panel.secondRowToggle.isSelected()) {
                    panel.firstRowToggle.setSelected(true);
                    panel.secondRowToggle.setSelected(true);
                } else {
                    panel.firstRowToggle.setSelected(false);
                    panel.secondRowToggle.setSelected(false);
                }

                panel.listener.onVoiceToggle();
            } else if (id == ResourceIds.ViewIds.mic_first_row_icon) {
                panel.listener.onCameraToggle();
            } else if (id == ResourceIds.ViewIds.mic_second_row_button) {
                panel.listener.onMicStart();
            } else if (id == ResourceIds.ViewIds.mic_second_row_toggle) {
                if (!panel.firstRowToggle.isSelected()
                        && !panel.secondRowToggle.isSelected()) {
                    panel.firstRowToggle.setSelected(true);
                    panel.secondRowToggle.setSelected(true);
                } else {
                    panel.firstRowToggle.setSelected(false);
                    panel.secondRowToggle.setSelected(false);
                }

                panel.listener.onVoiceToggle();
            } else if (id == ResourceIds.ViewIds.mic_second_row_icon) {
                panel.listener.onCameraToggle();
            } else if (id == ResourceIds.ViewIds.mic_second_row_overlay) {
                panel.showConfirmDialog(true);
            } else if (id == ResourceIds.ViewIds.mic_action_button) {
                panel.listener.onClose();
            }

	}

}
