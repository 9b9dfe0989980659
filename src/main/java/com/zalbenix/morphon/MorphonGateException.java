/*
 * Reports a gateway failure either as free text or as the call, host, status code and reason of a
 * failed request, depending on which constructor was used.
 */
package com.zalbenix.morphon;

/**
 * MorphonGateException is thrown if something goes wrong
 * on the Morph:On Repository gateway.
 *
 */

public class MorphonGateException extends Exception
{
    int statusCode; 
    String reasonLine;
    String hostName;
    String call;
    String descr;

    public int getStatusCode() {
        return statusCode;
    }

    public String getReason() {
        return reasonLine;
    }

    public String getHost() {
        return hostName; 
    }

    public String getCall() {
        return call; 
    }

    public String getDescr() {
        return descr;
    }

    public String toString() {
      // Without free text, the status fields are formatted: call GET, host h, 404 and Not Found
      // give "GET sent to h returned: '404 (Not Found)".
      if(descr == null) { 
        return (call + " sent to " + hostName +" returned: \'" + statusCode + 
        	" (" + reasonLine + ")");
      }
      else {
	return descr;
      }
    }

    public MorphonGateException(String descr) {
        this.descr = descr;
    }

    public MorphonGateException(int sc, String line, String host, String call) {
        statusCode = sc;
        reasonLine = line;
        hostName = host;
        this.call = call;
    }
}
