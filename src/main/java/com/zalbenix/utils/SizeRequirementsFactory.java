package com.zalbenix.utils;

import javax.swing.SizeRequirements;

/**
 * Creates SizeRequirements objects.
 */
public class SizeRequirementsFactory {

    /**
     * Returns a new SizeRequirements with all values 0 and centred alignment.
     */
    public static SizeRequirements create() {
        return new SizeRequirements();
    }
}
