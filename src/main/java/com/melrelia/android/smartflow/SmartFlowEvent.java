package com.melrelia.android.smartflow;

import com.melrelia.android.events.EventDeviceDetail;

import java.util.EventObject;

/**
 * This is the event used to communicate the values of an an adaptor.
 * 
 */
public class SmartFlowEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private EventDeviceDetail eventDeviceDetail;

	/**
	 * The source must be non-null for EventObject; both services pass their own Class object.
	 */
	public SmartFlowEvent(Object source, EventDeviceDetail eventDeviceDetail) {
		super(source);
		this.eventDeviceDetail = eventDeviceDetail;

	}

	public EventDeviceDetail getEventDeviceDetail() {
		return eventDeviceDetail;
	}

	/**
	 * One instance reaches every listener, so later listeners see a value set here.
	 */
	public void setEventDeviceDetail(EventDeviceDetail eventDeviceDetail) {
		this.eventDeviceDetail = eventDeviceDetail;
	}

}
