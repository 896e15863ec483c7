/*
 * Runs on its own thread and detaches the given callback from every queued contact lookup through
 * ContactTaskQueue.notifyCallbacks.
 */
package com.galmeto.kkcommon.chat.db;

final class ContactLoadRunnable
  implements Runnable
{
  final ContactManager manager;
  final ContactManager.ContactCallback callback;

  ContactLoadRunnable(ContactManager manager, ContactManager.ContactCallback callback)
  {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    this.manager.taskQueue.notifyCallbacks(this.callback);
  }
}
