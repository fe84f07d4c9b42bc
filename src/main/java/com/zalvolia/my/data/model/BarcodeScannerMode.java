/*
 * Lists the barcode scanner back ends and decides once per process whether the ZBar scanner can
 * run on this device.
 */
package com.zalvolia.my.data.model;

import android.os.Build;

public enum BarcodeScannerMode {

    InternalZBar,
    InternalZXing,
    InternalGoogle,
    InternalHuawei,
    External;

    /**
     * Null until the first isZbarSupported call, then holds the cached result.
     */
    private static Boolean isZbarSupported = null;

    /**
     * Rejects by substring of os.arch: "x86_64" fails on "86", anything containing "32" fails, and
     * "mips" fails on "mip". "aarch64" passes unless the device model starts with the listed
     * prefix.
     */
    private static boolean checkZbarSupported(){
        String arch=System.getProperty("os.arch");
        if ((arch!=null)&&arch.contains("86")){
            return false;
        }
        if ((arch!=null)&&arch.contains("32")){
            return false;
        }
        if ((arch!=null)&&arch.toLowerCase().contains("mip")){
            return false;
        }
        if (Build.MODEL.startsWith("ZE620KL")){
            return false;
        }
        return true;
    }

    public static boolean isZbarSupported(){
        if (isZbarSupported==null) isZbarSupported=checkZbarSupported();
        return (isZbarSupported);
    }

    @Override
    public String toString(){
        try {
            switch (this){
                case InternalZXing: return "Zxing";
                case InternalZBar: return "ZBar";
                case InternalGoogle:return "Google";
                case InternalHuawei:return "Huawei";
                case External:return "External";
            }
        } catch (Throwable ignored){}
        return name();
    }
}
