package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.plugin.PluginHelper;
import com.zalbenix.share.url.DialogFactory;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.share.xml.XMLGrammar;
import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.Element2;
import com.zalbenix.text.EditorSupport;
import com.zalbenix.text.ParseFailure;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.LoadingListener;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.ParseOptions;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.xerces2.ParserFeatures;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.panels.FallbackGrammarsPanel;
import com.zalbenix.xmleditor.pluginsupport.PluginDialogFactory;
import com.zalbenix.xmleditor.xml.dom.XmlDomImplementationSource;

import javax.swing.text.AttributeSet;

import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;

public class PluginEditorModel extends BaseEditorModel implements PluginHelper {

  static {
    // Register XmlDomImplementationSource with the DOM implementation registry
    try{
      // Runs once when the class loads. A failure is only printed, so the class still loads, but
      // the DOM registry then lacks this source.
      DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
      registry.addSource(new XmlDomImplementationSource());
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * All constructors pass straight to BaseEditorModel. This one only sets the property and
   * resource sources.
   */
  protected PluginEditorModel(PropertiesSource propertiesSource,
                           ResourcesSource resourcesSource) {
    super(propertiesSource, resourcesSource);
  }

  public PluginEditorModel(Element docElement, ElementGrammar grammar,
                                CssStyleResolver cssInfo,
                                ParseOptions parseOptions,
                                EntityBroker entityResolver,
                                PropertiesSource propertiesSource,
                                ResourcesSource resourcesSource) {
    super(docElement, grammar, cssInfo, parseOptions, entityResolver,
            propertiesSource, resourcesSource);
  }

  /**
   * This form may throw ParseFailure or CancelException, because the base class parses during
   * construction and reports through progressThread.
   */
  public PluginEditorModel(ElementGrammar grammar, CssStyleResolver cssInfo,
                                ParseOptions parseOptions,
                                EntityBroker entityResolver,
                                ProgressThread progressThread,
                                PropertiesSource propertiesSource,
                                ResourcesSource resourcesSource) throws
          ParseFailure, CancelException {
    super(grammar, cssInfo, parseOptions, entityResolver, progressThread,
            propertiesSource, resourcesSource);
  }

  /**
   * Takes a SAX EntityResolver rather than an EntityBroker, together with the chosen resource and
   * a loading listener.
   */
  public PluginEditorModel(EntityResolver entityResolver,
                                ChosenResource chosen,
                                CssStyleResolver cssInfo,
                                ProgressThread progressThread,
                                LoadingListener loadingListener,
                                PropertiesSource propertiesSource,
                                ResourcesSource resourcesSource) {
    super(entityResolver, chosen, cssInfo, progressThread, loadingListener,
            propertiesSource, resourcesSource);
  }


  //javadoc inherited
  protected EditorSupport createSupport() {
    // The support object is a DialogHandler bound to this model.
    return new DialogHandler(this);
  }

  public void changeCSS(CssStyleResolver cssInfo) {
    // The CSS is recorded on the chosen resource and in the history before it is applied. Without
    // a chosen resource it is only applied.
    ChosenResource chosen = chooser.getChosenResource();

    if(chosen != null){
      chosen.setCss(cssInfo.getCSSInfo(),
              XMLEditor.getInstance().getHistoryManager());
    }

    super.changeCSS(cssInfo);
  }

  /**
   * Returns the org.w3c.dom.Element that the given editor element
   * represents.
   *
   * @param element an editor element backed by an org.w3c.dom.Element.
   * @return the corresponding org.w3c.dom.Element.
   */

  public Element wrapDOMElement(javax.swing.text.Element element){
    // Throws ClassCastException for any element that is not an Element2.
    return (Element) ((Element2) element).toDOMElement();
  }

  /**
   * Retrieves an element within the TextComponent given the
   * corresponding W3C org.w3c.dom.Element object.
   *
   * @param domElement the corresponding DOM element.
   * @return an element within the TextComponent
   *
   */
  public javax.swing.text.Element unwrapDOMElement(Element domElement){
    // Looks the DOM element up in this model's document tree.
    return this.getElement(domElement);
  }

  /**
   * Returns the resolver the document and its grammar are read through.
   */
  public EntityResolver getEntityResolver(){
    return entityResolver;
  }

  public ElementGrammar getGrammar(){
    // Calls buildGrammar on every request.
    return buildGrammar();
  }

  /**
   * Returns the DOM document over this model, for plug-ins.
   */
  public org.w3c.dom.Document getDocumentNode(){
    return getDOMDocument();
  }


  //javadoc inherited
  public DialogFactory getDialogFactory() {
    return PluginDialogFactory.getInstance();
  }

  /**
   * Returns the attribute set of the given element.
   *
   * @param element the Element in the TextComponent.
   * @return the attribute set of the element, or null if the element is
   * not an editor element.
   */
  public AttributeSet getAttributes(javax.swing.text.Element element){
    return element instanceof Element2? ((Element2) element).getAttributes(): null;
  }

  /**
   * Retrieves the attribute set of the given element at the given offset.
   *
   * @param element the Element in the TextComponent.
   * @param offset the offset into the TextComponent.
   * @return the attribute set for the given offset, or null if the element
   * is not an editor element.
   */
  public AttributeSet getAttributes(javax.swing.text.Element element, int offset){
    return element instanceof Element2? ((Element2) element).getAttributesAt(offset): null;
  }

  /**
   * Returns the wanted attribute from the given Element.
   *
   * @param element the Element in the TextComponent.
   * @param name name of the attribute.
   * @return the value of the attribute in the wanted Element, or null if the
   * element is not an editor element.
   */
  public Object getAttribute(javax.swing.text.Element element, Object name){
    return element instanceof Element2?((Element2)element).getAttribute(name):null;
  }

  /**
   * Returns the wanted attribute from the given Element at the given
   * offset.
   *
   * @param element the Element in the TextComponent.
   * @param name name of the attribute.
   * @param offset the offset into the TextComponent
   * @return the value of the attribute in the wanted Element, or null if the
   * element is not an editor element.
   */
  public Object getAttribute(javax.swing.text.Element element, Object name, int offset){
    return element instanceof Element2? ((Element2)element).getAttributeAt(name, offset):null;
  }

  protected void setParserFeatures(ParserFeatures parserFeatures) {
    // The fallback grammars are read from this model's properties and set after the base features.
    super.setParserFeatures(parserFeatures);

    parserFeatures.setFallbackGrammars(FallbackGrammarsPanel.getFallbackGrammars(getPropertiesSource()));
  }
}
