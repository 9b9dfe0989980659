/*
 * Runs the editing pane on a model styled by CSS inside a visible JFrame and checks what the views
 * show: block and inline layout, tag and name decoration, folding by events, actions and a tree,
 * line wrapping, caret moves, typing and structure edits. setUp builds a new model and frame for
 * each test, lays them out and paints once; tearDown disposes the frame. All Swing work goes
 * through invokeAndWait on the event thread, and sync() waits for work already queued there, so
 * reads after an edit see the new layout. Positions are taken from modelToView through rect(), and
 * elements are found by name and index with element().
 */
package com.zalbenix.text;

import static org.junit.Assert.*;

import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.text.event.TextEvent;
import com.zalbenix.text.tree.FoldableTree;
import com.zalbenix.text.views.ArrowStyle;
import com.zalbenix.text.views.ContainerView;
import com.zalbenix.text.views.DocumentView;
import com.zalbenix.text.views.FoldChildView;
import com.zalbenix.text.views.LabelView;
import com.zalbenix.text.views.ViewNavigator;
import com.zalbenix.xmleditor.model.XMLPaneEditorKit;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.EditorKit;
import javax.swing.text.View;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * The editing pane with a styled document: views, decoration, folding,
 * typing (run under Xvfb).
 */
public class XMLEditingPaneTest {
  /**
   * The para holds "Some ", a b element and " text."; the list holds two items that element()
   * finds as indexes 0 and 1.
   */
  static final String XML =
      "<?xml version=\"1.0\"?>\n"
    + "<book lang=\"en\">\n"
    + "<title>Hello</title>\n"
    + "<para id=\"p1\">Some <b>bold</b> text.</para>\n"
    + "<list><item>one</item><item>two</item></list>\n"
    + "</book>\n";

  /**
   * The rules behind the layout checks: a 20px left margin on the book, a 20pt bold title, a 2px
   * solid border on the para and list-item display for the items.
   */
  static final String CSS =
      "book { display: block; margin-left: 20px }\n"
    + "title { display: block; font-size: 20pt; font-weight: bold }\n"
    + "para { display: block; border-style: solid; border-width: 2px }\n"
    + "b { font-weight: bold }\n"
    + "list { display: block }\n"
    + "item { display: list-item; list-style-type: disc }\n";

  /** The pane with the editor's kit and UI, as XMLEditorPane sets them up. */
  static class Pane extends XMLEditingPane {
    Pane() {
      super(null, null, null);
    }
    /**
     * This id is the UIManager key registered in setUp, so the pane gets that UI class when its UI
     * is installed.
     */
    public String getUIClassID() {
      return "XMLEditorPaneUI";
    }
    protected EditorKit createDefaultEditorKit() {
      return new XMLPaneEditorKit();
    }
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  BaseEditorModel model;
  Pane pane;
  JFrame frame;

