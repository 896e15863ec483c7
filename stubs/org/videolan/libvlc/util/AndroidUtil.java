/*
 * Stand-in for the libVLC player library's AndroidUtil: not the library. LocationToUri turns a
 * location (a URL, or a file path without a scheme) into a Uri.
 */
package org.videolan.libvlc.util;

import android.net.Uri;

import java.io.File;

public class AndroidUtil {

    public static Uri LocationToUri(String location) {
        Uri uri = Uri.parse(location);
        return uri.getScheme() == null ? Uri.fromFile(new File(location)) : uri;
    }
}
