/*
 * Stand-in for the danmaku renderer's DanmakuView: not the library. A plain view that draws its
 * comments as text scrolling right to left, each from its time b for four seconds of its clock (the
 * prepared parser's timer). a(parser) prepares and then tells the callback a() on the main thread;
 * l() starts the clock, n() pauses and m() resumes it, o() reads it; a(item) adds a comment;
 * i() stops and clears, e() releases.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.a.d_2;
import master.flame.danmaku.b.a.c_2;
import master.flame.danmaku.b.a.f;
import master.flame.danmaku.b.b.a_2;

public class DanmakuView extends View {

    private static final long SHOW_MILLIS = 4000L;
    private static final long FRAME_MILLIS = 16L;

    private final List<c_2> items = new ArrayList<c_2>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private d_2.a_2 callback;
    private f timer = new f();
    private boolean running;
    private boolean paused;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (!paused) {
                timer.a += now - lastTick;
                invalidate();
            }
            lastTick = now;
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(boolean drawingCache) {
    }

    public void a(d_2.a_2 callback) {
        this.callback = callback;
    }

    public void a(a_2 parser) {
        timer = parser.b();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }

    public void l() {
        running = true;
        paused = false;
        lastTick = SystemClock.uptimeMillis();
        removeCallbacks(tick);
        post(tick);
    }

    public void n() {
        paused = true;
    }

    public void m() {
        paused = false;
        lastTick = SystemClock.uptimeMillis();
    }

    public long o() {
        return timer.a;
    }

    public void a(c_2 item) {
        synchronized (items) {
            items.add(item);
        }
        postInvalidate();
    }

    public void i() {
        running = false;
        removeCallbacks(tick);
        synchronized (items) {
            items.clear();
        }
        invalidate();
    }

    public void e() {
        i();
        callback = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = timer.a;
        int width = getWidth();
        int row = 0;
        synchronized (items) {
            for (Iterator<c_2> it = items.iterator(); it.hasNext(); ) {
                c_2 item = it.next();
                if (now >= item.b + SHOW_MILLIS) {
                    it.remove();
                    continue;
                }
                if (now < item.b || item.c == null) {
                    continue;
                }
                String text = item.c.toString();
                paint.setTextSize(item.k > 0 ? item.k : 36f);
                paint.setColor(item.f != 0 ? item.f : Color.WHITE);
                paint.setShadowLayer(2f, 1f, 1f, item.i_2);
                float textWidth = paint.measureText(text);
                float x = width - (now - item.b) * (width + textWidth) / SHOW_MILLIS;
                float y = paint.getTextSize() * (1 + row % 4) * 1.3f;
                canvas.drawText(text, x, y, paint);
                row++;
            }
        }
    }
}
