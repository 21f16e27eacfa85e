/*
 * Groups the app's fixed vocabularies as nested enums: numeric device type and category ids with
 * lookup by id, string keys for automation devices and community services, per-device action
 * strings exposed through value(), and room, scene, control and light constants that each pair a
 * string key with an icon id. fromIconId turns an icon id back into its constant. The icon ids
 * share one numeric space with no two constants on the same id: scenes use 1 to 23, rooms 24 to
 * 49, controls 50 to 54 and 67 to 71, and lights 55 to 66. Lookups return null rather than
 * throwing when nothing matches.
 */
package com.mivilia.e_tech.core.domain;

public class Enums {
    /**
     * Device types are numbered 1 to 16 with no gaps, and the id is the only value stored, so
     * getTypeById is the only way back from a number to a constant.
     */
    public enum DeviceType {
        LIGHT_SW(1),
        FAN_SW(2),
        SCENE(3),
        FAN_SIM(4),
        LIGHT_DIM(5),
        CURTAIN_WEAK(6),
        SHADE_FORCE(7),
        CURTAIN_FORCE(8),
        AC(9),
        SHADE_WEAK(10),
        FLOOR_HEAT(11),
        BLIND(12),
        TV(13),
        AIR_QUALITY_SENSOR(14),
        FRESH_AIR(15),
        GENERAL_SWITCH(16);

        private final int typeId;

        private DeviceType(int typeId) {
            this.typeId = typeId;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose id matches.
         * Because every id is distinct, at most one can match. An id outside 1 to 16, such as 0 or
         * 17, returns null, so callers must check the result before using it.
         */
        public static DeviceType getTypeById(int typeId) {
            for (DeviceType type : DeviceType.values()) {
                if (type.typeId == typeId) {
                    return type;
                }
            }
            return null;
        }

        public int getId() {
            return typeId;
        }
    }

    /**
     * Category ids run 1 to 13 and then jump to 15, so 14 has no constant. Each category also
     * carries a camel-case name key; for example FLOOR_HEAT gives "floorHeat" and
     * AIR_QUALITY_SENSOR gives "airQuality".
     */
    public enum DeviceCategory {
        SPEAKER(1, "speaker"),
        LIGHT(2, "light"),
        FAN(3, "fan"),
        CURTAIN(4, "curtain"),
        SHADE(5, "shade"),
        BLIND(6, "blind"),
        AC(7, "ac"),
        FLOOR_HEAT(8, "floorHeat"),
        SCENE(9, "scene"),
        TV(10, "tv"),
        AIR_QUALITY_SENSOR(11, "airQuality"),
        FRESH_AIR(12, "freshAir"),
        TBD(13, "tbd"),
        GENERAL_SWITCH(15, "generalSwitch");

        private final int categoryId;
        /**
         * Although not final, the name is assigned only in the constructor and has no setter, so
         * it keeps its declared value.
         */
        private String name;

        DeviceCategory(int id, String name) {
            categoryId = id;
            this.name = name;
        }

        public int getId() {
            return categoryId;
        }

        public String getName() {
            return name;
        }

        /**
         * Same linear scan as DeviceType.getTypeById. getDeviceCategoryById(14) or any id that is
         * not declared returns null.
         */
        public static DeviceCategory getDeviceCategoryById(int categoryId) {
            for (DeviceCategory cat : DeviceCategory.values()) {
                if (cat.categoryId == categoryId) {
                    return cat;
                }
            }
            return null;
        }

        /**
         * Uses reference comparison, so a null argument needs no dereference and simply yields
         * false. The method returns true only for AC and FLOOR_HEAT.
         */
        public static boolean checkTemperature(DeviceCategory deviceCategory) {
            if (deviceCategory == DeviceCategory.AC || deviceCategory == DeviceCategory.FLOOR_HEAT){
                return true;
            }

            return false;
        }
    }

    /**
     * toString returns the key, e.g. FLOOR_HEAT gives "ad_floor_heat". VENT returns "ad_fan", the
     * same string as FAN, so a key alone cannot tell the two apart, and there is no reverse lookup
     * here.
     */
    public enum AutomationDevice {
        LIGHT("ad_light"),
        FAN("ad_fan"),
        CURTAIN("ad_curtain"),
        SHADE("ad_shade"),
        AC("ad_ac"),
        FLOOR_HEAT("ad_floor_heat"),
        BLIND("ad_blind"),
        TV("ad_tv"),
        FRESH_AIR("ad_fresh_air"),
        VENT("ad_fan"),
        GENERAL_SWITCH("ad_general_switch");

