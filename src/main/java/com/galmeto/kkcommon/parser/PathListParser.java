/*
 * Takes the text between the first ( " and the first " ) and splits it on "/" into path segments,
 * returning 0 when both markers are found and -1 otherwise.
 */
package com.galmeto.kkcommon.parser;

public class PathListParser extends JsonParser {
	private static final String logTag = PathListParser.class.getSimpleName();

	private String[] pathSegments = null;

	@Override
	public final int parse(String jsonStr) {
		int code = -1;

		if (jsonStr != null) {
			int begin = jsonStr.indexOf("(\"");
			int end = jsonStr.indexOf("\")");

			// end - begin >= 2 keeps the substring start at or before its end; for example, ("")
			// gives begin 0 and end 2, an empty string, and split turns that into one empty
			// segment.
			if (begin != -1 && end != -1 && end - begin >= 2) {
				String str = jsonStr.substring(begin + 2, end);
				
				try {
					pathSegments = str.split("/");
					code = 0;
				} catch (StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}

		return code;
	}

	public final String[] getPathSegments() {
		return pathSegments;
	}

	@Override
	public final void reset() {

	}

}
