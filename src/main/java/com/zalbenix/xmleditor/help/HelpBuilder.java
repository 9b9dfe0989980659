package com.zalbenix.xmleditor.help;

import com.zalbenix.css.CssConstants;
import com.zalbenix.xmleditor.css.CssStyleResolver;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.CommentElement;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.model.XmlModel.ProcessingInstructionElement;
import com.zalbenix.xmleditor.model.XmlModel.TagElement;
import com.zalbenix.xmleditor.utils.Messages;
import com.zalbenix.xmleditor.xml.ContentStatus;

public class HelpBuilder {

  public static final String EMPTY = "";
  protected final static String NEWLINE = "\n";

  public static HelpTopic buildHelpTopic(ModelElement target) {
    if (target == null)
      return null;
    HelpTopic topic = new HelpTopic();
    StringBuffer description = new StringBuffer();
      
    XmlDocument doc = (XmlDocument)target.getDocument();

    switch ( target.getNodeType() ) {
	default:
		break;
    case 1:
    case 3: {
      // Node types 1 and 3 share this branch; the later cast to ElementNode assumes both are
      // element nodes.
      CssStyleResolver css =  ((XmlDocument)target.getDocument()).getStyleResolver();
      String title = (String) css.getPropertyValue(target, CssConstants.HELP_TITLE);
      String help = null;
      // Without a CSS help title the element name is used; with one, it is also reused as the
      // follow-up text.
      if (title == null)
        title = target.getName();
      else
        help = title;
      topic.title = title;
      String helpText = (String) css.getPropertyValue(target, CssConstants.HELP_TEXT);
      if (helpText != null) {
          topic.description = helpText + NEWLINE;
      }
      else {
        topic.description = EMPTY;
      }
      String tips = Messages.getString("helpframe.element.tips");
      // The tips message holds a list of IDs, each naming another key, e.g. IDs "a b" read
      // "helpframe.element.tips.a" and ".b".
      String tipID[] = com.zalbenix.utils.TextUtils.tokenize( tips );
      topic.tips = new String[tipID.length];
      for (int i = 0; i < tipID.length; i++)
        topic.tips[i] = Messages.getString("helpframe.element.tips." + tipID[i]);
      String followUp = (String)target.getAttribute(CssConstants.FOLLOW_UP);
      // The follow-up line uses the CSS title when present, otherwise the FOLLOW_UP attribute
      // value.
      if ( followUp != null) {
      	if ( help != null )
      		topic.description += ( Messages.getString( "helpframe.follow.up" ) + " " + help );
      	else
      		topic.description += ( Messages.getString( "helpframe.follow.up" ) + " " + followUp );
      }
      // Status codes 1 to 5 add a matching message; any other code adds nothing.
      ContentStatus status = doc.getValidator().checkContent((ElementNode)target);
      switch (status.code) {
      	default:
      		break;
      	case 1:
          topic.description += Messages.getString( "helpframe.invalid.element");
          break;
      	case 2:
      		topic.description += Messages.getString( "helpframe.element.should.be.empty");
      		break;
      	case 3:
      		topic.description += Messages.getString( "helpframe.no.content.model");
      		break;
      	case 4:
      		topic.description += Messages.getString( "helpframe.needs.more.at.end");
      		break;
      	case 5:
      		// Position zero means content is missing at the start; otherwise the position is
      		// appended as a number.
      		if ( status.position == 0 )
      			topic.description += Messages.getString( "helpframe.needs.more.at.start");
      		else
      			topic.description += Messages.getString( "helpframe.erroneous.from") + " " + status.position;
      		break;
      }
      if ( ((ElementNode)target).getAttributeSet().containsSystemGeneratedValue() )
        topic.description += Messages.getString( "helpframe.sysgen.attributes");
      break;
    }
    case 2: {
      // text
      topic.title = Messages.getString("helpframe.text");
      String tips = Messages.getString("helpframe.text.tips");
      String tipID[] = com.zalbenix.utils.TextUtils.tokenize( tips );
      topic.tips = new String[tipID.length];
      for (int i = 0; i < tipID.length; i++) {
        topic.tips[i] = Messages.getString("helpframe.text.tips." + tipID[i]);
      }
      break;
    }
    case 4: {
      // entity
      topic.title =
          Messages.getString("helpframe.entity")+" "+target.getName();
      
      // Entity topics get no tips, leaving the tips array null.
      topic.description = ((TagElement)target).getEntityValue();
      break;
    }
    case 5: {
      // processing instruction
      topic.title =
          Messages.getString("helpframe.pi")+" "+target.getName();
          
      topic.description = ((ProcessingInstructionElement)target).toString();
      break;
    }
    case 7: {
      // comment
      topic.title = Messages.getString("helpframe.comment");
      topic.description =
          "<!--" + ((CommentElement)target).getText() + "-->";
      break;
    }
    }
    // Node types not listed, and also 6, return a topic with all fields null.
    return topic;
  }

}