        private final String type;

        AutomationDevice(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }


    /**
     * CS (community service) actions
     *
     *
     **/
    public enum CommunityService {
        TAXI("cs_taxi"),
        FOOD("cs_food"),
        SPA("cs_spa"),
        LAUNDRY("cs_laundry"),
        CLEANING("cs_cleaning"),
        REPAIR("cs_repair"),
        STORE("cs_store"),

        UTILITY_FEES("cs_utility_fees");

        /**
         * The key returned by toString, always prefixed "cs_"; for example UTILITY_FEES gives
         * "cs_utility_fees". There is no method to map a key back to a constant.
         */
        private String type;

        CommunityService(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return this.type;
        }
    }

    /**
     * Music actions
     *
     *
     **/
    public enum MusicAction {
        /**
         * Several action strings here, such as "turnOn", "volUp" and "volDown", are the same
         * strings used by TVAction and other action enums. A bare string therefore does not
         * identify which enum it came from.
         */
        TURN_ON("turnOn"),
        TURN_OFF("turnOff"),
        PLAY("play"),
        PAUSE("pause"),
        VOL_UP("volUp"),
        VOL_DOWN("volDown"),
        PREV("prev"),
        NEXT("next"),
        VOL_SET("volSet"),
        VOL_DIM("volDim"),
        MUTE("mute"),
        CHANGE_SOURCE("changeSource"),
        NONE("none");

        private String action;

        MusicAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }

        /**
         * Matches the text exactly and case-sensitively with equals. "volSet" gives VOL_SET, but
         * "VolSet", an unknown string or null gives null, because equals(null) is false for every
         * constant.
         */
        public static MusicAction fromString(String text) {
            for (MusicAction action : MusicAction.values()) {
                if (action.value().equals(text)) {
                    return action;
                }
            }
            return null;
        }
    }

    /**
     * TV actions
     *
     *
     **/
    public enum TVAction {
        /**
         * The digit keys follow the constant names directly, NUM_0 to "num0" through NUM_9 to
         * "num9". Unlike MusicAction, this enum offers no fromString, so callers compare against
         * value() themselves.
         */
        TURN_ON("turnOn"),
        TURN_OFF("turnOff"),
        SOURCE_TOGGLE("sourceToggle"),
        VOL_UP("volUp"),
        VOL_DOWN("volDown"),
        CHANNEL_UP("channelUp"),
        CHANNEL_DOWN("channelDown"),
        UP("up"),
        DOWN("down"),
        LEFT("left"),
        RIGHT("right"),
        OK("ok"),
        BACK("back"),
        NUM_0("num0"),
        NUM_1("num1"),
        NUM_2("num2"),
        NUM_3("num3"),
        NUM_4("num4"),
        NUM_5("num5"),
        NUM_6("num6"),
        NUM_7("num7"),
        NUM_8("num8"),
        NUM_9("num9");

        private String action;

        TVAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }

    /**
     * Light actions
     *
     *
     **/
    public enum LightAction {
        /**
         * SET_BRIGHTNESS is the only action here that implies a level; the turn on and turn off
         * strings are shared with other device enums.
         */
        TURN_ON("turnOn"),
        TURN_OFF("turnOff"),
        SET_BRIGHTNESS("setBrightness");

        private String action;

        LightAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }

    /**
     * AC actions
     *
     *
     **/
    public enum ACAction {
        /**
         * ACAction and FloorHeatAction both use "setTemperature", matching the two categories for
         * which DeviceCategory.checkTemperature returns true.
         */
        TURN_ON("turnOn"),
        TURN_OFF("turnOff"),
        SET_MODE("setMode"),
        SET_FAN_SPEED("setFanSpeed"),
        SET_TEMPERATURE("setTemperature");

        private String action;

        ACAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }

