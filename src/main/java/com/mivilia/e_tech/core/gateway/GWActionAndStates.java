/*
 * Defines integer codes for device actions, device states and KNX datapoint types, plus static
 * lookups between them and numeric role ids. getRoleId turns a device type and a GWActions code
 * into a role id, and valueForDeviceAction gives the boolean for an action. dptForRoleId picks the
 * datapoint type for a role. getStateRoleId and isStateGroupAddr cover state roles, stateForRoleId
 * maps a state role back to a GWStates code, and actionRoleId finds the action role paired with a
 * state role. Unlisted input gets a fallback: 0 from the role and state lookups, false from
 * isStateGroupAddr, KnxDptBoolean from dptForRoleId and true from valueForDeviceAction.
 */
package com.mivilia.e_tech.core.gateway;

public class GWActionAndStates {

    /**
     * Numbers such as 58, 61 to 69 and 74 are not action codes. Values 70, 71 and 72 appear both
     * here and in GWStates, so a code means something only once it is known to be an action or a
     * state.
     */
    public interface GWActions {
        int ETDeviceMusicTurnOff = 0;
        int ETDeviceMusicPlay = 1;
        int ETDeviceMusicPause = 2;
        int ETDeviceMusicVolUp = 3;
        int ETDeviceMusicVolDown = 4;
        int ETDeviceMusicPrev = 5;
        int ETDeviceMusicNext = 6;
        int ETDeviceMusicChangeSource = 7;

        int ETDeviceLightTurnOn = 8;
        int ETDeviceLightTurnOff = 9;
        int ETDeviceLightSetBrightness = 10;

        int ETDeviceACSetTemperature = 11;
        int ETDeviceACSetMode = 12;
        int ETDeviceACSetFanSpeed = 13;

        int ETDeviceFloorHeatSetTemperature = 14;
        int ETDeviceFloorHeatTurnOn = 15;
        int ETDeviceFloorHeatTurnOff = 16;

        int ETDeviceTVTurnOn = 17;
        int ETDeviceTVTurnOff = 18;
        int ETDeviceTVSourceToggle = 19;
        int ETDeviceTVUp = 20;
        int ETDeviceTVDown = 21;
        int ETDeviceTVLeft = 22;
        int ETDeviceTVRight = 23;
        int ETDeviceTVOK = 24;
        int ETDeviceTVBack = 25;
        int ETDeviceTVNum0 = 26;
        int ETDeviceTVNum1 = 27;
        int ETDeviceTVNum2 = 28;
        int ETDeviceTVNum3 = 29;
        int ETDeviceTVNum4 = 30;
        int ETDeviceTVNum5 = 31;
        int ETDeviceTVNum6 = 32;
        int ETDeviceTVNum7 = 33;
        int ETDeviceTVNum8 = 34;
        int ETDeviceTVNum9 = 35;

        int ETDeviceCurtainOpen = 36;
        int ETDeviceCurtainStop = 37;
        int ETDeviceCurtainClose = 38;
        int ETDeviceShadeOpen = 39;
        int ETDeviceShadeStop = 40;
        int ETDeviceShadeClose = 41;

        int ETDeviceBlindRaise = 42;
        int ETDeviceBlindStop = 43;
        int ETDeviceBlindLower = 44;
        int ETDeviceBlindScrollUp = 45;
        int ETDeviceBlindScrollDown = 46;

        int ETDeviceSceneOn = 47;
        int ETDeviceSceneNew = 48;
        int ETDeviceSceneEdit = 49;
        int ETDeviceSceneDelete = 50;
        int ETDeviceAutomationEdit = 51;

        int ETDeviceMusicTurnOn = 52;
        int ETDeviceTVVolUp = 53;
        int ETDeviceTVVolDown = 54;
        int ETDeviceTVChannelDown = 55;
        int ETDeviceTVChannelUp = 56;
        int ETDeviceMusicVolSet = 57;


        int ETDeviceACTurnOn = 59;
        int ETDeviceACTurnOff = 60;

        int ETDeviceFanTurnOn = 70;
        int ETDeviceFanTurnOff = 71;

        int ETDeviceFreshAirSetMode = 72;
        int ETDeviceFreshAirSetSpeed = 73;
        int ETDeviceFreshAirSetHumidification = 75;
        int ETDeviceFreshAirSetDehumidification = 77;

        //添加两个general switch
        int ETDeviceGeneralSwitchOn = 83;
        /**
         * For type 16, getRoleId gives role 83 for both codes. valueForDeviceAction then tells
         * them apart: false for 84, true for 83.
         */
        int ETDeviceGeneralSwitchOff = 84;

    }

