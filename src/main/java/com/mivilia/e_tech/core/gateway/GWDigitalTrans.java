package com.mivilia.e_tech.core.gateway;

import com.mivilia.e_tech.core.domain.GAddr;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Conversions for gateway frames: bytes and text to and from hex, group addresses, integers and
 * the 2-byte floats of KNX datapoint type 9. Hex is written in upper case and read in either.
 */
public class GWDigitalTrans {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * The tag of a received frame from its header2 (first 4 bytes): the type it answers, or 0 when
     * the header2 is none of the replies.
     */
    public static int getTagByHeader2(String header2) {
        for (int tag = 1; tag < GWDataComposer.ReadHeader2.length; tag++) {
            if (GWDataComposer.ReadHeader2[tag].equalsIgnoreCase(header2)) {
                return tag;
            }
        }
        return 0;
    }

    /**
     * The part of raw that starts at header2, or raw itself when header2 is not in it.
     */
    public static String getString(String raw, String header2) {
        int index = raw.toLowerCase().indexOf(header2.toLowerCase());
        return index >= 0 ? raw.substring(index) : raw;
    }

    public static String byte2HexStr(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            chars[i * 2] = HEX[b >> 4];
            chars[i * 2 + 1] = HEX[b & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Hex text (spaces allowed) to bytes. An odd number of digits throws IllegalArgumentException.
     */
    public static byte[] hexStr2Bytes(String hex) {
        String s = hex.replace(" ", "");
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + s.length());
        }
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The UTF-8 bytes of the text as hex.
     */
    public static String str2HexStr(String str) {
        return byte2HexStr(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The UTF-8 bytes of the text as exactly size bytes of hex: cut at size, or padded with 00.
     */
    public static String str2HexStrWithLimitSize(String str, int size) {
        byte[] text = str.getBytes(StandardCharsets.UTF_8);
        byte[] field = new byte[size];
        System.arraycopy(text, 0, field, 0, Math.min(text.length, size));
        return byte2HexStr(field);
    }

    /**
     * A KNX group address to its 2 bytes as hex: "main/middle/sub" (5/3/8 bits), "main/sub"
     * (5/11 bits) or a plain number. "1/2/3" gives "0A03".
     */
    public static String groupAddressToHexString(String groupAddress) {
        String[] parts = groupAddress.trim().split("/");
        int value;
        switch (parts.length) {
            case 3:
                value = (Integer.parseInt(parts[0]) & 0x1F) << 11
                        | (Integer.parseInt(parts[1]) & 0x07) << 8
                        | (Integer.parseInt(parts[2]) & 0xFF);
                break;
            case 2:
                value = (Integer.parseInt(parts[0]) & 0x1F) << 11
                        | (Integer.parseInt(parts[1]) & 0x7FF);
                break;
            default:
                value = Integer.parseInt(parts[0]) & 0xFFFF;
                break;
        }
        return String.format("%04X", value);
    }

    /**
     * 2 bytes of hex to a three-level group address: "0A03" gives "1/2/3".
     */
    public static String hexStringToGroupAddress(String hex) {
        int value = Integer.parseInt(hex.trim(), 16) & 0xFFFF;
        return (value >> 11) + "/" + ((value >> 8) & 0x07) + "/" + (value & 0xFF);
    }

    /**
     * The body of a record request (type 22): the number of addresses (4 bytes, little-endian),
     * then per address its 2 bytes, its device type and its role (1 byte each).
     */
    public static String combineRecordCommand(List<GAddr> gAddrs) {
        StringBuilder sb = new StringBuilder(littleEndianHex(gAddrs.size(), 4));
        for (GAddr gAddr : gAddrs) {
            sb.append(groupAddressToHexString(gAddr.getgAddr()));
            sb.append(String.format("%02X", gAddr.getDeviceTypeId() & 0xFF));
            sb.append(String.format("%02X", gAddr.getgAddrRoleId() & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The low bytes of value as little-endian hex: 300 in 2 bytes gives "2C01".
     */
    public static String littleEndianHex(int value, int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02X", (value >> (8 * i)) & 0xFF));
        }
        return sb.toString();
    }

    /**
     * An integer as big-endian hex in as few whole bytes as it needs: 1 gives "01", 300 gives
     * "012C". A negative value gives its 4 bytes.
     */
    public static String algorismToHEXString(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /**
     * Big-endian hex to an integer (up to 4 bytes): "012C" gives 300. Empty text gives 0.
     */
    public static int hexStringToAlgorism(String hex) {
        String s = hex.replace(" ", "");
        if (s.isEmpty()) return 0;
        return (int) Long.parseLong(s, 16);
    }

    /**
     * A temperature (or other DPT 9 value) as a KNX 2-byte float:
     * value = 0.01 * mantissa * 2^exponent, with a 12-bit signed mantissa. 21.0 gives "0C1A".
     */
    public static String hexStringFromTemperature(float value) {
        double hundredths = value * 100.0;
        int exponent = 0;
        long mantissa = Math.round(hundredths);
        while ((mantissa > 2047 || mantissa < -2048) && exponent < 15) {
            exponent++;
            mantissa = Math.round(hundredths / (1 << exponent));
        }
        mantissa = Math.max(-2048, Math.min(2047, mantissa));
        int m = (int) mantissa & 0xFFF;
        int raw = ((m & 0x800) << 4) | (exponent << 11) | (m & 0x7FF);
        return String.format("%04X", raw);
    }

    /**
     * A KNX 2-byte float (DPT 9) from hex: "0C1A" gives 21.0.
     */
    public static double getTemperatureFromString(String hex) {
        int raw = hexStringToAlgorism(hex) & 0xFFFF;
        int mantissa = raw & 0x7FF;
        if ((raw & 0x8000) != 0) {
            mantissa -= 2048;
        }
        int exponent = (raw >> 11) & 0x0F;
        return mantissa * (double) (1 << exponent) / 100.0;
    }
}
