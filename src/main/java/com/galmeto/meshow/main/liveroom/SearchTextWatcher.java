/*
 * Enables the search button only while the search box holds text; a null or empty edit disables
 * it. It runs after every change, so the button always matches the text.
 */
package com.galmeto.meshow.main.liveroom;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final RoomSearch search;

    SearchTextWatcher(RoomSearch search) {
        this.search = search;
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void afterTextChanged(Editable editable) {
        if (editable == null || editable.length() <= 0) {
            this.search.searchButton.setEnabled(false);
        } else {
            this.search.searchButton.setEnabled(true);
        }
    }
}
