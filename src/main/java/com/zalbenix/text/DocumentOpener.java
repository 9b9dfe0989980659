package com.zalbenix.text;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.css.CssException;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.text.css.CssStyleResolverFactory;
import com.zalbenix.ui.ProgressDisplay;
import com.zalbenix.ui.ProgressReporter;

import org.xml.sax.EntityResolver;

/**
 * Base of the classes that open documents into the editor; it loads the
 * style sheets a document is shown with.
 */
public class DocumentOpener
{
  public DocumentOpener()
  {
  }

  /**
   * Loads the style sheet of the chosen resource through the resolver.
   *
   * @return the style sheet, or null when no style sheet was chosen
   * @throws CssException when it cannot be read or parsed
   */
  public static CssStyleResolver loadStyleSheet(EntityResolver entityResolver, ChosenResource source,
                                                ProgressDisplay progress) throws CssException
  {
    if (source == null || !source.isSet())
      return null;
    return CssStyleResolverFactory.getInstance().createResolver(source, entityResolver);
  }

  /**
   * Loads the style sheet of the chosen resource through the resolver, for
   * the openers that report their progress.
   *
   * @return the style sheet, or null when no style sheet was chosen
   * @throws CssException when it cannot be read or parsed
   */
  public static CssStyleResolver loadStyles(EntityResolver entityResolver, ChosenResource source,
                                            ProgressReporter progress) throws CssException
  {
    if (source == null || !source.isSet())
      return null;
    return CssStyleResolverFactory.getInstance().createResolver(source, entityResolver);
  }

  /**
   * Loads the default style sheet the settings name, marked as the
   * default one.
   *
   * @return the style sheet, or null when the settings name none
   * @throws CssException when it cannot be read or parsed
   */
  public static CssStyleResolver loadDefaultStyleSheet(EntityResolver entityResolver,
                                                       PropertiesSource properties,
                                                       ResourcesSource resources,
                                                       ChosenResource source) throws CssException
  {
    if (source == null || !source.isSet())
      return null;
    CssStyleResolver styleSheet = CssStyleResolverFactory.getInstance().createResolver(source, entityResolver);
    styleSheet.setType(CssStyleResolver.DEFAULT);
    return styleSheet;
  }
}
