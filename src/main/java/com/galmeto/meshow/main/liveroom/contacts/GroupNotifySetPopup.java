/*
 * Supplies the content and window settings for a full-width popup that picks a group notification
 * setting. getContentView inflates the layout and colours the item that matches the current
 * setting. It tags the three items 0, 1 and 2, so one shared item listener can tell from the
 * clicked view's tag which was picked. The listeners must be set before getContentView runs, since
 * it attaches whatever is stored at that moment. A listener that is still null leaves its items
 * without a click handler.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.popup.PopupContent;

public final class GroupNotifySetPopup
    implements PopupContent
{
	private Context context;
    /**
     * The current setting, read only when the content view is built. Changing it later does not
     * recolour a view that has already been built.
     */
    private int notifyType;
    private View.OnClickListener cancelListener;
    private View.OnClickListener itemListener;

    /**
     * notifyType is the current setting. 0, 1 and 2 match notify_all, notify_owner and notify_none. Any
     * other value leaves every item uncoloured.
     */
    public GroupNotifySetPopup(Context context, int notifyType)
    {
        this.context = context;
        this.notifyType = notifyType;
    }

    public final void setCancelListener(android.view.View.OnClickListener listener)
    {
        cancelListener = listener;
    }

    public final void setItemListener(android.view.View.OnClickListener listener)
    {
        itemListener = listener;
    }

    @Override
    public final int getAnimationStyle()
    {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public final Drawable getBackground()
    {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public final View getContentView()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_im_group_notify_set_pop, null);
        TextView allView = (TextView)view.findViewById(R.id.notify_all);
        TextView ownerView = (TextView)view.findViewById(R.id.notify_owner);
        TextView noneView = (TextView)view.findViewById(R.id.notify_none);
        TextView cancelView = (TextView)view.findViewById(R.id.cancel);
        // Only the matching item is coloured, and the others keep the layout's colour.
        switch (notifyType)
        {
        default:
            break;

        case 0:
            allView.setTextColor(context.getResources().getColor(R.color.kk_standard_orange));
            break;

        case 1:
            ownerView.setTextColor(context.getResources().getColor(R.color.kk_standard_orange));
            break;

        case 2:
            noneView.setTextColor(context.getResources().getColor(R.color.kk_standard_orange));
            break;
        }
        // The tags use the same numbering as notifyType, so the tag of the item the user picks
        // equals the value that colours that item.
        allView.setTag(Integer.valueOf(0));
        ownerView.setTag(Integer.valueOf(1));
        noneView.setTag(Integer.valueOf(2));
        allView.setOnClickListener(itemListener);
        ownerView.setOnClickListener(itemListener);
        noneView.setOnClickListener(itemListener);
        // Cancel has its own listener, so the item listener only ever sees views tagged 0, 1 or 2.
        cancelView.setOnClickListener(cancelListener);
        return view;
    }

    @Override
    public final int getHeight()
    {
        // The height wraps the content while getWidth fills the parent, so the popup spans its
        // parent's width at its own height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final int getOffsetX()
    {
        return 0;
    }

    @Override
    public final int getOffsetY()
    {
        return 0;
    }

    @Override
    public final int getWidth()
    {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final boolean isFocusable()
    {
        // Focusable, so the popup takes input focus while it is shown.
        return true;
    }

    /**
     * Holds nothing that needs freeing.
     */
    @Override
    public final void release()
    {
    }
}
