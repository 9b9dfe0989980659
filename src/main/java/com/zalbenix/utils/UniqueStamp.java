package com.zalbenix.utils;

/** 
 * Class to create a pair of long values based on a counter.
 * This pair of longs acts as a unique stamp
 */
public class UniqueStamp {

	/**
	 * The two counters together count from (MIN,MIN) upward, giving 2^128 stamps before the high
	 * counter wraps.
	 */
	private static long lowCounter = Long.MIN_VALUE, highCounter = Long.MIN_VALUE;
	private final static Object lock = new Object();

	/**
	 * Low value of the stamp.
	 */
	public long low;
	/**
	 * High value of the stamp.
	 */
	public long high;

	/**
	 * Creates new UniqueStamp
	 */
	public UniqueStamp() {
		// The lock keeps the read and increment of both counters atomic across threads, so no two
		// stamps are equal.
		synchronized (lock) {
			low = lowCounter;
			if (lowCounter == Long.MAX_VALUE) {
				//low counter overflows: carry into the high counter
				highCounter++;
				lowCounter = Long.MIN_VALUE;
			}
			else
				lowCounter++;                

			high = highCounter;
		}

	}

	/**
	 * Compare two UniqueStamps.
	 * If the tested object is not an instance of UniqueStamp, returns false.
	 * If the low and high values are the same, returns true.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof UniqueStamp)) {
			return false;
		}
		UniqueStamp test = (UniqueStamp) o;
		// equals is overridden without hashCode, so equal stamps may land in different hash
		// buckets.
		if ((low == test.low) && (high == test.high)) {
			return true;
		}
		else
			return false;

	}

}
