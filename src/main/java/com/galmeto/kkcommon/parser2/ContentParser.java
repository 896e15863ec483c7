/*
 * Reads the content field from its JSON object and replaces each occurrence of a fixed escaped
 * marker text with "KK". getContent returns null until parse has run.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public final class ContentParser extends BaseParser {

    public ContentParser(JSONObject json) {
        super(json);
    }

    private String content;

    public final void parse() {
        content = getString("content");
        // Null content is left as is; the pattern has no regex metacharacters, so replaceAll
        // matches it literally.
        if(content != null && content.contains("KK\u5531\u54cd")) {
            content = content.replaceAll("KK\u5531\u54cd", "KK");
        }
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }
}
