/*
 * Timer tick that lowers verify.countdown by one and reports it through verify.handler: message 1
 * when the count hits exactly zero, otherwise message 2 with the count as text, so 60 sends 2 with
 * "59".
 */
package com.galmeto.meshow.account;

import android.os.Message;

import java.util.TimerTask;

/**
 * 倒计时：每次执行减一，并通过Handler通知界面
 *
 */
final class PhoneRegisterCountdownTask extends TimerTask
{
	final PhoneRegisterVerify verify;

	PhoneRegisterCountdownTask(PhoneRegisterVerify verify)
	{
		this.verify = verify;
	}

	public final void run()
	{
		verify.countdown--;
		if (verify.countdown == 0)
			verify.handler.sendEmptyMessage(1);
		else
		{
			// 通知UI更新计数
			Message msg = verify.handler.obtainMessage();
			msg.what = 2;
			msg.obj = "" + verify.countdown;
			verify.handler.sendMessage(msg);
		}
	}
}
