package com.melrelia.android.webservice;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.melrelia.android.BuildConfig;
import com.melrelia.android.errors.ErrorService;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class wraps callVolleyServiceSynchronous() in service type service apis so calling these
 * becomes something like callLoginService(request).
 *
 * callVolleyServiceSynchronous() expects a service name and a ServiceRequest object.
 * ServiceRequest will contain all parameters for service with toJSONObject method. For each
 * service a ServiceResponse is instantiated and returned expecting a JSONObject with the
 * response. If an error occurs, it is logged and an unsuccessful response object is returned.
 *
 * Make a VolleyRequest at <BASE_URL><servicename> passing data in body
 * and expect a JSONObject response.
 *
 * Follow these steps when adding a new service to the application. Create GetXRequest.java and
 * GetXResponse.java using template of subclassing and building on ServiceRequest and ServiceResponse
 * in com.melrelia.android.webservice.
 *
 * A static method of this class will create a ServiceResponse object and assign to it the response
 * from the connecting to the service. The static method will catch any exception thrown so the
 * calling method can be solely a one liner.
 */

public class WSService {



    // ===========================================================
    // Constants
    // ===========================================================

    // Logging tag
    private static final String CLASSTAG = WSService.class.getSimpleName();

    // Server URL: the build's setting, which the system property WEB_SERVICE_URL overrides for a run
    private static final String BASE_URL = System.getProperty("WEB_SERVICE_URL", BuildConfig.WEB_SERVICE_URL);

    // Context used to obtain the Volley request queue
    public static Context context = null;

    // Service Names. The name of the service goes in URL when calling service
    private static final String SERVICE_LOGIN = "Login";
    /**
     * Each name is appended verbatim to BASE_URL; for example "GetTickets" gives a URL ending in
     * "Services.svc/GetTickets". The trailing slash in BASE_URL supplies the separator, and each
     * name must match the server's operation name.
     */
    private static final String SERVICE_GETTICKETS = "GetTickets";
    private static final String SERVICE_GETLOCATIONS = "GetLocations";
    private static final String SERVICE_GETCONFIG = "GetConfig";
    private static final String SERVICE_GETTICKETHISTORY = "GetTicketHistory";
    private static final String SERVICE_GETSOTLOCATIONHISTORY = "GetSOTLocationHistory" ;
    private static final String SERVICE_GETSOTLTRAPHISTORY = "GetSOTLTrapHistory"  ;
    private static final String SERVICE_SENDLOCATION = "SendLocation";
    private static final String SERVICE_SENDTICKET = "SendTicket";
    private static final String SERVICE_SENDEVENTS = "SendEvents";
    private static final String SERVICE_SENDERRORS = "SendErrors";


    /**
     * A helper method to call the Volley Web Service
     * Method is synchronous returns string response
     * Any error that occurs is passed up to the caller
     * @param serviceName to identify the service to call
     */
    private static String callVolleyServiceSynchronous(String serviceName, ServiceRequest request) throws Exception {
        // Throws instead of returning an error response; the call wrappers below turn every
        // exception into an unsuccessful response.
        Log.d("PriusMobile", CLASSTAG + " callVolleyServiceSynchronous() ");

        // For debugging to console
        VolleyLog.DEBUG = true;

        // Start time, used to log the call duration
        final long time = System.currentTimeMillis();

        Log.d("PriusMobile", CLASSTAG + " callVolleyServiceSynchronous() " + BASE_URL +serviceName);

        // Synchronous call to Volley Webservice to take place so we set a future
        RequestFuture<JSONObject> future = RequestFuture.newFuture();

        // build complete url to server
        String completeUrl = BASE_URL +serviceName;
        request.toJSONObject();

        // Build VolleyStyleRequestObject a JSONObjectRequest
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
                Request.Method.POST, completeUrl,
                request.toJSONObject(),
                future,
                future
        );

