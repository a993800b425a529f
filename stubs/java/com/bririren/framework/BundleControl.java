// Stand-in for the maker's host framework com.bririren.framework (not served by any registry):
// only the bundle control that epbqrpay asks for. A real installation has the real framework.
package com.bririren.framework;

import java.util.ResourceBundle;

public class BundleControl {

    /**
     * A control that loads .properties bundles.
     */
    public static ResourceBundle.Control getLibBundleControl() {
        return ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);
    }
}