    /**
     * Fresh Air actions
     *
     *
     **/
    public enum FreshAirAction {
        /**
         * Mode changes and level settings are separate actions, e.g. ENTER_HUMIDIFICATION_MODE
         * ("enterHumidificationMode") and SET_HUMIDIFICATION ("setHumidification").
         */
        TURN_OFF("turnOff"),
        SET_MODE("setMode"),
        ENTER_AUTO_MODE("enterAutoMode"),
        ENTER_HUMIDIFICATION_MODE("enterHumidificationMode"),
        SET_HUMIDIFICATION("setHumidification"),
        ENTER_DEHUMIDIFICATION_MODE("enterDehumidificationMode"),
        SET_DEHUMIDIFICATION("setDehumidification"),
        ENTER_PURIFICATION_MODE("enterPurificationMode"),
        SET_SPEED("setSpeed");

        private String action;

        FreshAirAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }

    /**
     * Floor Heat actions
     *
     *
     **/
    public enum FloorHeatAction {
        /**
         * Holds the same three strings as the corresponding ACAction constants, so the two enums
         * cannot be told apart by value alone.
         */
        TURN_ON("turnOn"),
        TURN_OFF("turnOff"),
        SET_TEMPERATURE("setTemperature");

        private String action;

        FloorHeatAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }

    /**
     * Curtain actions
     *
     *
     **/
    public enum CurtainAction {
        /**
         * CurtainAction and ShadeAction hold identical strings, "open", "stop" and "close".
         */
        OPEN("open"),
        STOP("stop"),
        CLOSE("close");

        private String action;

        CurtainAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }

    /**
     * Shade actions
     *
     *
     **/
    public enum ShadeAction {
        OPEN("open"),
        STOP("stop"),
        CLOSE("close");

        private String action;

        ShadeAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }

    /**
     * Blind actions
     *
     *
     **/
    public enum BlindAction {
        /**
         * Besides the raise, stop and lower moves, blinds also accept scrollUp and scrollDown.
         */
        RAISE("raise"),
        STOP("stop"),
        LOWER("lower"),
        SCROLL_UP("scrollUp"),
        SCROLL_DOWN("scrollDown");

        private String action;

        BlindAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }

    /**
     * Fan actions
     *
     *
     **/
    public enum FanAction {
        /**
         * FanAction and GeneralSwitchAction hold the same two strings, "turnOn" and "turnOff".
         */
        TURN_ON("turnOn"),
        TURN_OFF("turnOff");

        private String action;

        FanAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }


    /**
     * General Switch actions
     *
     *
     **/
    public enum GeneralSwitchAction {
        TURN_ON("turnOn"),
        TURN_OFF("turnOff");

        private String action;

        GeneralSwitchAction(String action) {
            this.action = action;
        }

        public String value() {
            return this.action;
        }
    }

    /**
     * Rooms
     *
     *
     **/
    public enum Room {
        /**
         * Each room pairs an "r_" key from toString with a unique icon id from 24 to 49, and
         * fromIconId covers every one. The key is not derived from the constant name; for instance
         * BED_ELDERS gives "r_bed_elder".
         */
        BATH_GUEST("r_bath_guest", 32),
        BATH_MASTER("r_bath_master", 29),
        CELLAR("r_cellar", 42),
        COLLECTION("r_collection", 48),
        CORRIDOR("r_corridor", 33),
        DINING("r_dining", 25),
        DRESSING_F("r_dressing_f", 39),
        DRESSING_M("r_dressing_m", 40),
        BED_ELDERS("r_bed_elder", 30),
        GARDEN("r_garden", 45),
        GENERIC("r_generic", 49),
        GYM("r_gym", 37),
        BED_KIDS("r_bed_kids", 31),
        KITCHEN_CHINESE("r_kitchen_chinese", 26),
        KITCHEN_WESTERN("r_kitchen_western", 27),
        LIVING("r_living", 24),
        BED_MASTER("r_bed_master", 28),
        MULTIMEDIA("r_multimedia", 47),
        POOL("r_pool", 43),
        POWDER("r_powder", 41),
        PUBLIC_AREA("r_public_area", 34),
        RECREATION("r_recreation", 35),
        SPA("r_spa", 36),
        STUDY("r_study", 46),
        TEA("r_tea", 38),
        BAR("r_bar", 44);

        private final String room;
        private final int iconId;

