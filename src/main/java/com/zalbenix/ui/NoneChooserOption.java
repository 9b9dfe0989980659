/*
 * Lets the user type an HTTP address for loading a catalog or choosing a save target, both under
 * type code 3. loadUrl normalises the address and makes a GET request through an HttpConnection
 * with a BasicAuthDialog authenticator to confirm the address opens. It then hands the URL and the
 * dialog's username and password to the CatalogResolver before loading. loadIntoTarget normalises
 * a typed address and passes it to the SavePane without contacting the server; submit takes the
 * same path.
 */
package com.zalbenix.ui;

import com.zalbenix.net.HttpConnection;
import com.zalbenix.utils.Messages;
import com.zalbenix.utils.debug.DebugLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

public class NoneChooserOption
  implements CatalogSource
{
  private static final String AUTHBOX_TEXT_KEY = "httphelper.authbox.text";
  private static final String BROWSE_KEY = "httphelper.browse";
  private static final String MESSAGE_KEY = "httphelper.message";
  private static final String TITLE_KEY = "httphelper.title";
  private static final String NAME_KEY = "httphelper.name";
  String name;
  Messages resources;
  boolean debug = false;
  
  public NoneChooserOption(Messages messages)
  {
    resources = messages;
    name = resources.getString("httphelper.name");
  }
  
  public boolean loadUrl(CatalogResolver catalogResolver)
    throws IOException
  {
    HttpConnection connection = null;
    String fullPath = null;
    try
    {
      // Cancelling returns null.
      String url = (String)JOptionPane.showInputDialog(catalogResolver, resources.getString("httphelper.message"), resources.getString("httphelper.title"), JOptionPane.QUESTION_MESSAGE, null, null, catalogResolver.getDefaultName());
      if (url == null) {
        return false;
      }
      if (debug) {
        DebugLog.log("URL:" + url);
      }
      if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
        url = "http://" + url;
      }
      if (url.lastIndexOf("/") < url.indexOf("//") + 2) {
        url = url + "/";
      }
      URL urlObject = new URL(url);
      
      if (debug) {
        DebugLog.log("URL:" + urlObject);
      }
      connection = new HttpConnection(urlObject);
      

      BasicAuthDialog authDialog = new BasicAuthDialog(null, resources, resources.getString("httphelper.authbox.text"), "", "", "");
      connection.setAuthenticator(authDialog);
      connection.setAllowUserInteraction(true);
      connection.setRequestMethod("GET");
      
      // open and close the stream only to check that the URL is reachable
      connection.getInputStream().close();
      // The credentials are read only after the request has been made, so they are whatever the
      // dialog holds at that point.
      catalogResolver.setDefaults(null, url, authDialog.getUsername(), authDialog.getPassword());
      catalogResolver.loadFile(url, 3);
      
      return true;
    }
    catch (FileNotFoundException ex)
    {
      if (debug) {
        DebugLog.logException(ex);
      }
      ex.printStackTrace();
      // A FileNotFoundException is reported with the connection's HTTP response code; every other
      // exception is rethrown as an IOException carrying its message.
      throw new IOException("HTTP " + connection.getResponseCode());
    }
    catch (Exception ex)
    {
      if (debug) {
        DebugLog.logException(ex);
      }
      ex.printStackTrace();
      throw new IOException(ex.getMessage());
    }
  }
  
  public String getBrowseLabel()
  {
    return resources.getString("httphelper.browse");
  }
  
  public int getType()
  {
    // The same code 3 is passed to loadFile, setSource and submitFile.
    return 3;
  }
  
  public String getName()
  {
    return name;
  }
  
  public String getButtonText()
  {
    return getBrowseLabel();
  }
  
  public boolean submit(SavePane savePane)
  {
    // Never throws: any exception inside loadIntoTarget is caught and turns into false.
    return loadIntoTarget(savePane);
  }
  
  public boolean loadIntoTarget(SavePane savePane)
  {
    try
    {
      String url = (String)JOptionPane.showInputDialog(savePane, resources.getString("httphelper.message"), resources.getString("httphelper.title"), JOptionPane.QUESTION_MESSAGE, null, null, savePane.getPath());
      if (url == null) {
        return false;
      }
      if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
        url = "http://" + url;
      }
      if (url.lastIndexOf("/") < url.indexOf("//") + 2) {
        url = url + "/";
      }
      savePane.setSource(url, 3, null, null);
      savePane.submitFile(url, 3);
      
      return true;
    }
    catch (Exception ex)
    {
      if (debug) {
        DebugLog.logException(ex);
      }
    }
    return false;
  }
}
