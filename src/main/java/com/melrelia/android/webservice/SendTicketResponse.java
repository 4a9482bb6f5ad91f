package com.melrelia.android.webservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result-only response: success or failure is read from getResult(), and no other fields are
 * filled.
 */
public class SendTicketResponse extends ServiceResponse {

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * Create a SendTicketResponse Object by parsing the string contained
     * in the responseJSON, as long as the Result indicates success
     * @param responseJSON JSONString containing the response
     * @throws JSONException if the response cannot be parsed
     */
    public SendTicketResponse(String responseJSON) throws JSONException {
        // parseResponse runs inside this super call, before any field initializers of this class
        // run.
        super(responseJSON);
    }

    /**
     * Create an unsuccessful SendTicketResponse object, sets the response code
     * and message, ignoring any response body
     * @param message Result message
     * @param t Throwable
     */
    public SendTicketResponse(String message, Throwable t) {
        // No body is parsed on this path, so parseResponse is never called.
        super(message, t);
    }


    // ===========================================================
    // Abstract Method Implementations
    // ===========================================================

    /**
     * Only call this if the Result indicates success
     */
    @Override
    protected void parseResponse(JSONObject jsonObj) throws JSONException {
        // this is a JSONObject response with no values inside just result

    }
}
