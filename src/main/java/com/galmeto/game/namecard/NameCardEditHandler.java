/*
 * Runs on the handler's looper when an avatar upload finishes. It closes the upload dialog if it
 * is still showing, stores the Photo's thumbnail URL in GameSettings and in the contact record,
 * then reloads the avatar.
 */
package com.galmeto.game.namecard;

import android.os.Handler;
import android.os.Message;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.chat.db.ContactManager;

final class NameCardEditHandler extends Handler
{
  final MyNameCardEdit activity;

  NameCardEditHandler(MyNameCardEdit activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    if ((this.activity.uploadDialog != null) && (this.activity.uploadDialog.isShowing()))
      this.activity.uploadDialog.dismiss();
    // message.obj must be a Photo; any other object fails the cast before anything is stored.
    Photo photo = (Photo)message.obj;
    GameSettings.getInstance().setAvatarUrl(photo.getThumbUrl());
    ContactManager.getInstance().updateContact(GameSettings.getInstance().getStartTime(), photo.getThumbUrl(), null);
    this.activity.loadAvatar(false);
  }
}
