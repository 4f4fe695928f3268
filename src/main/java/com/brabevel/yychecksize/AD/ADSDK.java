package com.brabevel.yychecksize.AD;

/**
 * App-wide settings.
 */
public class ADSDK {
    /**
     * Base address of the web pages (private.html, server.html) and of the account service. Set
     * with the system property yychecksize.host; by default the stand-in on this machine.
     */
    public static String HOST = System.getProperty("yychecksize.host", "http://localhost:8780");

    /**
     * When true the account entries (login, membership, delete account) are hidden.
     */
    public static boolean mIsGDT = false;
}
