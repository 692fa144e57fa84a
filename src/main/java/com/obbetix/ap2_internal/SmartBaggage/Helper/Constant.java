/*
 * Holds the JSON keys, status values, header values and endpoint addresses used for the baggage
 * API. Most endpoints are formed by appending a path to URL_BASE.
 */
package com.obbetix.ap2_internal.SmartBaggage.Helper;

public class Constant {
    public static final String STATUS_GLOBAL = "status";
    public static final String HEADER_REQUEST = "Accept";
    public static final String HEADER_REQUEST_CONTENT = "application/json";
    public static final String SUCCESS_GLOBAL = "success";
    public static final String FAILED_GLOBAL = "failed";

    /**
     * This field is not final, but the final endpoints below are computed from it once, at class
     * initialization.
     */
    public static String URL_BASE = "https://api.baggage.example/api/index.php/BaggageOfficerv21/";
    public static final String URL_GET_AIRPORT = URL_BASE + "airport";

    public static final String URL_POST_TERMINAL = URL_BASE + "terminal";
    public static final String URL_POST_FLIGHT_INFO = URL_BASE + "flightinfo";
    public static final String URL_POST_START_BLOCK = URL_BASE + "startblock";
    public static final String URL_POST_BAGGAGE_BLOCK = URL_BASE + "progressblock";
    public static final String URL_POST_BERAT_BAGGAGE = URL_BASE + "baggagetotal";
    public static final String URL_POST_ONPROGGRESS_BLOCK = URL_BASE + "onprogressblock";
    /**
     * Written as a full literal rather than built from URL_BASE, so it does not follow that field.
     */
    public static final String URL_POST_ONPROGGRESS_BLOCK_V3 = "https://api.baggage.example/api/index.php/BaggageOfficerv31/onprogressblock";
    public static final String URL_POST_PASSING_MINUTES = URL_BASE + "check_passing_minute";

}
