package com.galmeto.meshow.util;

/**
 * Another name of Logger.
 */
public final class AppLog extends Logger {
}
