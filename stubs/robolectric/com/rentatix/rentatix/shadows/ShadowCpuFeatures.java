// Plain stand-in for the native signature validator (library rentatix_cpufeatures), which can't be
// had here: a Robolectric shadow of CpuFeatures's native methods.
package com.rentatix.rentatix.shadows;

import com.rentatix.rentatix.application.CpuFeatures;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Reports no NEON and refuses every signature, so no key or signed bundle is ever accepted.
 */
@Implements(CpuFeatures.class)
public class ShadowCpuFeatures {

    @Implementation
    protected static boolean hasNeon() {
        return false;
    }

    @Implementation
    protected static boolean validateDataSignature(byte[] data, byte[] signature) {
        return false;
    }
}
