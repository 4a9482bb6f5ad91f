/*
 * Abstract base for request payloads: concrete subclasses supply the JSON conversion required by
 * JSONable and share a session security key field.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.util.JSONable;

/**
 * Service Request Template
 */
public abstract class ServiceRequest implements JSONable {

    // ===========================================================
    // Fields
    // ===========================================================

    // Session Security Key.
    protected String securityKey;

    // ===========================================================
    // Getters & Setters
    // ===========================================================

    public String getSecurityKey() {
        return securityKey;
    }

    /**
     * Stores the value as given, including null, with no checks.
     */
    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }
}
