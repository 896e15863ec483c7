/*
 * Passes every message to its controller's handleLoadingMessage on the looper it was created on.
 */
package com.galmeto.game.room;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler
{
   final BaseLoadingController loading;

   LoadingHandler(BaseLoadingController loading)
   {
       this.loading = loading;
   }

   public final void handleMessage(Message msg)
   {
       loading.handleLoadingMessage(msg);
   }
}
