/*
 * Updates the GroupCard on the thread its Handler is bound to, choosing the action by
 * message.what. arg1 means a different thing per case: a resource id, an upload percent, or a
 * notify mode. Unknown what values are ignored.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.os.Handler;
import android.os.Message;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class GroupCardHandler extends Handler {

    GroupCardHandler(final GroupCard groupcard) {
        super();
        this.card = groupcard;
    }

    @Override
    public final void handleMessage(Message message) {
        // Read once for cases 2 and 3. Cases 5 and 6 read arg1 again with their own meaning.
        int resId = message.arg1;
        switch (message.what) {
            case 1:
                card.updateGroupInfo();
                break;

            case 2:
                // A resource id of 0 or less means there is nothing to show, so no dialog is
                // built.
                if (resId > 0)
                    CommonUtil.createDialogFromRes(card, resId);
                break;

            case 3:
                if (resId > 0)
                    CommonUtil.showToastResId(card, resId);
                break;

            case 4:
                card.updateMembers();
                break;

            case 5:
                // The upload progress is appended as a percent; arg1 45 gives the uploading text
                // followed by "45%".
                card.loadingDialog.setMessage((new StringBuilder()).append(card.getString(R.string.kk_uploading)).append(message.arg1)
                        .append("%")
                        .toString());
                break;

            case 6:
                int notifyMode = message.arg1;
                // The mode is stored even if it is not 0, 1 or 2, but then the notify text is left
                // unchanged.
                card.groupInfo.setCount(notifyMode);
                switch (notifyMode) {
                    case 0:
                        card.notifySetText.setText(R.string.kk_group_card_notify_all);
                        break;

                    case 1:
                        card.notifySetText.setText(R.string.kk_group_card_notify_owneronly);
                        break;

                    case 2:
                        card.notifySetText.setText(R.string.kk_group_card_notify_none);
                        break;
                }
                break;
        }
    }

    final GroupCard card;
}
