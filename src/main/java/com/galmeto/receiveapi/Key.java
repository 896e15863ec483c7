package com.galmeto.receiveapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a receiver field that ReceiverManager fills from the broadcast extra of the field's name;
 * type is "string", "int" or "boolean".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Key {
	String type();
}
