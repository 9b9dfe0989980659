package com.zalbenix.net;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.xerces.util.URI;

/**
 * Helpers for system ids, which may be URLs or file paths: making URLs of them, telling absolute
 * from relative ones, and showing them to the user or in the log without the password a URL may
 * carry.
 */
public class UrlUtils
{
    private UrlUtils()
    {
    }

    /**
     * Whether the text starts with a URL scheme (two letters or more, so that a Windows drive
     * letter is no scheme).
     */
    private static boolean hasScheme(String id)
    {
        int colon = id.indexOf(':');
        if (colon < 2)
            return false;
        for (int i = 0; i < colon; i++) {
            char c = id.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.'))
                return false;
        }
        return Character.isLetter(id.charAt(0));
    }

    /**
     * Whether the system id is absolute: a URL with a scheme or an absolute file path.
     */
    public static boolean isAbsolute(String systemId)
    {
        if (systemId == null)
            return false;
        return hasScheme(systemId) || new File(systemId).isAbsolute();
    }

    /**
     * Returns the system id as URL text: a URL stays as it is, a file path becomes its file: URL
     * (a relative path is taken from the working directory).
     */
    public static String toUrlString(String systemId)
    {
        if (systemId == null)
            return null;
        if (hasScheme(systemId))
            return systemId;
        try {
            return new File(systemId).getAbsoluteFile().toURI().toURL().toExternalForm();
        } catch (MalformedURLException e) {
            return systemId;
        }
    }

    /**
     * Returns the system id in the form of a URL reference: an absolute file path becomes its
     * file: URL; in any other id backslashes become slashes and blanks are escaped.
     */
    public static String normalize(String systemId)
    {
        if (systemId == null)
            return null;
        if (!hasScheme(systemId) && new File(systemId).isAbsolute())
            return toUrlString(systemId);
        return systemId.replace('\\', '/').replaceAll(" ", "%20");
    }

    /**
     * Returns the URI of the system id (normalized first), or null when it is none.
     */
    public static URI toUri(String systemId)
    {
        if (systemId == null)
            return null;
        try {
            return new URI(normalize(systemId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the user name and the password of a URL's user part ("ftp://user:password@host/"):
     * one element when there is no password, null when there is no user part or no URL.
     */
    public static String[] getFtpUserInfo(String url)
    {
        try {
            String userInfo = new URL(url).getUserInfo();
            if (userInfo == null || userInfo.length() == 0)
                return null;
            int colon = userInfo.indexOf(':');
            if (colon < 0)
                return new String[] { decode(userInfo) };
            return new String[] { decode(userInfo.substring(0, colon)),
                                  decode(userInfo.substring(colon + 1)) };
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Builds "ftp://user:password@host/path", the form getFtpUserInfo reads back. The user part is
     * left out without a user, the password without a password.
     */
    public static String ftpUrl(String host, String user, String password, String path)
    {
        StringBuffer url = new StringBuffer("ftp://");
        if (user != null) {
            url.append(escape(user));
            if (password != null) {
                url.append(':').append(escape(password));
            }
            url.append('@');
        }
        url.append(host);
        if (!path.startsWith("/")) {
            url.append('/');
        }
        return url.append(path).toString();
    }

    /**
     * Percent-encodes a part of the user info of a URL.
     */
    private static String escape(String s)
    {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the system id as it may be shown in the log: a password in the URL is replaced by
     * stars.
     */
    public static String display(String systemId)
    {
        if (systemId == null)
            return null;
        int scheme = systemId.indexOf("://");
        if (scheme < 0)
            return systemId;
        int start = scheme + 3;
        int at = systemId.indexOf('@', start);
        int slash = systemId.indexOf('/', start);
        if (at < 0 || (slash >= 0 && slash < at))
            return systemId;
        int colon = systemId.indexOf(':', start);
        if (colon < 0 || colon > at)
            return systemId;
        return systemId.substring(0, colon + 1) + "***" + systemId.substring(at);
    }

    /**
     * Returns the system id as it is shown to the user, in titles and lists: a file: URL as its
     * path, any other URL decoded and without its password.
     */
    public static String toDisplayString(String systemId)
    {
        if (systemId == null)
            return null;
        if (systemId.startsWith("file:")) {
            try {
                return new File(new java.net.URI(systemId)).getPath();
            } catch (Exception e) {
                // shown as a URL below
            }
        }
        return decode(display(systemId));
    }

    private static String decode(String text)
    {
        try {
            return decodePath(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Decodes the %-escapes of a URL or of one of its parts in the given charset. A '+' stays a
     * '+', as in a URL's path and user part, not a space, as in form data.
     *
     * @throws IllegalArgumentException on an escape that is not one
     */
    public static String decodePath(String text, Charset charset)
    {
        return URLDecoder.decode(text.replace("+", "%2B"), charset);
    }
}
