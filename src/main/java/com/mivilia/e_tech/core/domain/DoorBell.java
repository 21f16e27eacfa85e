/*
 * Holds a door bell's sound together with the ids of a camera and a builder, as an Extras subtype
 * with plain getters and setters.
 */
package com.mivilia.e_tech.core.domain;

public class DoorBell extends Extras {

    private String sound;
    private long cameraId;
    private long builderId;

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public long getCameraId() {
        return cameraId;
    }

    public void setCameraId(long cameraId) {
        this.cameraId = cameraId;
    }

    public long getBuilderId() {
        return builderId;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }
}
