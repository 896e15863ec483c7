/*
 * Stand-in for a string utility library's StringUtils under its shortened name (com.b.a.a.a.e): not
 * the library. a(text) is true for a null or empty text.
 */
package com.b.a.a.a;

public class e {

    public static boolean a(String text) {
        return text == null || text.length() == 0;
    }
}
