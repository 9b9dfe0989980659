package com.zalbenix.csseditor.panel.simplepanel;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.panel.DefaultSimplePanel;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Used for the at-rules whose declaration has a few properties of its own, "@font-face" and
 * "@page": the panels of those properties one below the other. The name is that of the at-rule
 * ("font-face", "page").
 */
public class GroupSimplePanel extends DefaultSimplePanel
{
  private DefaultSimplePanel[] panels;

  public GroupSimplePanel(CSSEditor owner, String name, String[] properties)
  {
    super(owner, name);

    setLayout(new BorderLayout());
    JPanel box = new JPanel();
    box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
    panels = new DefaultSimplePanel[properties.length];

    for (int i = 0; i < properties.length; i++)
    {
      panels[i] = new PropertySimplePanel(owner, properties[i]);
      box.add(panels[i]);
    }
    JPanel top = new JPanel(new BorderLayout());
    top.add(box, BorderLayout.NORTH);
    add(top, BorderLayout.CENTER);
  }

  public void update()
  {
    for (int i = 0; i < panels.length; i++)
    {
      panels[i].update();
    }
  }

  public boolean unload()
  {
    boolean unloaded = true;

    for (int i = 0; i < panels.length; i++)
    {
      unloaded = panels[i].unload() && unloaded;
    }
    return unloaded;
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);

    for (int i = 0; i < panels.length; i++)
    {
      panels[i].setEnabled(enabled);
    }
  }

  public void changeLocale()
  {
    for (int i = 0; i < panels.length; i++)
    {
      panels[i].changeLocale();
    }
  }
}
