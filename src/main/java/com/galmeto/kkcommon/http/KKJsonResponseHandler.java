package com.galmeto.kkcommon.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A KKResponseHandler that reads the body as JSON: an object body reaches onSuccess(JSONObject);
 * on failure an object or array body reaches the matching onFailure, any other body the text one.
 */
public class KKJsonResponseHandler extends KKResponseHandler {

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(Throwable error, JSONObject response) {
    }

    public void onFailure(Throwable error, JSONArray response) {
    }

    @Override
    public void onSuccess(String content) {
        try {
            Object json = new JSONTokener(content).nextValue();
            if (json instanceof JSONObject) {
                onSuccess((JSONObject) json);
            } else {
                onFailure(new JSONException("not a JSON object"), content);
            }
        } catch (JSONException e) {
            onFailure(e, content);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Object json = null;
        if (content != null) {
            try {
                json = new JSONTokener(content).nextValue();
            } catch (JSONException e) {
                json = null;
            }
        }
        if (json instanceof JSONObject) {
            onFailure(error, (JSONObject) json);
        } else if (json instanceof JSONArray) {
            onFailure(error, (JSONArray) json);
        } else {
            super.onFailure(error, content);
        }
    }
}
