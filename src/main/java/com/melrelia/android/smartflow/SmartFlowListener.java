package com.melrelia.android.smartflow;

import java.util.EventListener;

/**
 * Listener to adaptor values events.
 * 
 */
public interface SmartFlowListener extends EventListener {

	/**
	 * Called synchronously on the thread that ran send, by Bluetooth and USB services.
	 */
	public abstract void onSmartFlowEvent(SmartFlowEvent event);
}
