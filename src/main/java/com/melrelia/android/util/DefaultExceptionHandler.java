/*
 * Singleton handler for uncaught exceptions that stops the EventManager's events and then reports
 * the Throwable to ErrorService.
 */
package com.melrelia.android.util;

import android.util.Log;

import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.events.EventManager;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	private final static String CLASSTAG = DefaultExceptionHandler.class.getSimpleName();

	// singleton
	private static DefaultExceptionHandler singleton = null;
	private DefaultExceptionHandler() { }
	public static DefaultExceptionHandler getInstance() {
		if(singleton == null) {
			singleton = new DefaultExceptionHandler();
		}
		return singleton;
	}
	
	
	public void uncaughtException(Thread t, Throwable e) {
		Log.d(Config.LOGTAG, CLASSTAG + " uncaughtException ", e);
		try {
			// stop the event manager
			EventManager.getInstance().stopEvents();
				
			// log it all ...
			ErrorService.log(e);
			
		} catch (Throwable t2) {
			// If stopping events or reporting fails, the second failure is logged and rethrown
			// inside a RuntimeException, so ErrorService may not have received the original
			// exception.
			Log.d(Config.LOGTAG, CLASSTAG + " uncaughtException ", t2);
			throw new RuntimeException(CLASSTAG + " caught and logged this exception", t2);
		}
	}
}
