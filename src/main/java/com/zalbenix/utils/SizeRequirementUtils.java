package com.zalbenix.utils;

import javax.swing.SizeRequirements;

/**
 * Hands out pooled SizeRequirements objects and takes them back.
 */
public class SizeRequirementUtils {

    /**
     * Returns a SizeRequirements with the given values, reusing a released one when there is one.
     */
    public static SizeRequirements create(int min, int pref, int max, float align) {
        return SizeRequirementsPool.obtainConfigured(min, pref, max, align);
    }

    /**
     * Gives a SizeRequirements back for reuse; the caller must not use it afterwards.
     */
    public static void release(SizeRequirements requirements) {
        SizeRequirementsPool.recycle(requirements);
    }
}
