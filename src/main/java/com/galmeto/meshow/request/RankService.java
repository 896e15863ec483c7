package com.galmeto.meshow.request;

import com.galmeto.kkcommon.model.ThirdPartyUserInfo;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.http.HttpManager;

/**
 * Builds the requests of the meshow pages and queues them on HttpManager; each answer comes back
 * as a MessageEvent of the request's function (FuncTag). A request that HttpManager does not take
 * (the same one is already queued) gives null.
 *
 * The values travel in the ServerTask fields that HttpManager's handler of the function reads
 * (ints in code and subCode, longs in startTime and endTime, strings in name and extra, an object
 * in data).
 */
public final class RankService {
	private static final RankService instance = new RankService();

	public static RankService getInstance() {
		return instance;
	}

	private static CommentList enqueue(CommentList task) {
		return HttpManager.getInstance().addToQueue(task) ? task : null;
	}

	// Family.

	/** 10008001: a page of families from start. */
	public CommentList getFamilyList(int start) {
		CommentList task = new CommentList(10008001);
		task.setCode(start);
		task.setSubCode(20);
		return enqueue(task);
	}

	/** 10008006: the signed-in user's family and role. */
	public CommentList getMyFamily() {
		return enqueue(new CommentList(10008006));
	}

	/** 10008002: a family's details. */
	public CommentList getFamilyInfo(int familyId) {
		CommentList task = new CommentList(10008002);
		task.setCode(familyId);
		return enqueue(task);
	}

	/** 10008004: a page of a family's rooms from start. */
	public CommentList getFamilyRooms(int familyId, int start) {
		CommentList task = new CommentList(10008004);
		task.setName(String.valueOf(familyId));
		task.setCode(start);
		task.setSubCode(20);
		return enqueue(task);
	}

	/** 10005001: a user's profile, with the family medals. */
	public CommentList getFamilyMedals(long userId) {
		CommentList task = new CommentList(10005001);
		task.setStartTime(userId);
		return enqueue(task);
	}

	/** 10008005: the signed-in user asks to join a family. */
	public CommentList applyJoinFamily(int familyId) {
		CommentList task = new CommentList(10008005);
		task.setSubCode(familyId);
		return enqueue(task);
	}

	/** 10008007: the signed-in user leaves a family. */
	public CommentList quitFamily(int familyId) {
		CommentList task = new CommentList(10008007);
		task.setSubCode(familyId);
		return enqueue(task);
	}

	/** 10008003: a family's rank of the given type and time slot. */
	public CommentList createFamilyRankRequest(int familyId, int rankType, int slotType) {
		CommentList task = new CommentList(10008003);
		task.setName(String.valueOf(familyId));
		task.setCode(rankType);
		task.setSubCode(slotType);
		return enqueue(task);
	}

	// Matches.

	/** 10002025: a page of matches. */
	public CommentList createMatchListRequest(int start, int offset) {
		CommentList task = new CommentList(10002025);
		task.setCode(start);
		task.setSubCode(offset);
		return enqueue(task);
	}

	/** 10002026: a match's details and plays, the match id echoed back as the string parameter. */
	public CommentList requestMatchDetail(long matchId) {
		CommentList task = new CommentList(10002026);
		task.setStartTime(matchId);
		return enqueue(task);
	}

	/** 10002027: a page of the ranking of one play of a match. */
	public CommentList createMatchRankRequest(int start, int offset, long playId) {
		CommentList task = new CommentList(10002027);
		task.setCode(start);
		task.setSubCode(offset);
		task.setStartTime(playId);
		return enqueue(task);
	}

	/** 10002028: whether the signed-in user has signed up for a match (int value 1: yes). */
	public CommentList requestSignUpState(long matchId) {
		CommentList task = new CommentList(10002028);
		task.setStartTime(matchId);
		task.setEndTime(MeshowSetting.getInstance().getUserId());
		return enqueue(task);
	}

	/** 10002022: signs the user up for a match. */
	public CommentList signupMatch(String phone, String qq, int age, String city, long matchId) {
		CommentList task = new CommentList(10002022);
		task.setCode(age);
		task.setStartTime(matchId);
		task.setData(new String[] { phone, qq, city });
		return enqueue(task);
	}

	// Areas, ranks and rooms.

	/** 10002036: the areas (cities) to pick from. */
	public CommentList getCommentList() {
		return enqueue(new CommentList(10002036));
	}

