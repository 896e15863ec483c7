/*
 * Background loop that paces queued entry messages onto the UI thread. It takes the oldest entry
 * from the owner's list, posts it as what 1 to the owner's handler, then waits 300 ms, so three
 * queued messages reach the handler about 300 ms apart.
 */
package com.galmeto.kkplugin.room.chat;

import android.os.Message;

final class MessageDispatchThread extends Thread {
    final UserInMessageView owner;

    MessageDispatchThread(UserInMessageView view) {
        super();
        this.owner = view;
    }

    @Override
    public final void run() {
        while (true) {
            try {
                ChatMessage chatMessage;
                if (this.owner.messages.isEmpty()) {
                    Thread.sleep(200);
                } else {
                    chatMessage = this.owner.messages.remove(0);
                    // Adds 100 ms more when the view already holds over six children.
                    if (this.owner.getChildCount() > 6) {
                        Thread.sleep(100);
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = chatMessage;
                    this.owner.handler.sendMessage(message);
                    Thread.sleep(300);
                }
            } catch (InterruptedException e) {
                // Interrupting the thread ends the loop.
                e.printStackTrace();
                return;
            }
        }
    }
}
