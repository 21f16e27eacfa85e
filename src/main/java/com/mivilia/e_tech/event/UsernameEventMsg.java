/*
 * Wraps one username string, set by the constructor and returned by the getter.
 */
package com.mivilia.e_tech.event;

public class UsernameEventMsg {
    
    private String username;
    public UsernameEventMsg(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
