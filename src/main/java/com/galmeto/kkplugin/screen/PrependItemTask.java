package com.galmeto.kkplugin.screen;

final class PrependItemTask implements Runnable {
    final ScreenShotFloatView view;
    final ScreenShotFloatView.ChatEntry item;
    PrependItemTask(ScreenShotFloatView view, ScreenShotFloatView.ChatEntry item) {
        this.view = view; this.item = item;
    }
    @Override public final void run() {
        // The newest entry goes first.
        view.chatList.add(0, item);
        // Once the list passes 30 entries it is cut back to the newest 21. The older entries are
        // removed from the list itself.
        if (view.chatList.size() > 30) view.chatList.subList(21, view.chatList.size()).clear();
        view.adapter.notifyDataSetChanged();
    }
}
