/*
 * Popup content that also accepts a primary and a secondary click listener for its actions.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

public interface OnClickPopup extends PopupContent {
    void setPrimaryClickListener(View.OnClickListener clickListener);

    void setSecondaryClickListener(View.OnClickListener clickListener);
}
