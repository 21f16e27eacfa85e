package com.mivilia.e_tech.core.event;

/**
 * Posted when the connection to the local gateway comes up (true, on the login reply) or fails
 * (false).
 */
public class GatewayConnectEventMsg {

    private boolean connected;

    public GatewayConnectEventMsg(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
