/*
 * Converts between bytes and hex text so that bytes can be kept as a string and read back
 * unchanged.
 */
package com.obvotec.agylia.agylia.download;

/**
 * Hex text for bytes and back, as RealmDB keeps its Realm key in the preferences: two lower-case digits
 * per byte.
 */
public final class HexUtils {
    /**
     * The private constructor allows no instances.
     */
    private HexUtils() {
    }

    public static byte[] hexStringToByteArray(String hex) {
        // An odd trailing character is dropped: "abc" gives one byte, 0xab.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Upper-case digits parse too, a non-hex pair throws NumberFormatException, and "ff"
            // becomes 255, which the cast turns into -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // A negative byte prints as its unsigned value, so -1 becomes "ff" and the round trip
            // holds.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
