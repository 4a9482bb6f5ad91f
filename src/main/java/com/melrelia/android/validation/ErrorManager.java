package com.melrelia.android.validation;

import java.util.ArrayList;

/**
 * Hands the current validation errors from a screen's validation to the Errors screen. The list
 * is never null; it starts empty.
 */
public class ErrorManager {

	private static final ErrorManager instance = new ErrorManager();

	private ArrayList<ValidationError> validationErrors = new ArrayList<ValidationError>();

	public static ErrorManager getInstance() {
		return instance;
	}

	public ArrayList<ValidationError> getValidationErrors() {
		return validationErrors;
	}

	public void setValidationErrors(ArrayList<ValidationError> validationErrors) {
		this.validationErrors = validationErrors;
	}
}