  @Before
  public void setUp() throws Exception {
    File file = new File(folder.getRoot(), "book.xml");
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(XML);
    out.close();
    model = new BaseEditorModel(null, null);
    // the style sheet decides which elements are blocks while the model is built
    model.changeCSS(new CssStyleResolver(new ByteArrayInputStream(CSS.getBytes("UTF-8")), null));
    model.parse(new InputSource(file.toURI().toString()));
    // Registered before the pane exists, since the pane looks up its UI when it is created.
    UIManager.put("XMLEditorPaneUI", "com.zalbenix.xmleditor.plaf.Default.XMLEditorPaneUI");
    // The pane and frame are built and shown on the event thread, as Swing components require.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane = new Pane();
        pane.setDocument(model);
        frame = new JFrame();
        frame.getContentPane().add(new JScrollPane(pane));
        frame.setSize(new Dimension(500, 400));
        frame.setVisible(true);
      }
    });
    // the views are laid out and painted once
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame.validate();
        pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight());
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    // Disposing on the event thread frees the frame's native resources between tests.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame.dispose();
      }
    });
  }

  /**
   * The empty task returns only after every event queued before it has run, such as relayouts
   * caused by an edit.
   */
  static void sync() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  /**
   * Walks the model in getNext order and returns the n-th (from 0) TextElement with that name;
   * found++ compares before it counts, so element("item", 1) skips the first item. It returns null
   * if there are fewer matches.
   */
  TextElement element(String name, int n) {
    int found = 0;
    for (Element2 node = model.getRootElement(); node != null; node = node.getNext())
      if (node instanceof TextElement && name.equals(node.getName()) && found++ == n)
        return (TextElement)node;
    return null;
  }

  /**
   * Depth first, including v itself; results are appended, so a caller reusing the vector clears
   * it first.
   */
  static void collect(View v, Class type, Vector result) {
    if (type.isInstance(v))
      result.addElement(v);
    for (int i = 0; i < v.getViewCount(); i++)
      collect(v.getView(i), type, result);
  }

  /**
   * Returns the first view in pre-order whose element is exactly this object and whose class fits,
   * or null if there is none.
   */
  static View viewOf(View v, Object element, Class type) {
    if (v.getElement() == element && type.isInstance(v))
      return v;
    for (int i = 0; i < v.getViewCount(); i++) {
      View found = viewOf(v.getView(i), element, type);
      if (found != null)
        return found;
    }
    return null;
  }

  /** Where the offset is drawn, asked on the event thread, where the views are laid out. */
  Rectangle rect(final int offset) throws Exception {
    // The array carries the result out of the Runnable; an exception becomes an AssertionError,
    // which invokeAndWait passes on wrapped so the test fails.
    final Rectangle[] rect = new Rectangle[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          rect[0] = pane.modelToView(offset);
        }
        catch (Exception e) {
          throw new AssertionError(e);
        }
      }
    });
    return rect[0];
  }

  @Test
  public void laysOutBlocksInlinesAndText() throws Exception {
    View root = pane.getRootView();
    assertTrue(root instanceof DocumentView);
    assertTrue(viewOf(root, element("title", 0), ArrowStyle.class) != null);
    ArrowStyle para = (ArrowStyle)viewOf(root, element("para", 0), ArrowStyle.class);
    assertNotNull(para);
    // The para's top border comes from border-width: 2px.
    assertEquals(2, para.topBorder);
    // the inline element is a row inside the para's line, the list items are list items
    ContainerView bold = (ContainerView)viewOf(para, element("b", 0), ContainerView.class);
    // The b's container lays its children along the X axis, so it stays inside the para's line.
    assertEquals(View.X_AXIS, bold.getAxis());
    assertTrue(viewOf(root, element("item", 1), com.zalbenix.text.views.ButtonStyle.class) != null);

    // the title's text is drawn in its 20pt bold font, below the title the para text
    TextNode hello = (TextNode)element("title", 0).getFirstChild();
    LabelView label = (LabelView)viewOf(root, hello, LabelView.class);
    assertEquals(20, label.getFont().getSize());
    assertTrue(label.getFont().isBold());
    // The title's text is above the para's text, and both are shifted right by the book's margin.
    Rectangle title = rect(hello.getStartOffset());
    TextNode some = (TextNode)element("para", 0).getFirstChild();
    Rectangle text = rect(some.getStartOffset());
    assertTrue(text.y > title.y);
    // the book's left margin moves its content right
    assertTrue(title.x >= 20);
    // "bold" follows "Some " on the same line
    TextNode boldText = (TextNode)element("b", 0).getFirstChild();
    Rectangle boldStart = rect(boldText.getStartOffset());
    // Equal bottom edges show that "bold" sits on the same line as "Some ".
    assertEquals(text.y + text.height, boldStart.y + boldStart.height);
    assertTrue(boldStart.x > text.x);
    // and a point on it maps back to its text
    int offset = pane.viewToModel(new Point(boldStart.x + 2, boldStart.y + boldStart.height / 2));
    assertTrue(offset >= boldText.getStartOffset() && offset < boldText.getEndOffset());
  }

  @Test
  public void showsTagsByTheDecorationSetting() throws Exception {
    Vector tags = new Vector();
    // With the default decoration the view tree has no tag views.
    collect(pane.getUI().getRootView(pane), ContainerView.TagView.class, tags);
    assertEquals(0, tags.size());
    TextNode some = (TextNode)element("para", 0).getFirstChild();
    // Positions taken before each change of decoration, to compare against afterwards.
    int before = rect(some.getStartOffset()).x;
    int beforeY = rect(some.getStartOffset()).y;

    pane.setDecoration(ContainerView.DECORATION_TAGS);
    sync();
    collect(pane.getUI().getRootView(pane), ContainerView.TagView.class, tags);
    // Seven elements with a start and an end tag each account for 14.
    assertTrue(tags.size() >= 14);
    // the start tag of para stands before its text
    assertTrue(rect(some.getStartOffset()).x > before);

    pane.setDecoration(ContainerView.DECORATION_NAMES);
    sync();
    // Cleared because collect appends to the vector it is given.
    tags.removeAllElements();
    collect(pane.getUI().getRootView(pane), ContainerView.TagView.class, tags);
    assertEquals(0, tags.size());
    // the boxes show their names above their content
    assertTrue(rect(some.getStartOffset()).y > beforeY);
  }

  @Test
  public void foldsAndUnfoldsAnElement() throws Exception {
    final TextElement para = element("para", 0);
    TextElement list = element("list", 0);
    // The item's y before folding; after unfolding it must be the same again.
    final int listY = rect(((TextNode)element("item", 0).getFirstChild()).getStartOffset()).y;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Folding events are handled on the event thread, like those from the pane's own input.
        pane.processFoldingEvent(new TextEvent(para, TextEvent.FoldingOption.TOGGLE));
      }
    });
    sync();
    ArrowStyle view = (ArrowStyle)viewOf(pane.getRootView(), para, ArrowStyle.class);
    assertTrue(view.isFolded());
    // A folded view holds a FoldChildView as its first child, which refers back to it.
    assertTrue(view.getView(0) instanceof FoldChildView);
    assertSame(view, ((FoldChildView)view.getView(0)).getFoldParent());
    // the para's text is no longer shown
    assertNull(viewOf(pane.getRootView(), para.getFirstChild(), LabelView.class));
    // a click on the expansion sign of the fold unfolds (XMLEditorPane's fold click)
    Rectangle paint = pane.getPaintRectangle();
    // The point is 3 pixels into the fold child's left edge at half its height, where the test
    // expects the expansion sign.
    Rectangle foldAllocation = view.getAllocationIn(paint);
    Shape child = view.getChildAllocation(0, foldAllocation);
    Point onSign = new Point(child.getBounds().x + 3, child.getBounds().y + child.getBounds().height / 2);
    View clicked = pane.getViewAtPoint(onSign);
    assertTrue(clicked instanceof FoldChildView);
    assertTrue(((FoldChildView)clicked).intersectsExpansionSign(paint, onSign));

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.processFoldingEvent(new TextEvent(para, TextEvent.FoldingOption.TOGGLE));
      }
    });
    sync();
    view = (ArrowStyle)viewOf(pane.getRootView(), para, ArrowStyle.class);
    assertFalse(view.isFolded());
    // After unfolding the item's text is back at its old height, so the layout was fully restored.
    assertEquals(listY, rect(((TextNode)element("item", 0).getFirstChild()).getStartOffset()).y);
  }

  @Test
  public void movesToTheNextFoldedElement() throws Exception {
    final TextElement para = element("para", 0);
    final TextElement list = element("list", 0);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.processFoldingEvent(new TextEvent(para, TextEvent.FoldingOption.COLLAPSE));
        pane.processFoldingEvent(new TextEvent(list, TextEvent.FoldingOption.COLLAPSE));
        // The caret starts in the title, before both folded elements, so the first step forward
        // reaches the para.
        pane.setCaretPosition(((TextNode)element("title", 0).getFirstChild()).getStartOffset());
        ActionEvent e = new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, "");
        ActionResources.getAction("nextfoldedviewaction").actionPerformed(e);
        assertSame(para, pane.getSelectedElements()[0]);
        ActionResources.getAction("nextfoldedviewaction").actionPerformed(e);
        assertSame(list, pane.getSelectedElements()[0]);
        ActionResources.getAction("previousfoldedviewaction").actionPerformed(e);
        assertSame(para, pane.getSelectedElements()[0]);
        // fold all keeps the root open, unfold all opens everything
        pane.processFoldingEvent(new TextEvent(TextEvent.FoldingOption.COLLAPSE_ALL));
      }
    });
    sync();
    Vector folded = ((DocumentView)pane.getRootView()).getFoldedViews();
    // The count is taken after sync(), once the collapse of everything is laid out.
    assertEquals(3, folded.size());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.processFoldingEvent(new TextEvent(TextEvent.FoldingOption.EXPAND_ALL));
      }
    });
    // Asserted without sync(), because the expansion ran inside invokeAndWait, which has already
    // returned.
    assertEquals(0, ((DocumentView)pane.getRootView()).getFoldedViews().size());
  }

  @Test
  public void foldsFromTheTree() throws Exception {
    // the tree shows the model's nodes as TreeNodes (XMLEditorPane casts the root so)
    org.junit.Assume.assumeTrue(model.getRootElement() instanceof TreeNode);
    final TextElement para = element("para", 0);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        FoldableTree tree = new FoldableTree((TreeNode)model.getRootElement(), null, null);
        pane.setTreeView(tree);
        // Expanding and then collapsing the para's path makes the collapse reach the pane, which
        // folds the para.
        TreePath path = tree.getPath(para);
        tree.expandPath(path);
        tree.collapsePath(path);
      }
    });
    sync();
    assertTrue(((ArrowStyle)viewOf(pane.getRootView(), para, ArrowStyle.class)).isFolded());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.getTreeView().unfoldAll();
      }
    });
    sync();
    assertFalse(((ArrowStyle)viewOf(pane.getRootView(), para, ArrowStyle.class)).isFolded());
    // choosing a node selects its element
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.getTreeView().setSelectionPath(pane.getTreeView().getPath(para));
      }
    });
    // Choosing the path in the tree selects the element in the pane.
    assertSame(para, pane.getSelectedElements()[0]);
  }

  @Test
  public void wrapsLongTextIntoLines() throws Exception {
    final TextNode some = (TextNode)element("para", 0).getFirstChild();
    final StringBuffer words = new StringBuffer();
    // 60 words of 6 or 7 characters each make one run of text much wider than the 500-pixel frame.
    for (int i = 0; i < 60; i++)
      words.append("word").append(i).append(' ');
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          // Inserted on the event thread; the checked exception is wrapped because Runnable.run
          // cannot throw it.
          model.insertString(some.getStartOffset(), words.toString(), null);
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    sync();
    Rectangle first = rect(some.getStartOffset());
    // getEndOffset() - 1 is the last character of the text node, which must lie on a later line
    // than the first.
    Rectangle last = rect(some.getEndOffset() - 1);
    assertTrue(last.y > first.y + first.height);
    // every line stays inside the pane
    for (int offset = some.getStartOffset(); offset < some.getEndOffset(); offset += 7)
      assertTrue(rect(offset).x <= pane.getPaintRectangle().width);
  }

  @Test
  public void caretWalksThroughTheDocument() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        javax.swing.Action forward = pane.getActionMap().get(javax.swing.text.DefaultEditorKit.forwardAction);
        int last = pane.getCaretPosition();
        // Each of 30 forward steps must move the caret strictly forward, so no position stops or
        // repeats it.
        for (int i = 0; i < 30; i++) {
          forward.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
          assertTrue(pane.getCaretPosition() > last);
          last = pane.getCaretPosition();
        }
      }
    });
  }

  @Test
  public void theDocumentStartIsTheFirstNodesStart() throws Exception {
    // Ctrl+Home: offset 0 holds the model's leading character, which no view shows
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.getActionMap().get(javax.swing.text.DefaultEditorKit.beginAction)
            .actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    // The begin action puts the caret at 1, the first offset a view shows, and that offset must
    // have a position on screen.
    assertEquals(1, pane.getCaretPosition());
    assertNotNull(rect(pane.getCaretPosition()));
  }

  @Test
  public void preformattedTextBreaksAtItsNewlines() throws Exception {
    final TextNode hello = (TextNode)element("title", 0).getFirstChild();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          // The appended title rule comes after the original rules and makes the title
          // preformatted.
          pane.applyStyle(new CssStyleResolver(new ByteArrayInputStream(
              (CSS + "title { white-space: pre }").getBytes("UTF-8")), null));
        }
        catch (Exception e) {
          throw new AssertionError(e);
        }
        // Enter in white-space: pre text puts a newline into it
        pane.setCaretPosition(hello.getStartOffset() + 2);
        pane.replaceSelection("\n");
      }
    });
    sync();
    assertEquals("He\nllo", hello.getText());
    // the text after the newline starts a line of its own, below the first
    Rectangle first = rect(hello.getStartOffset());
    // Start + 3 is the "l" after "He" and the newline; it starts the second line at the first
    // line's x.
    Rectangle second = rect(hello.getStartOffset() + 3);
    assertEquals(first.x, second.x);
    assertTrue(second.y > first.y);
  }

  @Test
  public void followsStructureEdits() throws Exception {
    final TextElement para = element("para", 0);
    // The new element is built with its text before it is inserted.
    final TextElement italic = new TextElement(model, "i");
    italic.appendChild(new TextNode(model, "new", false));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Index 0 puts it before "Some " in the para.
        model.insertNode(para, 0, italic);
      }
    });
    sync();
    View root = pane.getRootView();
    ContainerView view = (ContainerView)viewOf(root, italic, ContainerView.class);
    assertNotNull(view);
    assertNotNull(viewOf(view, italic.getFirstChild(), LabelView.class));
    Rectangle newText = rect(italic.getFirstChild().getStartOffset());
    Rectangle some = rect(((TextNode)italic.getNextSibling()).getStartOffset());
    // "Some " is now to the right of the new text on the same run.
    assertTrue(some.x > newText.x);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // After removal the element no longer has a view.
        model.removeElements(new Element2[] {italic});
      }
    });
    sync();
    assertNull(viewOf(pane.getRootView(), italic, ContainerView.class));
  }

  @Test
  public void typingChangesTheModel() throws Exception {
    final TextNode hello = (TextNode)element("title", 0).getFirstChild();
    // x of the title's last character, which must move right once "!" is added.
    final int widthBefore = rect(hello.getEndOffset() - 1).x;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.setCaretPosition(hello.getEndOffset() - 1);
        // The keymap's default action inserts the event's command string at the caret, as typing a
        // key does.
        pane.getKeymap().getDefaultAction().actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, "!"));
      }
    });
    sync();
    assertEquals("Hello!", hello.getText());
    // Typing marks the pane as modified and leaves an edit to undo.
    assertTrue(pane.isModified());
    assertTrue(pane.canUndo());
    // the label grew
    assertTrue(rect(hello.getEndOffset() - 1).x > widthBefore);
  }
  /** An empty element put into the para, between "Some " and the bold element. */
  TextElement emptyInPara() throws Exception {
    // Index 1 puts the empty element between the text "Some " and the b.
    final TextElement empty = new TextElement(model, "i");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        model.insertNode(element("para", 0), 1, empty);
      }
    });
    sync();
    return empty;
  }

  /**
   * Sends the text as the command of the default key action, the same way a typed key arrives.
   */
  void type(final String text) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.getKeymap().getDefaultAction().actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, text));
      }
    });
  }

  @Test
  public void aClickAfterAnEmptyElementFindsTheText() throws Exception {
    emptyInPara();
    TextNode rest = (TextNode)element("b", 0).getNextSibling();
    // The point is two characters into the text after the b, at half its height.
    Rectangle r = rect(rest.getStartOffset() + 2);
    int offset = pane.viewToModel(new Point(r.x, r.y + r.height / 2));
    // The click maps back to that exact offset, despite the empty element earlier in the para.
    assertEquals(rest.getStartOffset() + 2, offset);
  }

  @Test
  public void typingIntoAnEmptyElementFillsIt() throws Exception {
    final TextElement empty = emptyInPara();
    final TextNode bold = (TextNode)element("b", 0).getFirstChild();
    // typed at the start of the next text, it goes there and the empty element stays before it
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The caret is at the start of the bold text, which is also where the empty element sits.
        pane.setCaretPosition(bold.getStartOffset());
      }
    });
    type("X");
    assertEquals("Xbold", bold.getText());
    // The "X" went into the bold text, and the empty element still starts where that text starts.
    assertEquals(bold.getStartOffset(), empty.getStartOffset());
    // chosen (in the tree, or by a click on its tags), the empty element takes what is typed
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.selectElement(empty);
      }
    });
    // Two typings in a row go into the same element and join into "newer".
    type("new");
    type("er");
    assertEquals("newer", empty.getText());
    assertEquals("Xbold", bold.getText());
    // The filled element ends where the bold text begins, so the new text went in before it.
    assertEquals(empty.getEndOffset(), bold.getStartOffset());
  }

  @Test
  public void previousFoldedViewLooksBeforeTheStartOnly() throws Exception {
    final TextElement para = element("para", 0);
    final TextElement two = element("item", 1);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.processFoldingEvent(new TextEvent(para, TextEvent.FoldingOption.COLLAPSE));
        pane.processFoldingEvent(new TextEvent(two, TextEvent.FoldingOption.COLLAPSE));
      }
    });
    sync();
    // the unfolded list holds the folded second item, which follows it
    View list = viewOf(pane.getRootView(), element("list", 0), ArrowStyle.class);
    // Starting from the list, the search finds the folded para before it, not the folded item
    // inside the list.
    ArrowStyle found = ViewNavigator.findPreviousFoldedView(list);
    assertNotNull(found);
    assertSame(para, found.getElement());
  }
}
