/*
 * Stand-in for the danmaku renderer's comment list under its shortened name
 * (master.flame.danmaku.b.a.a.d_2): not the library. An empty collection of comments to start from.
 */
package master.flame.danmaku.b.a.a;

import master.flame.danmaku.b.a.k;

public class d_2 implements k {
}
