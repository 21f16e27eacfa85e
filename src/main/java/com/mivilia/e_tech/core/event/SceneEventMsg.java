/*
 * Carries a Scene and the EventAction applied to it, and supports cloning.
 */
package com.mivilia.e_tech.core.event;

import com.mivilia.e_tech.core.domain.Scene;

public class SceneEventMsg implements Cloneable {

    private Scene scene;
    private EventAction action;

    public SceneEventMsg(Scene scene, EventAction action) {
        this.scene = scene;
        this.action = action;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public EventAction getAction() {
        return action;
    }

    /**
     * Makes a shallow copy through Object.clone, so both messages share one Scene object while
     * setScene on one leaves the other alone. The catch cannot run, because the class implements
     * Cloneable.
     */
    @Override
    public SceneEventMsg clone() {
        try {
            return (SceneEventMsg) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;// should not happen
        }
    }

}
