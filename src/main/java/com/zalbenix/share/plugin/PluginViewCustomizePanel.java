/*
 * Abstract Swing panel for editing a plugin view's attributes: it receives an element's namespace,
 * attributes and grammar, then returns the edited attributes.
 */
package com.zalbenix.share.plugin;

import com.zalbenix.xml.XMLGrammar;

import javax.swing.JPanel;
import javax.swing.text.AttributeSet;

public abstract class PluginViewCustomizePanel extends JPanel {
    public abstract void setElement(String nsURI, AttributeSet attributeSet, XMLGrammar grammar);
    public abstract AttributeSet getAttributes();
}