        private Room(String room, int iconId) {
            this.room = room;
            this.iconId = iconId;
        }

        public int getIconId() {
            return iconId;
        }

        @Override
        public String toString() {
            return this.room;
        }
    }

    /**
     * Scenes
     *
     *
     **/
    public enum Scene {
        /**
         * Scenes hold icon ids 1 to 23, each used once, with an "s_" key from toString. For
         * example, the constant ECO_ gives the key "s_eco" and icon id 7.
         */
        AC_OFF("s_acoff", 22),
        ARRIVE("s_arrive", 8),
        ARRIVE_AT_NIGHT("s_arriveatnight", 13),
        BATH("s_bath", 2),
        BRIGHT("s_bright", 20),
        COMMON("s_common", 19),
        DINNER("s_dinner", 6),
        ECO_("s_eco", 7),
        GET_UP_AT_NIGHT("s_getupatnight", 14),
        HOLIDAY("s_holiday", 4),
        LEAVE("s_leave", 1),
        LIGHTS_OFF("s_lightsoff", 9),
        MAKEUP("s_makeup", 10),
        MEETING("s_meeting", 11),
        MUSIC("s_music", 15),
        NIGHT("s_night", 12),
        PARTY("s_party", 16),
        READING("s_reading", 3),
        RELAX_WARM("s_relax_warm", 5),
        SETTINGS("s_settings", 17),
        SHOWER("s_shower", 18),
        TV("s_tv", 21),
        WELCOME("s_welcome", 23);

        private final String action;
        private final int iconId;

        private Scene(String action, int iconId) {
            this.action = action;
            this.iconId = iconId;
        }

        public int getIconId() {
            return iconId;
        }

        //@formatter:off
        @Override
        public String toString() { return this.action; }
        //@formatter:on
    }

    /**
     * Controls
     *
     *
     **/
    public enum Control {
        /**
         * OPEN and CLOSE use the negative ids -1 and -2, which fromIconId has no case for, so
         * looking them up returns null. The other controls use 50 to 54 and 67 to 71. The trailing
         * comma before the semicolon is legal Java.
         */
        AIR_CON("c_air_con", 50),
        CLOSE("c_close", -2),
        CURTAINS("c_curtains", 53),
        EXHAUST_FAN("c_exhaust_fan", 67),
        FLOOR_HEAT("c_floor_heat", 51),
        OPEN("c_open", -1),
        SHADES("c_shades", 68),
        SHUTTERS("c_shutters", 54),
        TV("c_tv", 52),
        FRESH_AIR("c_fresh_air", 69),

        GENERAL_SWITCH("c_general", 70),
        GENERAL_SWITCH_2("c_general_2", 71),
        ;

        private final String control;
        private final int iconId;

        private Control(String control, int iconId) {
            this.control = control;
            this.iconId = iconId;
        }

        public int getIconId() {
            return iconId;
        }

        @Override
        public String toString() {
            return this.control;
        }
    }

    /**
     * Lights
     *
     *
     **/
    public enum Light {
        /**
         * Lights hold icon ids 55 to 66, each used once, with an "l_" key from toString.
         */
        BELT("l_belt", 60),
        CEILING("l_ceiling", 57),
        CHANDELIER("l_chandelier", 55),
        DESK_LAMP("l_desk_lamp", 61),
        DOWN("l_down", 58),
        FLOOR("l_floor", 63),
        FOOT("l_foot", 64),
        GENERIC("l_generic", 65),
        MOTION_SENSOR("l_motion_sensor", 66),
        SPOT("l_spot", 59),
        SUSPENSION("l_suspension", 56),
        WALL("l_wall", 62);

        private final String light;
        private final int iconId;

        private Light(String light, int iconId) {
            this.light = light;
            this.iconId = iconId;
        }

        public int getIconId() {
            return iconId;
        }

        @Override
        public String toString() {
            return this.light;
        }
    }

