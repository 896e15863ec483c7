/*
 * Turns a category-list reply into a parent name plus LineInfo entries, each tagged with the line
 * type it should use. parse fills the list only when TagCode is 0 and appends to whatever is
 * already there, so callers reset between replies. reset also drops the list, after which
 * getCataList returns null.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.model.LineInfo;
import com.galmeto.meshow.room.model.RoomInfo;

/**
 * 解析分区列表
 * 
 */
public class CataListParser extends JsonParser {

	/** 父分区名称 */
	private final String parentCataNameKey = "parentCataName";
	/** 父分区id */
	private final String parentCataIdKey = "parentCataId";
	/** 分区ID */
	private final String cataIdKey = "cataId";
	/** 分区名称 */
	private final String cataNameKey = "cataName";
	/** 分区列表 */
	private final String cataListKey = "cataList";
	/** CDN 状态 */
	private final String cdnStateKey = "cdnState";

	/** 父分区名称 */
	private String parentCataName;
	/** 分区信息列表 */
	private ArrayList<LineInfo> cataList = new ArrayList<LineInfo>();

	private String tag = CataListParser.class.getName();

	@Override
	public final int parse(String jsonString) {

		int ret = -1;
		DebugLog.logInfo(tag, "jsonStr->" + jsonString);
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String str = json.getString("TagCode");
				ret = str != null ? Integer.parseInt(str) : -1;
				if (ret == 0) {
					// Read before the list, so it is set even when cataList is missing from the
					// reply.
					parentCataName = getString(parentCataNameKey);
					if (json.has(cataListKey)) {
						JSONArray cataArray = json.getJSONArray(cataListKey);
						JSONObject lineObj;
						LineInfo lineInfo;
						int cdnState;
						if (cataArray != null && cataArray.length() > 0) {
							for (int i = 0; i < cataArray.length(); i++) {
								lineObj = cataArray.getJSONObject(i);
								lineInfo = new LineInfo();
								// 解析
								lineInfo.setGender(optInt(lineObj, cataIdKey));
								lineInfo.setName(optString(lineObj, cataNameKey));
								cdnState = optInt(lineObj, cdnStateKey);

								// A cdnState of 0 maps to API and 1 maps to CDN_HAVE. A value of 2
								// maps to API only while AppState has no cdnId above 0. Anything
								// else, including 2 with a cdnId of, say, 5, falls through to
								// CDN_NEED_GET.
								if (cdnState == 0) {
									lineInfo.setLineType(RoomInfo.LineType.API);
								} else if (cdnState == 1) {
									lineInfo.setLineType(RoomInfo.LineType.CDN_HAVE);
								} else if (cdnState == 2 && AppState.getInstance().getCdnId() <= 0) {
									lineInfo.setLineType(RoomInfo.LineType.API);								
								} else {
									lineInfo.setLineType(RoomInfo.LineType.CDN_NEED_GET);
								}

								cataList.add(lineInfo);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a non-numeric TagCode, reports -1, but entries added before
			// the failure stay in the list.
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}

	public final String getParentCataName() {
		return parentCataName;
	}

	public final ArrayList<LineInfo> getCataList() {
		return cataList;
	}

	@Override
	public final void reset() {
		json = null;
		if (cataList != null) {
			cataList.clear();
			cataList = null;
		}

	}

}
