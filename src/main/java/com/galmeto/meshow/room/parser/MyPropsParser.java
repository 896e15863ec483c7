/*
 * Collects a user's items from three nested JSON sections of one reply (props, cars and tickets)
 * into a single list of RoomStatus, tagged 1, 2 or 3 by section. Each section is a JSON string
 * that is parsed again, and props and cars also carry their own TagCode, which must be 0. Every
 * entry is kept only when its expire time is non-zero. propList grows across calls and is emptied
 * only by reset.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RoomStatus;

public final class MyPropsParser extends JsonParser {
	
	private final String tag = "MyPropsParser";
	
	private ArrayList<RoomStatus> propList = new ArrayList<RoomStatus>();
	
	@Override
	public final int parse(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);
			int tagCode = -1;
			if (json.has("TagCode")) {
				String temp = json.getString("TagCode");
				if (temp != null) {
					tagCode = Integer.parseInt(temp);
				}
				if (tagCode == 0) {					
					
					String propsStr = getString("props");
					if (!TextUtils.isEmpty(propsStr)) {						
						// This section has its own try block, so a bad props section is logged and
						// the cars and tickets sections still run.
						try {
							JSONObject propsSt = new JSONObject(propsStr);
							int propsRc = -1;
							if (propsSt.has("TagCode")) {
								propsRc = Integer.parseInt(propsSt.getString("TagCode"));
							}
							// A missing inner TagCode keeps propsRc at -1 and skips the props
							// section.
							if (propsRc == 0) {
								if (propsSt.has("userPropList")) {
									String userPropListStr = propsSt.getString("userPropList");
								
									JSONArray userPrpoList = new JSONArray(userPropListStr);
									int uPLCount = userPrpoList.length();
									for (int i = 0; i < uPLCount; ++i) {
										JSONObject upItem = (JSONObject) userPrpoList.get(i);
										RoomStatus p = new RoomStatus(1);
										if (upItem.has("propName")) {
											p.setNickname(upItem.getString("propName"));
										}
										if (upItem.has("propFileName")) {
											p.setAvatar(upItem.getString("propFileName"));
										}
										if (upItem.has("leftTime")) {
											p.setExpireTime(upItem.getLong("leftTime"));
										}
										// Props whose expire time is 0 are dropped.
										if (p.getExpireTime() != 0) {
											propList.add(p);
										}
									}
								} else {
									DebugLog.logError(tag, "no value userPropList");
								}
							} else {
								DebugLog.logError(tag, "propsRc = -1");
							}
						} catch (Exception e) {
							DebugLog.logError(tag, "get props failed");
							e.printStackTrace();
						}
					} else {
						DebugLog.logError(tag, "propsStr null");
					}
					
					String carsStr = getString("cars");
					if (carsStr != null) {
						// As with props, a failure here is confined to the cars section.
						try {
							JSONObject cars = new JSONObject(carsStr);
							int carRc = -1;
							if (cars.has("TagCode")) {
								carRc = Integer.parseInt(cars.getString("TagCode"));
							}
							if (carRc == 0) {
								// Id of the car in use; it stays 0 when ucId is missing.
								int usedId = 0;
								if (cars.has("ucId")) {
									usedId = cars.getInt("ucId");
								}
								if (cars.has("CarList")) {
									String carListStr = cars.getString("CarList");
								
									JSONArray userCarList = new JSONArray(carListStr);
									int uCLCount = userCarList.length();
									for (int i = 0; i < uCLCount; ++i) {
										JSONObject upItem = (JSONObject) userCarList.get(i);
										RoomStatus p = new RoomStatus(2);
										if (upItem.has("name")) {
											p.setNickname(upItem.getString("name"));		// 名字
										}
										if (upItem.has("photo")) {
											p.setAvatar(upItem.getString("photo"));			// 头像
										}
										if (upItem.has("nowPrice")) {
											p.setGender(upItem.getInt("nowPrice"));			// 当前价格
										}
										if (upItem.has("leftTime")) {
											p.setExpireTime(upItem.getLong("leftTime"));	// 剩余秒数
										}
										if (upItem.has("ucId")) {
											p.setVipLevel(upItem.getInt("ucId"));			// 组合车辆ID
											// Cars whose ucId equals usedId get age 1 and the
											// others get 2; a car lacking ucId gets neither.
											if (usedId == upItem.getInt("ucId")) {
												p.setAge(1);			// 使用中
											} else {
												p.setAge(2);
											}
										}
										if (p.getExpireTime() != 0) {
											propList.add(p);
										}
									}
								} else {
									DebugLog.logError(tag, "no value CarList");
								}
								
							} else {
								DebugLog.logError(tag, "carRc = " + carRc);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						DebugLog.logError(tag, "no value cars");
					}
					
					/** ticket */
					String ticketsStr = getString("tickets");
					// Unlike the other two sections, this one has no try block and no inner
					// TagCode check, so an exception reaches the outer catch and parse returns -1
					// with the props and cars already added.
					if (!TextUtils.isEmpty(ticketsStr)) {
						JSONObject tickets = new JSONObject(ticketsStr);
						if (tickets.has("ticketList")) {
							
							String ticketListStr = tickets.getString("ticketList");
							JSONArray ticketListJa = new JSONArray(ticketListStr);
							int tLCount = ticketListJa.length();
							for (int i = 0; i < tLCount; ++i) {
								JSONObject tiItem = (JSONObject) ticketListJa.get(i);
								RoomStatus p = new RoomStatus(3);
								if (tiItem.has("ticketId")) {
									p.setCardLevel(tiItem.getInt("ticketId"));		// 类型ID
								}
								if (tiItem.has("icon")) {
									p.setAvatar(tiItem.getString("icon"));			// icon
								}
								if (tiItem.has("price")) {
									p.setGender(tiItem.getInt("price"));			// 价格
								}
								if (tiItem.has("startTime")) {
									p.setUserId(tiItem.getLong("startTime"));		// 开始时间
								}
								if (tiItem.has("endTime")) {
									// endTime is compared against epoch milliseconds; a ticket
									// that has already ended gives 0 and is then dropped, e.g. an
									// endTime 5000 ms before now gives max(-5000, 0) = 0.
									p.setExpireTime(Math.max(tiItem.getLong("endTime") - System.currentTimeMillis(), 0));	// 结束时间
								}
								if (tiItem.has("endTime")) {
									// roomId keeps the raw endTime alongside the derived remaining
									// time.
									p.setRoomId(tiItem.getLong("endTime"));						// 终点时间
								}
								if (p.getExpireTime() != 0) {
									propList.add(p);
								}
							}
						} else {
							DebugLog.logVerbose(tag, "no ticketListJa");
						}
					} else {
						DebugLog.logVerbose(tag, "no value ticketsStr");
					}
					
					if (propList != null) {
						DebugLog.logVerbose(tag, "get props size=>" + propList.size());
					} else {
						DebugLog.logError(tag, "something is wrong and propList null");
					}
				}
				
				// Returned for any TagCode that is present, after the sections have run when it is
				// 0; -1 means there was no TagCode or an exception occurred.
				return tagCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public final ArrayList<RoomStatus> getPropList() {
		return propList;
	}

	@Override
	public final void reset() {
		// Clearing here is the only thing that stops entries from earlier parses piling up.
		propList.clear();
		json = null;
	}
}
