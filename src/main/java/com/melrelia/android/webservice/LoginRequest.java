package com.melrelia.android.webservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All four values are fixed at construction. Login is the one request sent without a SecurityKey.
 */
public class LoginRequest extends ServiceRequest {
    private final String Version;
    private final String Username;
    private final String Password;
    private final String Phone;

    public LoginRequest(final String version, final String username, final String password, final String phone) {
        this.Version = version;
        this.Username = username;
        this.Password = password;
        this.Phone = phone;
    }

    /**
     * A null Phone is omitted, because org.json removes a key put with null.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject o = new JSONObject();

        o.put("Version", Version);
        o.put("Username", Username);
        o.put("Password", Password);
        o.put("Phone", Phone);

        return o;
    }

    @Override
    public String toJSONString() throws JSONException {
        return toJSONObject().toString();
    }

}
