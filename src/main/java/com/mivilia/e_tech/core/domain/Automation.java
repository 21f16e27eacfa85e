/*
 * Holds one automation's editable state: ids, schedule strings, enabled and public flags, a
 * related device, the light, general-device and scene arrays it can refer to, and a list of timed
 * actions. Lights and general devices are found by id through a linear scan of their arrays. Each
 * nested Action records an hour and minute, optional target ids and mutually exclusive fresh-air
 * commands. Both classes carry a fakeId and an edited flag next to the numeric id, and both offer
 * a shallow clone.
 */
package com.mivilia.e_tech.core.domain;

public class Automation
    implements Cloneable{

    long automationId;
    long deviceId;
    long createdById;
    /**
     * A single related device, kept apart from the lights and generals arrays that getLight and
     * getGeneralDevice search.
     */
    Device device;
    Device lights[];
    Device generals[];
    Scene scenes[];
    Action actions[];
	boolean isEnabled;
    String name;
	String weekDays;
	String startDate;
    String endDate;
    String showType;
	boolean isPublicScene;
    long roomId;
    /**
     * Set together with curUserId by setCurUser; isCurUserHomeOwner only reports the stored value,
     * and nothing here derives it.
     */
    boolean curUserHomeOwner;
    long curUserId;
    /**
     * Only stored and returned; no other setter in this class changes it.
     */
    boolean edited;
    String fakeId;

    public Automation(){

    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getAutomationId() {

        return this.automationId;
    }

    public void setAutomationId(long automationId) {

        this.automationId = automationId;
    }

    public long getCreatedById() {
        return this.createdById;
    }

    public void setCreatedById(long createdById) {
        this.createdById = createdById;
    }

    public long getDeviceId() {

        return this.deviceId;
    }

    public void setDeviceId(long gAddrId) {

        this.deviceId = gAddrId;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public boolean isPublicScene() {
        return isPublicScene;
    }

    public void setPublicScene(boolean isPublicScene) {
        this.isPublicScene = isPublicScene;
    }

    public Action[] getActions() {
        return this.actions;
    }

    public void setActions(Action[] actions) {
        this.actions = actions;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public void setScenes(Scene scenes[]) {
        this.scenes = scenes;
    }

    public Scene[] getScenes() {
        return scenes;
    }

    public Device[] getLights() {
        return lights;
    }

    public Device[] getGenerals() {
        return generals;
    }

    /**
     * Returns the first light whose device info reports lightId, or null when the array is null,
     * empty or has no match. Every element and its getDeviceInfo() result must be non-null, since
     * the loop dereferences both.
     */
    public Device getLight(long lightId) {
        if (lights == null ||
            lights.length == 0) {
            return null;
        }

        for (Device light : lights) {
            if (light.getDeviceInfo().getDeviceId() == lightId) {
                return light;
            }
        }
        return null;
    }

    /**
     * Same scan as getLight, over generals; if two devices share an id, the one earlier in the
     * array wins.
     */
    public Device getGeneralDevice(long generalDeviceId) {
        if (generals == null ||
            generals.length == 0) {
            return null;
        }

        for (Device device : generals) {
            if (device.getDeviceInfo().getDeviceId() == generalDeviceId) {
                return device;
            }
        }
        return null;
    }

    public void setLights(Device lights[]) {
        this.lights = lights;
    }

    public void setGenerals(Device generals[]) {
        this.generals = generals;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFakeId() {
        return fakeId;
    }

    public void setFakeId(String fakeId) {
        this.fakeId = fakeId;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public long getCurUserId() {
        return curUserId;
    }

    /**
     * Stores both values in one call, so the owner flag and the id always describe the same user.
     */
    public void setCurUser(long userId, boolean isHomeOwner) {
        curUserId = userId;
        curUserHomeOwner = isHomeOwner;
    }

    public boolean isCurUserHomeOwner() {
        return curUserHomeOwner;
    }

    /**
     * True when the stored user id equals createdById. Before setCurUser is called both default to
     * 0, so an automation with createdById 0 reports the current user as its creator.
     */
    public boolean isCurUserCreator() {
        return curUserId == createdById;
    }

    /**
     * Object.clone makes a shallow copy: the device, the arrays and the Action objects in actions
     * are shared, so editing an action through the copy also changes the original. The null return
     * is reached only on CloneNotSupportedException, which Object.clone throws only for classes
     * that do not implement Cloneable.
     */
    @Override
    public Automation clone() {
        try {
            return (Automation)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One timed step of an automation, firing at hour:minute. Its optional ids and command values
     * are boxed and stay null until set.
     */
    public static class Action
            implements
            Cloneable{
        long actionId;
        /**
         * Read and written through getGeneralDeviceId and setGeneralDeviceId, not under its own
         * name.
         */
        Long deviceId;
        Long lightId;
        Long sceneId;
        int hour;
        int minute;
        Integer onOff;
        Integer turnOff;
		Integer enterAutoMode;
		Integer setSpeed;
		Integer setHumidification;
		Integer setDehumidification;
        Integer minutes;
        Float brightness;
        Float temperature;
        boolean noConflict;

        String fakeId;
        boolean edited;

        public Action(){

        }

        public Float getTemperature() {
            return temperature;
        }

        public void setTemperature(Float temperature) {
            this.temperature = temperature;
        }

        public long getActionId() {

            return actionId;
        }

        public void setActionId(long actionId) {

            this.actionId = actionId;
        }

        public int getHour() {

            return hour;
        }

        public void setHour(int hour) {

            this.hour = hour;
        }

        public int getMinute() {

            return minute;
        }

        public void setMinute(int minute) {

            this.minute = minute;
        }

        /**
         * The ids are boxed so that null means unset. Their setters take primitive longs, so once
         * an id is set it cannot be reset to null through them; the same holds for onOff through
         * setOnOff(int).
         */
        public Long getSceneId() {

            return sceneId;
        }

        public void setSceneId(long sceneId) {

            this.sceneId = sceneId;
        }

        public Long getLightId() {

            return lightId;
        }

        public void setLightId(long lightId) {

            this.lightId = lightId;
        }

        public Long getGeneralDeviceId() {

            return deviceId;
        }

        public void setGeneralDeviceId(long deviceId) {

            this.deviceId = deviceId;
        }

        public Integer getOnOff() {
            return onOff;
        }

        public void setOnOff(int onOff) {

            this.onOff = onOff;
        }

        public Integer getMinutes() {
            return minutes;
        }

        public void setMinutes(Integer minutes) {
            this.minutes = minutes;
        }

        public Float getBrightness() {
            return brightness;
        }

        public void setBrightness(Float level) {
            brightness = level;
        }

        public String getFakeId() {
            return fakeId;
        }

        public void setFakeId(String fakeId) {
            this.fakeId = fakeId;
        }

        public boolean isEdited() {
            return edited;
        }

        public void setEdited(boolean edited) {
            this.edited = edited;
        }

        public boolean hasNoConflict() {
            return noConflict;
        }

        public void setNoConflict(boolean noConflict) {
            this.noConflict = noConflict;
        }

	    public Integer getTurnOff() {
		    return turnOff;
	    }

	    /**
	     * Each of the five fresh-air setters stores its value and nulls the other four. After any
	     * of them, at most one of turnOff, enterAutoMode, setSpeed, setHumidification and
	     * setDehumidification is non-null, and passing null clears all five.
	     */
	    public void setTurnOff(Integer turnOff) {
		    this.turnOff = turnOff;
		    this.enterAutoMode = null;
		    this.setSpeed = null;
		    this.setHumidification = null;
		    this.setDehumidification = null;
	    }

	    public Integer getEnterAutoMode() {
		    return enterAutoMode;
	    }

	    public void setEnterAutoMode(Integer enterAutoMode) {
		    this.enterAutoMode = enterAutoMode;
		    this.turnOff = null;
		    this.setSpeed = null;
		    this.setHumidification = null;
		    this.setDehumidification = null;
	    }

	    public Integer getSetSpeed() {
		    return setSpeed;
	    }

	    public void setSetSpeed(Integer setSpeed) {
		    this.setSpeed = setSpeed;
		    this.turnOff = null;
		    this.enterAutoMode = null;
		    this.setHumidification = null;
		    this.setDehumidification = null;
	    }

	    public Integer getSetHumidification() {
		    return setHumidification;
	    }

	    public void setSetHumidification(Integer setHumidification) {
		    this.setHumidification = setHumidification;
		    this.turnOff = null;
		    this.enterAutoMode = null;
		    this.setSpeed = null;
		    this.setDehumidification = null;
	    }

	    public Integer getSetDehumidification() {
		    return setDehumidification;
	    }

	    public void setSetDehumidification(Integer setDehumidification) {
		    this.setDehumidification = setDehumidification;
		    this.turnOff = null;
		    this.enterAutoMode = null;
		    this.setSpeed = null;
		    this.setHumidification = null;
	    }

        /**
         * Maps the active fresh-air command to a code: enterAutoMode 1, setSpeed 2,
         * setHumidification 3, setDehumidification 4, otherwise 0. turnOff has no code, so after
         * setTurnOff(1) this returns 0, the same as with no command. For example, setSetSpeed(5)
         * gives 2. If code in this package sets the fields directly and leaves several non-null,
         * the first in the order above wins.
         */
        public int getFreshAirMode() {
            return this.enterAutoMode != null ? 1 : (this.setSpeed != null ? 2 : (this.setHumidification != null ? 3 : (this.setDehumidification != null ? 4 : 0)));
        }

        /**
         * Shallow copy; the boxed Integer and Float fields are immutable, so changing a value on
         * the copy through its setters leaves the original untouched.
         */
        @Override
        public Action clone() {
            try {
                return (Action)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
