/*
 * Runs a search when the keyboard's search action is pressed, hiding the soft keyboard first. Any
 * other editor action returns false and is left to default handling.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final RoomSearch search;

    SearchEditorActionListener(RoomSearch search) {
        this.search = search;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        ((InputMethodManager) textView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(textView.getWindowToken(), 0);
        this.search.onSearch(null);
        // Returning true marks the action as handled.
        return true;
    }
}
