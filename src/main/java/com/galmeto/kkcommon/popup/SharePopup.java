/*
 * Contact-list popup for sharing a UserProfile. Each call to getContentView inflates a new view
 * and fills a ContactListAdapter. It shows the view only if the adapter has entries; otherwise it
 * keeps the view hidden and calls the adapter's showGroupSearchDialog. The cancel button forwards
 * clicks to the listener given to setClickListener. The popup reports offset 0,0, a width of 195
 * dp and a wrapped height, it is focusable, and release does nothing.
 */
package com.galmeto.kkcommon.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;

public final class SharePopup implements PopupContent {
    private LayoutInflater inflater;
    private Context context;
    private View rootView;
    private ListView listView;
    private ContactListAdapter adapter;
    private View cancelView;
    private UserProfile shareInfo;

    /**
     * Package-private so PopupButtonClickListener reads it at click time. This means
     * setClickListener may be called after the view is built.
     */
    View.OnClickListener clickListener;

    public SharePopup(Context context, UserProfile shareInfo) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.shareInfo = shareInfo;
    }

    public final void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final View getContentView() {
        // Nothing is cached here. Each call inflates a new view and replaces rootView, listView
        // and adapter.
        rootView = inflater.inflate(ResourceIds.LayoutIds.contactListPopup, null);
        rootView.setFocusable(true);
        // Starts hidden, so nothing is visible until the adapter check below decides.
        rootView.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(ResourceIds.ViewIds.contactList);
        adapter = new ContactListAdapter(context, listView);
        adapter.setRoomInfo(shareInfo);
        listView.setAdapter(adapter);

        // hasItems is asked only after the profile has been given to the adapter and the adapter
        // has been attached to the list.
        if (adapter.hasItems()) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
            adapter.showGroupSearchDialog();
        }

        cancelView = rootView.findViewById(ResourceIds.ViewIds.cancelButton);
        // The cancel button must exist in the contactListPopup layout, or this call throws
        // NullPointerException.
        cancelView.setOnClickListener(new PopupButtonClickListener(this));

        return rootView;
    }

    @Override
    public final int getOffsetX() {
        return 0;
    }

    @Override
    public final int getOffsetY() {
        return 0;
    }

    @Override
    public final int getWidth() {
        return CommonUtil.dpToPx(context, 195.0f);
    }

    @Override
    public final int getAnimationStyle() {
        return 0;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public final int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final void release() {
    }
}
