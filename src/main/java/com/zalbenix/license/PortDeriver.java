/*
 * Turns an application name into three port numbers. It fills a 64-char array from the name, packs
 * the low byte of each char into sixteen 32-bit words, and runs a three-pass mix over a four-word
 * state. The four state words are then summed modulo 15000. derivePorts does this three times with
 * separate state arrays, adds the bases 15000, 30000 and 45000, and adds 13 to a later port while
 * it collides with an earlier one. The mask field keeps the 32-bit arithmetic inside long values.
 */
package com.zalbenix.license;

/**
 * Derives three port numbers from the "application name" passed in.
 */
public 
class PortDeriver {

  /**
   * Word order per pass: pass one reads words in sequence, pass two column-wise
   * (0,4,8,12,1,5,...), and pass three as 0,8,4,12,2,10,6,14,1,9,...; the "- 1" turns one-based
   * positions into indices.
   */
  private static int MESSAGE_INDEX[] = {
      1 - 1, 2 - 1, 3 - 1, 4 - 1, 5 - 1, 6 - 1, 7 - 1, 8 - 1, 9 - 1, 10 - 1,
      11 - 1, 12 - 1, 13 - 1, 14 - 1, 15 - 1, 16 - 1,
      1 - 1, 5 - 1, 9 - 1, 13 - 1, 2 - 1, 6 - 1, 10 - 1, 14 - 1,
      3 - 1, 7 - 1, 11 - 1, 15 - 1, 4 - 1, 8 - 1, 12 - 1, 16 - 1,
      1 - 1, 9 - 1, 5 - 1, 13 - 1, 3 - 1, 11 - 1, 7 - 1, 15 - 1,
      2 - 1, 10 - 1, 6 - 1, 14 - 1, 4 - 1, 12 - 1, 8 - 1, 16 - 1
  };

  private static int ROTATIONS[] = {  };

  /**
   * One additive constant per pass, indexed by pass number, so pass zero adds nothing.
   */
  private static long CONSTANTS[] = {
      0L, 1329931785L, 1961659147L
  };

  /**
   * Each bit comes from c where b has a 1 and from d where b has a 0. ~b is masked because
   * negating a long sets its upper 32 bits. For example, b=1100, c=1010, d=0101 gives 1001.
   */
  private static long choose(long b, long c, long d) {
    return (((b & c) | ((~b & mask) & d)) & mask);
  }

  /**
   * A bit is set when at least two inputs have it; for example, 1100, 1010 and 0110 give 1110.
   */
  private static long majority(long b, long c, long d) {
    return (((b & c) | (b & d) | (c & d)) & mask);
  }

  private static long parity(long b, long c, long d) {
    return ((b ^ c ^ d) & mask);
  }

  private static long rotateLeft(long x, int n) {
    // Bits pushed past bit 31 are cut by mask and come back at the bottom through the unsigned
    // right shift; for example, 0x80000001 rotated by 1 gives 0x00000003.
    return ((((x << n) & mask) | ((x & mask) >>> (32 - n))) & mask);
  }

  /**
   * Works on a copy of the state and adds it back at the end, so the result depends on both the
   * incoming state and the block.
   */
  private static void mixBlock(long destination[], long source[]) {
    long scratch[] = new long[4];
    for( int i = 0;  i < 4 ; i++ )
      scratch[i] = destination[i];

    int a, b, c, d, ti;
    int k;

    for( int passes = 0;  passes < 3 ;  passes++ ) {
      long rst, rss;
      switch( passes ) {
      case 0:
        for( int steps = 0;  steps < 16 ;  steps++ ) {
          // Each step rewrites word steps%4 from the other three in rotating order: step 0 updates
          // word 0 from words 1, 2 and 3, and step 1 updates word 1 from words 2, 3 and 0.
          ti  = steps % 4;
          a = ti;
          b = (steps+1) % 4;
          c = (steps+2) % 4;
          d = (steps+3) % 4;
          k = MESSAGE_INDEX[steps];
          rst = scratch[a];
          rss = choose(scratch[b], scratch[c], scratch[d]);
          rst += rss;
          rst += source[k];
          rst += CONSTANTS[passes];
          rss = ROTATIONS[ti];
          // rst is not masked after the additions; rotateLeft masks it, dropping carries above bit
          // 31.
          rst = rotateLeft(rst, (int)rss);
          scratch[a] = rst;
        }
        break;

      case 1:
        for( int steps = 0;  steps < 16 ;  steps++ ) {
          ti  = steps % 4;
          a = ti;
          b = (steps+1) % 4;
          c = (steps+2) % 4;
          d = (steps+3) % 4;
          k = MESSAGE_INDEX[steps+16];
          rst = scratch[a];
          rss = majority(scratch[b], scratch[c], scratch[d]);
          rst += rss;
          rst += source[k];
          rst += CONSTANTS[passes];
          rss = ROTATIONS[4 + ti];
          rst = rotateLeft(rst, (int)rss);
          scratch[a] = rst;
        }
        break;

      case 2:
        for( int steps = 0;  steps < 16 ;  steps++ ) {
          ti  = steps % 4;
          a = ti;
          b = (steps+1) % 4;
          c = (steps+2) % 4;
          d = (steps+3) % 4;
          k = MESSAGE_INDEX[steps+32];
          rst = scratch[a];
          rss = parity(scratch[b], scratch[c], scratch[d]);
          rst += rss;
          rst += source[k];
          rst += CONSTANTS[passes];
          rss = ROTATIONS[8 + ti];
          rst = rotateLeft(rst, (int)rss);
          scratch[a] = rst;
        }
        break;

      }
    }

    // These sums are left unmasked, so any high bits flow into the total that computeHash reduces.
    for( int i = 0;  i < 4 ;  i++ )
      destination[i] += scratch[i];
  }