    /**
     * Values repeat within this interface: 67 to 70 each name two states. getStateRoleId resolves
     * them by device type, so state 69 gives role 39 for type 11 but passes through as 69 for type
     * 14.
     */
    public interface GWStates {
        int ETDeviceUNKNOWN = 0;

        int ETDeviceLightStateOnOff = 58;
        int ETDeviceLightStateBrightness = 68;

        int ETDeviceRoomStateTemperature = 70;

        int ETDeviceACStateOnOff = 62;
        int ETDeviceACStateTemperatureSetted = 63;
        int ETDeviceACStateFanSpeed = 64;
        int ETDeviceACStateMode = 65;
        int ETDeviceACStateRoomTemperature = 66;

        int ETDeviceFloorHeatStateTemperature = 61;
        int ETDeviceFloorHeatStateOnOff = 69;
        int ETDeviceFloorHeatStateRoomTemperature = 71;

        int ETDeviceFanStateOnOff = 67;

        int ETDeviceAirQualitySensorStateTemperature = 67;
        int ETDeviceAirQualitySensorStateHumidity = 68;
        int ETDeviceAirQualitySensorStateCarbonDioxide = 69;
        int ETDeviceAirQualitySensorStatePM25 = 70;

        //新风系统的state
        int ETDeviceFreshAirStateHumidification = 76;
        int ETDeviceFreshAirStateDehumidification = 78;
        int ETDeviceFreshAirStateMode = 72;
        int ETDeviceFreshAirStateSpeed = 74;
        //新风系统内置的sensor
        int ETDeviceFreshAirSensorStateTemperature = 79;
        int ETDeviceFreshAirSensorStateCarbonDioxide = 81;
        int ETDeviceFreshAirSensorStateHumidity = 80;
        int ETDeviceFreshAirSensorStatePM25 = 82;
        //add general device state
        int ETDeviceGeneralSwitchState = 85;

    }

    /**
     * KNX datapoint type codes that dptForRoleId chooses from for a role id.
     */
    public interface KnxDptType {
        int KnxDptBoolean = 1;
        int KnxDptCharacterSet = 4;
        int KnxDptUnsignedValue1Byte = 5;
        int KnxDptUnsignedValue2Bytes = 7;
        int KnxDptTemperature = 9;
        int KnxDptScene = 17;
    }

    // Maps a state role id to the action role id it belongs to.
    public static int actionRoleId(long roleId) {
        int rId;
        // The long is narrowed to int, so only its low 32 bits are matched. Each listed state role
        // maps to the number one below it, so 32 gives 31 and 41 gives 40. Any other id gives 0,
        // including the state roles 37, 66 and 84 that getStateRoleId produces.
        switch ((int) roleId) {
            case 2:
                rId = 1;
                break;
            case 4:
                rId = 3;
                break;
            case 6:
                rId = 5;
                break;
            case 8:
                rId = 7;
                break;
            case 30:
                rId = 29;
                break;
            case 32:
                rId = 31;
                break;
            case 34:
                rId = 33;
                break;
            case 36:
                rId = 35;
                break;
            case 39:
                rId = 38;
                break;
            case 41:
                rId = 40;
                break;
            default:
                rId = 0;
                break;
        }
        return rId;
    }

