package com.mivilia.e_tech.aftersales.domain;

/**
 * Answer to a service message that was sent: the case number shown to the user, which is text,
 * and the id of the service record.
 */
public class MessageResult {
    String caseId;
    long serviceId;

    public String getCaseId() {
        return caseId;
    }

    public long getServiceId() {
        return serviceId;
    }
}
