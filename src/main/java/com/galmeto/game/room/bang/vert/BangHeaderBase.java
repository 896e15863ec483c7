/*
 * Drives a loading header: a spinner that fades in while content loads and fades out when loading
 * ends, plus a loading view inflated on demand. handleLoadingMessage takes four message codes
 * itself and hands every other code to BaseLoadingController. The loadComplete flag links that
 * handler to showSpinner: once a completion code sets it, showSpinner does nothing until start
 * clears it for the next user.
 */
package com.galmeto.game.room.bang.vert;

import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galmeto.game.room.BaseLoadingController;
import com.galmeto.game.room.GameRoomBase;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

public abstract class BangHeaderBase extends BaseLoadingController {
    private boolean loadComplete;
    private ImageView spinner;
    private ImageView hiddenView;

    /**
     * rootView must contain both image ids, or the setVisibility call below throws
     * NullPointerException; nothing in this class shows the secondary icon again.
     */
    public BangHeaderBase(GameRoomBase activity, View rootView, ViewStub loadingStub) {
        super(activity, rootView, loadingStub);
        this.spinner = (ImageView) rootView.findViewById(ResourceIds.IdRes.spinner);
        this.hiddenView = (ImageView) rootView.findViewById(ResourceIds.IdRes.secondary_icon);
        this.hiddenView.setVisibility(View.GONE);
    }

    @Override
    public final void start(long userId) {
        // loadComplete is cleared after the base start, so showSpinner works again for the new
        // user id.
        super.start(userId);
        this.loadComplete = false;
        if (this.loadingView != null && this.loadingView.isShown()) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void handleLoadingMessage(Message msg) {
        // The default label sits among the cases but still only catches unmatched codes; it clears
        // this flag, and the check after the switch then passes the message to the base handler.
        boolean handled = true;
        switch (msg.what) {
            case 20: {
                DebugLog.logInfo(TAG, "handle MSG_SET_LOADING_PERCENT : " + loadingPercent + " -> " + msg.arg1);
                if (this.loadingView != null && this.loadingView.isShown()) {
                    this.loadingView.setVisibility(View.GONE);
                }
                // Only a loadingPercent from 1 to 100 is used, and anything else counts as 0, so
                // 100 hides the spinner while 60 or 150 leave it alone.
                int percent = 0;
                if (loadingPercent > 0 && loadingPercent <= 100) {
                    percent = loadingPercent;
                }
                if (percent >= 100) {
                    // The fade-out only runs while the spinner is on screen, so repeated
                    // completion messages don't replay it.
                    if (this.spinner.isShown()) {
                        this.spinner.setVisibility(View.GONE);
                        Animation loadingAnim = AnimationUtils.loadAnimation(this.context, ResourceIds.Anim.fade_out);
                        loadingAnim.setDuration(750);
                        this.spinner.startAnimation(loadingAnim);
                    }
                    this.loadComplete = true;
                    break;
                }
                break;
            }
            case 19: {
                DebugLog.logVerbose(TAG, "MSG_END_VIDEO");
                if (this.loadingView == null) {
                    // A ViewStub can inflate only once, so the null check keeps later messages
                    // from inflating again; they just show the existing view.
                    this.loadingView = this.loadingStub.inflate();
                    setupLoadingView();
                    this.loadingView.setOnClickListener(new ToggleClickListener(this));
                }
                this.loadingView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                handled = false;
                break;
            }
            case 17: {
                DebugLog.logInfo(TAG, "handle MSG_SET_LOADING_TXT");
                // Shows the root and icon and hides any loading view before asking for the
                // spinner, which showSpinner skips once loading has completed.
                this.rootView.setVisibility(View.VISIBLE);
                this.loadingIcon.setVisibility(View.VISIBLE);
                if (this.loadingView != null && this.loadingView.isShown()) {
                    this.loadingView.setVisibility(View.GONE);
                }
                showSpinner();
                break;
            }
            case 16: {
                if (this.spinner.isShown()) {
                    this.spinner.setVisibility(View.GONE);
                    Animation loadingAnim = AnimationUtils.loadAnimation(this.context, ResourceIds.Anim.fade_out);
                    loadingAnim.setDuration(750);
                    this.spinner.startAnimation(loadingAnim);
                }
                this.loadComplete = true;
                break;
            }
        }

        if (!handled) {
            super.handleLoadingMessage(msg);
        }
    }

    @Override
    protected final void setupLoadingView() {
        DebugLog.logVerbose(TAG,"onEndViewModify");
    }

    public final ImageView getSpinner() {
        return this.spinner;
    }

    public final void showSpinner() {
        // Does nothing after completion; the fade-in only starts when the spinner isn't already
        // shown, so repeated calls don't restart it.
        if (!this.loadComplete) {
            if (!this.spinner.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(this.context, ResourceIds.Anim.fade_in);
                animation.setDuration(750);
                this.spinner.startAnimation(animation);
            }
            this.spinner.setVisibility(View.VISIBLE);
        }
    }

    private static final String TAG = BangHeaderBase.class.getSimpleName();
}
