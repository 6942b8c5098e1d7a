/*
 * Public static fields that any class can read or write; each starts null until assigned.
 */
package com.welravik.android.Helper;

import java.util.ArrayList;

public class NewConst {

    public static String gameName;
    public static String market_id;
    public static String  wallet;
    public static String  baji;
    public static String  baji_id;
    public static ArrayList<String> timeList;
}
