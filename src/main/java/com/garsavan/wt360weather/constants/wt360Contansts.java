/*
 * Holds shared app constants: three API status codes, two pairs of data-received and permission
 * strings, a radius with a derived distance and a time limit, service addresses, and date pattern
 * strings.
 */
package com.garsavan.wt360weather.constants;

public final class wt360Contansts {
	public final static int API_STATUS_RUNNING = 1;
	public final static int API_STATUS_FINISHED = 2;
	public final static int API_STATUS_ERROR = 3;

	public static String LOCATION_DATA_RECEIVED = "com.garsavan.location_data_received";
	public static String LOCATION_SERVICE_PERMISSION = "com.garsavan.services.SEND_LOCATION_NOTIFICATIONS";
	public static String FORECAST_DATA_RECEIVED = "com.garsavan.forecast_data_received";
	public static String FORECAST_SERVICE_PERMISSION = "com.garsavan.services.SEND_Forecast_NOTIFICATIONS";

	public static int DEFAULT_RADIUS = 6000;
	/**
	 * Computed once at class load as 6000 / 2 = 3000; these fields are not final, so reassigning
	 * DEFAULT_RADIUS later leaves MAX_DISTANCE at 3000.
	 */
	public static int MAX_DISTANCE = DEFAULT_RADIUS / 2;
	/**
	 * 1000 × 60 × 15 = 900000 ms, computed in int and widened to long.
	 */
	public static long MAX_TIME = 1000 * 60 * 15; // 15 minutes

	public final static String C2DMACC = "push@company.example";
	public final static String appURL = "http://api.service.example/Ajax/mobileData?appMod";

	public final static String IntractiveURL = "http://api.service.example/Ajax/mobileData?appMod=imap";

	public final static String Wt360Web = "http://www.company.example";

	public final static String Wt360Blog = "http://www.company.example/Blog/";

    public static final String feedbackTo= "feedback@company.example";

	/**
	 * Patterns use java.text.SimpleDateFormat letters; dateDBFormat gives 14 zero-padded digits,
	 * year first, so such strings sort in time order as plain text.
	 */
	public final static String dateDBFormat = "yyyyMMddHHmmss";
	public final static String dateDisplayFormat = "EEE, d MMM, yyyy";
	public final static String dateTimeDisplay = "EEE dd MMM yyyy h aaa";
	public final static String dateTimeFormat = "h aaa, EEE, d MMM";
	public final static String mapTimeDisplay = "h:mm aaa z d MMM yyyy";
	

}
