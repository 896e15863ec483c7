/*
 * Checks a new nickname typed in MyNameCardEdit. If it passes and differs from the stored one, the
 * listener shows the modify dialog and sends a profile update. Checks run in a fixed order and
 * stop at the first failure: empty, fewer than three characters after trimming, sensitive words,
 * long digit runs, then unchanged. Each failing check except the last shows a toast.
 */
package com.galmeto.game.namecard;

import android.view.View;
import android.widget.EditText;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import filter.WordFilter;

import java.io.IOException;

final class NickNameSaveListener
  implements View.OnClickListener
{
  final MyNameCardEdit activity;
  final EditText nickInput;

  NickNameSaveListener(MyNameCardEdit activity, EditText nickInput)
  {
    this.activity = activity;
    this.nickInput = nickInput;
  }

  @Override
  public final void onClick(View view)
  {
    String nick = this.nickInput.getText().toString();
    DebugLog.logInfo(this.activity.tag, "change to ->" + nick);
    if ((nick == null) || ("".equals(nick.trim())))
    {
      CommonUtil.showToastResId(this.activity, R.string.kk_name_cant_null);
      return;
    }
    // Example: " ab " trims to "ab", length 2, so it is rejected with the minimum of 3.
    if (nick.trim().length() < 3)
    {
      CommonUtil.showToast(this.activity, this.activity.getString(R.string.kk_nick_name_length_min_tip, new Object[] { Integer.valueOf(3) }));
      return;
    }
    // The word dictionary is loaded on first use from the app's assets; if opening it throws, the
    // stack trace is printed and checking continues.
    if (!WordFilter.isLoaded())
    {
      try
      {
        WordFilter.load(this.activity.getAssets().open("kktv/words.dict"));
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    String matchedWords = WordFilter.filter(nick, '*').getMatchedWords();
    // Either the activity's sensitivePattern or a word-filter match rejects the name.
    if ((this.activity.sensitivePattern.matcher(nick).find()) || ((matchedWords != null) && (matchedWords.length() > 0)))
    {
      CommonUtil.showToastResId(this.activity, R.string.kk_user_register_account_has_sensitive_sre);
      return;
    }
    if (CommonUtil.containsLongNumber(nick))
    {
      CommonUtil.showToast(this.activity, this.activity.getString(R.string.kk_name_series_number));
      return;
    }
    // Unchanged name: close the dialog if it is showing, and send nothing.
    if (nick.trim().equals(GameSettings.getInstance().getNickName()))
    {
      if ((this.activity.nameDialog != null) && (this.activity.nameDialog.isShowing()))
      {
        this.activity.nameDialog.dismiss();
        this.activity.nameDialog = null;
      }
      return;
    }
    this.activity.showModifyDialog();
    // The update carries the trimmed alias plus the stored status and guard level from
    // GameSettings.
    UserProfile profile = new UserProfile();
    profile.setAlias(nick.trim());
    profile.setStatus(GameSettings.getInstance().getStatus());
    profile.setGuardLevel(GameSettings.getInstance().getGuardLevel());
    HttpManager.getInstance().enqueueUpdateProfile(profile);
  }
}
