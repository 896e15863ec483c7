package com.galmeto.meshow.room.http;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.AppMessageDispatcher;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.net.HttpTask;
import com.galmeto.kkcommon.net.protocol.parser.FansListParser;
import com.galmeto.kkcommon.net.protocol.parser.ParserHelper;
import com.galmeto.kkcommon.net.protocol.parser.ResultParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.area.NewsItem2;
import com.galmeto.meshow.room.http.parser.DynamicCommentParser;
import com.galmeto.meshow.room.http.parser.DynamicNewsParser;
import com.galmeto.meshow.room.http.parser.DynamicRewardParser;
import com.galmeto.meshow.room.http.parser.DynamicRewardTopParser;
import com.galmeto.meshow.room.http.parser.MatchRankingParser;
import com.galmeto.meshow.room.http.parser.MatchSpecInfoParser;
import com.galmeto.meshow.room.http.parser.MessageBoxDetailParser;
import com.galmeto.meshow.room.http.parser.MessageBoxParser;
import com.galmeto.meshow.room.http.parser.NameCardParser;
import com.galmeto.meshow.room.http.parser.UserDynamicBriefParser;
import com.galmeto.meshow.room.http.parser.UserDynamicDetailParser;
import com.galmeto.meshow.room.http.parser.UserDynamicListParser;
import com.galmeto.meshow.room.mode.DynamicNewsHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs HTTP tasks on worker threads and turns each response into an AppMessage. Every handler
 * takes the manager explicitly because handlers are static.
 */
public final class HttpManager {

	/**
	 * Pairs a response stream with its connection so handlers can release both once parsing is
	 * done.
	 */
	private final class HttpStream {
		InputStream stream;
		HttpURLConnection connection;

		public HttpStream(InputStream stream, HttpURLConnection connection) {
			this.stream = stream;
			this.connection = connection;
		}

		public final InputStream getStream() {
			return stream;
		}

		public final HttpURLConnection getConnection() {
			return connection;
		}
	}

	/**
	 * Singleton instance.
	 */
	private static HttpManager instance = null;

	private final String baseUrl = "HttpManager";

	private Queue<HttpTask> requestQueue = null;

	private List<RequestThread> workers = null;

	private Object lock = new Object();

	private Boolean running2 = false;

	/**
	 * Number of worker threads.
	 */
	private final int threadCount = 4;

	/**
	 * 锁对象
	 */
	final Object monitor = new Object();

	/**
	 * 构造
	 */
	private HttpManager() {
		// The queue is created before startWorkers(), so workers never see a null queue.
		// LinkedBlockingQueue lets several workers take from it at once.
		requestQueue = new LinkedBlockingQueue<HttpTask>();
		workers = new ArrayList<RequestThread>();
		startWorkers();
	}

