/*
 * Holds one validation failure: a message, plus an optional ticket key, ticket-location key,
 * activity class and view to focus. Plain getters and setters read and replace each field without
 * any checks.
 */
package com.melrelia.android.validation;

import android.view.View;

public class ValidationError {

	private String message;
	private Integer serviceOrderTicketPK;
	private Integer serviceOrderTicketLocationPK;
	private Class activity;
	private View focusTarget;
	
	/**
	 * Only the message is set, so both keys, the activity class and the focus view stay null;
	 * callers must allow for null in each.
	 */
	public ValidationError(String message) {
		super();
		this.message = message;
	}
	
	public ValidationError(String message, Integer serviceOrderTicketPK, Integer serviceOrderTicketLocationPK, Class activity, View focusTarget) {
		// Chains to the message-only constructor so the message is assigned in one place before
		// the four optional fields.
		this(message);
		this.serviceOrderTicketPK = serviceOrderTicketPK;
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
		this.activity = activity;
		this.focusTarget = focusTarget;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getServiceOrderTicketPK() {
		return serviceOrderTicketPK;
	}

	public void setServiceOrderTicketPK(Integer serviceOrderTicketPK) {
		this.serviceOrderTicketPK = serviceOrderTicketPK;
	}

	public Integer getServiceOrderTicketLocationPK() {
		return serviceOrderTicketLocationPK;
	}

	public void setServiceOrderTicketLocationPK(Integer serviceOrderTicketLocationPK) {
		this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
	}

	public Class getActivity() {
		return activity;
	}

	public void setActivity(Class activity) {
		this.activity = activity;
	}

	public View getFocusTarget() {
		return focusTarget;
	}

	public void setFocusTarget(View focusTarget) {
		this.focusTarget = focusTarget;
	}
}
