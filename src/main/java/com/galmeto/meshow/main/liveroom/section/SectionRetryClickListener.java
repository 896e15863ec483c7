/*
 * Retry handler for the loading widget: it restarts the animation and asks the adapter to reload,
 * which needs onCreateView to have set both.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

final class SectionRetryClickListener implements View.OnClickListener {
    final SectionFragment fragment;

    SectionRetryClickListener(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loadingProgress.startAnim();
        fragment.adapter.reload();
    }

}