    /**
     * decode iconId into Enum object
     *
     *
     *
     */
    public static Enum fromIconId(int iconId) {
        // Returns the raw Enum supertype, so callers need instanceof checks to learn whether they
        // got a Control, Light, Room or Scene. For example, 44 returns Room.BAR and 66 returns
        // Light.MOTION_SENSOR. Any new constant with a new icon id needs a matching case here, or
        // its id will not resolve.
        switch (iconId) {
            case 50:
                return Enums.Control.AIR_CON;
            case 53:
                return Enums.Control.CURTAINS;
            case 67:
                return Enums.Control.EXHAUST_FAN;
            case 51:
                return Enums.Control.FLOOR_HEAT;
            case 68:
                return Enums.Control.SHADES;
            case 54:
                return Enums.Control.SHUTTERS;
            case 52:
                return Enums.Control.TV;
            case 69:
                return Enums.Control.FRESH_AIR;
            case 70:
                return Enums.Control.GENERAL_SWITCH;
            case 71:
                return Enums.Control.GENERAL_SWITCH_2;
            case 60:
                return Enums.Light.BELT;
            case 57:
                return Enums.Light.CEILING;
            case 55:
                return Enums.Light.CHANDELIER;
            case 61:
                return Enums.Light.DESK_LAMP;
            case 58:
                return Enums.Light.DOWN;
            case 63:
                return Enums.Light.FLOOR;
            case 64:
                return Enums.Light.FOOT;
            case 65:
                return Enums.Light.GENERIC;
            case 66:
                return Light.MOTION_SENSOR;
            case 59:
                return Enums.Light.SPOT;
            case 56:
                return Enums.Light.SUSPENSION;
            case 62:
                return Enums.Light.WALL;
            case 44:
                return Enums.Room.BAR;
            case 32:
                return Enums.Room.BATH_GUEST;
            case 29:
                return Room.BATH_MASTER;
            case 28:
                return Room.BED_MASTER;
            case 30:
                return Room.BED_ELDERS;
            case 31:
                return Room.BED_KIDS;
            case 42:
                return Room.CELLAR;
            case 48:
                return Room.COLLECTION;
            case 33:
                return Room.CORRIDOR;
            case 25:
                return Enums.Room.DINING;
            case 39:
                return Enums.Room.DRESSING_F;
            case 40:
                return Room.DRESSING_M;
            case 45:
                return Enums.Room.GARDEN;
            case 49:
                return Room.GENERIC;
            case 37:
                return Enums.Room.GYM;
            case 26:
                return Room.KITCHEN_CHINESE;
            case 27:
                return Room.KITCHEN_WESTERN;
            case 24:
                return Enums.Room.LIVING;
            case 47:
                return Enums.Room.MULTIMEDIA;
            case 43:
                return Enums.Room.POOL;
            case 41:
                return Enums.Room.POWDER;
            case 34:
                return Room.PUBLIC_AREA;
            case 35:
                return Enums.Room.RECREATION;
            case 36:
                return Room.SPA;
            case 46:
                return Enums.Room.STUDY;
            case 38:
                return Enums.Room.TEA;
            case 22:
                return Enums.Scene.AC_OFF;
            case 8:
                return Enums.Scene.ARRIVE;
            case 13:
                return Enums.Scene.ARRIVE_AT_NIGHT;
            case 2:
                return Enums.Scene.BATH;
            case 20:
                return Enums.Scene.BRIGHT;
            case 19:
                return Enums.Scene.COMMON;
            case 6:
                return Enums.Scene.DINNER;
            case 7:
                return Enums.Scene.ECO_;
            case 14:
                return Enums.Scene.GET_UP_AT_NIGHT;
            case 4:
                return Enums.Scene.HOLIDAY;
            case 1:
                return Enums.Scene.LEAVE;
            case 9:
                return Enums.Scene.LIGHTS_OFF;
            case 10:
                return Enums.Scene.MAKEUP;
            case 11:
                return Enums.Scene.MEETING;
            case 15:
                return Enums.Scene.MUSIC;
            case 12:
                return Enums.Scene.NIGHT;
            case 16:
                return Enums.Scene.PARTY;
            case 3:
                return Enums.Scene.READING;
            case 5:
                return Enums.Scene.RELAX_WARM;
            case 17:
                return Enums.Scene.SETTINGS;
            case 18:
                return Enums.Scene.SHOWER;
            case 21:
                return Enums.Scene.TV;
            case 23:
                return Enums.Scene.WELCOME;
        }

        // Reached for any id with no case, such as 0, -1, -2 or 72.
        return null;
    }
}
