package com.bririren.epbqrpay.utility;

public class EpbqrpayUtils {

    /**
     * Turns each pair of hex digits into one character, so "1C" gives the FS character.
     */
    public static String hexStringToString(String hexString) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hexString.length(); i += 2) {
            sb.append((char) Integer.parseInt(hexString.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    /**
     * Writes each character as two upper-case hex digits.
     */
    public static String stringToHex(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            sb.append(String.format("%02X", (int) value.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * XORs the byte values of the hex pairs and returns the result in hex, one digit when it is
     * below 0x10.
     */
    public static String getCheckXOR(String hexString) {
        int xor = 0;
        for (int i = 0; i + 1 < hexString.length(); i += 2) {
            xor ^= Integer.parseInt(hexString.substring(i, i + 2), 16);
        }
        return Integer.toHexString(xor).toUpperCase();
    }
}
