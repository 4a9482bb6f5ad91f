package com.melrelia.android.smartflow;

import java.util.EventListener;

/**
 * Listener to adaptor values events.
 * 
 */
public interface AquaFlowListener extends EventListener {

	/**
	 * Called synchronously on the sending thread, also with error details when send fails.
	 */
	public abstract void onAquaFlowEvent(AquaFlowEvent event);
}
