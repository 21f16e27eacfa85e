/*
 * Device categories as enum constants, with ordinals following declaration order from
 * ETDeviceMusic at 0.
 */
package com.mivilia.e_tech.core.gateway;

public enum GWCatagory
{
    ETDeviceMusic,
    ETDeviceLight,
    ETDeviceFan,
    ETDeviceAC,
    ETDeviceFloorHeat,
    ETDeviceTV,
    ETDeviceCurtain,
    ETDeviceShade,
    ETDeviceShutter,
    ETDeviceScene,
    ETDeviceAutomation,
}
