package com.mivilia.e_tech.event;

import com.mivilia.e_tech.core.domain.DoorBell;

/**
 * A doorbell push received while the app is in the foreground: the texts for the dialog and the
 * doorbell that rang.
 */
public class DoorBellEventMsg {

    private String title;
    private String message;
    private DoorBell doorBell;

    public DoorBellEventMsg(String title, String message, DoorBell doorBell) {
        this.title = title;
        this.message = message;
        this.doorBell = doorBell;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public DoorBell getDoorBell() {
        return doorBell;
    }
}
