// Stand-in for the Udesk chat SDK (cn.udesk), written for this build:
// one line of a conversation, from the customer or from an agent.
package cn.udesk.model;

public class ChatMessage {

    private final boolean fromAgent;
    private final String senderName;
    private final String content;
    private final long time;

    public ChatMessage(boolean fromAgent, String senderName, String content, long time) {
        this.fromAgent = fromAgent;
        this.senderName = senderName;
        this.content = content;
        this.time = time;
    }

    public boolean isFromAgent() {
        return fromAgent;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
