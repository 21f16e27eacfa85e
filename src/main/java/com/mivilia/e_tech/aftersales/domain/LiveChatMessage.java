package com.mivilia.e_tech.aftersales.domain;

import cn.udesk.model.MsgNotice;

/**
 * The last live-chat message from customer service, kept in Prefs: who sent it (agent id and
 * name) and its text.
 */
public class LiveChatMessage {
    String serviceId;
    String serviceName;
    String summary;

    public LiveChatMessage(MsgNotice notice) {
        this.serviceId = notice.getAgentId();
        this.serviceName = notice.getAgentName();
        this.summary = notice.getContent();
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSummary() {
        return summary;
    }
}
