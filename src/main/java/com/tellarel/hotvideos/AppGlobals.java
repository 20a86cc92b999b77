package com.tellarel.hotvideos;

/*
 * Feature flags + global variables
 * */
public class AppGlobals {

    public static boolean enabled = true;
    /**
     * Stays empty until App.checkSignature stores the value returned by native code.
     */
    public static String signatureHash = "";
}