    /**
     * Returns the action role id for a device type and a GWActions code, or 0 for any unknown
     * pair. Types 1 to 3 ignore action. Opposite actions share one role (for type 4, both 8 and 9
     * give 9), and only valueForDeviceAction tells them apart.
     */
    public static int getRoleId(int type, int action) {
        // Unlisted types, and listed types whose checks miss the given action, break out to the
        // shared return 0 at the end.
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 7;
            case 3:
                return 8;
            case 4:
                if (action == 8 || action == 9) {
                    return 9;
                }
                if (action == 10) {
                    return 12;
                }
                break;
            // Takes the same light codes as type 4 but gives roles 3 and 5. getStateRoleId(5, ...)
            // gives the matching state roles 4 and 6.
            case 5:
                if (action == 8 || action == 9) {
                    return 3;
                }
                if (action == 10) {
                    return 5;
                }
                break;
            // Open and close share role 18, while stop gets role 19. Type 8 takes the same codes
            // and gives 13 and 14.
            case 6:
                if (action == 36 || action == 38) {
                    return 18;
                }
                if (action == 37) {
                    return 19;
                }
                break;
            // Shade open and close share role 20, and stop gets 21. Type 10 takes the same codes
            // and gives 25 and 26.
            case 7:
                if (action == 39 || action == 41) {
                    return 20;
                }
                if (action == 40) {
                    return 21;
                }
                break;
            case 8:
                if (action == 36 || action == 38) {
                    return 13;
                }
                if (action == 37) {
                    return 14;
                }
                break;
            // Each result is one below the state role getStateRoleId(9, ...) gives for the
            // matching state. For example, set temperature 11 gives 31, and setpoint state 63
            // gives 32.
            case 9:
                if (action == 11) {
                    return 31;
                }
                if (action == 12) {
                    return 35;
                }
                if (action == 13) {
                    return 33;
                }
                if (action == 59 || action == 60) {
                    return 29;
                }
                break;
            case 10:
                if (action == 39 || action == 41) {
                    return 25;
                }
                if (action == 40) {
                    return 26;
                }
                break;
            // Set temperature 14 gives 40 and on/off gives 38, one below the state roles 41 and
            // 39.
            case 11:
                if (action == 14) {
                    return 40;
                }
                if (action == 15 || action == 16) {
                    return 38;
                }
                break;
            // Raise 42 and lower 44 share 27, and valueForDeviceAction separates them (true and
            // false).
            case 12:
                if (action == 42 || action == 44) {
                    return 27;
                }
                if (action == 43 || action == 45 || action == 46) {
                    return 28;
                }
                break;
            // Every TV action gets its own role, so on/off is not merged: 17 gives 43 and 18 gives
            // 44. Channel up 56 gives 48 before channel down 55 gives 49, and digits 26 to 35 give
            // 56 to 65.
            case 13:
                switch (action) {
                    case 17:
                        return 43;
                    case 18:
                        return 44;
                    case 19:
                        return 45;
                    case 53:
                        return 46;
                    case 54:
                        return 47;
                    case 56:
                        return 48;
                    case 55:
                        return 49;
                    case 20:
                        return 50;
                    case 21:
                        return 51;
                    case 22:
                        return 52;
                    case 23:
                        return 53;
                    case 24:
                        return 54;
                    case 25:
                        return 55;
                    case 26:
                        return 56;
                    case 27:
                        return 57;
                    case 28:
                        return 58;
                    case 29:
                        return 59;
                    case 30:
                        return 60;
                    case 31:
                        return 61;
                    case 32:
                        return 62;
                    case 33:
                        return 63;
                    case 34:
                        return 64;
                    case 35:
                        return 65;
                    default:
                        break;
                }
                break;
            // Codes 73, 75 and 77 come back unchanged as roles, while 72 gives 71. dptForRoleId
            // gives KnxDptUnsignedValue1Byte for 71 and 73, and KnxDptUnsignedValue2Bytes for 75
            // and 77.
            case 15:
                if (action == 72) {
                    return 71;
                }
                if (action == 73) {
                    return 73;
                }
                if (action == 75) {
                    return 75;
                }
                if (action == 77) {
                    return 77;
                }
                break;
            case 16:
                if (action == 83 || action == 84) {
                    return 83;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns the same role as the int overload for types 1, 2, 4, 6, 7, 8, 10, 12 and 16,
     * ignoring the flag. Only type 13 reads it, giving 43 for true and 44 for false. Types 3, 5,
     * 9, 11 and 15 return 0 here even though the int overload has roles for them.
     */
    public static int getRoleId(int type, boolean onOrOff) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 7;
            case 4:
                return 9;
            case 6:
                return 18;
            case 7:
                return 20;
            case 8:
                return 13;
            case 10:
                return 25;
            case 12:
                return 27;
            case 13:
                return onOrOff ? 43 : 44;
            case 16:
                return 83;
            default:
                return 0;
        }
    }

