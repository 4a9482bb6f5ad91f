package com.melrelia.android.smartflow;

import java.util.EventListener;

/**
 * Listener to adaptor values events.
 * 
 */
public interface AquaFlowTwoListener extends EventListener {

	/**
	 * Called synchronously on the sending thread, only after a successful "Q" request.
	 */
	public abstract void onAquaFlowTwoEvent(AquaFlowTwoEvent event);
}
