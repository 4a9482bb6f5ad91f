/*
 * Holds the outcome of a service call as a code, status, message and detail. One constructor reads
 * these four values from the text of a JSON object. The other builds a client-side failure from a
 * message and a throwable, using the client error code and the FAILURE status. The constants are
 * the codes and messages callers compare against.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Result {

	// Client errors
	public final static String MESSAGE_COMMUNICATION_ERROR = "Error communicating with server";	
	public final static String MESSAGE_CONNECTION_ERROR = "Error connecting to server";

	public final static String MESSAGE_PARSING_ERROR = "Error reading response from server";
	/**
	 * The status strings for the two outcomes. The throwable constructor always sets
	 * STATUS_FAILURE.
	 */
	public final static String STATUS_SUCCESS = "SUCCESS";
	public final static String STATUS_FAILURE = "FAILURE";

	// Success
	public final static int CODE_SUCCESS = 0;

	// Client errors
	public final static int CODE_CLIENT_ERROR = -100;

	// Unhandled
	public final static int CODE_UNHANDLED_ERROR = -2;
	public final static String MESSAGE_UNHANDLED_ERROR = "Unhandled error";

	// General Service errors	
	public final static int CODE_FAILURE = -1;

	// Login errors
	public final static int CODE_LOGIN_UNAUTHORIZED = -201;
	/**
	 * The login codes sit in the -200 range, apart from the general failure (-1), unhandled (-2)
	 * and client (-100) codes.
	 */
	public final static int CODE_LOGIN_NO_TECHNICIAN = -202;
	public final static int CODE_LOGIN_APP_VERSION = -200;

	private int code;
	private String status = null;
	private String message = null;
	private String detail = null;

	public Result(String resultToken) throws JSONException {
		// nextValue must return an object. Any other top-level JSON value, such as an array, makes
		// the cast throw ClassCastException rather than JSONException.
		JSONObject object = (JSONObject) new JSONTokener(resultToken).nextValue();

		code = Utils.toInteger(object, "Code");
		status = Utils.toString(object, "Status");
		message = Utils.toString(object, "Message");
		detail = Utils.toString(object, "Detail");
	}

	public Result(String message, Throwable t) {
		// Example: a failure built with MESSAGE_CONNECTION_ERROR gives code -100, status FAILURE,
		// that message, and the throwable's toString as detail. t must be non-null.
		code = Result.CODE_CLIENT_ERROR;
		status = Result.STATUS_FAILURE;
		this.message = message;
		this.detail = t.toString();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
