/*
 * Abstract HttpTask base typed on PlaceholderParser whose getUrl is final and always returns null.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.parser.PlaceholderParser;

public abstract class BaseRequest extends HttpTask<PlaceholderParser> {

    @Override
    public final String getUrl() {
        return null;
    }
}
