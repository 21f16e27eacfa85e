package com.mivilia.e_tech.core.domain;

import java.util.Date;

/**
 * The reply of the sign-in calls: a LoopBack access token (id) with its user.
 */
public class LoginResult {
    String id;
    long ttl;
    Date created;
    long userId;
    String displayName;
    Date userCreated;

    /**
     * The access token.
     */
    public String getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Date getUserCreated() {
        return userCreated;
    }
}
