package com.melrelia.android.webservice;

/**
 * All four values are fixed at construction; the class has no setters or getters.
 */
public class LoginRequestVolley {
    private final String Version;
    private final String Username;
    private final String Password;
    private final String Phone;

    public LoginRequestVolley(final String version, final String username, final String password, final String phone) {
        this.Version = version;
        this.Username = username;
        this.Password = password;
        this.Phone = phone;
    }

}
