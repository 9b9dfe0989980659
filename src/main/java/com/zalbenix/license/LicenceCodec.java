package com.zalbenix.license;

import com.zalbenix.utils.Base64;

/**
 * This class creates a licence from a licence key and a licence owners
 * name and splits a licence in a licence key and a name.
 * 
 */
public
class LicenceCodec {
  
  /**
   * The key the licence key is scrambled with.
   */
  private final static String KEY = "";

  /**
   * Split a licence into a licence key and a licence name.
   *   
   * @param licence The licence to split.
   * @return The licence key and name or null if the param is invalid.
   */
  public static
  String[] splitLicence(String licence) {
    try {
      int keyLength = KEY.length();

      if( licence == null ) {
        System.err.println("cannot decode null value");
        return null;
      }
      // 1st decode from BASE64 to String.
      String decoded;
      try {
        decoded = Base64.decode(licence);
      }
      catch( Throwable thr ) {
        System.err.println("cannot decode: not base64");
        return null;
      }

      // 2nd decode from String to String[2].
      if( keyLength >= decoded.length() ) {
        System.err.println("value to decode is smaller than key length");
        return null;
      }
      char[] keyChars = KEY.toCharArray();
      char[] valueChars = decoded.toCharArray();
      char[] concealedKey = new char[keyLength];
      char[] secret = new char[valueChars.length - keyLength];

      // Separate scrambled key and user name.
      System.arraycopy(valueChars, 0, concealedKey, 0, keyLength);
      System.arraycopy(valueChars, keyLength, secret, 0, secret.length);

      // Decode secret licence key.
      for( int i = 0; i < keyChars.length; i++ ) {
        concealedKey[i] ^= keyChars[i];
      }

      // Remove the licence user name from the key.
      for( int i = 0; i < secret.length && i < concealedKey.length; i++ ) {
        concealedKey[i] ^= secret[i];
      }

      return new String[]{new String(concealedKey), new String(secret)};
    }
    catch( Exception ex ) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Creates a licence from a licence key and licence name.
   * @param licenceKey The licence key, as long as the internal key
   * @param licenceName The registered licence holders name
   * @return The encrypted combination of key and name in Base64.
   */
  public static
  String createLicence(String licenceKey, String licenceName) {
    if( licenceKey == null  ||
        licenceKey.length() != KEY.length()  ||
        licenceName == null  ||
        licenceName.length() == 0 )
      return null;
    try{
      char licenceKeyChars[] = licenceKey.toCharArray();
      char licenceKeyKeyChars[] = KEY.toCharArray();
      char licenceNameChars[] = licenceName.toCharArray();
      int keyLength = KEY.length();
      char secret[] = new char[keyLength];
      for( int i = 0; i < licenceKeyChars.length; i++ )
        secret[i] = licenceKeyChars[i];
      for( int i = 0;  i < licenceKeyKeyChars.length ; i++ ) {
        secret[i] ^= licenceKeyKeyChars[i];
      }
      for( int i = 0; i < licenceNameChars.length && i < keyLength; i++ ){
        secret[i] ^= licenceNameChars[i];
      }
      return Base64.encode(new String(secret) + licenceName);
    }
    catch( Exception ex ) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Take licence key and licence name and create a licence from it, next
   * split that licence. Print both the createdLicence and the 
   * splitted licence. With an empty name, the second argument is split
   * as a licence.
   * 
   * @param args The licence name (or an empty string) and the licence key
   *             (or licence)
   */
  public static 
  void main(String[] args) {

    if( args.length != 2  ){ 
      System.err.println("Usage: Secret [-d key] | [<name> <key>]");
      System.exit(1);
    }

    String createdLicence = null;
    String licenceName = args[0];
    String licenceKey = args[1];

    if( !licenceName.equals("") ) {
      // Create a licence  from a license key and licencee name.
      System.err.println(
        "==================================================\n" +
        " Name       : " + args[0] + '\n' +
        " Licence key: " + args[1] + '\n' +
        "==================================================");
      createdLicence = createLicence(licenceKey, licenceName);
    }
    else {
      // Decode licence param-value, no name is passed.
      createdLicence = args[1];
    }
    System.err.println("Licence is: '" + createdLicence + '\'');

    // Split the licence into licence key and licence name.
    String splittedLicence[] = splitLicence(createdLicence);
    if( splittedLicence == null )
      System.err.println("COULD NOT DECODE (null returned)!!");
    else {
      System.err.println(
        "==================================================\n" +
        " Name       : " + splittedLicence[1] + '\n' +
        " Licence key: " + splittedLicence[0] + '\n' +
        "==================================================");
    }
    
  }

}
