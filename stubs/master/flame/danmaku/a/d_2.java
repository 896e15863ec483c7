/*
 * Stand-in for the danmaku renderer's draw handler under its shortened name
 * (master.flame.danmaku.a.d_2): not the library. It holds only the callback interface a_2, whose
 * a() tells that the view is prepared.
 */
package master.flame.danmaku.a;

public final class d_2 {

    private d_2() {
    }

    public interface a_2 {
        void a();
    }
}
