package com.galmeto.meshow.room;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the preview's count of typed characters (of at most 140) up to date.
 */
final class PhotoTextWatcher implements TextWatcher {
    final RoomPhotoPreView owner;

    PhotoTextWatcher(RoomPhotoPreView owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.promptText.setText(" " + s.length() + "/" + 140 + " ");
    }
}
