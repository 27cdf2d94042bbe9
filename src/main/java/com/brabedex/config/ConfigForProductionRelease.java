/*
 * Holds the production build's constants: identifiers and keys for the social, billing, push and
 * analytics services, the flags that select the live server, feature switches, and app branding
 * values.
 */
package com.brabedex.config;

/**
 * This class is package-private, so it is reachable only from com.brabedex.config. String and
 * primitive constants here are inlined into the classes that read them, so changing one needs
 * those classes recompiled.
 */
class ConfigForProductionRelease {
	
	
	/* *****************************************PUBLIC KEYS FOR PRODUCTION********************************************** */
	
	public static final String FACEBOOK_API_KEY = "YOUR_FACEBOOK_API_KEY";
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_SECRET_KEY = "YOUR_TWITTER_SECRET_KEY";
	public static final String MCT_SECRET_KEY = "YOUR_MCT_SECRET_KEY";
	
	public static final String GOOGLE_INAPP_BASE64_ENCODED_PUBLIC_KEY = "YOUR_GOOGLE_INAPP_BASE64_ENCODED_PUBLIC_KEY";
		
	/**
	 * Together with USE_PROD_SERVER and PROD_BUILD, this marks the configuration as the production
	 * one.
	 */
	public static final String EXPORT_TYPE = "live";
	public static final boolean USE_PROD_SERVER = true;
	public static final boolean PROD_BUILD = true;
	
	public static final String APP_ID = "YOUR_APP_ID";

	public static final String TWITTER_OAUTH_ACCESS_TOKEN_KEY = "YOUR_TWITTER_OAUTH_ACCESS_TOKEN_KEY";
	public static final String TWITTER_OAUTH_ACCESS_TOKEN_SECRET = "YOUR_TWITTER_OAUTH_ACCESS_TOKEN_SECRET";
	public static final String PCD_DES_PUB_ID = "YOUR_PCD_DES_PUB_ID";
	
	
	/* *****************************************CONSTANTS FOR PRODUCTION********************************************** */
	public static final boolean PUSH_NOTIFICATION_ENABLED = false;
	/**
	 * The sender id sits beside PUSH_NOTIFICATION_ENABLED, which is false here.
	 */
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public static final boolean IS_AMAZON_ADM_API_KEY_FOR_PUSH_NOTIFICATION_CONFIGURED = false;
	
	/**
	 * The value in MCT_SECRET_KEY sits beside this flag.
	 */
	public static final boolean MCT_OAUTH_SECURITY_ENABLED = true;
	public static final String APP_VERSION = "1.0";
	public static final String APP_NAME_FOR_REQ_PARAMETER = "parentandchild";
	public static final int APP_LOGO_HEIGHT = 45;
	public static final int APP_LOGO_HEIGHT_PHONE = 35;
	/**
	 * The market picks the analytics code on the next line. GOOGLE selects the Google code, and
	 * switching to AMAZON selects the Amazon one.
	 */
	public static final ConfigurationParams.MARKET MARKET_TARGETTED = ConfigurationParams.MARKET.GOOGLE;
	/**
	 * This value is built by a method call, so it is not a compile-time constant and is not
	 * inlined into readers. It is computed when this class initializes.
	 */
	public static final String FLURRY_TRACKING_CODE = ConfigurationParams.MARKET.AMAZON.equals(MARKET_TARGETTED) ? "YOUR_FLURRY_AMAZON_TRACKING_CODE" : "YOUR_FLURRY_GOOGLE_TRACKING_CODE";
	
	/**
	 * Switches for PCD DES, in-app billing and Flurry are on, while DES and app sign-in are off.
	 */
	public static final boolean ENABLE_PCD_DES = true;
	public static final boolean ENABLE_INAPP = true;
	public static final boolean ENABLE_FLURRY = true;
	public static final boolean ENABLE_DES = false;
	public static final boolean ENABLE_APP_SIGN_IN = false;
	public static final String AMAZON_INAPP_SECRET_KEY = "YOUR_AMAZON_INAPP_SECRET_KEY";
	
	
	/**
	 * The title text shown on the app's alert dialogs.
	 */
	public static final String ALERT_DIALOG_TITLE_NAME = "Parent & Child";
	/**
	 * The name of the app's directory, which matches APP_NAME_FOR_REQ_PARAMETER.
	 */
	public static final String DIRECTORY_NAME_PARENT = "parentandchild";
	
}
