/*
 * Stand-in for the libVLC player library's LibVlcException: not the library. The stand-in never
 * fails to start, so it is never thrown.
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
