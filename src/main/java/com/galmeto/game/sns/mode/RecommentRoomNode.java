/*
 * Builds a room node by copying values from an existing GameRoomNode. For each field declared in
 * GameRoomNode and then in BaseStruct, it calls the source's public getter and this node's setter.
 * Any field whose accessor lookup or call fails is skipped without notice.
 */
package com.galmeto.game.sns.mode;

import com.galmeto.kkcommon.struct.BaseStruct;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 推荐房间结构体，字段从GameRoomNode复制
 * */

public class RecommentRoomNode extends GameRoomNode {

	private static final long serialVersionUID = -5089480631295431215L;

	public RecommentRoomNode(GameRoomNode baseNode) {
		// The category list reference is copied as is, so both nodes share one list.
		copyRoomNodeField(GameRoomNode.class, baseNode);

		// 复制父类BaseStruct的字段
		copyRoomNodeField(BaseStruct.class, baseNode);
	}

	// 首字母大写
	private static String uppercaseFirst(String str) {
		// "nickName" becomes "NickName".
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	// 通过getter/setter复制指定类声明的属性
	private void copyRoomNodeField(Class<? extends BaseStruct> modelClass, BaseStruct baseNode) {

		Field[] fields = modelClass.getDeclaredFields();

		for (Field field : fields) {

			// serialVersionUID has no accessors, so it is skipped.
			if (field.getName().equals("serialVersionUID")) {
				continue;
			}

			Method getMethod;
			try {
				getMethod = modelClass.getMethod("get".concat(uppercaseFirst(field.getName())));
				Object result = getMethod.invoke(baseNode);
				// The setter must take exactly the field's type, e.g. setLiveType(short).
				Method setMethod = modelClass.getMethod("set" + uppercaseFirst(field.getName()), field.getType());
				setMethod.invoke(this, result);
			} catch (Exception e) {
			}
		}

	}
}
