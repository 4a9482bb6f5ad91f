package com.melrelia.android.webservice;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Service Response Template
 *
 * Each Service response should subclass ServiceResponse providing its own parseResponse()
 */
public abstract class ServiceResponse {

    // ===========================================================
    // Fields
    // ===========================================================

    /** Result Object */
    private final Result result;

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * Constructor used when parsing a servers response, which should be passed to constructor
     * @param responseJSON String containing the JSON response from server
     * @throws JSONException
     */
    public ServiceResponse(String responseJSON) throws JSONException {

        // nextValue returns whatever the top-level JSON value is. An array or a string fails this
        // cast with ClassCastException, not JSONException.
        final JSONObject responseObj = (JSONObject) new JSONTokener(responseJSON).nextValue();

        // getString throws JSONException when "Result" is absent, so such a reply never reaches
        // parseResponse. parseResponse runs from this constructor, so a subclass field that has
        // its own initializer is reset after parseResponse returns.
        result = new Result( responseObj.getString("Result") );

        // Only try to parse the body if the Result indicates success
        if ( result.getCode() == 0 )
            parseResponse(responseObj);
    }

    /**
     * Constructor used to create "unsuccessful" responses
     * @param message Message is set in this.result.getMessage
     */
    public ServiceResponse(String message, Throwable t) {
        // No body exists here, so parseResponse is never called.
        result = new Result(message, t);
    }

    // ===========================================================
    // Getters & Setters
    // ===========================================================

    public Result getResult() {
        // Never null, because both constructors assign it.
        return result;
    }

    // ===========================================================
    // Abstract Methods
    // ===========================================================

    /** 
     * Only called if the current result is 0 (Sucess). This method should parse json into
     * either a list of objects or fill field in the current object.
     */
    protected abstract void parseResponse(JSONObject jsonObj) throws JSONException;

}
