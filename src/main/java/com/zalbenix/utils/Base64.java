package com.zalbenix.utils;

/** Base64 encoder.
*/
public class Base64
{
  // Mapping table from 6-bit nibbles to Base64 characters.
  private static final String cvt = 
  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  
    //Fill character
    private static final int fillchar = '=';

     /** Encode a String object to get a Base64 version of it.
      */
    public static String encode(String input){
      StringBuffer output=new StringBuffer();
      // getBytes uses the platform default charset, so the result for non-ASCII text depends on
      // the platform.
      byte[] data=input.getBytes();
      
      int leftover;
      // compute length of data. (i=0)
      int length = data.length, i=0;
      //Loop through groups of three bytes.
      while (i < length)
      {
        // Take first six bits and convert them to a
        // character.
        output.append(cvt.charAt((data[i] >> 2) & 0x3f));
        // Grab next 2 bits.
        leftover = (data[i++] << 4) & 0x3f;
        // Each pass consumes up to three bytes and emits exactly four characters. Masking after
        // each shift drops sign-extended bits from negative bytes. For example, "Ma" gives "TWE=".
        if (i < length){
          // 4 high bits of the next byte.
          leftover |= (data[i] >> 4) & 0x0f;
        }
        output.append(cvt.charAt(leftover));
      
        // get following 4 bits.
        if (i < length)
        {
          leftover = (data[i] << 2) & 0x3f;
          i++;
          if (i < length){
            leftover |= (data[i] >> 6) & 0x03;
          }
          output.append(cvt.charAt(leftover));
        }
        else 
        {
          // We got here because i !< length. So skip.
          i++;  // so i == length() + 1
          // If the input ends after one byte, both remaining slots become '='. The extra increment
          // makes the last-slot test also see the end.
          output.append((char) fillchar);
        }
      
        // do last six bits, or append a fill character if the
        // input ran out.
        if (i < length) 
        {
          output.append(cvt.charAt(data[i] & 0x3f));
        }
        else
        {
          output.append((char) fillchar);
        }
        i++;
      }
      return(output.toString());
    }

    /** Decode a Base64 string to get a normal String object.
      */
    public static String decode(String encoded){
      StringBuffer output=new StringBuffer();
      byte[] data=encoded.getBytes();

      int length = data.length, i = 0;
      //Loop through 4 characters at a time. 

      while (i < length)
      {
        // convert each character into an integer
        int a = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(data[i++]);
        // indexOf returns -1 for characters outside the table, such as line breaks or spaces.
        int b = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(data[i++]);
        // add 6 bits of first char and first 2 bits of second character.
        int c = (a << 2) | ((b >> 4) & 0x3);
        // Each decoded byte is appended as a single char, so the result mirrors the original bytes
        // only for single-byte text.
        output.append((char)c);
      
        if (i < length)
        {
          int d = data[i++];
          // The first '=' ends decoding at once, and anything after it is ignored.
          if (fillchar == d)
          {
            break;
          }
          d = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf((char)d);
          // add last 4 bits of b and first 4 bits of d
          c = ((b << 4) & 0xf0) | ((d >> 2) & 0xf);
          output.append((char)c);
      
          if (i < length)
          {
            b = data[i++];
            if (fillchar == b)
            {
              break;
            }
            b= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf((char)b);
            // add last two bits of d and b
            c = ((d << 6) & 0xc0) | b;
            output.append((char) c);
          }
        }
      }
      return(output.toString());
    }

}
