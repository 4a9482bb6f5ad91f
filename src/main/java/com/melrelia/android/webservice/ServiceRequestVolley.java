package com.melrelia.android.webservice;

/**
 * Not a ServiceRequest and not JSONable, so WSService cannot send it.
 */
public class ServiceRequestVolley  {

    // Session Security Key.
    protected String SecurityKey;

}
