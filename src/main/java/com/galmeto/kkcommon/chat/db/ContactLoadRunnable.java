package com.galmeto.kkcommon.chat.db;

/**
 * Body of the thread started by loadContactsAsync; it only detaches the callback from queued
 * contact tasks.
 */
final class ContactLoadRunnable
  implements Runnable
{
  final ContactManager manager;
  final ContactManager.ContactCallback callback;

  ContactLoadRunnable(ContactManager paramContactManager, ContactManager.ContactCallback paramContactCallback)
  {
    this.manager = paramContactManager;
    this.callback = paramContactCallback;
  }

  @Override
  public final void run()
  {
    this.manager.taskQueue.notifyCallbacks(this.callback);
  }
}
