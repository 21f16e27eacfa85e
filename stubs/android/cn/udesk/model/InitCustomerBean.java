// Stand-in for the Udesk chat SDK (cn.udesk), written for this build:
// the answer to registering a customer with the chat service.
package cn.udesk.model;

public class InitCustomerBean {
}
