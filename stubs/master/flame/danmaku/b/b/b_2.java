/*
 * Stand-in for the danmaku renderer's comment factory under its shortened name
 * (master.flame.danmaku.b.b.b_2): not the library. a(type) makes a comment of that type; only
 * type 1 (scrolling right to left) is drawn by the stand-in, so other types give null.
 */
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.c_2;

public class b_2 {

    public static c_2 a(int type) {
        return type == 1 ? new c_2() : null;
    }
}
