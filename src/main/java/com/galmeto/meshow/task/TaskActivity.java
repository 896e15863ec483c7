/*
 * Shows the user's task list and reacts to task and payment results that arrive through the
 * MessageCenter callback onMessage. Requests are built by RankService and sent through dataLoader,
 * and each reply comes back as a MessageEvent that replaces taskData, updates UserSession money or
 * payment state, and asks the adapter to redraw. UI updates go through the handler, so onCreate
 * must create it before its first loadTasks call. The shared flags stopState and needFillMoney
 * carry state across onStop, onMessage and onResume, and onDestroy unregisters from MessageCenter
 * and releases every held resource.
 */
package com.galmeto.meshow.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.meshow.e.TaskList;
import com.galmeto.game.main.ActionWebview;
import com.galmeto.game.namecard.NameCard;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.RechargeDialog;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.widget.AnimProgressBar;
import com.galmeto.statistics.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class TaskActivity extends Activity implements MessageListener {

	static final String TAG = TaskActivity.class.getSimpleName();
	/**
	 * ListView of the task grid.
	 */
	ListView taskListView;
	/**
	 * The ProgressBar of the loading notice.
	 */
	AnimProgressBar loadingProgress;
	/**
	 * Popup layout helper of the root view.
	 */
	PopLayoutHelper popLayout;

	/**
	 * the total of task.
	 */
	int taskTotal;
	/**
	 * data of task.
	 */
	TaskList taskData;
	/**
	 * Map used to find taskItem quickly.
	 */
	HashMap taskMap = new HashMap();

	/**
	 * pattern of user name.
	 */
	Pattern filterPattern;

	private Handler handler;
	private TaskAdapter adapter;
	/**
	 * Lifecycle marker: onStop turns 1 into 2, and onResume turns 2 into a finish request for task
	 * 10000006; any other value is reset to 0 there.
	 */
	int stopState = 0;
	/**
	 * Set when a recharge event arrives while this activity is not on top; onResume then shows the
	 * recharge dialog and clears it.
	 */
	private boolean needFillMoney;

	AlertDialog.Builder dialogBuilder;
	ProgressDialog progressDialog;

	/**
	 * Sends every request built by RankService; released in onDestroy.
	 */
	CommentRequest dataLoader = new CommentRequest();

	/**
	 * Key returned by MessageCenter.register, needed to unregister in onDestroy.
	 */
	private String sessionKey;

	/** Message: show loading progress. */
	private final int MSG_LOADING = 1;
	/** Message: refresh task list. */
	private final int MSG_REFRESH = 2;
	/** Message: occur error. */
	private final int MSG_ERROR = 3;

	private final String recommendUrl = "http://www.streaming.example/m/recommend/android.php";

	private int screenWidth;

	/**
	 * Handler.dispatchMessage runs the handler's callback at once on the calling thread, so the
	 * error is handled before this method returns rather than being queued like MSG_LOADING.
	 */
	private void sendErrorMessage(int msgId) {
		Message msg = handler.obtainMessage(MSG_ERROR);
		msg.what = MSG_ERROR;
		msg.arg1 = msgId;
		handler.dispatchMessage(msg);
	}

	/**
	 * Network state above 0 counts as connected; the loading message is queued first, then page 0
	 * is requested, and the request is skipped when RankService returns null. The result arrives
	 * later in onMessage as event type 10005020.
	 */
	final void loadTasks() {
		// check network state
		if (AppUtils.getNetworkState(this) > 0) {
			// show loading progress.
			Message msg = handler.obtainMessage(MSG_LOADING);
			msg.arg1 = R.string.task_loading;
			handler.sendMessage(msg);

			CommentList currentCommentList = RankService.getInstance().loadCommentList(0);
			if(currentCommentList != null)
				dataLoader.send(currentCommentList);
		} else {
			sendErrorMessage(R.string.kk_error_no_network);
		}
	}

	/**
	 * Dialog is set to null after dismissing so the next 10001018 event builds a new one; any
	 * exception from dismiss is only printed.
	 */
	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onMessage(MessageEvent event) {
		// Error code 30001005 is checked before any event type, so it overrides every branch
		// below: an alert with the kk_error_http_invalid_token text is shown unless finishing, and
		// the event is not processed further.
		if (event.getErrorCode() == 30001005) {
			if (event.getType() == 10005021) {
				dismissProgress();
			}
			if (!isFinishing()) {
				AppUtils.showAlert(TaskActivity.this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}

		// Full task list load: the old TaskList is released before being replaced, items are
		// copied into a new list, and for task 10000007 of a user who is not new its status is
		// stored as the payment state, plus the money info as first recharge type when that status
		// is not 2.
		if (event.getType() == 10005020) {
			if (event.getErrorCode() == 0) {
				if (event.getData() != null) {
					if (taskData != null) {
						taskData.release();
					}
					taskData = (TaskList) event.getData();
					List tmplist = new ArrayList();
					for (int i = 0; i < taskData.getItems().size(); i++) {
						tmplist.add(taskData.getItems().get(i));
						// 记录任务状态
						if (taskData.getItems().get(i).getId() == 10000007
								&& !UserSession.getInstance().isNewUser()) {
							UserSession.getInstance().setPaymentState(
									taskData.getItems().get(i).getStatus());
							if (taskData.getItems().get(i).getStatus() != 2)
							{
								UserSession.getInstance().setFirstRechargeType(taskData.getMoneyInfo());
							}
						}
					}
					taskData.setItems(tmplist);
					if (taskMap != null) {
						taskMap.clear();
						taskMap.putAll(taskData.getTaskMap());
					}
					taskTotal = taskData.getTotal();
					tmplist.clear();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// Queued after the adapter refresh so the handler sees the new taskData and
					// taskTotal.
					Message msg = handler.obtainMessage(MSG_REFRESH);
					handler.sendMessage(msg);
				} else {
					sendErrorMessage(R.string.kk_error_socket);
				}
			} else {
				sendErrorMessage(ErrorCodes.getErrorMessage(event.getErrorCode()));
			}
		} else if (event.getType() == 10005022) {
			if (event.getErrorCode() == 0) {
				if (event.getData() != null) {
					if (taskData != null) {
						taskData.release();
					}
					taskData = (TaskList) event.getData();
					List tmplist = new ArrayList();
					long reward = 0;
					for (int i = 0; i < taskData.getItems().size(); i++) {
						if (taskData.getItems().get(i).getId() == event.getRequestId()) {
							reward = taskData.getItems().get(i).getCount();
						}
						tmplist.add(taskData.getItems().get(i));
					}
					taskData.setItems(tmplist);
					if (reward > 0 && event.getRequestId() != 10000007
							&& event.getRequestId() != 10000005) {
						long money = UserSession.getInstance().getMoney();
						money += reward;
						UserSession.getInstance().setMoney(money);
					}
					// Request 10000007 marks the payment state as 2 without a toast; request
					// 10000005 gets neither money nor toast.
					if (event.getRequestId() == 10000007) {
						// 完成任务
						UserSession.getInstance().setPaymentState(2);
					} else if (event.getRequestId() != 10000005) {
						AppUtils.showToast(getApplicationContext(),
								R.string.kk_task_getmoney_success);
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					AppUtils.showToast(getApplicationContext(),
							ErrorCodes.getErrorMessage(event.getErrorCode()));
				}
			} else {
				// 充值不显示错误信息
				if (event.getRequestId() != 10000007) {
					AppUtils.showToast(getApplicationContext(),
							ErrorCodes.getErrorMessage(event.getErrorCode()));
				}
			}
		} else if (event.getType() == 10005002) {
			if (event.getErrorCode() == 0) {
				CommentList currentCommentList = RankService.getInstance().requestTaskFinish(10000002);
				if(currentCommentList != null)
					dataLoader.send(currentCommentList);
			} else {
				dismissProgress();
				AppUtils.showToast(getApplicationContext(), ErrorCodes.getErrorMessage(event
						.getErrorCode()));
			}
		} else if (event.getType() == 10001018) {
			// Shows (reusing if present) the progress dialog before requesting task 10000009; the
			// 10005021 branch below dismisses it when that reply arrives.
			if (event.getErrorCode() == 0) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(TaskActivity.this);
				}
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.show();

				CommentList currentCommentList = RankService.getInstance().requestTaskFinish(10000009);
				if(currentCommentList != null)
					dataLoader.send(currentCommentList);
			} else {
				dismissProgress();
				AppUtils.showToast(getApplicationContext(), ErrorCodes.getErrorMessage(event
						.getErrorCode()));
			}
		} else if (event.getType() == 10005021) {
			dismissProgress();
			if (event.getErrorCode() == 0) {
				if (event.getData() != null) {
					if (taskData != null) {
						taskData.release();
					}
					taskData = (TaskList) event.getData();
					List tmplist = new ArrayList();

					for (int i = 0; i < taskData.getItems().size(); i++) {
						tmplist.add(taskData.getItems().get(i));
					}
					taskData.setItems(tmplist);
					if(10000006 != event.getRequestId()) {
						AppUtils.showToast(getApplicationContext(), R.string.task_complete_hint);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					if(10000006 != event.getRequestId()) {
						AppUtils.showToast(getApplicationContext(), ErrorCodes.getErrorMessage(event
								.getErrorCode()));
					}
				}
			} else {
				if(10000006 != event.getRequestId()) {
					AppUtils.showToast(getApplicationContext(), ErrorCodes.getErrorMessage(event
							.getErrorCode()));
				}
			}
		} else if (event.getType() == 10003015) {
			dismissProgress();

			if (event.getErrorCode() == 0) {
				if (event.getData() != null) {
					List users = (List) event.getData();

					// Picks one user at random and opens its NameCard with isTask set; nextInt(n)
					// returns 0..n-1, so with 5 users the index is 0 to 4. The list is cleared
					// after use.
					if (users != null && users.size() > 0) {
						int index = 0;
						Random random = new Random();
						index = random.nextInt(users.size());
						while (index >= users.size()) {
							index = random.nextInt(users.size());
						}

						long userid = ((RoomNode) users.get(index)).getUserId();
						Intent namecard = new Intent(TaskActivity.this, NameCard.class);
						namecard.putExtra("isTask", true);
						namecard.putExtra("userId", userid);
						startActivity(namecard);
						users.clear();
					} else {
						AppUtils.showToast(getApplicationContext(), R.string.task_follow_none);
					}
				} else {

					AppUtils.showToast(getApplicationContext(), ErrorCodes.getErrorMessage(event
							.getErrorCode()));
				}
			} else {

				AppUtils.showToast(getApplicationContext(), ErrorCodes.getErrorMessage(event
						.getErrorCode()));
			}
		} else if (event.getType() == 10005030
				|| event.getType() == 10005017) {
			if (taskData != null && taskData.getItems() != null
					&& event.getErrorCode() == 0) {
				Logger.d(TAG, "[godeye] TaskActivity fillMoney rc=0");
				needFillMoney = true;

				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.RunningTaskInfo rti = am.getRunningTasks(1).get(0);
				ComponentName cn = rti.topActivity;
				Logger.i(TAG, "[godeye] TaskActivity cls:" + cn.getClassName());
				if (UserSession.getInstance().getPaymentState() == 0
						&& !isFinishing()) {
					if (cn.getClassName().equals(getClass().getName())) {
						UserSession.getInstance().setPaymentState(1);
						new RechargeDialog(TaskActivity.this, 1).show();
						Logger.d(TAG, "[godeye] TaskActivity fillMoney createWindow");

						for (int i = 0; i < taskData.getItems().size(); i++) {
							if (taskData.getItems().get(i).getId() == 10000007) {
								taskData.getItems().get(i).setStatus(1);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}
			}
		} else if (event.getType() == 40000011 || event.getType() == 40000009
				|| event.getType() == 10001006 || event.getType() == 10001002
				|| event.getType() == 10001013 || event.getType() == 21212121) {
			loadTasks();
		}
	}

	@Override
	public void onBackPressed() {
		// The transition must be set right after finish so the exit uses the slide-out animation.
		finish();
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_task_activity);

		// list all reserved words in the String array.
		StringBuilder regex = new StringBuilder();
		regex.append("(");
		for (String word : "ExampleSing,ExampleLive,官方,运营,代理,客服,ExampleShow,小米,巡管,管理,exampletv,exampletv1,exampletv2,exampletv3,exampletv4,exampletv5,exampletv6,exampletv7,exampletv8,exampletv9,ExampleLive"
				.split(",")) {
			regex.append(word + "|");
		}
		regex.replace(regex.length() - 1, regex.length(), ")");
		filterPattern = Pattern.compile(regex.toString());

		// Registering makes this activity receive onMessage; the returned key is kept for
		// onDestroy.
		sessionKey = MessageCenter.getInstance().register(this);

		// initialize the title bar.
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(new BackClickListener(TaskActivity.this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.task_title);

		taskData = new TaskList();

		screenWidth = AppUtils.getScreenWidth(getApplicationContext());
		taskListView = (ListView) this.findViewById(R.id.task_list);
		adapter = new TaskAdapter(this);
		taskListView.setAdapter(adapter);
		// The list starts hidden while the first load runs.
		taskListView.setVisibility(View.GONE);
		loadingProgress = (AnimProgressBar) findViewById(R.id.loading_progress);
		popLayout = new PopLayoutHelper(findViewById(R.id.root_view));
		View btn_recommend = findViewById(R.id.recommend);
		btn_recommend.setVisibility(View.GONE);
		// Must come before loadTasks, which dereferences handler.
		handler = new TaskHandler(this);
		loadTasks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering first stops further onMessage calls before the fields they use are set to
		// null.
		MessageCenter.getInstance().unregister(sessionKey);
		sessionKey = null;
		if (taskListView != null) {
			taskListView.setAdapter(null);
		}
		if (taskMap != null) {
			taskMap.clear();
			taskMap = null;
		}
		if (taskData != null) {
			taskData.release();
			taskData = null;
		}

		taskListView = null;
		adapter = null;
		// Pending loading, error and refresh messages are removed so none runs after destroy.
		if (handler != null) {
			handler.removeMessages(MSG_LOADING);
			handler.removeMessages(MSG_ERROR);
			handler.removeMessages(MSG_REFRESH);
			handler = null;
		}
		dataLoader.release();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.v(TAG, ">>>>>>>>>>>>>>>>>>onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// Only a 1 promoted to 2 by onStop sends the task 10000006 finish request; its 10005021
		// reply shows no toast.
		if (stopState == 2) {
			stopState = 0;
			CommentList currentCommentList = RankService.getInstance().requestTaskFinish(10000006);
			if(currentCommentList != null)
				dataLoader.send(currentCommentList);
		} else {
			stopState = 0;
		}

		// Completes a recharge event that arrived while another activity was on top; payment state
		// 0 moves to 1 and the dialog is shown once, and task 10000007 is shown as status 1 if the
		// list exists.
		if (needFillMoney) {

			if (UserSession.getInstance().getPaymentState() == 0) {
				UserSession.getInstance().setPaymentState(1);
				if (!isFinishing()) {
					new RechargeDialog(TaskActivity.this, 1).show();
					Logger.d(TAG, "[godeye] TaskActivity onResume createWindow");
				}
			}

			needFillMoney = false;
			if (taskData == null || taskData.getItems() == null) {
				return;
			}
			for (int i = 0; i < taskData.getItems().size(); i++) {
				if (taskData.getItems().get(i).getId() == 10000007) {
					taskData.getItems().get(i).setStatus(1);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
		AppUtils.updateStatusBar(this);
		Statistics.trackEvent(StatKeys.TASK_PAGE, StatKeys.TASK_ENTER);
	}

	@Override
	protected void onStop() {
		// Only state 1 is promoted, so stopping without it leaves onResume with nothing to send.
		if (stopState == 1) {
			stopState = 2;
		}
		super.onStop();
	}

	/**
	 * Opens recommendUrl in ActionWebview with the more_recommend title when the network is up;
	 * otherwise only a no-network toast is shown.
	 */
	public void recommendClick(View view) {
		if (AppUtils.getNetworkState(this) > 0) {
			Intent intent = new Intent(TaskActivity.this, ActionWebview.class);
			intent.putExtra(ActionWebview.WEB_URL, recommendUrl);
			intent.putExtra(ActionWebview.WEB_TITLE, getString(R.string.more_recommend));
			startActivity(intent);
		} else {
			AppUtils.showToast(this, R.string.kk_error_no_network);
		}
	}
}
