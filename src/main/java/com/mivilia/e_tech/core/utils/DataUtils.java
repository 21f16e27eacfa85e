/*
 * Resolves a device's group addresses by role id, with GWActionAndStates supplying the role id for
 * a device type and an action, state or on/off flag, and deciding which roles count as status
 * roles. The lookups return the address string of the first entry whose role id matches. The
 * collectors gather the numeric ids of status addresses into a long[]. The status finders wrap
 * matching entries in GroupAddressStatus records that carry the device id and the DPT for the
 * role.
 */
package com.mivilia.e_tech.core.utils;

import com.mivilia.e_tech.core.domain.Device;
import com.mivilia.e_tech.core.domain.Enums;
import com.mivilia.e_tech.core.domain.GAddr;
import com.mivilia.e_tech.core.domain.GroupAddressStatus;
import com.mivilia.e_tech.core.gateway.GWActionAndStates;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    /**
     * Null device gives null; otherwise this returns the first GAddr, in array order, whose role
     * id equals the one getRoleId gives for the device type and action, or null when none matches.
     */
    public static String findGroupAddressByAction(Device device, int action) {
        if (device == null) {
            return null;
        }

        int targetRoleId =
            GWActionAndStates.getRoleId(device.getDeviceInfo().getDeviceTypeId(), action);
        for (GAddr gAddr : device.getgAddrs()) {
            if (gAddr.getgAddrRoleId() == targetRoleId) {
                return gAddr.getgAddr();
            }
        }

        return null;
    }

    /**
     * Same first-match search, with the role id taken from getStateRoleId for the given state.
     */
    public static String findGroupAddressByState(Device device, int state) {
        if (device == null) {
            return null;
        }

        int targetRoleId =
            GWActionAndStates.getStateRoleId(device.getDeviceInfo().getDeviceTypeId(), state);
        for (GAddr gAddr : device.getgAddrs()) {
            if (gAddr.getgAddrRoleId() == targetRoleId) {
                return gAddr.getgAddr();
            }
        }

        return null;
    }

    /**
     * Uses the boolean overload of getRoleId, so on and off can map to different addresses.
     */
    public static String findGroupAddressOnOff(Device device, boolean isOn) {
        if (device == null) {
            return null;
        }

        int targetRoleId = GWActionAndStates.getRoleId(device.getDeviceInfo().getDeviceTypeId(), isOn);
        for (GAddr gAddr : device.getgAddrs()) {
            if (gAddr.getgAddrRoleId() == targetRoleId) {
                return gAddr.getgAddr();
            }
        }

        return null;
    }

    /**
     * Collects, in device order and then address order, the id of every address that
     * GWActionAndStates treats as a status role for the device's type; an empty result is a
     * zero-length array, not null.
     */
    public static long[] findStatusGAddrIds(Device[] devices) {
        ArrayList<Long> statusGAddrIds = new ArrayList<>();

        for (Device device : devices) {
            GAddr[] gAddrs = device.getgAddrs();
            for (GAddr gAddr : gAddrs) {
                if (GWActionAndStates.isStateGroupAddr(device.getDeviceType().getId(), gAddr.getgAddrRoleId())) {
                    statusGAddrIds.add(gAddr.getgAddrId());
                }
            }
        }

        if (statusGAddrIds.size() > 0) {
            long ids[] = new long[statusGAddrIds.size()];
            for (int i = 0; i < statusGAddrIds.size(); i++) {
                ids[i] = statusGAddrIds.get(i);
            }

            return ids;
        }

        return new long[0];
    }

    /**
     * Same as findStatusGAddrIds(Device[]), except that devices of type Enums.DeviceType.AC
     * contribute nothing.
     */
    public static long[] findStatusGAddrIdsExcludeAC(Device[] devices) {
        ArrayList<Long> statusGAddrIds = new ArrayList<>();

        for (Device device : devices) {
            if (device.getDeviceType() != Enums.DeviceType.AC) {
                GAddr[] gAddrs = device.getgAddrs();
                for (GAddr gAddr : gAddrs) {
                    if (GWActionAndStates.isStateGroupAddr(device.getDeviceType().getId(), gAddr.getgAddrRoleId())) {
                        statusGAddrIds.add(gAddr.getgAddrId());
                    }
                }
            }
        }

        if (statusGAddrIds.size() > 0) {
            long ids[] = new long[statusGAddrIds.size()];
            for (int i = 0; i < statusGAddrIds.size(); i++) {
                ids[i] = statusGAddrIds.get(i);
            }

            return ids;
        }

        return new long[0];
    }

    /**
     * Uses the first device whose id equals deviceId, and returns an empty array when there is
     * none.
     */
    public static long[] findFreshAirStatusGAddrIds(Device[] devices, long deviceId) {
        Device fsDevice = null;
        for (Device device : devices) {
            if(device.getDeviceInfo().getDeviceId() == deviceId) {
                fsDevice = device;
                break;
            }
        }

        if (fsDevice == null) {
            return new long[0];
        }

        ArrayList<Long> statusGAddrIds = new ArrayList<>();
        GAddr[] gAddrs = fsDevice.getgAddrs();
        // Counts entries whose role id lies in the inclusive range 69 to 82 while collecting
        // status ids in the same pass, so the device's own ids come first in the result.
        int airQ = 0;
        for (GAddr gAddr : gAddrs) {
            if (gAddr.getgAddrRoleId() >= 69 && gAddr.getgAddrRoleId() <= 82) {
                airQ++;
            }
            if(GWActionAndStates.isStateGroupAddr(fsDevice.getDeviceType().getId(), gAddr.getgAddrRoleId())) {
                statusGAddrIds.add(gAddr.getgAddrId());
            }
        }

        // Without its own air quality addresses, fall back to a separate air quality sensor
        if (airQ == 0) {
            // Reset so that, when no sensor is found, the null check below skips the fallback
            // instead of reading the requested device a second time.
            fsDevice = null;
            for (Device device : devices) {
                // Only the first device of that type is used; its status ids are appended after
                // the requested device's ids.
                if (device.getDeviceInfo().getDeviceTypeId() == Enums.DeviceType.AIR_QUALITY_SENSOR.getId()) {
                    fsDevice = device;
                    break;
                }
            }

            if (fsDevice != null) {
                gAddrs = fsDevice.getgAddrs();
                for (GAddr gAddr : gAddrs) {
                    if (GWActionAndStates.isStateGroupAddr(fsDevice.getDeviceType().getId(), gAddr.getgAddrRoleId())) {
                        statusGAddrIds.add(gAddr.getgAddrId());
                    }
                }
            }
        }

        if (statusGAddrIds.size() > 0) {
            long ids[] = new long[statusGAddrIds.size()];
            for (int i = 0; i < statusGAddrIds.size(); i++) {
                ids[i] = statusGAddrIds.get(i);
            }

            return ids;
        }

        return new long[0];
    }

    /**
     * Single-device form of findStatusGAddrIds; device is dereferenced at once, so it must not be
     * null.
     */
    public static long[] findStatusGAddrIds(Device device) {
        ArrayList<Long> statusGAddrIds = new ArrayList<>();

        GAddr[] gAddrs = device.getgAddrs();
        for (GAddr gAddr : gAddrs) {
            if (GWActionAndStates.isStateGroupAddr(device.getDeviceType().getId(), gAddr.getgAddrRoleId())) {
                statusGAddrIds.add(gAddr.getgAddrId());
            }
        }

        if (statusGAddrIds.size() > 0) {
            long ids[] = new long[statusGAddrIds.size()];
            for (int i = 0; i < statusGAddrIds.size(); i++) {
                ids[i] = statusGAddrIds.get(i);
            }

            return ids;
        }

        return new long[0];
    }

    /**
     * Returns the first match across all devices, in order, of an address string equal to dGAddr
     * whose role is a status role; returns null if there is none, including when dGAddr is null.
     */
    public static GroupAddressStatus findStatusByDeviceGroupAddress(Device[] devices, String dGAddr) {

        for (Device device : devices) {
            for (GAddr gAddr : device.getgAddrs()) {
                if (gAddr.getgAddr().equals(dGAddr) &&
                    GWActionAndStates.isStateGroupAddr(device.getDeviceInfo().getDeviceTypeId(),
                        gAddr.getgAddrRoleId())) {

                    // Writes the device's type id into the GAddr itself, so the entry held by the
                    // device keeps that type id after this call.
                    gAddr.setDeviceTypeId(device.getDeviceInfo().getDeviceTypeId());

                    GroupAddressStatus status = new GroupAddressStatus();
                    status.setGroupAddressModel(gAddr);
                    // Each status carries the DPT that GWActionAndStates assigns to the role, plus
                    // the owning device id.
                    status.setDpt(GWActionAndStates.dptForRoleId(gAddr.getgAddrRoleId()));
                    status.setDeviceId(device.getDeviceInfo().getDeviceId());

                    return status;
                }
            }
        }

        return null;
    }

    /**
     * Unlike the single-result version, this keeps every match, so an address shared by several
     * devices gives one status per device; no match yields an empty list.
     */
    public static List<GroupAddressStatus> findStatusListByDeviceGroupAddress(Device[] devices, String dGAddr) {
        List<GroupAddressStatus> statuses = new ArrayList<>();

        for (Device device : devices) {
            for (GAddr gAddr : device.getgAddrs()) {
                if (gAddr.getgAddr().equals(dGAddr) &&
                        GWActionAndStates.isStateGroupAddr(device.getDeviceInfo().getDeviceTypeId(),
                                gAddr.getgAddrRoleId())) {

                    gAddr.setDeviceTypeId(device.getDeviceInfo().getDeviceTypeId());

                    GroupAddressStatus status = new GroupAddressStatus();
                    status.setGroupAddressModel(gAddr);
                    status.setDpt(GWActionAndStates.dptForRoleId(gAddr.getgAddrRoleId()));
                    status.setDeviceId(device.getDeviceInfo().getDeviceId());

                    statuses.add(status);
                }
            }
        }

        return statuses;
    }

    /**
     * Same collection limited to one device; it too stamps each matched GAddr with the device type
     * id.
     */
    public static List<GroupAddressStatus> findStatusListByDeviceGroupAddress(Device device, String dGAddr) {
        List<GroupAddressStatus> statuses = new ArrayList<>();

        for (GAddr gAddr : device.getgAddrs()) {
            if (gAddr.getgAddr().equals(dGAddr) &&
                    GWActionAndStates.isStateGroupAddr(device.getDeviceInfo().getDeviceTypeId(),
                            gAddr.getgAddrRoleId())) {

                gAddr.setDeviceTypeId(device.getDeviceInfo().getDeviceTypeId());

                GroupAddressStatus status = new GroupAddressStatus();
                status.setGroupAddressModel(gAddr);
                status.setDpt(GWActionAndStates.dptForRoleId(gAddr.getgAddrRoleId()));
                status.setDeviceId(device.getDeviceInfo().getDeviceId());

                statuses.add(status);
            }
        }

        return statuses;
    }

}
