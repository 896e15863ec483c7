package com.galmeto.kkplugin.apply.request;

import android.content.Context;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sends the application that the ID card screens filled in (name, ID number and phone, the card's
 * photo uploaded), with the family the applicant asks to join (0 for none): 10006059.
 */
public final class ApplySubmitRequest extends HttpTask<TagCodeParser> {

    private final int familyId;

    public ApplySubmitRequest(Context context, int familyId, ResultCallback<TagCodeParser> callback) {
        super(callback);
        this.familyId = familyId;
    }

    @Override
    public final boolean isBackground() {
        return true;
    }

    @Override
    public final int getTaskId() {
        return 10006059;
    }

    @Override
    public final TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public final String getUrl() {
        GameSettings settings = GameSettings.getInstance();
        String url = ApiUrlBuilder.getRealNameAuthUrl(settings.getApplyName(), settings.getApplyIdCard(),
                settings.getApplyPhone(), settings.getApplyAvatarUrl());
        int at = url.indexOf("parameter=") + "parameter=".length();
        try {
            JSONObject parameter = new JSONObject(URLDecoder.decode(url.substring(at), "utf-8"));
            parameter.put("familyId", familyId);
            return url.substring(0, at) + URLEncoder.encode(parameter.toString(), "utf-8");
        } catch (org.json.JSONException | java.io.UnsupportedEncodingException e) {
            return url;
        }
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof ApplySubmitRequest && ((ApplySubmitRequest) o).familyId == familyId;
    }

    @Override
    public final int hashCode() {
        return familyId;
    }
}
