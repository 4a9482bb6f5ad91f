package com.melrelia.android.util;

public final class Config {
	
	// TODO TURN DEBUG OFF IN PRODUCTION (VALUE SHOULD BE FALSE)
	public static final boolean DEBUG = true;
	public static final boolean TRACKING_ENABLED = true;
	
	// log cat tag
	public static final String LOGTAG = "PriusMobile";

	// on screen test view messaging, etc
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	// Http client timeout settings
	public static final int HTTP_CONNECTION_TIMEOUT = 180 * 1000; // (ms) (180 seconds)
	public static final int HTTP_SO_TIMEOUT         = 180 * 1000; // (ms) (180 seconds)
	
	// Database debug
	public static final boolean DEBUG_DB = false;

	// zip buffer size
	public static final int ZIP_BUFFER = 2048;
	
	// disabled menu item image alpha value
	public static final int MENU_DISABLED_ALPHA = 150; // 0 TO 255
	
	// enabled menu item image alpha value
	public static final int MENU_ENABLED_ALPHA = 255; // 0 TO 255

	// prevent instances of this class
	private Config() {};
}
