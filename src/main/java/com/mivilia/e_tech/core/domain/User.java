package com.mivilia.e_tech.core.domain;

import java.util.Date;

/**
 * A user with access to a house. timeoutAt is when a guest's access ends (null for members).
 */
public class User {
    long id;
    String username;
    String role;
    Date timeoutAt;

    public String getUsername() {
        return username;
    }

    public Date getTimeoutAt() {
        return timeoutAt;
    }
}
