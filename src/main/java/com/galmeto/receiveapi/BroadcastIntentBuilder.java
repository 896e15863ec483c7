/*
 * Builds broadcast Intents for ReceiverManager: an action, an integer "id" extra that selects the
 * receiver, and typed extras named after receiver fields. Each add method changes one shared
 * Intent and returns this for chaining; build hands back that same instance.
 */
package com.galmeto.receiveapi;

import android.content.Intent;

/**
 * 
 * 此类用于创建 广播的意图类
 */
public class BroadcastIntentBuilder {

	public BroadcastIntentBuilder(){
		
	}
	
	public BroadcastIntentBuilder(int actionId,String action){
		addAction(action);
		addID(actionId);
	}
	
	private Intent mIntent;

	{
		// The instance initializer runs before either constructor body, so mIntent already exists
		// when the two-argument constructor calls addAction and addID.
		mIntent = new Intent();
	}

	/**
	 * 设置intent 的操作
	 */
	public BroadcastIntentBuilder addAction(String action) {
		mIntent.setAction(action);
		return this;
	}

	/**
	 * 设置intent 的标识
	 */
	public BroadcastIntentBuilder addID(int ID) {
		// ReceiverManager reads this key and ignores an id of 0, so a usable id must be non-zero.
		mIntent.putExtra("id", ID);
		return this;
	}

	
	public BroadcastIntentBuilder addKeyValue(String key,Boolean value) {
		mIntent.putExtra(key, value);
		return this;
	}
	
	public BroadcastIntentBuilder addKeyValue(String key,Integer value) {
		mIntent.putExtra(key, value);
		return this;
	}
	
	public BroadcastIntentBuilder addKeyValue(String key,String value) {
		mIntent.putExtra(key, value);
		return this;
	}

	/**
	 * 返回 intent
	 */
	public Intent build() {
		return mIntent;
	}

}
