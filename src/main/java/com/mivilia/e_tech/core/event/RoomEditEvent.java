/*
 * Event carrying a single Room reference, set in the constructor and read-only afterwards.
 */
package com.mivilia.e_tech.core.event;

import com.mivilia.e_tech.core.domain.Room;

public class RoomEditEvent {
    private Room room;

    public RoomEditEvent(Room room) {
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }
}
