/*
 * Stand-in for the danmaku (bullet comment) renderer's comment item under its shortened name
 * (master.flame.danmaku.b.a.c_2): not the library. The fields the app sets: a, the comment's time
 * in its video; b, the renderer time at which it shows; c, the text; f, the text colour; i_2, the
 * shadow colour; k, the text size; v, the sender's id; l, m, n and u, further display settings that
 * the stand-in renderer keeps but does not use.
 */
package master.flame.danmaku.b.a;

public class c_2 {

    public long a;
    public long b;
    public CharSequence c;
    public int f;
    public int i_2;
    public float k;
    public int l;
    public int m;
    public int n;
    public boolean u;
    public long v;
}
