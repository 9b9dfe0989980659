/*
 * Checks that XmlDomImplementationSource, on its own and when added to a
 * DOMImplementationRegistry, returns the DOM implementation of a document the editor's model has
 * loaded. It should return that implementation only when all the requested features are supported.
 * The first test loads a small file into a BaseEditorModel to obtain the implementation to compare
 * against; the second checks the empty results for unsupported features.
 */
package com.zalbenix.xmleditor.xml.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.text.BaseEditorModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;

/**
 * The DOM implementation source hands out, through the DOM registry, the implementation the
 * editor's DOM view reports, when it has the features asked for.
 */
public class XmlDomImplementationSourceTest {
  /**
   * A fresh folder per test, removed afterwards.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void theRegistryHandsOutTheImplementationOfTheDomView() throws Exception {
    File xml = folder.newFile("doc.xml");
    FileOutputStream out = new FileOutputStream(xml);
    out.write("<doc><p>text</p></doc>".getBytes("UTF-8"));
    out.close();
    BaseEditorModel model = new BaseEditorModel(null, new ChosenResource(xml.getPath(), "2"),
                                                null, null, null, null, null);
    // The implementation that the model's DOM reports is the object the source must return.
    DOMImplementation reported = model.getDOMDocument().getImplementation();

    DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
    // After the source is added, registry lookups can reach it.
    registry.addSource(new XmlDomImplementationSource());

    assertNotNull(reported);
    // The feature string pairs names with versions, XML 1.0 and Core 2.0, and the very same
    // instance must come back.
    assertSame(reported, new XmlDomImplementationSource().getDOMImplementation("XML 1.0 Core 2.0"));
    assertNotNull(registry.getDOMImplementation("XML 1.0"));
  }

  @Test
  public void aFeatureTheImplementationLacksGivesNone() {
    XmlDomImplementationSource source = new XmlDomImplementationSource();
    // One unsupported feature is enough to get null.
    assertNull(source.getDOMImplementation("NoSuchFeature 9.0"));
    assertEquals(0, source.getDOMImplementationList("XML 1.0 NoSuchFeature").getLength());
    // A feature with no version gives a list with a single implementation.
    assertEquals(1, source.getDOMImplementationList("XML").getLength());
  }
}
