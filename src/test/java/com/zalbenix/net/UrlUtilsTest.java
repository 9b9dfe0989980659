package com.zalbenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class UrlUtilsTest {

    @Test
    public void passwordsAreNotShown() {
        assertEquals("ftp://anna:***@ftp.example.org/pub/a.xml",
                     UrlUtils.display("ftp://anna:secret@ftp.example.org/pub/a.xml"));
        assertEquals("ftp://anna@ftp.example.org/a.xml", UrlUtils.display("ftp://anna@ftp.example.org/a.xml"));
        assertEquals("http://host/a@b.xml", UrlUtils.display("http://host/a@b.xml"));
        assertEquals("ftp://anna:***@host/my doc.xml", UrlUtils.toDisplayString("ftp://anna:pw@host/my%20doc.xml"));
        assertNull(UrlUtils.display(null));
    }

    @Test
    public void ftpUserInfoIsSplit() {
        String[] info = UrlUtils.getFtpUserInfo("ftp://anna:secret@ftp.example.org/");
        assertEquals(2, info.length);
        assertEquals("anna", info[0]);
        assertEquals("secret", info[1]);
        assertEquals("se+cret", UrlUtils.getFtpUserInfo("ftp://anna:se+cret@ftp.example.org/")[1]);
        assertEquals(1, UrlUtils.getFtpUserInfo("ftp://anna@ftp.example.org/").length);
        assertNull(UrlUtils.getFtpUserInfo("ftp://ftp.example.org/"));
        assertNull(UrlUtils.getFtpUserInfo("no url"));
    }

    @Test
    public void absoluteIdsAndUrlStrings() {
        assertTrue(UrlUtils.isAbsolute("http://www.example.org/x.dtd"));
        assertTrue(UrlUtils.isAbsolute(new File("x.xml").getAbsolutePath()));
        assertFalse(UrlUtils.isAbsolute("dtd/x.dtd"));
        assertFalse(UrlUtils.isAbsolute(null));

        assertEquals("http://www.example.org/x.dtd", UrlUtils.toUrlString("http://www.example.org/x.dtd"));
        String fileUrl = UrlUtils.toUrlString("x.xml");
        assertTrue(fileUrl.startsWith("file:"));
        assertTrue(fileUrl.endsWith("/x.xml"));
    }

    @Test
    public void normalizedIdsAreUrlReferences() {
        assertEquals("dtd/my%20doc.dtd", UrlUtils.normalize("dtd\\my doc.dtd"));
        assertTrue(UrlUtils.normalize(new File("a.xml").getAbsolutePath()).startsWith("file:"));
        assertEquals("http://host/a.xml", UrlUtils.toUri("http://host/a.xml").toString());
        assertNull(UrlUtils.toUri(null));
    }
}
