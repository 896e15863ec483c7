package com.galmeto.meshow.fillmoney.payeco;

/**
 * The Payeco plugin's message: the order the app hands the plugin ("UpPay.Req") and the answer
 * it broadcasts back ("UpPay.Rsp", with the return code and message). PayecoJsonConverter turns
 * it into the plugin's JSON and back.
 */
public class UpPay {
	private String messageType;
	private String notifyAction;
	private String iconUrl;
	private String bigUrl;
	private String thumbUrl;
	private String animUrl;
	private String badgeUrl;
	private String effectUrl;
	private String effectTag;
	private String lottieUrl;
	private String previewUrl;
	private String comboUrl;
	private String retCode;
	private String retMsg;

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setNotifyAction(String notifyAction) {
		this.notifyAction = notifyAction;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setAnimUrl(String animUrl) {
		this.animUrl = animUrl;
	}

	public void setBadgeUrl(String badgeUrl) {
		this.badgeUrl = badgeUrl;
	}

	public void setEffectUrl(String effectUrl) {
		this.effectUrl = effectUrl;
	}

	public void setEffectTag(String effectTag) {
		this.effectTag = effectTag;
	}

	public void setLottieUrl(String lottieUrl) {
		this.lottieUrl = lottieUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public void setComboUrl(String comboUrl) {
		this.comboUrl = comboUrl;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}
}
