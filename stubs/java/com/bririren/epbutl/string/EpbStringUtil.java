// Stand-in for the maker's library com.bririren.epbutl (not served by any registry):
// only the padding calls that epbqrpay makes. A real installation has the real library.
package com.bririren.epbutl.string;

import org.apache.commons.lang3.StringUtils;

public class EpbStringUtil {

    /**
     * Pads value on the left with padChar up to length. A null value counts as empty.
     */
    public static String lpad(String value, int length, char padChar) {
        return StringUtils.leftPad(StringUtils.defaultString(value), length, padChar);
    }

    /**
     * Pads value on the right with padChar up to length. A null value counts as empty.
     */
    public static String rpad(String value, int length, char padChar) {
        return StringUtils.rightPad(StringUtils.defaultString(value), length, padChar);
    }
}
