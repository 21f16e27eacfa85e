package com.mivilia.e_tech.core.gateway;

/**
 * One frame received from the gateway: its tag (the request type it answers), the "a/b/c" group
 * address for reads, and the rest of the frame as lower-case hex.
 */
public class GWReceiverData {

    private String groupAddr;
    private int readTag;
    private String value;

    public String getGroupAddr() {
        return groupAddr;
    }

    public void setGroupAddr(String groupAddr) {
        this.groupAddr = groupAddr;
    }

    public int getReadTag() {
        return readTag;
    }

    public void setReadTag(int readTag) {
        this.readTag = readTag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
