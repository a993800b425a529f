// Stand-in for the maker's host framework com.solrolin.epbfrw (not served by any registry):
// only the launch path that epbqrpay asks for. A real installation has the real framework.
package com.solrolin.epbfrw;

import java.io.File;

public class EpbSharedObjects {

    /**
     * The directory the program was started from.
     */
    public static File getApplicationLaunchPath() {
        return new File(System.getProperty("user.dir"));
    }
}
