// Stand-in for the Udesk chat SDK (cn.udesk), written for this build:
// what a conversation is about (a product, an order, an event...), shown to the agent.
package cn.udesk.model;

public class ConversationSource {

    private final String type;
    private final String link;
    private final String title;
    private final String extra;

    /**
     * @param type  what the source is, e.g. "product"
     * @param link  where the agent can see it
     * @param title its title, may be null
     * @param extra a further detail, may be null
     */
    public ConversationSource(String type, String link, String title, String extra) {
        this.type = type;
        this.link = link;
        this.title = title;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }
}
