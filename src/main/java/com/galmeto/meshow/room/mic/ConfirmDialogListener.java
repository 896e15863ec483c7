/*
 * Handles the confirm button of the panel's confirm dialog: it asks the panel listener to stop,
 * reports the selected slot as a state change when that slot is above 0, and dismisses the dialog.
 */
package com.galmeto.meshow.room.mic;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final MicPanel panel;
	
	ConfirmDialogListener(MicPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {                    
            if(panel.listener != null){
            	panel.listener.onRequestStop();     
            	
            	if(panel.selectedIndex > 0)
            		panel.listener.onStateChange(panel.selectedIndex);
            }
        	
        	dialog.dismiss();
		}
	}

}
