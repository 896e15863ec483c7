/*
 * Extracts an int newsId from a response whose TagCode is 0. getRequestedNewsId returns the long
 * passed to the second constructor, or 0 when the no-argument constructor was used. parse returns
 * 103 on any exception.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class NewsIdParser extends JsonParser {

	@Override
	public final void reset() {
		
	}

	private int newsId;
	private long requestedNewsId; 
	
	private final String newsIdKey = "newsId";
	
	public NewsIdParser(){
		
	}
	
	public NewsIdParser(long newsId){
		this.requestedNewsId = newsId;
	}
	
	@Override
	public final int parse(String result) {
		int tag = -1;
		try {
			json = new JSONObject(result);
			if (!json.has("TagCode"))
				return tag;

			String tagCode = this.getString("TagCode");
			if (tagCode == null)
				tag = -1;
			else
				tag = Integer.parseInt(tagCode);

			if (tag != 0)
				return tag;
			
			// A missing newsId throws, and parse returns 103 with newsId unchanged.
			newsId = json.getInt(newsIdKey);
		} catch (Exception e) {
			tag = 103;
			e.printStackTrace();
		}
		return tag;
	}

	public final int getNewsId() {
		return newsId;
	}

	public final long getRequestedNewsId() {
		return requestedNewsId;
	}

}
