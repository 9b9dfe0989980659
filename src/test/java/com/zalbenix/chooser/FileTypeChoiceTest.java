package com.zalbenix.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalbenix.share.url.FileInfo;
import com.zalbenix.share.url.PaneErrorHandler;
import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.url.URLPane;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;

import java.awt.Component;
import java.util.Locale;

import org.junit.Test;

public class FileTypeChoiceTest {

  private final ResourcesSource resources = new ResourcesSource() {
    public String getResourceAsString(Locale locale, String key) {
      return key;
    }

    public String getResourceAsString(String key) {
      return key;
    }

    public PropertiesSource getProperties() {
      return null;
    }
  };

  /** A helper that browses to a fixed file and counts its checks. */
  static class Helper implements URLHelper {
    final String method;
    int loadChecks;
    int saveChecks;

    Helper(String method) {
      this.method = method;
    }

    public String getMethod() {
      return method;
    }

    public String getName() {
      return method;
    }

    public String getButtonString() {
      return "browse";
    }

    public boolean isEnabled() {
      return true;
    }

    public boolean browseAction(URLPane pane) {
      pane.setIDs(null, "ftp://h.test/pub/doc.dtd", "-//T//DTD D//EN", null, method);
      return true;
    }

    public boolean saveAction(URLPane pane) {
      pane.setIDs(null, "ftp://h.test/pub/new.xml", null, null, method);
      return true;
    }

    public PaneErrorHandler isValidForLoad(FileInfo info) {
      loadChecks++;
      return null;
    }

    public PaneErrorHandler isValidForSave(FileInfo info) {
      saveChecks++;
      return null;
    }
  }

  @Test
  public void browsedIdsComeBackWithTheHelpersMethodAndTheChoicesCategory() throws Exception {
    Helper file = new Helper("file");
    Helper ftp = new Helper("ftp");
    OpenFileTypeChoice choice = new OpenFileTypeChoice(resources, "Grammar",
      new URLHelper[] { file, ftp }, "1", false);

    choice.browse(ftp);
    ChosenResource chosen = choice.getHistoryInfo();

    assertEquals("ftp://h.test/pub/doc.dtd", chosen.getSystemID());
    assertEquals("-//T//DTD D//EN", chosen.getPublicID());
    assertEquals("ftp", chosen.getMethod());
    assertEquals("1", chosen.getCategory());
  }

  @Test
  public void publicIdIsDroppedWhenAnotherSystemIdIsGiven() {
    Helper file = new Helper("file");
    OpenFileTypeChoice choice = new OpenFileTypeChoice(resources, "Grammar",
      new URLHelper[] { file }, "1", false);
    choice.setIDs(null, "/a.dtd", "-//T//DTD A//EN", null, "file");
    assertEquals("-//T//DTD A//EN", choice.getHistoryInfo().getPublicID());

    choice.setIDs(null, "/b.dtd", null, null, null);
    assertNull(choice.getHistoryInfo().getPublicID());
    assertEquals("file", choice.getMethod());
  }

  @Test
  public void optionalChoiceLeftEmptyIsAcceptedWithoutAsking() {
    Helper file = new Helper("file");
    OpenFileTypeChoice choice = new OpenFileTypeChoice(resources, "Style sheet",
      new URLHelper[] { file }, "3", true);

    assertTrue(choice.isAcceptable());
    assertFalse(choice.getHistoryInfo().isSet());
    assertEquals(0, file.loadChecks);
  }

  @Test
  public void openChoicesAreCheckedForLoadingAndSaveChoicesForSaving() throws Exception {
    Helper helper = new Helper("file");
    FileTypeChoice open = new OpenFileTypeChoice(resources, "Doc",
      new URLHelper[] { helper }, "2", false);
    FileTypeChoice save = new SaveFileTypeChoice(resources, "Doc",
      new URLHelper[] { helper }, "2", false);
    open.setIDs(null, "/doc.xml", null, null, null);
    save.browse(helper);

    assertTrue(open.isAcceptable());
    assertTrue(save.isAcceptable());
    assertEquals(1, helper.loadChecks);
    assertEquals(1, helper.saveChecks);
    assertEquals("ftp://h.test/pub/new.xml", save.getSystemID());
  }

  @Test
  public void helperErrorRefusesTheChoice() {
    final boolean[] shown = { false };
    final PaneErrorHandler error = new PaneErrorHandler() {
      public void reset() {
      }

      public void setErrorMessage(String message) {
      }

      public void setWarningMessage(String message) {
      }

      public boolean showMessage(Component parent) {
        shown[0] = true;
        return true;
      }
    };
    Helper refusing = new Helper("file") {
      public PaneErrorHandler isValidForLoad(FileInfo info) {
        return error;
      }
    };
    OpenFileTypeChoice choice = new OpenFileTypeChoice(resources, "Doc",
      new URLHelper[] { refusing }, "2", false);

    assertFalse(choice.isAcceptable());
    assertTrue(shown[0]);
  }

  @Test
  public void dialogPutsAHistoryEntryIntoThePaneOfItsCategory() {
    Helper helper = new Helper("file");
    FileTypeChoice document = new OpenFileTypeChoice(resources, "Doc",
      new URLHelper[] { helper }, "2", false);
    FileTypeChoice css = new OpenFileTypeChoice(resources, "Css",
      new URLHelper[] { helper }, "3", true);
    OpenDialog dialog = new OpenDialog(null, null, "Open",
      new FileTypeChoice[] { document, css }, resources, 0, 0, 0, false);

    dialog.setChosenResource(new ChosenResource(null, "/style.css", "file", "3"));

    assertNull(document.getSystemID());
    assertEquals("/style.css", css.getSystemID());
    assertFalse(dialog.isApproved());
    assertSame(css, dialog.choices[1]);
    dialog.dispose();
  }

  @Test
  public void dialogIsApprovedOnlyWhenEveryChoiceIsAcceptable() {
    Helper helper = new Helper("file");
    FileTypeChoice document = new OpenFileTypeChoice(resources, "Doc",
      new URLHelper[] { helper }, "2", false);
    FileTypeChoice css = new OpenFileTypeChoice(resources, "Css",
      new URLHelper[] { helper }, "3", true);
    OpenDialog dialog = new OpenDialog(null, null, "Open",
      new FileTypeChoice[] { document, css }, resources, 0, 0, 0, false);
    final PaneErrorHandler empty = new PaneErrorHandler() {
      public void reset() {
      }

      public void setErrorMessage(String message) {
      }

      public void setWarningMessage(String message) {
      }

      public boolean showMessage(Component parent) {
        return true;
      }
    };
    FileTypeChoice refusing = new OpenFileTypeChoice(resources, "Grammar",
      new URLHelper[] { new Helper("file") {
        public PaneErrorHandler isValidForLoad(FileInfo info) {
          return empty;
        }
      } }, "1", false);
    OpenDialog refused = new OpenDialog(null, null, "Open",
      new FileTypeChoice[] { refusing }, resources, 0, 0, 0, false);

    document.setIDs(null, "/doc.xml", null, null, null);
    dialog.approve();
    refused.approve();

    assertTrue(dialog.isApproved());
    assertFalse(refused.isApproved());
    dialog.cancel();
    assertFalse(dialog.isApproved());
    dialog.dispose();
    refused.dispose();
  }
}
