/*
 * Links a speaker id to a music source id with one group address string, keyed by its own
 * speakerBingingId. The fields are package-private and declared after their accessors. The ids
 * default to 0 and gAddr to null until set.
 */
package com.mivilia.e_tech.core.domain;

public class SpeakerBinging {
    long speakerBingingId;

    public long getSpeakerBingingId() {
        return speakerBingingId;
    }

    public void setSpeakerBingingId(long speakerBingingId) {
        this.speakerBingingId = speakerBingingId;
    }

    public long getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(long speakerId) {
        this.speakerId = speakerId;
    }

    public long getMusicSourceId() {
        return musicSourceId;
    }

    public void setMusicSourceId(long musicSourceId) {
        this.musicSourceId = musicSourceId;
    }

    public String getgAddr() {
        return gAddr;
    }

    public void setgAddr(String gAddr) {
        this.gAddr = gAddr;
    }

    long speakerId;
    long musicSourceId;
    String gAddr;
}
