/*
 * Handles the dialog button by opening ForgotPassWordActivity from the owning GroupSearch. The
 * intent carries the fixed value 10001018 under the phoneSmsType extra and is started from that
 * activity.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;

final class ForgotPasswordDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final GroupSearch owner;

    ForgotPasswordDialogListener(GroupSearch groupSearch)
    {
        owner = groupSearch;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(owner, ForgotPassWordActivity.class);
        intent.putExtra("phoneSmsType", 10001018);
        owner.startActivity(intent);
    }
}
