package com.wt360.common;

public final class Manifest {

    /**
     * Same names as com.dravoro.bigrock.Manifest.permission; permission checks compare exact
     * strings, so case such as Forecast matters.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dravoro.bigrock.permission.C2D_MESSAGE";
        public static final String RECEIVE_NOTIFICATIONS = "com.dravoro.bigrock.RECEIVE_NOTIFICATIONS";
        public static final String SEND_Forecast_NOTIFICATIONS = "com.garsavan.services.SEND_Forecast_NOTIFICATIONS";
        public static final String SEND_LOCATION_NOTIFICATIONS = "com.garsavan.services.SEND_LOCATION_NOTIFICATIONS";
        public static final String SEND_NOTIFICATIONS = "com.dravoro.bigrock.SEND_NOTIFICATIONS";
    }
}
