package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

/**
 * Restarts the spinner and fetches again. loadingProgress and adapter must already be set by
 * onCreateView.
 */
final class RetryClickListener2 implements View.OnClickListener {
    final SectionFragment fragment;

    RetryClickListener2(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loadingProgress.startAnim();
        fragment.adapter.reload();
    }

}
