/*
 * Keeps the current technician, service order ticket and ticket location keys as AppProperties
 * entries, so they are written to the database and outlive the screens that set them. The static
 * appProperties field fetches the AppProperties singleton when this class is first used, and that
 * load reads the stored properties. isContext looks only at the technician key, so a stored ticket
 * or location key on its own does not count as a context.
 */
package com.melrelia.android.util;

import android.util.Log;

/**
 * This class is a hack to maintein state in the UI :)
 */
public class ContextService {
	final private static String CLASSTAG = ContextService.class.getSimpleName();

	private static final AppProperties appProperties = AppProperties.getInstance();

	public static boolean isRestoreInProgress = false;

	public static boolean isContext() {
		Log.d(Config.LOGTAG, CLASSTAG + " isContext");
		return appProperties.getProperty(AppProperties.KEY_CTX_TECHNICIANPK) != null;
	}

	public static void addTechnicianContext(Integer technicianPK) {
		Log.d(Config.LOGTAG, CLASSTAG + " isContext");
		// A null key is ignored and the previously stored technician is kept. The ticket and
		// location add methods follow the same rule.
		if (technicianPK != null) {
			appProperties.setProperty(AppProperties.KEY_CTX_TECHNICIANPK, technicianPK);
		}
	}

	public static void removeTechnicianContext() {
		Log.d(Config.LOGTAG, CLASSTAG + " removeTechnicianContext");
		appProperties.remove(AppProperties.KEY_CTX_TECHNICIANPK);
	}
	
	public static void addSOTContext(Integer serviceOrderTicketPK) {
		Log.d(Config.LOGTAG, CLASSTAG + " addSOTContext " + serviceOrderTicketPK);
		if(serviceOrderTicketPK != null) {
			appProperties.setProperty(AppProperties.KEY_CTX_SERVICEORDERTICKETPK, serviceOrderTicketPK);
		}
		
	}
	
	public static void removeSOTContext() {
		Log.d(Config.LOGTAG, CLASSTAG + " removeSOTContext");
		appProperties.remove(AppProperties.KEY_CTX_SERVICEORDERTICKETPK);
	}
	
	public static Integer getSOTContext() {
		Log.d(Config.LOGTAG, CLASSTAG + " getSOTContext");
		// Returns null when no ticket key is stored.
		return appProperties.getIntegerProperty(AppProperties.KEY_CTX_SERVICEORDERTICKETPK);
	}
	
	public static void addSOTLContext(Integer serviceOrderTicketLocationPK) {
		Log.d(Config.LOGTAG, CLASSTAG + " addSOTLContext " + serviceOrderTicketLocationPK);
		if(serviceOrderTicketLocationPK != null) {
			appProperties.setProperty(AppProperties.KEY_CTX_SERVICEORDERTICKETLOCATIONPK, serviceOrderTicketLocationPK);
		}
	}
	
	public static void removeSOTLContext() {
		Log.d(Config.LOGTAG, CLASSTAG + " removeSOTLContext");
		appProperties.remove(AppProperties.KEY_CTX_SERVICEORDERTICKETLOCATIONPK);
	}
		
	public static Integer getSOTLContext() {
		Log.d(Config.LOGTAG, CLASSTAG + " getSOTLContext");
		return appProperties.getIntegerProperty(AppProperties.KEY_CTX_SERVICEORDERTICKETLOCATIONPK);
	}
		
	/**
	 * Removes all three keys one after another, and each removal deletes its row from the
	 * database.
	 */
	public static void clearContext() {
		Log.d(Config.LOGTAG, CLASSTAG + " clearContext");
		removeTechnicianContext();
		removeSOTContext();
		removeSOTLContext();
	}
}
