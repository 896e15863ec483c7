/*
 * Turns the outcome of group creation into UI: what 1 carries the new group's id in obj, what 2
 * carries an error code in arg1. Success shows a toast, sends IM_MODIFY_GROUP_SUCCESS through
 * MessageDispatcher, opens GroupCard for the new id and finishes the creating activity. Error
 * codes either toast or build a KkDialog stored in activity.menuDialog and activity.dialog, whose
 * buttons use listener classes holding this handler. Messages with any other what are ignored.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galmeto.game.R;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;

final class GroupCreateHandler extends Handler {
    final GroupCreate activity;

    /**
     * 构造方法
     *
     * @param activity
     *            创建群组
     */
    GroupCreateHandler(GroupCreate activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // obj must be a Long; unboxing throws NullPointerException if it is null and
                // ClassCastException for another type.
                long groupId = (Long) msg.obj;
                DebugLog.logVerbose(GroupCreate.TAG, "go groupId:" + groupId);
                CommonUtil.showToastResId(activity, R.string.kk_contacts_group_create_success);

                // The dispatcher event goes out before GroupCard starts, so receivers hear of the
                // change first.
                MessageDispatcher.getInstance()
                        .sendEvent(new XmppMessage(GroupAction.IM_MODIFY_GROUP_SUCCESS, 0));
                Intent mIntent = new Intent(activity, GroupCard.class);
                // The id is put as a long extra under "groupid", so it has to be read back with a
                // long getter.
                mIntent.putExtra("groupid", groupId);
                activity.startActivity(mIntent);
                // Finishing removes the creation screen, so going back from GroupCard does not
                // return to it.
                activity.finish();
                break;

            case 2:
                // Code -5 and unlisted codes only toast; -4, -3 and -6 show a dialog titled
                // kk_contacts_create_error_unknow with a message string per code.
                switch (msg.arg1) {
                    case -5:
                        CommonUtil.showToastResId(activity, R.string.kk_contacts_create_error_name);
                        break;
                    case -4:
                        // One builder is kept on the activity and reused by -4, while -3 and -6 start
                        // a fresh one; a dialog that is still showing is dismissed before the new one
                        // replaces activity.dialog.
                        if (activity.menuDialog == null) {
                            activity.menuDialog = new KkDialogBuilder(activity);
                        } else if (activity.dialog != null && activity.dialog.isShowing()) {
                            activity.dialog.dismiss();
                        }
                        activity.menuDialog.setMessage(activity.getString(
                                R.string.kk_contacts_create_error_phone));
                        activity.menuDialog.setTitle(R.string.kk_contacts_create_error_unknow);
                        // Only -4 gets a positive button, which opens ForgotPassWordActivity; its
                        // negative button's PhoneErrorDialogListener has an empty onClick.
                        activity.menuDialog.setPositiveButton(R.string.kk_contacts_create_error_bind,
                                new ForgotPasswordClickListener(this));
                        activity.menuDialog.setNegativeButton(R.string.kk_know,
                                new PhoneErrorDialogListener(this));
                        // The created dialog replaces activity.dialog, so the next error can
                        // dismiss it if it is still showing.
                        activity.dialog = activity.menuDialog.create();
                        activity.dialog.show();
                        break;
                    case -3:
                        if (activity.menuDialog == null) {
                            activity.menuDialog = new KkDialogBuilder(activity);
                        } else if (activity.dialog != null && activity.dialog.isShowing()) {
                            activity.dialog.dismiss();
                        }
                        // This fresh builder replaces whatever the branch above left, so the -3
                        // dialog does not inherit the positive button set for -4.
                        activity.menuDialog = new KkDialogBuilder(activity);
                        activity.menuDialog.setMessage(activity.getString(
                                R.string.kk_contacts_create_error_level));
                        activity.menuDialog.setTitle(R.string.kk_contacts_create_error_unknow);
                        // Only a negative button, handled by LevelErrorDialogListener, whose
                        // onClick body is empty.
                        activity.menuDialog.setNegativeButton(R.string.kk_know,
                                new LevelErrorDialogListener(this));
                        activity.dialog = activity.menuDialog.create();
                        activity.dialog.show();
                        break;
                    case -6:
                        if (activity.menuDialog == null) {
                            activity.menuDialog = new KkDialogBuilder(activity);
                        } else if (activity.dialog != null && activity.dialog.isShowing()) {
                            activity.dialog.dismiss();
                        }
                        activity.menuDialog = new KkDialogBuilder(activity);
                        activity.menuDialog.setMessage(activity.getString(
                                R.string.kk_contacts_create_error_num));
                        activity.menuDialog.setTitle(R.string.kk_contacts_create_error_unknow);
                        // As with -3, only a negative button, here UnknownErrorDialogListener with
                        // an empty onClick body.
                        activity.menuDialog.setNegativeButton(R.string.kk_know,
                                new UnknownErrorDialogListener(this));
                        activity.dialog = activity.menuDialog.create();
                        activity.dialog.show();
                        break;
                    // Any other code, including positive values, falls back to a generic error
                    // toast.
                    default:
                        CommonUtil.showToastResId(activity, R.string.kk_contacts_create_error_unknow);
                        break;
                }
                break;
        }
    }

}
