package com.galmeto.meshow.fillmoney.payeco;

/**
 * The Payeco plugin's message: the order the app hands the plugin ("UpPay.Req") and the answer
 * it broadcasts back ("UpPay.Rsp", with the return code and message). PayecoJsonConverter turns
 * it into the plugin's JSON and back.
 */
public class UpPay {
	private String messageType;
	private String notifyAction;
	private String callback;
	private String merchantId;
	private String merchantName;
	private String merchantOrderAmt;
	private String merchantOrderDesc;
	private String merchantOrderId;
	private String merchantOrderTime;
	private String merchantPublicCert;
	private String sign;
	private String transTimeout;
	private String retCode;
	private String retMsg;

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setNotifyAction(String notifyAction) {
		this.notifyAction = notifyAction;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public void setMerchantOrderDesc(String merchantOrderDesc) {
		this.merchantOrderDesc = merchantOrderDesc;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public void setMerchantPublicCert(String merchantPublicCert) {
		this.merchantPublicCert = merchantPublicCert;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTransTimeout(String transTimeout) {
		this.transTimeout = transTimeout;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}
}
