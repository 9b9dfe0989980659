package com.zalbenix.xml.entityresolvers;

import com.zalbenix.net.FtpConnection;
import com.zalbenix.ui.FtpFileSystemView;
import com.zalbenix.ui.LoginDialog;
import com.zalbenix.utils.EditorOperationsBase;
import com.zalbenix.utils.Messages;

import java.awt.Frame;
import java.io.File;
import java.io.StringReader;

import javax.swing.JFileChooser;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class FtpEntityResolver implements EntityResolver
{

	/**
	 * connection must be non-null, since resolveEntity reads its host and credentials before
	 * replacing it.
	 */
	public FtpEntityResolver(FtpConnection connection,Frame master,Messages settings,EditorOperationsBase config)
	{
	    //resolveEntity re-establishes the connection, so the one given here may be replaced
      this.settings=settings;
      this.connection=connection;
      this.frame=master;
      this.config=config;
	}

  /**
   * Close errors are ignored; with connection now null, a later resolveEntity call would throw, so
   * the instance is not reused after this.
   */
  public void close() {
    try {
      connection.close();
    }catch(Exception ign) {}
    connection=null;
    frame=null;
    settings=null;
  }
  public String getHost() {
    return host;
  }
  public String getPassword() {
    return password;
  }
  public String buildUrl() {
    String url="ftp://";
    if (user!=null && !"".equals(user)) {
      url=new StringBuffer(url).append(user).append(":").append(password).append("@").toString();
    }
    return new StringBuffer(url).append(host).append(path).toString();
  }
  public String getUser() {
    return user;
  }
  public static void log(String s)
  {
    System.err.println(s);
  }

  /**
   * @see org.xml.sax.EntityResolver#resolveEntity
   */
  public InputSource resolveEntity(String publicID, String systemID)
  {

		// The system id wins, and the public id is used only when it is null; if both are null,
		// the startsWith call below throws.
		String link = (systemID != null) ? systemID : publicID;
    String fileContent="";
		if (debug) log(new StringBuffer("FTPEntityResolver.GetInputStream:,")
				               .append( publicID)
				               .append(", ")
				               .append(systemID)
				               .append(" so going for :")
				               .append(link).toString());
		//
		// break url
		//
    if (link.startsWith("ftp://"))
    {
      link=link.substring("ftp://".length(),link.length());
      int slash=link.indexOf("/");
      link=(slash<0)?"":link.substring(slash,link.length());
    }
    // Read before the close below, because the replacement connection reuses these values.
    host=connection.getHost();
    user=connection.getUser();
    password=connection.getPassword();
		if(debug) log(new StringBuffer("creating new ftp session old:")
                      .append(this.connection
                              ).toString());
    try {
      connection.close();
		}catch (Exception e) {}

    // Passive mode follows the editor setting only when a config was given; otherwise it stays
    // false.
    boolean passive=false;
    if (config!=null) {
      passive=config.isSet("entitybroker.ftp.passive");
    }

		connection=new FtpConnection(host,user,password,passive);


		if(debug) log(new StringBuffer("new ")
                      .append(this.connection
                              ).toString());

    boolean logged=false;
    // Loops until connected: only a message starting with 530 leads to the login dialog, any other
    // failure, or cancelling the dialog, returns null. A null exception message also returns null.
    do {
		  if (debug) log("Trying...");
      try {
        // connect is skipped if the connection already reports being connected.
        if (!connection.isConnected()) {
          connection.connect();
        }
        logged=true;
      } catch (Exception e) {
        
        if (debug) e.printStackTrace();
        // only a failed login (530) is retried with new credentials
        if (e.getMessage()==null || !e.getMessage().startsWith("530")) {
          return null;
        }
        try {
          connection.close();
        } catch (Exception ign) {};
        // Credentials are read from the rejected connection to prefill the dialog; the host is
        // kept for the retry.
        host=connection.getHost();
        user=connection.getUser();
        password=connection.getPassword();
      
        LoginDialog dlg=new LoginDialog(frame,settings,"ftpupload.title.login",host);
        dlg.setUserName(user);
        dlg.setPassword(password);
        dlg.show();
        if (!dlg.isConfirmed()) {
          return null;
        }
        // The loop retries with the typed credentials on the same host and passive setting.
        connection=new FtpConnection(host,dlg.getUserName(),dlg.getPassword(),passive);
      }
    }while(!logged);
		if (debug) log("logged");
    try {
      // Either the link unchanged or the chooser's selection.
      String fi=chooseFile(link);
      // Stored in the field before the local path below shadows it, so buildUrl sees the full file
      // path.
      path=fi;
      // Split at the last '/': "/d/a.xml" gives directory "/d" and file "a.xml". A name without
      // '/' makes substring throw, which is caught below and yields null.
      String path=fi.substring(0,fi.lastIndexOf("/"));
      String file=fi.substring(fi.lastIndexOf("/")+1,fi.length());
		  StringBuffer result = connection.retrieve(path,file);
      connection.close();


      // An empty body is treated as unresolved.
      if (result.length()==0) {
        if (debug) log("The server returned empty body.");
        return null;
      } else {
		    if (debug) log(new StringBuffer("The server returned ")
                       .append(result.length()
                              ).append(" bytes").toString());
        if (debug) log(result.toString());
      }
      // Content is wrapped as characters, so this InputSource has neither a byte stream nor a
      // system id.
      InputSource in=new InputSource(new StringReader(result.toString()));
      return in;
    }catch(Exception e) {
      if (debug) log(new StringBuffer("Exception in resolveEntity:")
                     .append(e.toString
                             ()).toString());
    }
    return null;
  }

  /**
   * Returns initial unchanged when it names an existing plain file, when the user cancels, or when
   * a lookup throws; otherwise it returns the absolute path chosen in the dialog.
   */
  protected String chooseFile(String initial) {
    if (debug) log(new StringBuffer("resolving inter for ").append(initial).toString());

    try {
      if (initial == null
          || initial.equals("")
          || !connection.exists(initial)
          || connection.isDirectory(initial)) {
        FtpFileSystemView fileSystemView = new FtpFileSystemView(connection);
        File initialFile;
        if (initial == null || initial.equals(""))
          initialFile = fileSystemView.getHomeDirectory();
        else {
          initialFile = fileSystemView.createFileObject(initial);
        }
        JFileChooser chooser = new JFileChooser(initialFile, fileSystemView);
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
          return chooser.getSelectedFile().getAbsolutePath();
        }
      }

    } catch (Exception e) {
      if (debug) e.printStackTrace();
    }
    if (debug) log(new StringBuffer("returning ").append(initial).toString());
    return initial;
  }

  protected  FtpConnection connection;
  /**
   * An instance flag, unlike the static log method it guards.
   */
  protected  boolean debug = false;
  protected  Frame frame;
  protected Messages settings;
  protected EditorOperationsBase config;
  private String user;
  private String password;
  private String host;
  private String path;
}