  /**
   * Reads exactly 64 chars from array and mutates state in place.
   */
  private static int computeHash(char array[], long state[]) {
    long[] block = new long[16];
    for( int i = 0;  i < 16 ;  i++ )
      block[i] = 0L;
    for( int i = 0;  i < 16;  i++ ) {
      long      a0,  a1,  a2,  a3;
      int       index = i*4;
      // Only the low byte of each char counts, and four chars pack little-endian into one word;
      // for example, 'a','b','c','d' give 0x64636261.
      a0 = 0xFF & (int)array[index];
      a1 = 0xFF & (int)array[index + 1];
      a2 = 0xFF & (int)array[index + 2];
      a3 = 0xFF & (int)array[index + 3];
      block[i] = a0 + (a1 << 8) + (a2 << 16) + (a3 << 24);
    }
    mixBlock(state, block);
    // Reduce the state to a port offset below 15000.
    long xl = (state[0] + state[1] + state[2] + state[3]) % 15000L;
    int xi = (int)xl;
    return xi;
  }

  /**
   * Derives three port numbers from the "application name" passed in:
   * the first from 15000, the second from 30000 and the third from 45000
   * upward. The same "application name" always gives the same ports, and
   * the three ports always differ.
   */
  public static int[] derivePorts(String applicationName) {
    int ports[] = new int[3];

    long[] state0 = { };
    long[] state1 = { };
    long[] state2 = { };

    char[] array = new char[64];
    int    lengthApplicationName;

    // A null name counts as length zero. Names over 64 chars are cut to their first 64, so names
    // sharing that prefix get the same ports.
    lengthApplicationName = applicationName != null ? applicationName.length() : 0;
    lengthApplicationName = lengthApplicationName > array.length ? array.length : lengthApplicationName;

    // Number of slots after the name that each padding loop refills before a hash.
    int emptyCount = array.length - lengthApplicationName;

    for( int i = 0;  i < lengthApplicationName ;  i++ )
      array[i] = applicationName.charAt(i);
    if( emptyCount > 0 ) {
      String empty = "";
           for( int i = 0;  i < emptyCount ;  i++ )
        array[lengthApplicationName + i] = empty.charAt(i);
    }
    // Each port hashes into its own state array, so the three results start independently.
    ports[0] = computeHash(array, state0) + 15000;

    if( emptyCount > 0 ) {
      String empty = "";
           for( int i = 0;  i < emptyCount ;  i++ )
        array[lengthApplicationName + i] = empty.charAt(i);
    }
    ports[1] = computeHash(array, state1) + 30000;
    if( ports[1] == ports[0] )
      ports[1] += 13;

    if( emptyCount > 0 ) {
      String empty = "";
           for( int i = 0;  i < emptyCount ;  i++ )
        array[lengthApplicationName + i] = empty.charAt(i);
    }
    ports[2] = computeHash(array, state2) + 45000;
    // This is a loop rather than a single check because one +13 could land on the other earlier
    // port.
    while( ports[2] == ports[0]  ||  ports[2] == ports[1] )
      ports[2] += 13;
    return ports;
  }

  /**
   * Low-32-bit mask used by each of the four bit helpers to emulate unsigned 32-bit arithmetic.
   */
  private static long mask = 0x00000000FFFFFFFFL;
}
