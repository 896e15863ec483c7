package com.galmeto.meshow.fillmoney.payeco;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a Payeco message object into the plugin's JSON and back. The plugin names each field
 * with a capital first letter ("MessageType", "RetCode"); a message's string fields are its JSON
 * fields.
 */
public final class PayecoJsonConverter {

	/** Key style of fromJson: the plugin's capitalised names. */
	private static final int CAPITALISED = 1;

	public static String toJson(Object message) throws JSONException, IllegalAccessException {
		JSONObject json = new JSONObject();
		for (Field field : message.getClass().getDeclaredFields()) {
			if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(message);
			if (value != null) {
				json.put(capitalise(field.getName()), value);
			}
		}
		return json.toString();
	}

	/**
	 * A message of the given class from the plugin's JSON; keyStyle 1 reads capitalised names,
	 * any other the field names as they are. Null when the JSON cannot be read.
	 */
	public static Object fromJson(String text, Class<?> messageClass, int keyStyle) {
		try {
			JSONObject json = new JSONObject(text);
			Object message = messageClass.newInstance();
			for (Field field : messageClass.getDeclaredFields()) {
				if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				String key = keyStyle == CAPITALISED ? capitalise(field.getName()) : field.getName();
				if (json.has(key)) {
					field.setAccessible(true);
					field.set(message, json.getString(key));
				}
			}
			return message;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String capitalise(String name) {
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
