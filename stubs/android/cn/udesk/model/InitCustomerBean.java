// Stand-in for the Udesk chat SDK (cn.udesk), written for this build:
// the answer to registering a customer with the chat service.
package cn.udesk.model;

public class InitCustomerBean {

    private final String customerId;
    private final String sdkToken;
    private final boolean created;

    public InitCustomerBean(String customerId, String sdkToken, boolean created) {
        this.customerId = customerId;
        this.sdkToken = sdkToken;
        this.created = created;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    /**
     * Whether this call registered the customer (false: already known).
     */
    public boolean isCreated() {
        return created;
    }
}