        // Setting new time out duration for the request
        int socketTimeout = 180000;// 180 seconds timeout
        // Volley's DefaultRetryPolicy with no retries gives the single attempt 180000 ms, the
        // same time the future below waits in total.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,//no retry, so a POST is sent only once
                1.0f);
        // A timed-out POST is not sent again.
        jsonObjRequest.setRetryPolicy(policy); // set policy to use

        // JSONObject response
        JSONObject responseObj;

        // Add request to the queue
        VolleyService.getInstance(context).addRequest(jsonObjRequest);


        // WSService.context must be set before the first call, because the singleton builds its
        // queue from it. get blocks this thread, and Volley delivers results on the main thread.
        // Called there, the future stays unanswered until the 180000 ms timeout.
        try {

            // Synchronous request
            responseObj = future.get(  180000, TimeUnit.MILLISECONDS );

            if ( responseObj != null ) {
                Log.d("PriusMobile", CLASSTAG + " callVolleyServiceSynchronous " + responseObj );
            }

        } catch (InterruptedException e) {
            // Each failure is logged here and logged again by the calling wrapper.
            Thread.currentThread().interrupt();
            Log.e("PriusMobile", CLASSTAG + " callVolleyServiceSynchronous", e);
            throw e;
        } catch (ExecutionException e) {
            // HTTP, network and parse errors from Volley arrive wrapped in ExecutionException.
            // None of these three exceptions is an IOException or a JSONException, so the wrappers
            // report them through their Throwable branch as "Unhandled error".
            Log.e("PriusMobile", CLASSTAG + " callVolleyServiceSynchronous", e);
            throw e;
        } catch (TimeoutException e) {
            Log.e("PriusMobile", CLASSTAG + " callVolleyServiceSynchronous", e);
            throw e;
        }

        // Elapsed milliseconds, for example 1250 for a call of 1.25 s. This line is skipped when
        // the call fails.
        Log.d("PriusMobile", CLASSTAG + " callVolleyServiceSynchronous " + (System.currentTimeMillis() - time));

        //return the response string
        return responseObj.toString();
    }




    // ===========================================================
    // Other Methods
    // ===========================================================

    /**
     * Login to service
     */
    public static LoginResponse callLoginService(LoginRequest request ) {
        // Never throws and never returns null. Every Throwable, including Errors, becomes a
        // LoginResponse from the message constructor, which skips parsing.
        LoginResponse response;
        try {
            // The response string is parsed again by the LoginResponse constructor. A nonzero
            // Result code comes back as a normal response, not through a catch branch.
            response = new LoginResponse( callVolleyServiceSynchronous(SERVICE_LOGIN, request));
        }
        catch( JSONException e ) {
            // Among other cases, this covers a reply without a "Result" string or a body that
            // parseResponse rejects.
            response = new LoginResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callLoginService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new LoginResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callLoginService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            // Also receives the ClassCastException from a reply that is not a JSON object, and the
            // wrapped Volley failures.
            response = new LoginResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callLoginService", t);
            ErrorService.log(t);
        }
        return response;
    }

    /**
     * Get tickets
     */
    public static GetTicketsResponse callGetTicketsService(GetTicketsRequest request ) {
        // Same contract as callLoginService: it never throws and never returns null, so callers
        // check getResult() for success.
        GetTicketsResponse response;
        try {
            response = new GetTicketsResponse( callVolleyServiceSynchronous(SERVICE_GETTICKETS, request));
        }
        catch( JSONException e ) {
            response = new GetTicketsResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetTicketsService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new GetTicketsResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetTicketsService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            response = new GetTicketsResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callGetTicketsService", t);
            ErrorService.log(t);
        }
        return response;
    }



    /**
     * Get Locations
     */
    public static GetLocationsResponse callGetLocationsService(GetLocationsRequest request ) {
        // Same contract as callLoginService; location fields are filled only when the Result code
        // is 0.
        GetLocationsResponse response;
        try {
            response = new GetLocationsResponse( callVolleyServiceSynchronous(SERVICE_GETLOCATIONS, request));
        }
        catch( JSONException e ) {
            response = new GetLocationsResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetLocationsService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new GetLocationsResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetLocationsService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            response = new GetLocationsResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callGetLocationsService", t);
            ErrorService.log(t);
        }
        return response;
    }


    /**
     *  Get the configuration
     */
    public static GetConfigResponse callGetConfigService(GetConfigRequest request ) {
        // Same contract as callLoginService; a failed call returns a GetConfigResponse whose
        // Result holds the message and the Throwable.
        GetConfigResponse response;
        try {
            response = new GetConfigResponse( callVolleyServiceSynchronous(SERVICE_GETCONFIG, request));
        }
        catch( JSONException e ) {
            response = new GetConfigResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetConfigService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new GetConfigResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetConfigService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            response = new GetConfigResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callGetConfigService", t);
            ErrorService.log(t);
        }
        return response;
    }

    /**
     * Get ticket history
     */
    public static GetTicketHistoryResponse callGetTicketHistoryService(GetTicketHistoryRequest request ) {
        // Same contract as callLoginService; history is parsed only when the Result code is 0.
        GetTicketHistoryResponse response;
        try {
            response = new GetTicketHistoryResponse( callVolleyServiceSynchronous(SERVICE_GETTICKETHISTORY, request));
        }
        catch( JSONException e ) {
            response = new GetTicketHistoryResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetTicketHistoryService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new GetTicketHistoryResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetTicketHistoryService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            response = new GetTicketHistoryResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callGetTicketHistoryService", t);
            ErrorService.log(t);
        }
        return response;
    }

    /**
     * Get SOT location history
     */
    public static GetSOTLocationHistoryResponse callGetSOTLocationHistoryService(GetSOTLocationHistoryRequest request ) {
        // Same contract as callLoginService; the response is never null, even on timeout.
        GetSOTLocationHistoryResponse response;
        try {
            response = new GetSOTLocationHistoryResponse( callVolleyServiceSynchronous(SERVICE_GETSOTLOCATIONHISTORY, request));
        }
        catch( JSONException e ) {
            response = new GetSOTLocationHistoryResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetSOTLocationHistoryService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new GetSOTLocationHistoryResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetSOTLocationHistoryService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            response = new GetSOTLocationHistoryResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callGetSOTLocationHistoryService", t);
            ErrorService.log(t);
        }
        return response;
    }


    /**
     * Gets SOT LTrap history
     */
    public static GetSOTLTrapHistoryResponse callGetSOTLTrapHistoryService(GetSOTLTrapHistoryRequest request ) {
        // Same contract as callLoginService; timeouts and HTTP errors land in the Throwable
        // branch.
        GetSOTLTrapHistoryResponse response;
        try {
            response = new GetSOTLTrapHistoryResponse( callVolleyServiceSynchronous(SERVICE_GETSOTLTRAPHISTORY, request));
        }
        catch( JSONException e ) {
            response = new GetSOTLTrapHistoryResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetSOTLTrapHistoryService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new GetSOTLTrapHistoryResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callGetSOTLTrapHistoryService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            response = new GetSOTLTrapHistoryResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callGetSOTLTrapHistoryService", t);
            ErrorService.log(t);
        }
        return response;
    }

    /**
     * Send location to service
     */
    public static SendLocationResponse callSendLocationService(SendLocationRequest request ) {
        // Same contract as callLoginService. The request is sent once and is not retried.
        SendLocationResponse response;
        try {
            response = new SendLocationResponse( callVolleyServiceSynchronous(SERVICE_SENDLOCATION, request));
        }
        catch( JSONException e ) {
            response = new SendLocationResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callSendLocationService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new SendLocationResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callSendLocationService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            response = new SendLocationResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callSendLocationService", t);
            ErrorService.log(t);
        }
        return response;
    }

    /**
     * Send ticket to service
     */
    public static SendTicketResponse callSendTicketService(SendTicketRequest request ) {
        // Same contract as callLoginService. The request is sent once and is not retried.
        SendTicketResponse response;
        try {
            response = new SendTicketResponse( callVolleyServiceSynchronous(SERVICE_SENDTICKET, request));
        }
        catch( JSONException e ) {
            response = new SendTicketResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callSendTicketService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new SendTicketResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callSendTicketService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            response = new SendTicketResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callSendTicketService", t);
            ErrorService.log(t);
        }
        return response;
    }

    /**
     * Send events to service
     */
    public static SendEventsResponse callSendEventsService(SendEventsRequest request ) {
        // Same contract as callLoginService. The request is sent once and is not retried.
        SendEventsResponse response;
        try {
            response = new SendEventsResponse( callVolleyServiceSynchronous(SERVICE_SENDEVENTS, request));
        }
        catch( JSONException e ) {
            response = new SendEventsResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callSendEventsService", e);
            ErrorService.log(e);
        }

        catch ( IOException e ) {
            response = new SendEventsResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callSendEventsService", e);
            ErrorService.log(e);
        }
        catch (Throwable t) {
            response = new SendEventsResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callSendEventsService", t);
            ErrorService.log(t);
        }
        return response;
    }

    /**
     * Send errors to service
     */
    public static SendErrorsResponse callSendErrorsService(SendErrorsRequest request ) {
        // Unlike the other wrappers, failures here go only to Log.e and are not passed to
        // ErrorService.log.
        SendErrorsResponse response;
        try {
            response = new SendErrorsResponse( callVolleyServiceSynchronous(SERVICE_SENDERRORS, request));
        }
        catch( JSONException e ) {
            response = new SendErrorsResponse("Error reading response from server", e );
            Log.e("PriusMobile", CLASSTAG + " callSendErrorsService", e);
        }

        catch ( IOException e ) {
            response = new SendErrorsResponse("Error connecting to server", e );
            Log.e("PriusMobile", CLASSTAG + " callSendErrorsService", e);
        }
        catch (Throwable t) {
            response = new SendErrorsResponse("Unhandled error", t );
            Log.e("PriusMobile", CLASSTAG + " callSendErrorsService", t);
        }
        return response;
    }


}