	/**
	 * Reports the fans list with the total as arg1 and echoes the task's first string.
	 */
	static void handleMyFans(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			String url = UrlBuilder.getMyFansUrl(task.getType(), task.getFirstLong(), task.getSecondInt());
			DebugLog.logDebug("HttpManager", "getMyFansEx url=" + url);
			HttpStream response = manager.requestStream(url, task.getType(), task.getFirstString());
			// The state is checked again after the blocking request, so a task that stops being
			// active meanwhile is neither parsed nor dispatched. A null response is likewise
			// dropped without any message.
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				FansListParser parser = new FansListParser();
				int rc = ParserHelper.parse(response.stream, parser);
				// The list and the total are read before release(), so the dispatched message
				// keeps its contents whatever release() does to the parser.
				ArrayList list = new ArrayList<>();
				list.addAll(parser.getFansList());
				int total = parser.getTotal();
				parser.release();
				AppMessageDispatcher.getInstance().dispatch(new AppMessage(task.getType(), rc, total, task.getFirstString(), null, list));
				// The connection is disconnected before the stream is closed. A failure to close
				// is only printed, so the dispatch above has already happened either way.
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleUserDynamic(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			int offset = task.getSecondInt();
			// The second long is narrowed to int, so counts beyond the int range wrap.
			int count = (int) task.getSecondLong();
			// The first string must hold a decimal id. Otherwise Long.parseLong throws and the
			// task fails before any request.
			long targetId = Long.parseLong(task.getFirstString());
			int mode;
			// The extra must be a Boolean. A null extra fails on unboxing here, before any request
			// is made.
			if ((Boolean) task.getExtra()) {
				mode = 1;
			} else {
				mode = 0;
			}
			String url = UrlBuilder.getUserDynamicUrl((int) task.getFirstLong(), targetId, offset, count, mode);
			DebugLog.logDebug("HttpManager", "getUserDynamic url==" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				// Mode 0 parses a full list and dispatches the parser's code and total. Mode 1
				// parses a brief list and always reports code 0 and total 0. The mode is echoed as
				// "0" or "1" so receivers can tell the payloads apart.
				if (mode == 0) {
					UserDynamicListParser parser = new UserDynamicListParser();
					int rc = ParserHelper.parse(response.stream, parser);
					AppMessageDispatcher.getInstance()
							.dispatch(new AppMessage(task.getType(), rc, parser.total, String.valueOf(0), null,
							new ArrayList(parser.getDynamics())));
					parser.release();
				} else {
					UserDynamicBriefParser parser = new UserDynamicBriefParser();
					ParserHelper.parse(response.stream, parser);
					AppMessageDispatcher.getInstance()
							.dispatch(new AppMessage(task.getType(), 0, 0, String.valueOf(1), null, parser.getDynamics()));
					parser.release();
				}
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches one dynamic by id and dispatches it without a total.
	 */
	static void handleUserDynamicById(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			String url = UrlBuilder.getUserDynamicByIdUrl(task.getFirstLong(), task.getSecondInt(), task.getFirstString(), task.getSecondString());
			DebugLog.logDebug("HttpManager", "getUserDynamicById url=" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				UserDynamicDetailParser parser = new UserDynamicDetailParser();
				int rc = ParserHelper.parse(response.stream, parser);
				NewsItem2 dynamic = parser.getDynamic();
				// The parsed dynamic is sent as the payload together with the result code.
				AppMessageDispatcher.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null, dynamic));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleDynamicCommentList(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			int secondInt = task.getSecondInt();
			int firstInt = task.getFirstInt();
			String url = UrlBuilder.getDynamicCommentListUrl(secondInt, firstInt, task.getFirstString());
			DebugLog.logDebug("HttpManager", "getUserDynamic commentList url=" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				DynamicCommentParser parser = new DynamicCommentParser();
				int rc = ParserHelper.parse(response.stream, parser);
				// Both paging arguments are echoed as strings, so receivers can match a page of
				// comments to the request that asked for it.
				AppMessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getType(), rc, parser.getTotal(), String.valueOf(secondInt), String.valueOf(firstInt),
						new ArrayList(parser.getComments())));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleDynamicReward(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			long firstLong = task.getFirstLong();
			long secondLong = task.getSecondLong();
			// The extra must be a long array with at least two entries. The same array is passed
			// back as the payload, so receivers see the ids the request was built from.
			long[] ids = (long[]) task.getExtra();
			long firstId = Long.valueOf(ids[0]);
			long secondId = Long.valueOf(ids[1]);
			String url = UrlBuilder.getDynamicRewardUrl(firstLong, firstId, secondLong, MeshowSetting.getInstance().getToken(), secondId);
			DebugLog.logDebug("HttpManager", "userDynamicReward url==" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				DynamicRewardParser parser = new DynamicRewardParser();
				int rc = ParserHelper.parse(response.stream, parser);
				int amount = parser.getAmount();
				int balance = parser.getBalance();
				// The message carries the reward amount as arg1, the echoed second long, and the
				// balance as a string.
				AppMessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getType(), rc, amount, String.valueOf(secondLong), String.valueOf(balance), ids));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleDynamicRewardsTop(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			// Only the second int shapes this request.
			String url = UrlBuilder.getDynamicRewardsTopUrl(task.getSecondInt());
			DebugLog.logDebug("HttpManager", "userDynamicRewardsTop20 url==" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				DynamicRewardTopParser parser = new DynamicRewardTopParser();
				int rc = ParserHelper.parse(response.stream, parser);
				AppMessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getType(), rc, parser.getTotal(), null, null, new ArrayList(parser.getRewards())));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleDynamicNews(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			int firstInt = task.getFirstInt();
			int secondInt = task.getSecondInt();
			long firstLong = task.getFirstLong();
			// The extra must be a String array with at least four entries, and the fourth is the
			// last seen id.
			String[] args = (String[]) task.getExtra();
			long lastId = 0L;
			// A null or non-numeric fourth entry leaves lastId at 0. Long.valueOf throws
			// NumberFormatException for both, and it is caught.
			try {
				lastId = Long.valueOf(args[3]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String url = UrlBuilder.getDynamicNewsUrl(firstInt, secondInt, firstLong, args);
			DebugLog.logDebug("HttpManager", "userDynamicNews url==" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				DynamicNewsParser parser = new DynamicNewsParser(lastId);
				int rc = ParserHelper.parse(response.stream, parser);
				AppMessage message = new AppMessage(task.getType(), rc, parser.getTotal(),
						String.valueOf(parser.getLatestId()), null, null);
				// The same message object goes to DynamicNewsHandler before the dispatcher, so
				// that handler always runs before dispatched listeners receive it.
				DynamicNewsHandler.getInstance().handle(message);
				AppMessageDispatcher.getInstance().dispatch(message);
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleDynamicComment(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			long firstLong = task.getFirstLong();
			int secondInt = task.getSecondInt();
			// The extra must be a Long. A null or other type fails here before the request.
			String url = UrlBuilder.getDynamicCommentUrl(firstLong, ((Long) task.getExtra()).longValue(), secondInt, task.getFirstString(), task.getSecondString());
			DebugLog.logDebug("HttpManager", "userDynamicComment url==" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				DynamicCommentParser parser = new DynamicCommentParser();
				int rc = ParserHelper.parse(response.stream, parser);
				// Only the code and total are dispatched. The parsed comments are not passed on.
				AppMessageDispatcher.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.getTotal(), null, null, null));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleMessageBox(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			long secondLong = task.getSecondLong();
			int firstInt = task.getFirstInt();
			// The first long is narrowed to int, so values outside the int range wrap.
			int firstLongAsInt = (int) task.getFirstLong();
			int parsedValue = 0;
			// A null or non-numeric second string falls back to 0, because Integer.valueOf throws
			// NumberFormatException for both.
			try {
				parsedValue = Integer.valueOf(task.getSecondString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String url = UrlBuilder.getMessageBoxUrl(secondLong, firstInt, parsedValue, firstLongAsInt);
			DebugLog.logDebug("HttpManager", "userMessageBox url==" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				MessageBoxParser parser = new MessageBoxParser();
				int rc = ParserHelper.parse(response.stream, parser);
				AppMessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getType(), rc, parser.getTotal(), task.getFirstString(), null, new ArrayList(parser.getMessages())));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleMatchSpecInfo(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			long firstLong = task.getFirstLong();
			String url = UrlBuilder.getMatchSpecInfoUrl(firstLong);
			DebugLog.logDebug("HttpManager", "getMatch SepcInfo url==" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				MatchSpecInfoParser parser = new MatchSpecInfoParser();
				int rc = ParserHelper.parse(response.stream, parser);
				AppMessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getType(), rc, 0, String.valueOf(firstLong), null, parser.getMatchInfo()));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleMatchRanking(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			int firstInt = task.getFirstInt();
			int secondInt = task.getSecondInt();
			String url = UrlBuilder.getMatchRankingUrl(firstInt, secondInt, task.getFirstLong());
			DebugLog.logDebug("HttpManager", "matchRanking url ==" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				MatchRankingParser parser = new MatchRankingParser();
				int rc = ParserHelper.parse(response.stream, parser);
				AppMessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getType(), rc, parser.getTotal(), String.valueOf(firstInt), String.valueOf(secondInt),
						new ArrayList(parser.getRanking())));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleMessageBoxDetail(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			int firstInt = task.getFirstInt();
			int secondInt = task.getSecondInt();
			int intValue;
			try {
				intValue = Integer.valueOf(task.getSecondString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				intValue = 0;
			}
			// The extra must be an ArrayList of at least three Longs, in this order: target id,
			// then the two ids passed last to the URL builder.
			ArrayList list = (ArrayList) task.getExtra();
			long targetId = (Long) list.get(0);
			String url = UrlBuilder.getMessageBoxDetailUrl(targetId, intValue, secondInt, firstInt, ((Long) list.get(1)).longValue(),
					((Long) list.get(2)).longValue());
			DebugLog.logDebug("HttpManager", "userMessageBoxDetailed url==" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				// The parser is seeded with the target id and first int. The message reports the
				// parser's type and target id rather than the request's values.
				MessageBoxDetailParser parser = new MessageBoxDetailParser(targetId, firstInt);
				int rc = ParserHelper.parse(response.stream, parser);
				AppMessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getType(), rc, parser.getTotal(), Integer.toString(parser.getMessageType()),
						Long.toString(parser.getTargetId().longValue()), new ArrayList(parser.getMessages())));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleViewNameCard(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			long userId = task.getFirstLong();
			DebugLog.logDebug("HttpManager", "ViewNameCardEx->" + userId);
			String url = UrlBuilder.getViewNameCardUrl(userId);
			DebugLog.logDebug("HttpManager", "getViewNameCardUrl url=" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				NameCardParser parser = new NameCardParser(false);
				int rc = ParserHelper.parse(response.stream, parser);
				// getNameCard() is dereferenced directly, so the parser must yield a name card
				// even when the result code signals failure.
				UserProfile profile = parser.getNameCard().getProfile();
				AppMessageDispatcher.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null, profile));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both the luck id and the second int are sent, and the second int is echoed as a string.
	 */
	static void handleChangeLuckId(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			int luckId = task.getFirstInt();
			int secondInt = task.getSecondInt();
			DebugLog.logDebug("HttpManager", "changeLuckId->" + luckId);
			String url = UrlBuilder.getChangeLuckIdUrl(luckId, secondInt);
			DebugLog.logDebug("HttpManager", "changeLuckId url=" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				ResultParser parser = new ResultParser();
				int rc = ParserHelper.parse(response.stream, parser);
				// arg1 echoes the requested luck id rather than a value from the response, so
				// receivers can match the result to their request.
				AppMessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getType(), rc, luckId, String.valueOf(secondInt), null, null));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleCancelLuckId(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			int luckId = task.getFirstInt();
			DebugLog.logDebug("HttpManager", "cancelLuckId->" + luckId);
			String url = UrlBuilder.getCancelLuckIdUrl(luckId);
			DebugLog.logDebug("HttpManager", "cancelLuckId url=" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				ResultParser parser = new ResultParser();
				int rc = ParserHelper.parse(response.stream, parser);
				// As in the change request, the luck id sent is returned as arg1.
				AppMessageDispatcher.getInstance().dispatch(new AppMessage(task.getType(), rc, luckId, null, null, null));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void handleChangeCarIn(HttpManager manager, HttpTask task) {
		if (task.getState() == HttpTask.STATE_ACTIVE) {
			int carId = task.getFirstInt();
			DebugLog.logDebug("HttpManager", "changeCarIn->" + carId);
			String url = UrlBuilder.getChangeCarInUrl(carId);
			DebugLog.logDebug("HttpManager", "changeCarIn url=" + url);
			HttpStream response = manager.requestStream(url, task.getType());
			if (task.getState() == HttpTask.STATE_ACTIVE && response != null) {
				ResultParser parser = new ResultParser();
				int rc = ParserHelper.parse(response.stream, parser);
				// The car id sent is returned as arg1, so receivers know which car the result is
				// for.
				AppMessageDispatcher.getInstance().dispatch(new AppMessage(task.getType(), rc, carId, null, null, null));
				parser.release();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
