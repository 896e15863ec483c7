/*
 * Stand-in for the WeChat SDK's WXMediaMessage: not the SDK. The message a share sends: a media
 * object with a title, a description and a thumbnail. The stand-in sends it nowhere, so it keeps
 * only what the app sets by field.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

    public String title;
    public String description;

    public WXMediaMessage(IMediaObject mediaObject) {
    }

    public final void setThumbImage(Bitmap bitmap) {
    }

    public interface IMediaObject {
    }
}
