/*
 * Callback type whose implementers receive each Event passed to eventFired.
 */
package com.melrelia.android.events;

public interface EventListener {
	
	public void eventFired(Event event);
	
}
