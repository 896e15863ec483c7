/*
 * Picks one stream address out of a reply, choosing the key by the type given at construction.
 * TagCode goes into the inherited result code, which parse returns.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveStreamParser extends JsonParser {

	private String liveStream;
	int type;
	public LiveStreamParser(int type){
		this.type = type;
	}

	@Override
	public final int parse(String jsonStr) {

		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = new JSONObject(jsonStr);
				// The null default means a missing TagCode leaves the result code as it was.
				String rCode = json.optString("TagCode", null);
				if (!TextUtils.isEmpty(rCode)) {
					try {
						// A non-numeric TagCode is printed and ignored, so the result code keeps
						// its earlier value.
						setResultCode(Integer.parseInt(rCode));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				switch (type){
                    case 7 :
                        liveStream = json.optString("liveStream_7", null);
                        break;
                    case 10 :
                        liveStream = json.optString("liveStream_10", null);
                        break;
                    // Any type other than 10 reads liveStream_7; for example, type 3 gives the
                    // same result as type 7.
                    default:
                        liveStream = json.optString("liveStream_7", null);
                        break;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Empty input and JSON failures return whatever result code was set before this call.
		return getResultCode();
	}

	@Override
	public final void reset() {
	}

	public final String getLiveStream() {
		return liveStream;
	}

}
