/*
 * ImageMessage variant of type 24 with its own wire format. toXml is replaced wholesale and writes
 * the pack id, gif name, size and original link instead of the image body. parseBody reads those
 * same keys and keeps width and height as given, without the parent's scaling.
 */
package com.galmeto.kkcommon.group.message;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public final class FaceMessage extends ImageMessage {

    private int facePackId;
    
    private String gifName;
    
    private Context context;
    
    public FaceMessage(final Context pcontext) {
        context = pcontext;
    }
    
    @Override
    public final int getMsgType() {
        return 24;
    }

    @Override
    public final void parseBody(final Map<String, String> map) {
        // Keys are case-sensitive (facePackId, gifName). Numbers go through Integer.parseInt
        // without a catch, so a non-numeric value throws NumberFormatException out of parseBody.
        final String strPackId = map.get("facePackId");
        if (!TextUtils.isEmpty(strPackId)) {
            facePackId = Integer.parseInt(strPackId);
        }
        gifName = map.get("gifName");
        // Unlike ImageMessage.parseBody, no rescaling follows, so the sizes stay as they were
        // sent.
        originalUrl = map.get("originalurl");
        final String strWidth = map.get("width");
        if (!TextUtils.isEmpty(strWidth)) {
            width = Integer.parseInt(strWidth);
        }
        final String strHeight = map.get("height");
        if (!TextUtils.isEmpty(strHeight)) {
            height = Integer.parseInt(strHeight);
        }
    }
    
    @Override
    public final String toXml() {
        // Bypasses ChatMessage.toXml and getBodyXml, so thumburl and largeurl are never sent for
        // this type. The type number is written as a literal that matches getMsgType.
        final String facePackIdXml = "<facePackId>" + facePackId + "</facePackId>";
        final String gifNameXml = "<gifName>" + gifName + "</gifName>";
        final String widthXml = "<width>" + width + "</width>";
        final String heightXml = "<height>" + height + "</height>";
        final String originalUrlXml = "<originalurl>" + originalUrl + "</originalurl>";
        final String msgTypeXml = "<msgtype>24</msgtype>";
        final String msgIdXml = "<msgid>" + getMsgId() + "</msgid>";
        
        return msgTypeXml + msgIdXml + facePackIdXml + gifNameXml
                    + widthXml + heightXml + originalUrlXml;
    }
    
    public final String getGifName() {
        return gifName;
    }
}
