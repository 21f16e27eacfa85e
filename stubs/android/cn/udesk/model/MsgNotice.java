// Stand-in for the Udesk chat SDK (cn.udesk), written for this build:
// the notice of a message that an agent sent to the customer.
package cn.udesk.model;

public class MsgNotice {

    private final String agentId;
    private final String agentName;
    private final String content;
    private final long time;

    public MsgNotice(String agentId, String agentName, String content, long time) {
        this.agentId = agentId;
        this.agentName = agentName;
        this.content = content;
        this.time = time;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
