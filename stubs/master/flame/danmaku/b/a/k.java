/*
 * Stand-in for the danmaku renderer's comment collection under its shortened name
 * (master.flame.danmaku.b.a.k): not the library. What a parser's a() gives the renderer.
 */
package master.flame.danmaku.b.a;

public interface k {
}
