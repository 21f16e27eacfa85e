/*
 * Pairs two scene-and-timed-action records under one conflict flag. The first side is scene,
 * action and automation; the second side is myScene and myAction. All fields are filled through
 * setters after the no-argument constructor, and getDesc and getMyDesc turn each side into a
 * display line.
 */
package com.mivilia.e_tech.core.domain;

import com.mivilia.e_tech.utils.TimeUtils;

public class SceneAutomationConflict {
    boolean conflict;
    Scene scene;
    Automation.Action action;
    Automation automation;

    public SceneAutomationConflict() {
    }

    Scene myScene;
    Automation.Action myAction;

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public Automation.Action getAction() {
        return action;
    }

    public void setAction(Automation.Action action) {
        this.action = action;
    }

    public Automation getAutomation() {
        return automation;
    }

    public void setAutomation(Automation automation) {
        this.automation = automation;
    }

    /**
     * Builds the scene name for lang, then " / ", then the action's hour and minute run through
     * TimeUtils.formatTime24. Throws NullPointerException unless scene and action are both set.
     */
    public String getDesc(String lang) {
        return scene.getName(lang) + " / " + TimeUtils.formatTime24(action.getHour(), action.getMinute());
    }

    public Scene getMyScene() {
        return myScene;
    }

    public void setMyScene(Scene myScene) {
        this.myScene = myScene;
    }

    public Automation.Action getMyAction() {
        return myAction;
    }

    public void setMyAction(Automation.Action myAction) {
        this.myAction = myAction;
    }

    /**
     * Same format as getDesc, built from myScene and myAction, which must both be non-null.
     */
    public String getMyDesc(String lang) {
        return myScene.getName(lang) + " / " + TimeUtils.formatTime24(myAction.getHour(), myAction.getMinute());
    }

}
