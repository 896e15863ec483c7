package com.galmeto.kkplugin.screen;

final class PrependItemTask implements Runnable {
    final ScreenShotFloatView view;
    final ScreenShotFloatView.ChatEntry item;
    PrependItemTask(ScreenShotFloatView v, ScreenShotFloatView.ChatEntry e) {
        view = v; item = e;
    }
    @Override public final void run() {
        // The newest entry goes first.
        view.chatList.add(0, item);
        // Once the list passes 30 entries it is cut back to the newest 21. The list then becomes a
        // subList view of the old list.
        if (view.chatList.size() > 30) view.chatList = view.chatList.subList(0, 21);
        view.adapter.notifyDataSetChanged();
    }
}
