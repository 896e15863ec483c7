/*
 * Declares the share title and URL that a config source supplies.
 */
package com.galmeto.kkcommon.config;

public interface ShareInfoProvider {
	
	String getShareTitle();
	
	String getShareUrl();
	
}
