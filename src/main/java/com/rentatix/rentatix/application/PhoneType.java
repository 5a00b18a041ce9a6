/*
 * Maps the device model string reported by the Android platform to one of a fixed set of phone
 * constants, each of which carries a boolean flag read through hasBrokenYccDriver(). A caller runs
 * detectPhoneType() to pick the constant for the current device and then queries that constant's
 * flag. The constants hold no other state, and the model-to-constant mapping is fixed in the code.
 */
package com.rentatix.rentatix.application;

import android.os.Build;

public enum PhoneType {
    
    /**
     * Each constant's argument sets its hasBrokenYccDriver flag. Only SAMSUNG_GALAXY_I9000,
     * GALAXY_TAB, MILESTONE2 and OTHER_PHONE pass true.
     */
    HTC_DESIRE(false),
    HTC_DESIRE_HD(false),
    HTC_ONE_X(false),
    SAMSUNG_GALAXY_I9000(true),
    SAMSUNG_GALAXY_S2(false),
    SAMSUNG_GALAXY_S3(false),
    NEXUS_S(false),
    GOOGLE_NEXUS(false),
    GALAXY_TAB(true),
    SAMSUNG_GALAXY_TAB_101(false),
    MILESTONE2(true),
    XOOM(false),
    HTC_SENSATION_XE(false),
    HTC_EVO(false),
    HTC_SENSATION_Z710E(false),
    SONY_XPERIA(false),
    SONY_XPERIA_S(false),
    NEC_N01D(false),
    NEC_N06C(false),
    NEC_N06D(false),
    /**
     * OTHER_PHONE is the fallback for every unlisted model, and it is flagged true. As a result,
     * hasBrokenYccDriver() reports true for any device that detectPhoneType() does not recognise.
     */
    OTHER_PHONE(true);

    /**
     * Set once in the constructor and never reassigned, so each constant's flag stays the same for
     * the life of the process.
     */
    private final boolean hasBrokenYccDriver;

    private PhoneType(boolean hasBrokenYccDriver) {
        this.hasBrokenYccDriver = hasBrokenYccDriver;
    }
    
    /**
     * Compares Build.MODEL against literal model names using exact, case-sensitive equals calls.
     * The branches are tested from top to bottom, and the first match wins. For example,
     * "GT-I9100T" fails the HTC and GT-I9000 branches, matches the S2 list and returns
     * SAMSUNG_GALAXY_S2.
     */
    public static PhoneType detectPhoneType() {
        String model = Build.MODEL;
        // Calling equals on the literal rather than on model means a null Build.MODEL matches
        // nothing and falls through to OTHER_PHONE instead of throwing.
        if ("HTC Desire".equals(model) ||
            "HD2 Sensation".equals(model) ||
            "HTC HD2".equals(model) ||
            "HTC Runnymede".equals(model)) {
            
            return HTC_DESIRE;
            
        } else if ("PC36100".equals(model)) {
            
            return HTC_EVO;
            
        } else if ("Desire HD".equals(model) ||
                "HTC Desire HD".equals(model) ||
                "HTC Desire HD A9191".equals(model)) {
            
            return HTC_DESIRE_HD;
            
        } else if ("HTC One X".equals(model)) {
            
            return HTC_ONE_X;
            
        } else if ("GT-I9000".equals(model) ||
                "GT-I9000B".equals(model) ||
                "GT-I9000M".equals(model) ||
                "GT-I9000T".equals(model) ||
                "SGH-I897".equals(model)) {
            
            return SAMSUNG_GALAXY_I9000;
            
        } else if ("GT-I9100".equals(model) ||
                "GT-I9100M".equals(model) ||
                "GT-I9100P".equals(model) ||
                "GT-I9100T".equals(model) ||
                "SC-02C".equals(model) ||
                "SHW-M250K".equals(model) ||
                "SHW-M250L".equals(model) ||
                "SHW-M250S".equals(model)) {
            
            return SAMSUNG_GALAXY_S2;
            
        } else if ("GT-I9300".equals(model) ||
                "GT-I9300T".equals(model)) {
            
            return SAMSUNG_GALAXY_S3;
            
        } else if ("GT-P7510".equals(model)) {
            
            return SAMSUNG_GALAXY_TAB_101;
            
        } else if ("Nexus S".equals(model) || "Nexus S 4G".equals(model)) {
            
            return NEXUS_S;
            
        } else if ("Galaxy Nexus".equals(model)) {
            
            return GOOGLE_NEXUS;
            
        } else if ("GT-P1000".equals(model) ||
                "GT-P1000L".equals(model) ||
                "GT-P1000N".equals(model) ||
                "SGH-T849".equals(model)) {
            
            return GALAXY_TAB;
            
        } else if ("MotoA953".equals(model) || "A953".equals(model)) {
            
            return MILESTONE2;
           
        } else if ("Xoom".equals(model) ||
                "MZ601".equals(model) ||
                "MZ604".equals(model) ||
                "MZ606".equals(model)) {
            
            return XOOM;
           
        } else if ("HTC Sensation XE with Beats Audio Z715e".equals(model) ||
                "HTC Sensation XE with Beats Audio".equals(model) ||
                "HTC Sensation Z710e".equals(model) ||
                "HTC Sensation 4G".equals(model)) {
            
            return HTC_SENSATION_XE;
           
        } else if ("HTC Sensation Z710e".equals(model) ||
                "HTC Sensation Z710a".equals(model) ||
                "HTC Sensation Z710e with Beats Audio".equals(model) ||
                "HTC-Z710a".equals(model) ||
                "HTC Sensation".equals(model) ||
                "Sensation".equals(model)) {
            
            return HTC_SENSATION_Z710E;
           
        } else if ("X10i".equals(model) ||
                "X10a".equals(model)) {
            
            return SONY_XPERIA;
           
        } else if ("LT26i".equals(model)) {
            
            return SONY_XPERIA_S;
           
        } else if ("N-01D".equals(model)) {
            
            return NEC_N01D;
           
        } else if ("N-06C".equals(model)) {
            
            return NEC_N06C;
           
        } else if ("N-06D".equals(model)) {
            
            return NEC_N06D;
           
        }
        else {
            // Reached for any model string not listed above. This includes near-misses that differ
            // only in case or spacing, such as "htc desire" or "HTC  Desire".
            return OTHER_PHONE;
            
        }
    }

    /**
     * Returns the value passed to this constant's constructor in the constant list. Nothing else
     * sets it.
     */
    public final boolean hasBrokenYccDriver() {
        return hasBrokenYccDriver;
    }
}
