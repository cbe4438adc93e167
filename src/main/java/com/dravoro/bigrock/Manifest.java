/*
 * Gathers the app's permission names as compile-time string constants in a nested permission
 * class, so callers use fields rather than literals. Permission checks compare the string values,
 * not the field names.
 */
package com.dravoro.bigrock;

public final class Manifest {

    /**
     * Values must stay equal to com.wt360.common.Manifest.permission; two use the com.garsavan.services
     * prefix, not this package's.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dravoro.bigrock.permission.C2D_MESSAGE";
        public static final String RECEIVE_NOTIFICATIONS = "com.dravoro.bigrock.RECEIVE_NOTIFICATIONS";
        public static final String SEND_Forecast_NOTIFICATIONS = "com.garsavan.services.SEND_Forecast_NOTIFICATIONS";
        public static final String SEND_LOCATION_NOTIFICATIONS = "com.garsavan.services.SEND_LOCATION_NOTIFICATIONS";
        public static final String SEND_NOTIFICATIONS = "com.dravoro.bigrock.SEND_NOTIFICATIONS";
    }
}
