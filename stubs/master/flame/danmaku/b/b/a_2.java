/*
 * Stand-in for the danmaku renderer's parser base class under its shortened name
 * (master.flame.danmaku.b.b.a_2): not the library. A subclass's a() gives the comments to start
 * from (the stand-in view starts from none); b() is the timer that the DanmakuView prepared
 * with this parser runs on; d() releases.
 */
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.f;
import master.flame.danmaku.b.a.k;

public abstract class a_2 {

    private final f timer = new f();

    protected abstract k a();

    public f b() {
        return timer;
    }

    public void d() {
    }
}