	/** 10002002: the rooms of one part, the part id echoed back as the string parameter. */
	public CommentList requestRank(int partId) {
		CommentList task = new CommentList(10002002);
		task.setName(String.valueOf(partId));
		task.setCode(0);
		task.setSubCode(20);
		return enqueue(task);
	}

	/** 10002004: a rank list of a type and time tab. */
	public CommentList loadRankList(int rankType, int slotType) {
		CommentList task = new CommentList(10002004);
		task.setCode(rankType);
		task.setSubCode(slotType);
		return enqueue(task);
	}

	/**
	 * The week gift list (10002009 this week, slotType 0; 10002010 last week) of a user type (stars
	 * "0", the rich "1"); the rank type comes back as the string parameter.
	 */
	public CommentList loadStarList(int rankType, int slotType, String userType) {
		CommentList task = new CommentList(slotType == 0 ? 10002009 : 10002010);
		task.setCode(slotType);
		task.setSubCode(rankType);
		task.setExtra(userType);
		return enqueue(task);
	}

	/** 10003013: a room's rank of a time slot. */
	public CommentList createRoomRankRequest(long userId, int slotType) {
		CommentList task = new CommentList(10003013);
		task.setStartTime(userId);
		task.setCode(slotType);
		return enqueue(task);
	}

	/** 10005025: the star rank of a room's owner. */
	public CommentList getRoomStarRank(long roomUserId) {
		CommentList task = new CommentList(10005025);
		task.setStartTime(roomUserId);
		task.setCode(1);
		return enqueue(task);
	}

	// Dynamics.

	/** 10006004: a page of a user's dynamics (brief ones when inRoom). */
	public CommentList getDynamicListRequest(String token, long userId, int pageIndex, int count, boolean inRoom) {
		CommentList task = new CommentList(10006004);
		task.setName(String.valueOf(userId));
		task.setTitle(token);
		task.setSubCode(pageIndex);
		task.setEndTime(count);
		task.setData(Boolean.valueOf(inRoom));
		return enqueue(task);
	}

	/** 10006012: one dynamic with its counts and its first rewarders. */
	public CommentList requestCommentList(long userId, int newsId, String token, String version) {
		CommentList task = new CommentList(10006012);
		task.setStartTime(userId);
		task.setSubCode(newsId);
		task.setName(token);
		task.setExtra(version);
		return enqueue(task);
	}

	/** 10006007: a page (20) of a dynamic's comments from start. */
	public CommentList requestRewardList(int newsId, int start) {
		CommentList task = new CommentList(10006007);
		task.setSubCode(newsId);
		task.setCode(start);
		task.setName(String.valueOf(20));
		return enqueue(task);
	}

	/** 10006003: deletes one of the user's dynamics; the int value of the answer is its news id. */
	public CommentList deleteDynamic(int newsId, int position) {
		CommentList task = new CommentList(10006003);
		task.setSubCode(newsId);
		return enqueue(task);
	}

	/** 10006002: publishes a dynamic of a type with its media (kind, length, url), picture and text. */
	public CommentList publishDynamic(int type, int mediaType, long duration, String mediaUrl, String imageUrl,
			String content) {
		CommentList task = new CommentList(10006002);
		task.setCode(type);
		task.setSubCode(mediaType);
		task.setStartTime(duration);
		// the fourth, the last seen news id: none
		task.setData(new String[] { mediaUrl, imageUrl, content, "0" });
		return enqueue(task);
	}

	/**
	 * 10006014: a page (20 a page) of the dynamics of everyone (userId 0) or of those the user
	 * follows; refresh 1 asks for the newest again.
	 */
	public CommentList requestDiscoveryDynamics(long userId, int pageIndex, long refresh) {
		CommentList task = new CommentList(10006014);
		task.setStartTime(userId);
		task.setSubCode(pageIndex);
		task.setEndTime(refresh);
		return enqueue(task);
	}

	/** 10006013: the user gives a dynamic (of toUserId) rewardCount rewards; position is its row. */
	public CommentList rewardDynamic(long toUserId, int newsId, long rewardCount, int position) {
		CommentList task = new CommentList(10006013);
		task.setStartTime(MeshowSetting.getInstance().getUserId());
		task.setEndTime(newsId);
		task.setData(new long[] { toUserId, rewardCount });
		task.setSubCode(position);
		return enqueue(task);
	}

