/*
 * Produces pseudo-random doubles in [0, 1) from a 97-entry table that seed fills from four
 * integers, supplied by the caller or derived from the clock. Both constructors call seed before
 * returning, so nextValue always reads a filled table. Each nextValue call rewrites one table slot
 * and moves index and offset, so every call changes the sequence that later calls see.
 */
package com.zalbenix.license;

public class LaggedFibonacciRandom
{

    public LaggedFibonacciRandom()
    {
        state = new double[97];
        // Two instances built in the same millisecond get identical seeds and therefore identical
        // sequences.
        long now = System.currentTimeMillis();
        long seconds = now / 1000L;
        int first = (int)(seconds / 17L);
        int second = (int)(seconds % 1017L);
        int third = (int)(now / 23L);
        int fourth = (int)(now % 2023L);
        seed(first, second, third, fourth);
    }

    public LaggedFibonacciRandom(int i, int j, int k, int l)
    {
        state = new double[97];
        seed(i, j, k, l);
    }

    // subtractive lagged Fibonacci step combined with a fixed-decrement sequence
    public double nextValue()
    {
        // Both entries lie in [0, 1), so the difference lies in (-1, 1); adding 1 wraps a negative
        // result, e.g. 0.2 - 0.7 = -0.5 becomes 0.5.
        double value = (state[index] - state[((index + 33) % 97)]);
        if(value < 0.0D)
            value++;
        // The table is walked downward from 96, with the lagged partner 33 slots further on modulo
        // 97.
        state[index--] = value;
        if(index < 0)
            index = 96;
        // offset stays in [0, 1) by wrapping, and it is subtracted from the table value with the
        // same wrap, keeping the result in [0, 1).
        offset = offset - 0.45623308420181274D;
        if(offset < 0.0D)
            offset = offset + 0.99999982118606567D;
        value = value - offset;
        if(value < 0.0D)
            value++;
        return value;
    }

    public void seed(int i, int j, int k, int l)
    {
        index = 96;
        for(int slot = 0; slot < 97; slot++)
        {
            double value = 0.0D;
            double weight = 0.5D;
            for(int bit = 0; bit < 24; bit++)
            {
                // m comes from the three previous values modulo 179, while l runs its own
                // independent sequence modulo 169.
                int m = i * j % 179 * k % 179;
                i = j;
                j = k;
                k = m;
                l = (53 * l + 1) % 169;
                // Each of the 24 passes decides one binary digit, with weights 0.5, 0.25 and so
                // on, so a slot holds at most 1 - 2^-24.
                if((l * m) % 64 >= 32)
                    value = value + weight;
                weight /= 2D;
            }

            state[slot] = value;
        }

        offset = 0.021602869033813477D;
    }

    private int index;
    private double state[];
    private double offset;
}
