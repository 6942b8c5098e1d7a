package com.welravik.android;

/**
 * Values the screens share for the whole process.
 */
public class constant {

    /** Name of the SharedPreferences file that holds the logged-in user's "mobile". */
    public static String prefs = "welravik";
    /** Base URL of the backend; by default the stub server on this machine. */
    public static String prefix = "http://localhost:8080/";
    /** Wallet balance set by another screen; empty until then. */
    public static String wallet = "";
}
