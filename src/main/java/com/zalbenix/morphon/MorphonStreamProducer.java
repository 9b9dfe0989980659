/*
 * Feeds entities to the XML parser by fetching them over the HTTPConnection given at construction.
 * A public id becomes PUBID_QUERY plus the URL-encoded id; otherwise the system id is used. Status
 * codes of 300 or above, an empty body and any other failure all surface as IOException.
 */
package com.zalbenix.morphon;

import com.ibm.xml.parser.Source;
import com.ibm.xml.parser.StreamProducer;
import com.zalbenix.net.HTTPConnection;
import com.zalbenix.xml.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

public class MorphonStreamProducer implements StreamProducer {
    
    private HTTPConnection con = null;

    
    public Source getInputStream(String base,
				 String publicId,
				 String systemId) throws IOException {
	InputStream stream;
	
	if (this.con == null) {
	    System.err.println("Trying to get an inputstream wihtout a connection");
	    throw new IOException("no connection");
	}

	String method = "GET";
	String file= null;
	if (publicId != null)
	    file = MorphonGate.PUBID_QUERY + URLEncoder.encode(publicId);
	else {
	    file = systemId;
	}
	System.err.println("getInputStream:"+base+","+publicId+", "+systemId+" so going for :" +file);
	
	try {
	    file = new URL(file).getFile();
	} catch (Exception e) {
	    // not a full URL, use it as is
	}
	try {
	    
	    this.con.setResource(file);
	    this.con.setHeader("Accept", "text/xml");
	    stream = this.con.getInputStream();

	    // The status is checked after the stream is obtained, so an error reply still yields a
	    // stream that is dropped here.
	    if (this.con.getResponseCode() >= 300) {
		throw new IOException(this.con.getResponseMessage()+
				      "|"+this.con.getHost()+":"+
				      this.con.getPort()+
				      "|"+method+" "+
				      file);
	    }
	    if ((stream = EntityUtils.nonEmpty(stream)) != null) {
		return new Source(stream);
	    } else {
		throw new IOException("The server returned empty body.");
	    }
	} catch (Exception e) {
	    System.err.println(e.toString());
	    e.printStackTrace();
	    // Rewraps everything, including the IOExceptions above, as a new IOException that keeps
	    // only the message text.
	    throw new IOException(e.toString());

	}
    }
        
    public void closeInputStream(Source source) {
	
	if (source == null) return;
	try {
	    source.getInputStream().close();
	} catch (Exception e) {
	    System.err.println("Error Closing Stream:"+e);
	}
    }
    
    public void loadCatalog(Reader reader) throws IOException {
    }

    public MorphonStreamProducer(HTTPConnection pcon)
    {
	super();
	this.con = pcon;
    }

}
