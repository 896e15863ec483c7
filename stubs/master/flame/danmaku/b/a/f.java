/*
 * Stand-in for the danmaku renderer's timer (the type of master.flame.danmaku.b.b.a_2.b()): not the
 * library. a is the renderer's current time in milliseconds, which the DanmakuView stand-in
 * advances while it runs; a(time) sets it.
 */
package master.flame.danmaku.b.a;

public class f {

    public long a;

    public void a(long time) {
        a = time;
    }
}
