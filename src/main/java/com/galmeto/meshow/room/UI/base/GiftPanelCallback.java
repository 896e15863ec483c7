package com.galmeto.meshow.room.UI.base;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.poplayout.GiftPopContent;

/**
 * The gift panel's calls to its page: "Other amount" asks for the count in the number input (its
 * OK goes through NumberInputClickListener to onKeyboardHidden), a stock gift's send hides the
 * panel, and a guest who picks the special tab is sent to sign in.
 */
final class GiftPanelCallback implements GiftPopContent.PopupCallback {
    final AbstractRoomFragment host;

    GiftPanelCallback(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onRefresh() {
        host.mInputEdit = new EditText(host.getRoomActivity());
        host.mInputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(host.getRoomActivity()).setView(host.mInputEdit)
                .setPositiveButton(ResourceIds.StringIds.dialogOk, (dialog, which) -> new NumberInputClickListener(host).onClick(host.mInputEdit))
                .setNegativeButton(ResourceIds.StringIds.dialogCancel, null).show();
    }

    @Override
    public final void onPanelHide() {
        host.mPopupManager.dismiss();
    }

    @Override
    public final void onTabChanged(int tab) {
        host.mPopupManager.dismiss();
        host.exitRoom();
    }
}
