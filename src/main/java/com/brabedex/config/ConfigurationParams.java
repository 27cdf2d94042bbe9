/*
 * Exposes ConfigForProductionRelease's values as constants, and the MARKET enum names the stores a
 * build can target. CommonUtil picks the store link from MARKET_TARGETTED, and LogHelper turns off
 * debug logging when PROD_BUILD is set.
 */
package com.brabedex.config;

/**
 * The public face of this build's configuration (ConfigForProductionRelease).
 */
public final class ConfigurationParams {

	public static enum MARKET {
		GOOGLE, AMAZON
	}

	public static final boolean PROD_BUILD = ConfigForProductionRelease.PROD_BUILD;
	public static final MARKET MARKET_TARGETTED = ConfigForProductionRelease.MARKET_TARGETTED;
	public static final String FLURRY_TRACKING_CODE = ConfigForProductionRelease.FLURRY_TRACKING_CODE;
	public static final boolean ENABLE_FLURRY = ConfigForProductionRelease.ENABLE_FLURRY;
	public static final boolean ENABLE_INAPP = ConfigForProductionRelease.ENABLE_INAPP;
	public static final boolean ENABLE_PCD_DES = ConfigForProductionRelease.ENABLE_PCD_DES;
	public static final String DIRECTORY_NAME_PARENT = ConfigForProductionRelease.DIRECTORY_NAME_PARENT;
}