    /**
     * Types 1 and 2 ignore state and return 2 and 8. Types 14 and 15 return listed codes
     * unchanged, so for them the role id equals the state code. isStateGroupAddr accepts exactly
     * the (type, role) pairs produced here, so both must change together.
     */
    public static int getStateRoleId(int type, int state) {
        switch (type) {
            case 1:
                return 2;
            case 2:
                return 8;
            case 5:
                if (state == 58) {
                    return 4;
                }
                if (state == 68) {
                    return 6;
                }
                break;
            case 9:
                if (state == 63) {
                    return 32;
                }
                if (state == 66) {
                    return 37;
                }
                if (state == 65) {
                    return 36;
                }
                if (state == 64) {
                    return 34;
                }
                if (state == 62) {
                    return 30;
                }
                break;
            case 11:
                if (state == 61) {
                    return 41;
                }
                if (state == 71) {
                    return 66;
                }
                if (state == 69) {
                    return 39;
                }
                break;
            case 14:
                if (state == 67 || state == 68 || state == 69 || state == 70) {
                    return state;
                }
                break;
            case 15:
                if (state == 72 || state == 74 || state == 76 || state == 78
                        || state == 79 || state == 80 || state == 81 || state == 82) {
                    return state;
                }
                break;
            case 16:
                if (state == 85) {
                    return 84;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Compares order like a device type and subOrder like a role id. It returns true only for
     * state roles that getStateRoleId yields for that type, so (9, 37) is true and the action role
     * (9, 31) is false.
     */
    public static boolean isStateGroupAddr(long order, long subOrder) {
        boolean result = false;
        if (order == 1) {
            if (subOrder == 2) {
                result = true;
            }
        } else if (order == 5) {
            if (subOrder == 4 || subOrder == 6) {
                result = true;
            }
        } else if (order == 11) {
            if (subOrder == 39 || subOrder == 41 || subOrder == 66) {
                result = true;
            }
        } else if (order == 9) {
            if (subOrder == 30 || subOrder == 32 || subOrder == 34
                    || subOrder == 36 || subOrder == 37) {
                result = true;
            }
        } else if (order == 2) {
            if (subOrder == 8) {
                result = true;
            }
        } else if (order == 14) {
            if (subOrder == 67 || subOrder == 68 || subOrder == 69 || subOrder == 70) {
                result = true;
            }
        } else if (order == 15) {
            if (subOrder == 72 || subOrder == 74 || subOrder == 76 || subOrder == 78
                    || subOrder == 79 || subOrder == 80 || subOrder == 81 || subOrder == 82) {
                result = true;
            }
        } else if (order == 16) {
            if (subOrder == 84) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Narrows the long to int first. Unlisted ids such as 1, 9 or 29 fall to KnxDptBoolean. Roles
     * 31 and 32, which type 9 gives for ETDeviceACSetTemperature and
     * ETDeviceACStateTemperatureSetted, both give KnxDptTemperature.
     */
    public static int dptForRoleId(long roleId) {
        int dpt;
        switch ((int) roleId) {
            case 2:
            case 4:
            case 8:
            case 30:
            case 39:
                dpt = KnxDptType.KnxDptBoolean;
                break;
            case 5:
            case 6:
            case 71:
            case 72:
            case 73:
            case 74:
                dpt = KnxDptType.KnxDptUnsignedValue1Byte;
                break;
            case 33:
            case 34:
            case 35:
            case 36:
                dpt = KnxDptType.KnxDptCharacterSet;
                break;
            case 31:
            case 32:
            case 37:
            case 40:
            case 41:
            case 66:
                dpt = KnxDptType.KnxDptTemperature;
                break;
            case 67:
            case 68:
            case 69:
            case 70:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
                dpt = KnxDptType.KnxDptUnsignedValue2Bytes;
                break;
            default:
                dpt = KnxDptType.KnxDptBoolean;
                break;
        }
        return dpt;
    }

    // Off/close/stop style actions send false, everything else sends true.
    public static boolean valueForDeviceAction(int action) {
        boolean value;
        // False is returned only for the listed turn-off, close, lower and scroll-down codes, and
        // any unknown code gives true. This separates actions that getRoleId merges: curtain open
        // 36 and close 38 both give role 18 for type 6, but give true and false here.
        switch (action) {
            case 0:
            case 9:
            case 16:
            case 18:
            case 38:
            case 41:
            case 44:
            case 46:
            case 60:
            case 71:
            case 84:
                value = false;
                break;
            default:
                value = true;
                break;
        }
        return value;
    }

    /**
     * Narrows the long to int, then undoes getStateRoleId for types 5, 9, 11 and 16: role 32 gives
     * 63 and role 84 gives 85. Roles 2 and 4 both give 58, so the result cannot recover the device
     * type. The pass-through roles of types 14 and 15 are not listed and return ETDeviceUNKNOWN.
     */
    public static int stateForRoleId(long roleId) {
        int state;
        switch ((int) roleId) {
            case 2:
            case 4:
                state = 58;
                break;
            case 6:
                state = 68;
                break;
            case 8:
                state = 67;
                break;
            case 30:
                state = 62;
                break;
            case 32:
                state = 63;
                break;
            case 34:
                state = 64;
                break;
            case 36:
                state = 65;
                break;
            case 37:
                state = 66;
                break;
            case 39:
                state = 69;
                break;
            case 41:
                state = 61;
                break;
            case 66:
                state = 71;
                break;
            case 84:
                state = 85;
                break;
            default:
                state = GWStates.ETDeviceUNKNOWN;
                break;
        }
        return state;
    }

}