	/** 10006005: the user comments on a dynamic of toUserId. */
	public CommentList addComment(int newsId, long toUserId, String content) {
		CommentList task = new CommentList(10006005);
		task.setStartTime(MeshowSetting.getInstance().getUserId());
		task.setData(Long.valueOf(toUserId));
		task.setSubCode(newsId);
		task.setName(MeshowSetting.getInstance().getToken());
		task.setExtra(content);
		return enqueue(task);
	}

	/** 10003016: the user reports a dynamic of reportId, with a reason. */
	public CommentList reportDynamic(long reportId, int newsId, String reason) {
		CommentList task = new CommentList(10003016);
		task.setStartTime(reportId);
		task.setCode(newsId);
		task.setName(reason);
		return enqueue(task);
	}

	/** 10006015: the top 20 of a dynamic's rewarders. */
	public CommentList getRewardTop20Request(long dynamicId) {
		CommentList task = new CommentList(10006015);
		task.setSubCode((int) dynamicId);
		return enqueue(task);
	}

	/** 10006016: the reward amounts a dynamic can be given, with their descriptions (the list in the object). */
	public CommentList getRewardList() {
		return enqueue(new CommentList(10006016));
	}

	// Tasks.

	/** 10005020: the task list of a type. */
	public CommentList loadCommentList(int type) {
		CommentList task = new CommentList(10005020);
		task.setCode(type);
		return enqueue(task);
	}

	/** 10005021: completes a task and takes its reward. */
	public CommentList requestTaskFinish(int taskId) {
		CommentList task = new CommentList(10005021);
		task.setCode(taskId);
		return enqueue(task);
	}

	/** 10005022: takes the money of a done task. */
	public CommentList requestTaskReward(int taskId) {
		CommentList task = new CommentList(10005022);
		task.setCode(taskId);
		return enqueue(task);
	}

	// Sign-in, profile and pay.

	/** 2040: an open-platform code for an app. */
	public CommentList requestOpenCode(String appId) {
		CommentList task = new CommentList(2040);
		task.setName(appId);
		return enqueue(task);
	}

	/** 10001006: signs in through an open platform, as the user that userInfo names (HttpManager reads it). */
	public CommentList platformLogin(int platform, ThirdPartyUserInfo userInfo) {
		CommentList task = new CommentList(10001006);
		task.setCode(platform);
		task.setData(userInfo);
		return enqueue(task);
	}

	/** 10001006: registers an open-platform user (the platform's sign-in makes the account it lacks). */
	public CommentList register(ThirdPartyUserInfo userInfo) {
		CommentList task = new CommentList(10001006);
		task.setData(userInfo);
		return enqueue(task);
	}

	/** 10005002: saves the edited profile. */
	public CommentList saveUserInfo(Object profile) {
		CommentList task = new CommentList(10005002);
		task.setData(profile);
		return enqueue(task);
	}

	/** 10009001: the VIP price list. */
	public CommentList newVipPricesRequest() {
		return enqueue(new CommentList(10009001));
	}

	/** 10005010: buys a VIP of a kind for a duration. */
	public CommentList newBuyVipRequest(int propId, int duration, long roomId, long price) {
		CommentList task = new CommentList(10005010);
		task.setCode(propId);
		task.setSubCode(duration);
		task.setName(String.valueOf(roomId));
		task.setExtra(String.valueOf(price));
		return enqueue(task);
	}

	/** 10005011: a page of the shop's cars, count of them from start. */
	public CommentList getShopCars(int start, int count) {
		CommentList task = new CommentList(10005011);
		task.setCode(start);
		task.setSubCode(count);
		return enqueue(task);
	}

	/** 10005012: buys a car of the shop, with the room as referrer. */
	public CommentList buyCar(int carId, long roomId, long price) {
		CommentList task = new CommentList(10005012);
		task.setCode(carId);
		task.setStartTime(roomId);
		task.setExtra(String.valueOf(price));
		return enqueue(task);
	}

	/** 10005030: the user's money. */
	public CommentList refreshMoney(long roomId) {
		CommentList task = new CommentList(10005030);
		task.setStartTime(roomId);
		return enqueue(task);
	}

	/** 10005014: the recharge promotion. */
	public CommentList requestPromotion() {
		return enqueue(new CommentList(10005014));
	}

	/** 415: a WeChat pay order. */
	public CommentList requestOrder(int amount, long roomId, int couponId, String appId, String orderId) {
		CommentList task = new CommentList(415);
		task.setCode(amount);
		task.setStartTime(roomId);
		task.setName(String.valueOf(couponId));
		task.setExtra(appId);
		task.setData(orderId);
		return enqueue(task);
	}
}
