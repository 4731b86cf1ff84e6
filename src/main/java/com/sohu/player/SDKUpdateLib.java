/*
 * Holds library location settings as static strings: the dec* values come from public setters, the
 * lib* values come from package code such as DecSohuBinaryFile, and package-private getters read
 * them back. Every field starts as "" and each setter turns null into "", so the getters never
 * return null.
 */
package com.sohu.player;

public class SDKUpdateLib {
    private static String decSOPath = "";
    private static String decPrefix = "";
    private static String decSuffix = "";
    private static String libPath = "";
    private static String libPrefix = "";
    private static String libSuffix = "";
    private static boolean x86 = false;
    private static boolean mips = false;
    /**
     * Only "x86" or "mips", in any case, change the flags, and each one clears the other; any
     * other value leaves both flags as they were.
     */
    public static void setPlatform(String platform) {
    	if ("x86".equalsIgnoreCase(platform)) {
    		x86 = true;
    		mips = false;
    	} else if ("mips".equalsIgnoreCase(platform)) {
    		x86 = false;
    		mips = true;
    	}
    }
    static boolean isX86() {
    	return x86;
    }
    static boolean isMips() {
    	return mips;
    }
    public static void setDecSOPath( String val ) {
        if( val == null ) {
            decSOPath = "";
        }
        else {
            decSOPath = val;
        }
    }
    public static void setDecPrefix( String val ) {
        if( val == null ) {
            decPrefix = "";
        }
        else {
            decPrefix = val;
        }
    }
    public static void setDecSuffix( String val ) {
        if( val == null ) {
            decSuffix = "";
        }
        else {
            decSuffix = val;
        }
    }
    /**
     * DecSohuBinaryFile sets this to the version directory or to its per-architecture
     * subdirectory.
     */
    static void setLibPath( String val ) {
        if( val == null ) {
            libPath = "";
        }
        else {
        	libPath = val;
        }
    }
    static void setLibPrefix( String val ) {
        if( val == null ) {
        	libPrefix = "";
        }
        else {
        	libPrefix = val;
        }
    }
    static void setLibSuffix( String val ) {
        if( val == null ) {
        	libSuffix = "";
        }
        else {
        	libSuffix = val;
        }
    }
    static String getLibPath() {
        return libPath;
    }
    static String getLibPrefix() {
        return libPrefix;
    }
    static String getLibSuffix() {
        return libSuffix;
    }
    static String getDecPrefix() {
        return decPrefix;
    }
    static String getDecSuffix() {
        return decSuffix;
    }
    static String getDecSOPath() {
        return decSOPath;
    }

}
