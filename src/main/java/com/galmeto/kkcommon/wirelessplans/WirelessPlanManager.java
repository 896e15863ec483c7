/*
 * Keeps one process-wide record of the user's carrier data plan and answers the UI's questions
 * about it. It registers with MessageDispatcher and updates hasPlan, planType and overLimit from
 * replies received in onMsg. syncPlanState clears the stored number when the SIM serial changes
 * and may start NetTasks.checkNetUser. refreshNetworkType rewrites networkType and apnName from
 * the active connection; isCarrierNetwork and shouldShowPlanTip read whatever apnName the last
 * refresh captured.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.NetTasks;
import com.galmeto.kkcommon.util.CommonUtil;

public final class WirelessPlanManager implements MessageDispatcher.AppMessageListener {
	
	/**
	 * Base address of the carrier's data-plan server (subscribe, unsubscribe, number lookup). It
	 * comes from the system property "wirelessplans.server", so runs and tests can point it at this
	 * machine; the default is the carrier's address.
	 */
	public static final String SERVER_URL = System.getProperty("wirelessplans.server", "http://203.0.113.10:8090");

	/**
	 * Starts true; only a successful 10100 message writes it, and that write is also true.
	 */
	public boolean ready = true;
	/**
	 * Recomputed by isPlanAvailable when hasPlan is false, or set directly through setPlanActive.
	 */
	private boolean planActive = false;
	private String registrationId = null;
	private Context context = null;
	/**
	 * Holds DEFAULT_NET_TYPE, NET_WIFI, NET_2G or NET_3G. DEFAULT_NET_TYPE means there was no
	 * active connection, or one that was neither mobile nor Wi-Fi, at the last refresh.
	 */
	private int networkType = DEFAULT_NET_TYPE; 
	/**
	 * Extra info of the active connection. refreshNetworkType overwrites it only when a connection
	 * is active, so with no connection the value from an earlier refresh stays.
	 */
	private String apnName;
	/**
	 * Replaced by the message's HParamStr on a successful 20000005 reply, but only when that
	 * string is non-empty.
	 */
	private String extraUrl = "http://www.portal.example/extra";
	private static int DEFAULT_NET_TYPE = 5;
	private static int NET_WIFI = 1;
	private static int NET_2G = 2;
	private static int NET_3G = 3;
	
	/**
	 * Compared against buyState[1] in onMsg.
	 */
	public static int PLAN_NONE = 0;
	public static int PLAN_LIMITED = 1;
	private boolean hasPlan = false;
	/**
	 * Starts at 3. onMsg can set 1, 2, 0, 3 or -1, and isPlanTypeLimited treats only 1 and 2 as
	 * limited.
	 */
	private int planType = 3;
	private boolean overLimit;
	
	/**
	 * Created by the first getInstance call that passes a non-null context, then reused for the
	 * rest of the process.
	 */
	private static WirelessPlanManager instance;
	
	/**
	 * Returns null only while no instance exists and the given context is null. After the first
	 * creation the argument is ignored and the first context stays in use.
	 */
	public static WirelessPlanManager getInstance(Context context){
		if(instance == null){
			if(context != null){
				instance = new WirelessPlanManager(context);
			}else {
				return null;
			}
		}
		
		return instance;
	}
	
	/**
	 * Registers at once so that onMsg receives dispatcher messages from the moment the instance
	 * exists.
	 */
	private WirelessPlanManager(Context context){
		this.context = context;
		registrationId = MessageDispatcher.getInstance().register(this);
	}
	
	/**
	 * Maps the active connection to a type. GPRS, CDMA and EDGE mobile subtypes give NET_2G, any
	 * other mobile subtype gives NET_3G, and Wi-Fi gives NET_WIFI. For example, an LTE mobile link
	 * is not in the 2G list and yields NET_3G.
	 */
	private  void refreshNetworkType(Context context){
		// Reset first, so a null context, no active connection, or another connection type leaves
		// the default.
		this.networkType = DEFAULT_NET_TYPE;
		if(context != null){
			  ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			  
			  NetworkInfo info = connMgr.getActiveNetworkInfo();
			  if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE){
				  if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE){
					  networkType = NET_2G;
				  } else {
					  networkType = NET_3G;
				  }
			  } else if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
				  networkType = NET_WIFI;
			  }
			  if(info != null){
				  apnName = info.getExtraInfo();
			  }
		  }
	}
	
	public void syncPlanState() {
		// The first call only stores the SIM serial. When a different serial is seen, the buy
		// state and stored number are cleared before the new serial is saved, so plan data does
		// not carry over to another SIM.
		if (TextUtils.isEmpty(CommonSetting.getInstance().getUniSimImei())) {
			CommonSetting.getInstance().setUniSimImei(CommonUtil.getSimSerialNumber2(context));
		} else if (!CommonSetting.getInstance().getUniSimImei().equals(CommonUtil.getSimSerialNumber2(context))){
			//清空手机号
			Log.i("uni3gnet ==", "换卡清空mob");
			CommonSetting.getInstance().setUni3GNetBuyState(0);
			CommonSetting.getInstance().setUni3GNetMob(null);
			CommonSetting.getInstance().setUniSimImei(CommonUtil.getSimSerialNumber2(context));
		}
		// checkNetUser starts only on a mobile connection (not DEFAULT_NET_TYPE or Wi-Fi) with
		// CommonUtil.isChinaMobileSim true. It passes the stored number, which is null right after
		// a SIM change.
		refreshNetworkType(context);
		if(networkType != DEFAULT_NET_TYPE && networkType != NET_WIFI && CommonUtil.isChinaMobileSim(context)){
			Log.i("uni3gnet ==", "ip地址段判定");
			NetTasks.checkNetUser(CommonSetting.getInstance().getUni3GNetMob());
		}
	}

	/**
	 * Saves the type both to CommonSetting's buy state and in memory. When hasPlan is true it also
	 * sends AppMessage 10098 through MessageDispatcher.
	 */
	public void setPlanType(int planType) {
		CommonSetting.getInstance().setUni3GNetBuyState(planType);
		this.planType = planType;
		//更换免流量生效状态
		if(hasPlan)
			MessageDispatcher.getInstance().send(new AppMessage(
					10098,
					0,
					0,
					null,
					null,
					null));
	}

	public void setHasPlanFlag(boolean hasPlan) {
		this.hasPlan = true;
	}
	public void setOverLimit(boolean overLimit) {
		this.overLimit = overLimit;
	}
	/**
	 * With hasPlan true it returns true and leaves planActive untouched. Otherwise the result,
	 * which is also written to planActive, is true only for plan type 1 or 2 on a carrier network.
	 * For example, planType 2 with apnName 3gnet gives true, while planType 0 gives false.
	 */
	public boolean isPlanAvailable() {
		
		if(!hasPlan){
			boolean active = false;
			planActive = false;
			if(this.planType == 1 || this.planType == 2){
				if(isCarrierNetwork()){
					active = true;
					planActive = true;
				}
			}
			return active;
		}
		return true;
	}
	public void setPlanActive(boolean planActive) {
		this.planActive = planActive;
	}
	
	/**
	 * Refreshes the connection first. Wi-Fi is never allowed and 2G only with the APN 3gnet; every
	 * other type is allowed, including DEFAULT_NET_TYPE when no connection is active.
	 */
	public boolean isNetworkAllowed(){
		boolean allowed = false;
		refreshNetworkType(context);
		if(networkType != NET_WIFI){
			if(networkType == NET_2G && !TextUtils.isEmpty(apnName) && apnName.equals("3gnet")){
				allowed = true;
			}else if(networkType != NET_2G) {
				allowed = true;
			}
		}
		return allowed;
	}
	
	/**
	 * Checks only when hasPlan is set or planType is not -1. It is then true when
	 * CommonUtil.isChinaMobileSim holds and the freshly read APN is 3gwap or 3gnet.
	 */
	public boolean needsSubscribeHint() {
		boolean needs = false;
		if(hasPlan || planType != -1){
			refreshNetworkType(context);
			if(CommonUtil.isChinaMobileSim(context) && !TextUtils.isEmpty(apnName) && (apnName.equals("3gwap") || apnName.equals("3gnet"))){
				needs = true;
				Log.i("uni3gnet ==", "需要获取订购关系"); 
			}
		}
		return needs;
	}

	/**
	 * Does not refresh; it uses the APN from the last refresh. A null or empty APN counts as the
	 * carrier network.
	 */
	public boolean isCarrierNetwork() {
		return (TextUtils.isEmpty(apnName) || (apnName.equals("3gnet")));
	}

	public boolean isPlanTypeLimited() {
		return planType == 1 || planType == 2;
	}

	public int getPlanType() {
		return planType;
	}
	public boolean isOverLimit(){
		return overLimit;
	}

	public String getExtraUrl() {
		return extraUrl;
	}

	public boolean isPlanActive() {
		return planActive;
	}

	/**
	 * True only on a carrier APN with plan type 1 or 2 and overLimit false.
	 */
	public boolean shouldShowPlanTip() {
		if(isCarrierNetwork()){
			if(isPlanTypeLimited() && !overLimit){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		// A successful 10100 marks the manager ready and starts checkNetUser with the stored
		// number.
		case 10100:
			if (msg.getResultCode() == 0) {
				ready = true;
				NetTasks.checkNetUser(CommonSetting.getInstance().getUni3GNetMob());
			}
			break;
		// A successful 20000005 carries the plan reply. In the long array, [0] == 1 means a plan
		// is held, [1] is compared with PLAN_NONE and PLAN_LIMITED, and [2] is compared with
		// System.currentTimeMillis. LParamStr holds a number that is checked against a threshold.
		case 20000005:
			if (msg.getResultCode() == 0) {
				if(!TextUtils.isEmpty(msg.getHParamStr()))
					extraUrl = msg.getHParamStr();
				// The array needs at least three elements, since indexes 0 to 2 are read.
				long[] buyState = (long[]) msg.getData();
				// hasPlan is assigned before the setPlanType calls below, so those calls send
				// 10098 only when this reply reports a plan.
				hasPlan = buyState[0] == 1;
				if(hasPlan){
					CommonSetting.getInstance().setUni3GNetUser(true);
					if(TextUtils.isEmpty(CommonSetting.getInstance().getUni3GNetMob()))
						setPlanType(3);
				}else{
					CommonSetting.getInstance().setUni3GNetUser(false);
				}
				if(TextUtils.isEmpty(CommonSetting.getInstance().getUni3GNetMob()))
					NetTasks.checkMobileNumber();
				// PLAN_NONE gives type 1. PLAN_LIMITED with [2] later than now gives 2, and
				// PLAN_LIMITED with [2] of 0 or already passed gives 0. Any other value sets -1
				// directly, which skips the stored buy state and the 10098 message. For example,
				// [1, 1, now plus one day] gives type 2.
				if(buyState[1] == PLAN_NONE){
					setPlanType(1);
				}else if(buyState[1] == PLAN_LIMITED && buyState[2] > 0 && buyState[2] > System.currentTimeMillis()){// 有限流量包未到期
					setPlanType(2);
				}else if(buyState[1] == PLAN_LIMITED ){// 流量包已到期
					setPlanType(0);
				}else{
					planType = -1;
				}
				// Long.valueOf throws NumberFormatException on null or non-numeric text, and
				// nothing here catches it. The threshold is 1024 * 6 = 6144: a value of 6143
				// leaves overLimit false, and 6144 sets it true.
				long state = Long.valueOf(msg.getLParamStr());
				overLimit = state < 1024 * 6 ? false : true;
			} else {
				// A failed reply resets planType to 3 in memory only, without saving it or sending
				// a message.
				planType = 3;
			}
			break;
		// A successful 20000004 updates only overLimit, using the same 6144 threshold.
		case 20000004:
			if (msg.getResultCode() == 0) {
				long state = Long.valueOf(msg.getLParamStr());
				overLimit = state < 1024 * 6 ? false : true;
			}
			break;
		default:
			break;
		}
	}
}
