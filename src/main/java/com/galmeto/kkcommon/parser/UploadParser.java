/*
 * Parses an upload reply into a Photo. The "rc" code decides success, and on 0 the "body" text is
 * parsed again to fill the file id, the file url and one thumbnail url. The thumbnail key to look
 * for depends on the upload type given to the constructor. Missing body keys are logged as errors
 * and left unset rather than failing the parse.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadParser extends JsonParser {
    private final String TAG = "UploadParser";

    private int uploadType;

    private Photo uploadResult;

    public UploadParser(final int uploadType) {
        super();
        this.uploadType = uploadType;
    }


    @Override
    public int parse(final String jsonStr) {
        DebugLog.logInfo(TAG, "jsonStr->" + jsonStr);

        int rc = -1;
        try {
            json = new JSONObject(jsonStr);
            // A reply without an rc key reads as 0 through getInt and is handled as success.
            rc = getInt("rc");
            if (rc == 0) {
                final String bodyStr = getString("body");
                if (bodyStr != null) {
                    final JSONObject body = new JSONObject(bodyStr);
                    // A new Photo is made on each successful parse that has a body, replacing the
                    // previous result.
                    uploadResult = new Photo();
                    if (body.has("fileId")) {
                        uploadResult.setPhotoId(body.getInt("fileId"));
                    } else {
                        DebugLog.logError(TAG, "no key fileId");
                    }
                    if (body.has("fileUrl")) {
                        uploadResult.setPhotoUrl(body.getString("fileUrl"));
                    } else {
                        DebugLog.logError(TAG, "no key fileUrl");
                    }
                    if (body.has("thumbUrl")) {
                        final String thumbUrls = body.getString("thumbUrl");
                        if (thumbUrls != null) {
                            final JSONArray array = new JSONArray(thumbUrls);
                            final int count = array.length();
                            final String mobileKey;
                            // Type 2 looks for kktvPhotoMobile, while type 0 and every other value
                            // look for kktvPortraitMobile.
                            switch (uploadType) {
                                case 0:
                                    mobileKey = "kktvPortraitMobile";
                                    break;
                                case 2:
                                    mobileKey = "kktvPhotoMobile";
                                    break;
                                default:
                                    mobileKey = "kktvPortraitMobile";
                                    break;
                            }
                            // Every element with the key overwrites the thumbnail, so the last
                            // match wins. For type 2 and
                            // [{kktvPhotoMobile:a},{kktvPhotoMobile:b}], the result is b.
                            for (int i = 0; i < count; i++) {
                                final JSONObject thumbUrl = (JSONObject) array.get(i);
                                if (thumbUrl.has(mobileKey)) {
                                    uploadResult.setThumbUrl(thumbUrl.getString(mobileKey));
                                }
                            }
                        } else {
                            DebugLog.logError(TAG, "has key thumbUrl but value == null");
                        }
                    } else {
                        DebugLog.logError(TAG, "no key thumbUrl");
                    }
                } else {
                    DebugLog.logError(TAG, "rc == 0 but no body??");
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // An exception after rc was read still returns that rc, so a 0 can come back with a partly
        // filled Photo.
        return rc;
    }


    public Photo getUploadResult() {
        return uploadResult;
    }


    @Override
    public void reset() {
        json = null;
        uploadResult = null;
    }
}
