/*
 * Routes broadcast Intents to receiver objects chosen by the integer "id" extra. init creates each
 * named class by reflection and stores it under its getId(). onReceive looks up that receiver and
 * fills its @Key-annotated fields from the Intent extras named after each field, then calls
 * receiver.onReceive. Each receiver is a single instance reused for every broadcast, so its fields
 * hold the values from the latest dispatch.
 */
package com.galmeto.receiveapi;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.galmeto.receiveapi.receivers.BaseReceiver;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 
 * 此类用于管理 广播匹配成功后 接收者的 回调处理对象
 */
public class ReceiverManager {

	static ReceiverManager mInstance;
	SparseArray<BaseReceiver> mActions;
	boolean mInited;
	
	public ReceiverManager() {
		mActions = new SparseArray<BaseReceiver>();
		mInited = false;
	}

	public static ReceiverManager getInstance() {
		if (null == mInstance) {
			// Checks again while holding the class lock, so two callers that both saw null do not
			// each construct an instance.
			synchronized (ReceiverManager.class) {
				if (null == mInstance)
					mInstance = new ReceiverManager();
			}
		}
		return mInstance;
	}

	private void initKeyValue(BaseReceiver receiver, Intent intent) {
		try {
			Field[] fields = receiver.getClass().getDeclaredFields();
			int len = fields.length;
			for (int i = 0; i < len; ++i) {
				Annotation[] annotations = fields[i].getDeclaredAnnotations();
				if (annotations.length > 0) {
					for (Annotation annotation : annotations) {
						if (annotation instanceof Key) {
							Key key = (Key) annotation;
							String typeString = key.type();
							// The key's type picks the getter. For example, a field "name" typed
							// "string" gets intent.getStringExtra("name"). Missing extras give
							// null, 0 or false; any other type string leaves the field unchanged.
							if (typeString.equals("string")) {
								fields[i].set(receiver,
										intent.getStringExtra(fields[i].getName()));
							} else if (typeString.equals("int")) {
								fields[i].set(receiver,
										intent.getIntExtra(fields[i].getName(), 0));
							} else if (typeString.equals("boolean")) {
								fields[i].set(receiver,
										intent.getBooleanExtra(fields[i].getName(), false));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception stops filling the remaining fields, but the receiver's onReceive is
			// still called afterwards.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化 传入的为接收者名字
	 */
	public void init(String content) {
		String[] classnames = content.split(",");
		int len = classnames.length;
		for (int i = 0; i < len; ++i) {
			try {
				BaseReceiver receiver = (BaseReceiver) Class
						.forName(classnames[i]).newInstance();
				// A later class that returns the same id replaces the earlier one; a class that
				// fails to load, instantiate or cast is skipped.
				mActions.put(receiver.getId(), receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set even if some or all class names failed to load.
		mInited = true;
	}

	/**
	 * 是否初始化了
	 */
	public boolean isInited() {
		return mInited;
	}

	/**
	 * 接收广播后 的分发方法
	 */
	public void onReceive(Context context, Intent intent) {
		// Broadcasts are dropped until at least one receiver has been registered by init.
		if (mActions.size() == 0)
			return;
		int actionID = intent.getIntExtra("id", 0);
		// An Intent without an "id" extra reads as 0 and is ignored.
		if (actionID != 0) {
			BaseReceiver receiver = mActions.get(actionID);
			if (null != receiver) {
				initKeyValue(receiver, intent);
				receiver.onReceive(context);
			}
		}
	}
}
