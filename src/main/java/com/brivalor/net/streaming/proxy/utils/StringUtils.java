/*
 * Turns a byte array into a hex string with two upper-case digits per byte.
 */
package com.brivalor.net.streaming.proxy.utils;

public class StringUtils {

    /**
     * @return The bytes as upper-case hex without separators, e.g. "3FC0".
     */
    public static String byteArrayToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Bytes are formatted as unsigned here, so (byte) -1 gives FF rather than a sign.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
