/*
 * A clickable text span that opens the in-app web view activity on a fixed page, passing the page
 * address and a localized title as intent extras. It draws its text in the link color with an
 * underline, and takes both the context and the resources it needs from its park popup owner.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.room.ResourceIds;

final class SunshineAwardSpan extends ClickableSpan {

    SunshineAwardSpan(ParkPopup parkpopup) {
        super();
        this.owner = parkpopup;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.owner.context, ActionWebview.class);
        intent.putExtra("ActionWebview.url", "http://www.live-site.example/m/sunshineAward/index.php");
        intent.putExtra("ActionWebview.title", this.owner.context.getString(ResourceIds.StringIds.sunshineAwardTitle));
        this.owner.context.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint textpaint) {
        // super applies the default link styling first; the color and underline set below then
        // replace it.
        super.updateDrawState(textpaint);
        textpaint.setColor(this.owner.context.getResources().getColor(ResourceIds.ColorIds.linkColor));
        textpaint.setUnderlineText(true);
    }

    final ParkPopup owner;
}
