/*
 * Stores a speaker's id, its room id and one group address string per control: switch, volume dim,
 * volume set, mute, playback and track navigation. Alongside the strings sit numeric ids with
 * matching stems. The ids are exposed through getters only, so only same-package code or
 * reflection can assign them.
 */
package com.mivilia.e_tech.core.domain;

public class Speaker {
    long speakerId;
    long roomId;

    /**
     * Each string stays null until its setter runs. noneGAddr has a getter but no setter, so it
     * too can be filled only from the same package or by reflection.
     */
    String swGAddr;
    String volDimGAddr;
    String volSetGAddr;
    String muteGAddr;
    String playGAddr;
    String stopGAddr;
    String pauseGAddr;
    String prevGAddr;
    String nextGAddr;
    String noneGAddr;

    public long getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(long speakerId) {
        this.speakerId = speakerId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getSwGAddr() {
        return swGAddr;
    }

    public void setSwGAddr(String swGAddr) {
        this.swGAddr = swGAddr;
    }

    public String getVolDimGAddr() {
        return volDimGAddr;
    }

    public void setVolDimGAddr(String volDimGAddr) {
        this.volDimGAddr = volDimGAddr;
    }

    public String getMuteGAddr() {
        return muteGAddr;
    }

    public void setMuteGAddr(String muteGAddr) {
        this.muteGAddr = muteGAddr;
    }

    public String getPlayGAddr() {
        return playGAddr;
    }

    public void setPlayGAddr(String playGAddr) {
        this.playGAddr = playGAddr;
    }

    public String getStopGAddr() {
        return stopGAddr;
    }

    public void setStopGAddr(String stopGAddr) {
        this.stopGAddr = stopGAddr;
    }

    public String getPauseGAddr() {
        return pauseGAddr;
    }

    public void setPauseGAddr(String pauseGAddr) {
        this.pauseGAddr = pauseGAddr;
    }

    public String getPrevGAddr() {
        return prevGAddr;
    }

    public void setPrevGAddr(String prevGAddr) {
        this.prevGAddr = prevGAddr;
    }

    public String getNextGAddr() {
        return nextGAddr;
    }

    public void setNextGAddr(String nextGAddr) {
        this.nextGAddr = nextGAddr;
    }

    public long getSwGAddrId() {
        return swGAddrId;
    }

    public long getVolDimGAddrId() {
        return VolDimGAddrId;
    }

    public long getMuteGAddrId() {
        return muteGAddrId;
    }

    public long getPlayGAddrId() {
        return playGAddrId;
    }

    public long getStopGAddrId() {
        return stopGAddrId;
    }

    public long getPauseGAddrId() {
        return pauseGAddrId;
    }

    public long getPrevGAddrId() {
        return prevGAddrId;
    }

    public long getNextGAddrId() {
        return nextGAddrId;
    }

    public long getVolGAddrId() {
        return volGAddrId;
    }

    /**
     * The ids default to 0 until assigned. VolDimGAddrId starts with a capital letter, unlike its
     * getter, so any mapping by field name must use that exact spelling. volGAddrId is the only id
     * whose stem matches none of the address strings.
     */
    long swGAddrId;
    long VolDimGAddrId;
    long muteGAddrId;
    long playGAddrId;
    long stopGAddrId;
    long pauseGAddrId;
    long prevGAddrId;
    long nextGAddrId;
    long volGAddrId;
    long noneGAddrId;

    public String getNoneGAddr() {
        return noneGAddr;
    }

    public long getNoneGAddrId() {
        return noneGAddrId;
    }

    public String getVolSetGAddr() {
        return volSetGAddr;
    }

    public void setVolSetGAddr(String volSetGAddr) {
        this.volSetGAddr = volSetGAddr;
    }


}
