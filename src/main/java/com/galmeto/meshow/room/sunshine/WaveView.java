package com.galmeto.meshow.room.sunshine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The sunshine gauge: a wave whose top rises to the level (0 to 100) it is given. The wave layout
 * is moved up one step (one percent) every 100 ms until it reaches the level.
 */
public class WaveView extends RelativeLayout {

    /** Where the gauge's level comes from when it is laid out again. */
    public interface WaveLevelProvider {
        float getLevel();
    }

    /** The wave at the top of the filled part. */
    static final class WaveLayout extends View {
        private final Paint paint = new Paint();
        boolean waving;

        WaveLayout(Context context) {
            super(context);
            paint.setColor(Color.parseColor("#ffcc00"));
        }

        final void startWave() {
            waving = true;
            invalidate();
        }

        final void stopWave() {
            waving = false;
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    /** Keeps the step the gauge reached across a re-creation. */
    static final class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        int step;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, byte unused) {
            super(in);
            step = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(step);
        }
    }

    final WaveLayout waveLayout;
    RelativeLayout.LayoutParams levelParams;
    int levelTop;
    int currentStep;
    int targetStep;
    boolean rising;
    private boolean running;
    private WaveLevelProvider levelProvider;
    private final WaveLevelHandler handler = new WaveLevelHandler(this);

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waveLayout = new WaveLayout(context);
        addView(waveLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    static void setRunning(WaveView view, boolean running) {
        view.running = running;
    }

    public final void setLevelProvider(WaveLevelProvider provider) {
        levelProvider = provider;
    }

    /** Moves the wave to step (a percent of the height). */
    final void updateStep(int step) {
        handler.obtainMessage(2, Float.valueOf(step)).sendToTarget();
    }

    /**
     * Rises to percent from where the wave is; an unchanged level only lets the wave move for a
     * moment.
     */
    public final void setLevel(float percent) {
        targetStep = (int) percent;
        if (running) {
            return;
        }
        running = true;
        waveLayout.startWave();
        if (currentStep < targetStep) {
            rising = true;
            new Thread(new WaveRiseRunnable(this)).start();
        } else {
            currentStep = targetStep;
            updateStep(currentStep);
            new Thread(new WaveDelayRunnable(this)).start();
        }
    }

    /** Empties the gauge and stops a rise in progress. */
    public final void reset() {
        rising = false;
        currentStep = 0;
        targetStep = 0;
        updateStep(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && levelProvider != null) {
            updateStep((int) levelProvider.getLevel());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.step = currentStep;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        currentStep = saved.step;
        targetStep = saved.step;
        updateStep(currentStep);
    }
}
