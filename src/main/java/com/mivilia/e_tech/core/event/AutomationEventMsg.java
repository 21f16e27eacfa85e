/*
 * Carries an Automation together with the EventAction applied to it. The automation can be
 * replaced after construction; only the constructor sets the action.
 */
package com.mivilia.e_tech.core.event;

import com.mivilia.e_tech.core.domain.Automation;

public class AutomationEventMsg {

    private Automation automation;
    private EventAction action;

    public AutomationEventMsg(Automation automation, EventAction action) {
        this.automation = automation;
        this.action = action;
    }

    public Automation getAutomation() {
        return automation;
    }

    public void setAutomation(Automation automation) {
        this.automation = automation;
    }

    public EventAction getAction() {
        return action;
    }
}
