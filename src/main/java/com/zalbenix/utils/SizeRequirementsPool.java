/*
 * Keeps a shared stack of SizeRequirements objects: obtain pops one or creates a new one, recycle
 * pushes one back, and obtainConfigured overwrites all four fields so earlier values do not leak.
 */
package com.zalbenix.utils;

import java.util.Stack;

import javax.swing.SizeRequirements;

/**
    This class allows reuse of SizeRequirements objects instead of
    creating new ones each time.
 */
public final class SizeRequirementsPool
{
    private static Stack pool = new Stack();

    public static synchronized SizeRequirements obtain()
    {
        return pool.isEmpty()
            ? new SizeRequirements()
            : (SizeRequirements) pool.pop();
    }

    public static SizeRequirements obtainConfigured(
        int min,
        int pref,
        int max,
        float align)
    {
        SizeRequirements s = obtain();
        s.minimum = min;
        s.maximum = max;
        s.preferred = pref;
        s.alignment = align;
        return s;
    }

    /**
     * Null is ignored, so obtain's cast never sees an empty slot.
     */
    public static synchronized void recycle(SizeRequirements s)
    {
        if (s != null)
        {
            pool.push(s);
        }
    }
}
