package com.mivilia.e_tech.core.domain;

/**
 * The credentials for logging in to a house's local gateway.
 */
public class GWAccount {
    String username;
    String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
