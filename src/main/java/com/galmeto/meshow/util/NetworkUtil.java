package com.galmeto.meshow.util;

/**
 * Another name of AppUtils.
 */
public final class NetworkUtil extends AppUtils {
}
