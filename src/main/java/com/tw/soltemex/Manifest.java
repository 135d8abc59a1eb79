package com.tw.soltemex;

/**
 * Holds permission name constants for the manifest; each value must match its manifest entry
 * exactly.
 */
public final class Manifest {
    /**
     * The <code>uses-permission</code> entries inside the
     * <code>AndroidManifest.xml</code> of com.tw.soltemex.
     */
    public static final class permission {
        /**
         * Fully qualified reference to the <code>uses-permission</code> entry
         * with name
         * <code>com.tw.soltemex.permission.MAPS_RECEIVE</code>.
         */
        public static final String MAPS_RECEIVE = "com.tw.soltemex.permission.MAPS_RECEIVE";
    }
}
