/*
 * Wraps one GWReceiverData as an event object. The data is given at construction and can be
 * replaced through the setter.
 */
package com.mivilia.e_tech.core.event;

import com.mivilia.e_tech.core.gateway.GWReceiverData;

public class GatewayEventMsg {

    private GWReceiverData gwReceiverData;

    public GatewayEventMsg(GWReceiverData gwReceiverData) {
        this.gwReceiverData = gwReceiverData;
    }

    public GWReceiverData getGwReceiverData() {
        return gwReceiverData;
    }

    public void setGwReceiverData(GWReceiverData gwReceiverData) {
        this.gwReceiverData = gwReceiverData;
    }
}
