/*
 * Stand-in for the danmaku renderer's global display settings under its shortened name
 * (master.flame.danmaku.b.a.a.c_2, the one instance in a): not the library. The stand-in renderer
 * draws plain scrolling text, so the chained settings (style, merging, visible count, speed) are
 * taken and not used.
 */
package master.flame.danmaku.b.a.a;

public class c_2 {

    public static final c_2 a = new c_2();

    private c_2() {
    }

    public c_2 a(int style, float value) {
        return this;
    }

    public c_2 a(boolean enabled) {
        return this;
    }

    public c_2 a(int count) {
        return this;
    }

    public c_2 a(float factor) {
        return this;
    }
}
